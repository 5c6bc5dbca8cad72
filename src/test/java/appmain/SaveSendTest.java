package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.onEdt;
import static appmain.FormSteps.choose;
import static appmain.BustaPanelTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** "Salva busta in" and "Invia Deposito" on a filing whose envelope (Atto.enc) is built. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaveSendTest {

  static Path busta;
  static BustaPanel panel;
  /**
   * Arbitrary bytes: they are only copied and compared, byte for byte at 582 and by length at 619.
   */
  static final byte[] ENVELOPE = "envelope bytes as EnvelopeBuilder leaves them".getBytes(StandardCharsets.US_ASCII);

  @BeforeAll
  static void openBuiltFiling() throws Exception {
    AppHarness.start(new String[0], "mailclient=thunderbird");
    // The folder name becomes part of the mail subject checked at 618.
    busta = BustaPanelTest.filing("12-10-inviata");
    BustaPanelTest.pdf(busta.resolve("ricorso.pdf"), "ricorso");
    Files.write(busta.resolve("busta.ini"), "attoprinc=ricorso.pdf\n".getBytes(StandardCharsets.ISO_8859_1));
    // Its presence makes the envelope count as built.
    Files.write(busta.resolve("Atto.enc"), ENVELOPE);
    panel = BustaPanelTest.open(busta);
  }

  @Test
  @Order(1)
  void saveEnvelopeElsewhere() throws Exception {
    Path target = Files.createTempDirectory("slpct-export").resolve("Atto.enc");
    click(button(panel, "Salva busta in"));
    choose(target);
    waitFor(() -> Files.exists(target) ? true : null);
    assertArrayEquals(ENVELOPE, Files.readAllBytes(target));
    // the folder is saved in slpct.ini after the copy
    waitFor(() -> AppConfig.loadProperties(AppConfig.getConfigFilePath()).getProperty("last-busta-path"));
    Properties ini = AppConfig.loadProperties(AppConfig.getConfigFilePath());
    assertEquals(target.getParent().toString(), ini.getProperty("last-busta-path"));
  }

  @Test
  @Order(2)
  @SuppressWarnings("removal")
  void sendToTheOfficePecThroughTheMailClient() throws Exception {
    // after the main deposit is handed to the mail client the program closes: keep the test's JVM
    int[] exits = { 0 };
    // Refuses and counts every exit, whatever the thread; the finally removes it even when an
    // assertion fails.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        exits[0]++;
        throw new SecurityException("exit " + status);
      }
    });
    try {
      Path record = Paths.get(System.getenv("SLPCT_MAIL_RECORD"));
      // The record is kept between tests, so only lines past the current count belong to this
      // send.
      long sent = Files.exists(record) ? Files.readAllLines(record).size() : 0;
      click(button(panel, "Invia Deposito"));
      MailWarningDialog warning = waitFor(() -> AppHarness.window(MailWarningDialog.class, 1));
      onEdt(() -> {
        // Ticking the box stores mailclientcheckaccount-nowarning=S, checked at 621.
        warning.getNoWarningBox().setSelected(true);
        button(warning.getContentPane(), "OK").doClick();
      });
      List<String> lines = waitFor(() -> Files.exists(record) && Files.readAllLines(record).size() > sent ? Files.readAllLines(record) : null);
      String request = lines.get(lines.size() - 1);
      assertTrue(request.contains("\"to\": \"depositoattiweb.tribunale.prova@civile.ptel.giustiziacert.it\""), request);
      assertTrue(request.contains("\"subject\": \"DEPOSITO (12-10-inviata)\""), request);
      assertTrue(request.contains("\"attachments\": [{\"path\": \"" + busta.resolve("Atto.enc") + "\", \"exists\": true, \"size\": " + ENVELOPE.length + "}]"), request);
      assertTrue(AppConfig.initialized, "the warning is not shown again");
      assertEquals("S", AppConfig.loadProperties(AppConfig.getConfigFilePath()).getProperty("mailclientcheckaccount-nowarning"));
      // The program's exit has to be refused here, before the finally removes the manager.
      waitFor(() -> exits[0] > 0 ? true : null);
    } finally {
      System.setSecurityManager(null);
    }
  }
}
