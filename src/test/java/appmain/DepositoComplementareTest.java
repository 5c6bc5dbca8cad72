package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.AppHarness.onEdt;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * SLPCT_DEP_COMPL: an integrating program reopens a complementary deposit that "Crea busta" made (DepCompl1/ with
 * its DatiAtto.xml, busta.ini and main act, not yet signed); registro, ruolo and office are those of the main deposit.
 */
class DepositoComplementareTest {

  /**
   * Both the token's PIN and the password of firma.p12.
   */
  static final String PIN = "12345678";

  static void write(Path file, String text) throws Exception {
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void anUnbuiltComplementaryDepositIsReopenedHasAnAttachmentReplacedAndIsSignedIntoItsEnvelope() throws Exception {
    // docs is a sibling of the filing's folder, so the files chosen from it are outside the filing
    // until they are attached.
    Path main = Files.createTempDirectory("slpct-filing"), dep = main.resolve("DepCompl1"), docs = main.resolveSibling(main.getFileName() + "-docs");
    Files.createDirectories(dep);
    Files.createDirectories(docs);
    // The main deposit's settings give the registro, ruolo and office checked on the first page.
    write(main.resolve("DatiAtto.ini"), "last-codfisc-sender=RSSMRA80A01H501U\nlast-registro-cod=LAV\nlast-ruolo-cod=2\n"
        + "last-uff-cod=0991010094\nVersioneSchema=Schema20241119\n");
    // Index entries are fields separated by |, and the = inside is escaped. Both indexes list
    // fattura.pdf with id partf1, the AllegatoSemplice id in DatiAtto.xml.
    write(main.resolve("busta.ini"), "attoprinc=atto.pdf\nattach0=fattura.pdf|taSemplice|S|N|id\\=partf1\n");
    write(dep.resolve("busta.ini"), "attoprinc=AttoPrinc_DepCompl1.pdf\nattach0=fattura.pdf|taSemplice|S|N|id\\=partf1\n");
    write(dep.resolve("DatiAtto.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:DepositoComplementare"
        + " xmlns:all=\"http://schemi.processotelematico.giustizia.it/tipi/allegati/v3\""
        + " xmlns:p=\"http://schemi.processotelematico.giustizia.it/sicid/sistema/pubblico/v1\""
        + " xmlns:pt=\"http://schemi.processotelematico.giustizia.it/tipi/atti/v7\"><pt:destinazione ruolo=\"Lavoro\""
        + " ufficio=\"0991010094\"/><pt:RefId>22bc0740a0ea490d94a31f9e9988ad86</pt:RefId><pt:IndiceBusta>"
        + "<all:AttoPrincipale id=\"parta1\"/><all:AllegatoSemplice id=\"partf1\"/></pt:IndiceBusta></p:DepositoComplementare>");
    BustaPanelTest.pdf(dep.resolve("AttoPrinc_DepCompl1.pdf"), "Deposito complementare");
    BustaPanelTest.pdf(dep.resolve("fattura.pdf"), "Fattura");
    // The main deposit also holds fattura.pdf, so its removal there can be checked after the
    // replacement.
    Files.copy(dep.resolve("fattura.pdf"), main.resolve("fattura.pdf"));
    BustaPanelTest.pdf(docs.resolve("fattura2.pdf"), "Fattura corretta");
    // Creates the token under docs/token, including the firma.p12 given to the keystore dialog.
    Process setup = new ProcessBuilder("sh", "stubs/token/setup-token.sh", docs.resolve("token").toString(), PIN).inheritIO().start();
    assertEquals(0, setup.waitFor(), "setup-token.sh");

    // SLPCT_ILS takes the filing's folder, as FROMSLPW does, without the vendor's remote check at signing
    Container pane = AppHarness.start(new String[] { "SLPCT_ILS", "SLPCT_BUSTA_FOLDER", dep.toString(), "SLPCT_DEP_COMPL" },
        "keystore-p12=S").getContentPane();
    AttoPanel first = waitFor(() -> find(pane, AttoPanel.class, AttoPanel::isShowing));
    assertNotNull(first, AppHarness.messages().toString());
    assertEquals("Diritto del Lavoro", first.registroCombo.getSelectedItem());
    assertEquals("2", first.ruoloCodes.elementAt(first.ruoloCombo.getSelectedIndex()));
    assertTrue(String.valueOf(first.attiList.getSelectedValue()).startsWith("Deposito complementare"));
    BustaPanel summary = null;
    // At most five Avanti, 1500 ms apart, stopping as soon as the summary shows.
    for (int page = 0; page < 5 && summary == null; page++) { // first page, Destinazione, Ref Id
      click(button(pane, "Avanti"));
      Thread.sleep(1500);
      summary = find(pane, BustaPanel.class, BustaPanel::isShowing);
    }
    assertNotNull(summary, AppHarness.messages().toString());
    // No "Specificare" message means no page asked for a missing field.
    assertFalse(AppHarness.messages().stream().anyMatch(m -> m.startsWith("Specificare")), AppHarness.messages().toString());
    assertEquals("0991010094", AppConfig.partyFiscalCode);
    assertTrue(Files.readString(dep.resolve("DatiAtto.xml")).contains("<pt:destinazione ruolo=\"Lavoro\" ufficio=\"0991010094\"/>"));

    BustaPanel onSummary = summary;
    onEdt(() -> AppConfig.selectTreeItemAt(onSummary.getAttachTree(), 2)); // fattura.pdf
    click(button(summary, "Varia"));
    AttachDialog varia = AppHarness.window(AttachDialog.class, 30);
    AppHarness.answerNext("Sì"); // the conformity warning
    click(varia.getBrowseButton());
    FormSteps.choose(docs.resolve("fattura2.pdf"));
    waitFor(() -> varia.attachName.getText().endsWith("fattura2.pdf"));
    click(button(varia.getContentPane(), "Conferma"));
    // The replacement must land in the first entry of attachments2.
    assertNotNull(waitFor(() -> ((AttachmentInfo) AppConfig.attachments2.elementAt(0)).fileName.endsWith("fattura2.pdf")));

    click(button(pane, "Firma e crea busta"));
    SignBustaWindow window = AppHarness.window(SignBustaWindow.class, 30);
    click(button(window.getContentPane(), "Firma tutto"));
    JMenuItem all = find(window.popupSolo, JMenuItem.class, i -> "tutto".equals(i.getText()));
    // Clicked later on the EDT so the test thread stays free to wait for the keystore dialog it
    // opens.
    SwingUtilities.invokeLater(all::doClick);
    CertificateDialog keystore = AppHarness.window(CertificateDialog.class, 30);
    assertNotNull(keystore, AppHarness.messages().toString());
    onEdt(() -> {
      keystore.filePathField.setText(docs.resolve("token/firma.p12").toString());
      keystore.passwordField.setText(PIN);
    });
    click(button(keystore.getContentPane(), "Firma"));
    assertNotNull(waitFor(() -> Files.exists(dep.resolve("fattura2.pdf.p7m"))), AppHarness.messages().toString());
    click(button(window.getContentPane(), "Crea busta"));
    assertNotNull(waitFor(() -> Files.exists(dep.resolve("Atto.enc"))), AppHarness.messages().toString());
    // After "Crea busta" the old attachment is gone from the complementary deposit, and the new
    // one is moved into the main deposit and its busta.ini.
    assertFalse(Files.exists(dep.resolve("fattura.pdf")), "the replaced file");
    assertNotNull(waitFor(() -> Files.exists(main.resolve("fattura2.pdf"))), "the new file, moved to the main deposit");
    assertFalse(Files.exists(main.resolve("fattura.pdf")));
    assertTrue(Files.readString(main.resolve("busta.ini")).contains("fattura2.pdf"), "the main deposit's index");
  }
}
