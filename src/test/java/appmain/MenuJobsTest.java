package appmain;

import static appmain.AppHarness.answerNext;
import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.onEdt;
import static appmain.AppHarness.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The File and ? menus: professionals, settings, attestation texts, offices, acts, updates, about, links. */
class MenuJobsTest {

  static MainFrame frame;

  @BeforeAll
  static void start() throws Exception {
    frame = AppHarness.start();
  }

  @Test
  void professionistiAreStoredAndOfferedAsSenders() throws Exception {
    menu("Professionisti");
    AvvocatiDialog list = window(AvvocatiDialog.class, 10);
    click(button(list, "Nuovo"));
    LawyerDialog form = window(LawyerDialog.class, 10);
    int seen = AppHarness.messages().size();
    click(button(form, "Conferma"));
    awaitMessage(seen, "Il cognome e' un campo obbligatorio");
    onEdt(() -> {
      form.getSenderCheckBox().setSelected(true);
      form.getSurnameField().setText("Rossi");
      form.getNameField().setText("Mario");
      form.getFiscalCodeField().setText("RSSMRA80A01H501X");
    });
    answerNext("No");
    click(button(form, "Conferma"));
    awaitMessage(seen, "Codice fiscale non valido");
    assertTrue(form.isShowing(), "a wrong fiscal code refused stays in the form");
    onEdt(() -> form.getFiscalCodeField().setText("RSSMRA80A01H501U"));
    click(button(form, "Conferma"));
    await(() -> !form.isShowing());
    click(button(list, "Esci"));
    await(() -> !list.isShowing());
    String xml = read(AppHarness.home.resolve("SLpct/Avvocati.xml"));
    assertTrue(xml.contains("mittente=\"true\"") && xml.contains("<CodiceFiscale>RSSMRA80A01H501U</CodiceFiscale>"), xml);
    JComboBox<?> senders = AppHarness.find(frame.getContentPane(), JComboBox.class,
        c -> "cbCodFiscSender".equals(c.getName()));
    List<Object> items = new ArrayList<>();
    onEdt(() -> {
      for (int i = 0; i < senders.getItemCount(); i++)
        items.add(senders.getItemAt(i));
    });
    assertTrue(items.contains("RSSMRA80A01H501U"), items.toString());
  }

  @Test
  void fiscalCodeCheck() {
    assertTrue(CertificateSelector.isValidFiscalCode("RSSMRA80A01H501U"));
    assertFalse(CertificateSelector.isValidFiscalCode("RSSMRA80A01H501X"), "check character");
    assertFalse(CertificateSelector.isValidFiscalCode("RSSMRA80A01H501"), "length");
    assertTrue(CertificateSelector.isValidFiscalCode("12345678903"), "partita IVA");
    assertFalse(CertificateSelector.isValidFiscalCode("12345678904"), "partita IVA check digit");
  }

  @Test
  void attestationTextsAreCustomisedForThePdf() throws Exception {
    menu("Personalizza attestazioni conformità");
    CustomAttestationDialog types = window(CustomAttestationDialog.class, 10);
    click(button(types, "Personalizza"));
    AttestCustomDialog texts = window(AttestCustomDialog.class, 10);
    String original = texts.getSingularPrefixField().getText();
    onEdt(() -> texts.getSingularPrefixField().setText("modificata"));
    answerNext("Sì");
    click(AppHarness.find(texts, javax.swing.AbstractButton.class, b -> "btDef_Sing_Prefix".equals(b.getName())));
    await(() -> original.equals(texts.getSingularPrefixField().getText()));
    onEdt(() -> texts.getSingularPrefixField().setText("che la seguente copia di prova:"));
    click(button(texts, "OK"));
    await(() -> !texts.isShowing());
    click(button(types, "OK"));
    await(() -> !types.isShowing());
    Properties ini = AppConfig.loadProperties(AppHarness.home.resolve("SLpct/AttConfAuto.ini").toString());
    assertEquals("che la seguente copia di prova:", ini.getProperty("ScanOrig_Sing_Prefix"));
    XmlUtil read = new CourtFilingPdfWriter().readAutoConfigOverride("AttConfAuto.ini", true);
    assertEquals("che la seguente copia di prova:", read.firstBlock.extraValue);
  }

  @Test
  void settingsAreSavedAndReadAtTheNextStart() throws Exception {
    int zoom = AppConfig.defaultCapacity, font = AppConfig.fontPercent;
    menu("Impostazioni");
    OptionsDialog options = window(OptionsDialog.class, 10);
    onEdt(() -> {
      options.getZoomCombo().setSelectedIndex(2);
      options.getPadesCheck().setSelected(true);
      options.getDeferredSignCheck().setSelected(true);
      options.getMailClientCombo().setSelectedItem("Thunderbird");
      options.getMailClientNoWarnCheck().setSelected(true);
      options.getProxyEnabledCheck().doClick();
      options.getProxyHostField().setText("proxy.example");
      options.getProxyPortField().setText("3128");
      options.getProxyUsernameField().setText("utente");
      options.getProxyPasswordField().setText("segreto");
    });
    click(button(options, "Conferma"));
    await(() -> !options.isShowing());
    try {
      assertEquals(AppHarness.baseUrl, AppConfig.baseUrl, "url-download-base stays in force");
      AppConfig.defaultFlag = true;
      AppConfig.defaultCapacity = 100;
      AppConfig.acceptCookies = AppConfig.notifyByEmail = AppConfig.ignoreAttachments = AppConfig.proxyEnabled = false;
      AppConfig.proxyHost = AppConfig.proxyUser = AppConfig.proxyPassword = "";
      AppConfig.mailClient = MailClient.mcDefault;
      Method load = ESFormAvvio.class.getDeclaredMethod("loadSettings");
      load.setAccessible(true);
      load.invoke(null);
      assertFalse(AppConfig.defaultFlag);
      assertEquals(120, AppConfig.defaultCapacity);
      assertTrue(AppConfig.acceptCookies, "FirmaPades");
      assertTrue(AppConfig.notifyByEmail, "FirmaDifferita");
      assertEquals(MailClient.mcThunderbird, AppConfig.mailClient);
      assertTrue(AppConfig.ignoreAttachments, "mailclient-nowarning");
      assertTrue(AppConfig.proxyEnabled);
      assertEquals("proxy.example:3128 utente segreto",
          AppConfig.proxyHost + ":" + AppConfig.proxyPort + " " + AppConfig.proxyUser + " " + AppConfig.proxyPassword);
    } finally {
      AppConfig.proxyEnabled = AppConfig.notifyByEmail = AppConfig.acceptCookies = false;
      AppConfig.defaultCapacity = zoom;
      AppConfig.fontPercent = font;
      AppConfig.defaultFlag = true;
    }
  }

  @Test
  void officesListIsDownloaded() throws Exception {
    int seen = AppHarness.messages().size();
    answerNext("Sì");
    menu("Aggiorna elenco uffici");
    awaitMessage(seen, "4 uffici destinatari trovati.");
    Path stub = Paths.get("stubs/download-server/Catalogo_servizi");
    assertEquals(-1, Files.mismatch(stub.resolve("uffici.xml"), Paths.get(AppConfig.logPath, "uffici.xml")));
    assertEquals(-1, Files.mismatch(stub.resolve("qc_uffici.xml"), Paths.get(AppConfig.logPath, "qc_uffici.xml")));
  }

  @Test
  void officesWithoutPecAreNotOffered() throws Exception {
    String logPath = AppConfig.logPath;
    Path dir = Files.createTempDirectory("uffici");
    Files.write(dir.resolve("uffici.xml"), ("<uffici>"
        + office("0991010094", "<indirizzoPec>pec@civile.ptel.giustiziacert.it</indirizzoPec>")
        + office("0991010098", "") + "</uffici>").getBytes(StandardCharsets.UTF_8));
    try {
      AppConfig.logPath = dir + File.separator;
      assertEquals(1, OfficeRegistry.loadOfficeList(null, false));
      assertNotNull(AppConfig.findProcedure("0991010094"));
      assertNull(AppConfig.findProcedure("0991010098"), "no PEC: not a destination");
      assertNotNull(AppConfig.findEnforcementProcedure("0991010098"), "still a known office");
    } finally {
      AppConfig.logPath = logPath;
      OfficeRegistry.loadOfficeList(null, false);
    }
  }

  private static String office(String code, String pec) {
    return "<return><codiceUfficio>" + code + "</codiceUfficio><descrizione>Tribunale " + code + "</descrizione>" + pec
        + "<servizi><codice>DEPOT</codice><registri><codice>CC</codice></registri></servizi></return>";
  }

  @Test
  void actsListIsDownloaded() throws Exception {
    int seen = AppHarness.messages().size();
    answerNext("Sì");
    menu("Aggiorna elenco atti");
    awaitMessage(seen, "Elenco atti aggiornato con successo.");
    String table = "attiavvocato" + AppConfig.schemaVersion + ".tbl";
    assertEquals(-1, Files.mismatch(Paths.get("stubs/download-server", table + ".xml"), Paths.get(AppConfig.attiDir, table)));
  }

  @Test
  void actsListFallsBackToTheBundledTable() throws Exception {
    String attiDir = AppConfig.attiDir, baseUrl = AppConfig.baseUrl;
    int seen = AppHarness.messages().size();
    ArrayList<Object> acts = new ArrayList<>();
    try {
      AppConfig.attiDir = Files.createTempDirectory("atti") + File.separator;
      AppConfig.baseUrl = baseUrl + "assente/";
      AppConfig.loadAttiAvvocato(acts);
    } finally {
      AppConfig.attiDir = attiDir;
      AppConfig.baseUrl = baseUrl;
    }
    awaitMessage(seen, "viene letto dalle risorse");
    assertFalse(acts.isEmpty(), "acts from the bundled table");
  }

  @Test
  void updateCheckComparesVersions() throws Exception {
    int seen = AppHarness.messages().size();
    menu("Controllo presenza aggiornamenti");
    awaitMessage(seen, "Nessun nuovo aggiornamento presente per SL pct.");
    String[] version = { "1.4.9" };
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] body = version[0].getBytes(StandardCharsets.US_ASCII);
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    String baseUrl = AppConfig.baseUrl;
    try {
      AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
      seen = AppHarness.messages().size();
      assertFalse(AppConfig.checkForUpdates(true));
      awaitMessage(seen, "Nessun nuovo aggiornamento");
      version[0] = "1.34.10";
      answerNext("No");
      assertFalse(AppConfig.checkForUpdates(true));
      awaitMessage(seen, "E' presente un nuovo aggiornamento di SL pct (versione 1.34.10).");
    } finally {
      AppConfig.baseUrl = baseUrl;
      server.stop(0);
    }
  }

  @Test
  void aboutShowsVersionLicenceAndLibraries() throws Exception {
    menu("Informazioni su");
    AboutDialog about = window(AboutDialog.class, 10);
    assertNotNull(AppHarness.find(about, JLabel.class, l -> String.valueOf(l.getText()).startsWith("SL pct 1.34.1")));
    assertNotNull(button(about, "Licenza"));
    assertNotNull(button(about, "Librerie di terze parti"));
    assertTrue(Files.isRegularFile(Paths.get(AppConfig.appBasePath, "lib", "copying.txt")));
    assertTrue(Files.isRegularFile(Paths.get(AppConfig.appBasePath, "lib", "librerie3parti.html")));
    click(button(about, "Chiudi"));
    await(() -> !about.isShowing());
  }

  @Test
  void remoteAssistanceIsNotOfferedOnLinux() throws Exception {
    assertFalse(item("Teleassistenza in connessione remota").isVisible());
    int seen = AppHarness.messages().size();
    SwingUtilities.invokeLater(MainFrame::openRemoteAssistance);
    awaitMessage(seen, "Sistemi linux non supportati per questa funzionalità");
  }

  @Test
  void logosLinkToTheSite() throws Exception {
    AttoPanel first = AppHarness.find(frame.getContentPane(), AttoPanel.class, AttoPanel::isShowing);
    JLabel logo = AppHarness.find(first, JLabel.class, l -> listener(l, WebsiteLinkListener.class) != null);
    JLabel site = AppHarness.find(first, JLabel.class, l -> listener(l, SiteLinkListener.class) != null);
    for (JLabel link : new JLabel[] { logo, site }) {
      assertNotNull(link.getIcon());
      int seen = AppHarness.messages().size();
      onEdt(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
      Thread.sleep(500);
      for (String m : AppHarness.messages().subList(seen, AppHarness.messages().size()))
        assertTrue(m.contains("BROWSE") || m.contains("browseURL"), "only the browser hand-off may fail here: " + m);
    }
  }

  private static MouseListener listener(JLabel label, Class<?> type) {
    for (MouseListener l : label.getMouseListeners())
      if (type.isInstance(l))
        return l;
    return null;
  }

  private static JMenuItem item(String text) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = frame.getJMenuBar().getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++)
        if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
          return menu.getItem(j);
    }
    throw new AssertionError("no menu item " + text);
  }

  private static void menu(String text) {
    JMenuItem item = item(text);
    assertTrue(item.isVisible() && item.isEnabled(), text);
    click(item);
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
    assertTrue(condition.getAsBoolean(), "timed out; open windows: " + showing() + " messages: " + AppHarness.messages());
  }

  private static List<String> showing() {
    List<String> names = new ArrayList<>();
    for (Window w : Window.getWindows())
      if (w.isShowing())
        names.add(w.getClass().getSimpleName());
    return names;
  }

  private static void awaitMessage(int from, String part) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      List<String> all = AppHarness.messages();
      for (String m : all.subList(Math.min(from, all.size()), all.size()))
        if (m.contains(part))
          return;
      Thread.sleep(100);
    }
    fail("no message \"" + part + "\" among " + AppHarness.messages());
  }

  private static String read(Path file) throws Exception {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }
}
