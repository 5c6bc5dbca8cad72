package appmain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the program once per test run the way a user does: ESFormAvvio.main with a fresh home folder whose
 * slpct.ini points the downloads at stubs/download-server, served on 127.0.0.1. Message boxes are recorded
 * and answered (with the next queued answer, else their default button).
 */
final class AppHarness {

  static Path home;
  static String baseUrl;
  static MainFrame frame;
  /**
   * messages and answers are both guarded by the messages lock, here and in the answering thread.
   */
  static final List<String> messages = new ArrayList<>();
  /**
   * Button texts used in order, one per message box, whichever box comes next.
   */
  static final Deque<String> answers = new ArrayDeque<>();
  /** Files the download server answers in place of stubs/download-server's, by path (null: not found). */
  static final Map<String, byte[]> served = Collections.synchronizedMap(new HashMap<>());

  private AppHarness() {
  }

  static MainFrame start() throws Exception {
    return start(new String[0]);
  }

  /** Starts with the given command line and these extra slpct.ini lines ("key=value", ':' escaped as "\\:"). */
  static synchronized MainFrame start(String[] args, String... iniLines) throws Exception {
    // One program per test run: later calls return the first frame and ignore their arguments and
    // ini lines.
    if (frame != null)
      return frame;
    home = Files.createTempDirectory("slpct-home");
    // Set before main starts, so the program's SLpct folder is made under the temporary home.
    System.setProperty("user.home", home.toString());
    Path root = Paths.get("stubs/download-server").toAbsolutePath();
    // Port 0 lets the system pick a free port; baseUrl is built from the one actually bound.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // The path without its leading slash is both the key into served and the file under root.
      String name = ex.getRequestURI().getPath().substring(1);
      Path file = root.resolve(name).normalize();
      // served wins even with a null value, which gives 404; a path that normalizes outside root
      // also gets 404.
      byte[] body = served.containsKey(name) ? served.get(name)
          : file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
      if (body != null) {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
          out.write(body);
        }
      } else {
        // Length -1 sends the status with no body.
        ex.sendResponseHeaders(404, -1);
      }
      ex.close();
    });
    server.start();
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    Files.createDirectories(home.resolve("SLpct"));
    // Extra lines are written as given, so callers escape their own colons.
    Files.write(home.resolve("SLpct/slpct.ini"),
        ("url-download-base=" + baseUrl.replace(":", "\\:") + "\n" + String.join("\n", iniLines) + "\n")
            .getBytes(StandardCharsets.ISO_8859_1));
    // Started before main so a message box shown during startup is answered and cannot stall it;
    // daemon so its endless loop ends with the JVM.
    Thread answering = new Thread(AppHarness::answerMessages, "message-boxes");
    answering.setDaemon(true);
    answering.start();
    Thread main = new Thread(() -> ESFormAvvio.main(args), "ESFormAvvio.main");
    main.start();
    // Waits for main to return for up to 180000 ms (3 minutes); frame stays null if no MainFrame
    // is showing.
    main.join(180000);
    for (Frame f : Frame.getFrames())
      if (f instanceof MainFrame && f.isShowing())
        frame = (MainFrame) f;
    return frame;
  }

  /** A message box is answered at its second sighting, once its modal loop is surely running (as a user's click). */
  private static void answerMessages() {
    // Weak keys let panes of closed boxes drop out of seen.
    Set<JOptionPane> seen = Collections.newSetFromMap(new WeakHashMap<>());
    while (true) {
      try {
        Thread.sleep(200);
        for (Window w : Window.getWindows()) {
          if (!(w instanceof JDialog) || !w.isShowing())
            continue;
          JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
          // The first sighting only records the pane; it is answered on a later pass, 200 ms on at
          // least.
          if (pane == null || seen.add(pane))
            continue;
          String answer;
          synchronized (messages) {
            messages.add(String.valueOf(pane.getMessage()));
            answer = answers.poll();
          }
          // A queued text that no button carries still uses up that answer and falls back to the
          // default button.
          AbstractButton button = answer == null ? null : find(pane, AbstractButton.class, b -> answer.equals(b.getText()));
          SwingUtilities.invokeAndWait(() -> {
            if (button != null)
              button.doClick();
            else
              pane.setValue(pane.getInitialValue() != null ? pane.getInitialValue() : JOptionPane.OK_OPTION);
          });
        }
      } catch (Exception e) {
        // keeps answering
      }
    }
  }

  /** The first component of the given type under root that matches. */
  static <T> T find(Container root, Class<T> type, Predicate<T> test) {
    // Depth first in component order; root itself is not tested.
    for (Component c : root.getComponents()) {
      if (type.isInstance(c) && test.test(type.cast(c)))
        return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container) c, type, test);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** The showing button with the given text under root (null if none). */
  static AbstractButton button(Container root, String text) {
    return find(root, AbstractButton.class, b -> b.isShowing() && text.equals(b.getText()));
  }

  /** The item of the main window's menu bar with the given text. */
  static JMenuItem menuItem(String text) {
    // Only top level items are searched, not items inside submenus; null entries are skipped.
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = frame.getJMenuBar().getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++)
        if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
          return menu.getItem(j);
    }
    throw new AssertionError("no menu item " + text);
  }

  /** Clicks on the event thread without waiting for what the click opens (a modal dialog may stay open). */
  static void click(AbstractButton button) {
    // invokeLater returns at once, so a modal dialog opened by the click does not block the test
    // thread.
    SwingUtilities.invokeLater(button::doClick);
  }

  /** The first showing window of the given type, waiting up to the given seconds for it. */
  static <T extends Window> T window(Class<T> type, int seconds) throws InterruptedException {
    // Polls every 100 ms, seconds * 10 times.
    for (int i = 0; i < seconds * 10; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing())
          return type.cast(w);
      Thread.sleep(100);
    }
    return null;
  }

  /** Runs on the event thread and waits for it. */
  static void onEdt(Runnable task) throws Exception {
    SwingUtilities.invokeAndWait(task);
  }

  /** Queues the text of the button to press in the next message box. */
  static void answerNext(String buttonText) {
    synchronized (messages) {
      answers.add(buttonText);
    }
  }

  static List<String> messages() {
    synchronized (messages) {
      // A copy, so callers can look through it while the answering thread keeps adding.
      return new ArrayList<>(messages);
    }
  }
}
