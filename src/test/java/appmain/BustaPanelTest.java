package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.AppHarness.onEdt;
import static appmain.FormSteps.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JEditorPane;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import app.form.FieldLabel;

/** Main act and attachments, attestazione di conformità (the notes: GeneratedPdfsTest), conformity check, on a filing opened from its folder. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BustaPanelTest {

  static final String CF = "RSSMRA80A01H501U";
  static final String NS = "xmlns:all=\"http://schemi.processotelematico.giustizia.it/tipi/allegati/v3\""
      + " xmlns:at=\"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche/v4\""
      + " xmlns:p=\"http://schemi.processotelematico.giustizia.it/sicid/introduttivi/v3\""
      + " xmlns:pt=\"http://schemi.processotelematico.giustizia.it/tipi/atti/v7\"";
  static Path docs;
  static Path busta;
  static BustaPanel panel;

  @BeforeAll
  static void openFiling() throws Exception {
    AppHarness.start();
    docs = Files.createTempDirectory("slpct-docs");
    busta = filing("12-10-ricorso");
    panel = open(busta);
  }

  /** A filing folder as the wizard leaves it (DatiAtto.xml, DatiAtto.ini), with its sender among the Professionisti. */
  static Path filing(String name) throws Exception {
    Path dir = Files.createDirectories(AppHarness.home.resolve("SLpct/" + CF + "/2026/" + name));
    Files.write(AppHarness.home.resolve("SLpct/Avvocati.xml"), ("<Avvocati><Avvocato mittente=\"true\"><Cognome>ROSSI</Cognome>"
        + "<Nome>MARIO</Nome><CodiceFiscale>" + CF + "</CodiceFiscale><IndirizzoPec>mario.rossi@pec.example</IndirizzoPec>"
        + "<Indirizzi><Indirizzo><Localita>Roma</Localita></Indirizzo></Indirizzi></Avvocato></Avvocati>").getBytes(StandardCharsets.UTF_8));
    AppConfig.accounts = LawyerXml.loadLawyers(AppHarness.home.resolve("SLpct/Avvocati.xml").toString());
    Files.write(dir.resolve("DatiAtto.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:RicorsoDecretoIngiuntivo " + NS + ">"
        + "<pt:destinazione ruolo=\"Speciale\" ufficio=\"0991010094\"/><pt:Oggetto>010001</pt:Oggetto>"
        + "<pt:Attore ID=\"1\"><at:cognome>BIANCHI</at:cognome><at:nome>LUCA</at:nome></pt:Attore>"
        + "<pt:Convenuto ID=\"2\"><at:cognome>VERDI</at:cognome><at:nome>ÍÑIGO</at:nome></pt:Convenuto>"
        + "<pt:Avvocato><at:cognome>ROSSI</at:cognome><at:nome>MARIO</at:nome><at:codiceFiscale>" + CF + "</at:codiceFiscale></pt:Avvocato>"
        + "<pt:IndiceBusta><all:AttoPrincipale id=\"1\"/></pt:IndiceBusta></p:RicorsoDecretoIngiuntivo>").getBytes(StandardCharsets.UTF_8));
    Files.write(dir.resolve("DatiAtto.ini"), ("last-atto-des=ATTO INTRODUTTIVO - RICORSO PER DECRETO INGIUNTIVO\nlast-uff-cod=0991010094\n"
        + "last-ruolo-cod=0\nlast-atto-rootns={http\\://schemi.processotelematico.giustizia.it/sicid/introduttivi/v3}\\:RicorsoDecretoIngiuntivo\n"
        + "last-grado=PRIMO\nlast-uff-des=Tribunale Ordinario di Prova\nlast-codfisc-sender=" + CF + "\nlast-registro-cod=CC\n"
        + "last-atto-cod=RICDI\nVersioneSchema=Schema20241119\n").getBytes(StandardCharsets.ISO_8859_1));
    return dir;
  }

  /** Steps on the act's data page of an opened filing, before its Avanti. */
  interface FormStep {
    void on(AttoFormPanel form) throws Exception;
  }

  static BustaPanel open(Path dir) throws Exception {
    return open(dir, null);
  }

  /** First page "Apri" on the folder's DatiAtto.xml, then "Avanti" up to the summary, with the steps on the act's data page. */
  static BustaPanel open(Path dir, FormStep step) throws Exception {
    click(button(AppHarness.frame.getContentPane(), "Apri"));
    choose(dir.resolve("DatiAtto.xml"));
    BustaPanel summary = null;
    for (int i = 0; i < 10 && summary == null; i++) {
      Thread.sleep(1500);
      summary = find(AppHarness.frame.getContentPane(), BustaPanel.class, BustaPanel::isShowing);
      AttoFormPanel form = find(AppHarness.frame.getContentPane(), AttoFormPanel.class, AttoFormPanel::isShowing);
      if (form != null && step != null) {
        step.on(form);
        step = null;
      }
      if (summary == null)
        click(button(AppHarness.frame.getContentPane(), "Avanti"));
    }
    assertNotNull(summary, "summary of the opened filing " + AppHarness.messages());
    return summary;
  }

  /** Waits until the event thread is done with the last clicks, message boxes included (they are answered). */
  static void settle() throws Exception {
    for (int i = 0; i < 50; i++) {
      onEdt(() -> {
      });
      if (!messageShowing())
        return;
      Thread.sleep(200);
    }
  }

  static boolean messageShowing() {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, p -> true) != null)
        return true;
    return false;
  }

  static <T> T waitFor(Callable<T> what) throws Exception {
    for (int i = 0; i < 100; i++) {
      try {
        T found = what.call();
        if (found != null)
          return found;
      } catch (java.io.IOException e) {
        // not there yet
      }
      Thread.sleep(100);
    }
    throw new AssertionError("not shown; messages " + AppHarness.messages());
  }

  static void pdf(Path file, String... lines) throws Exception {
    try (PDDocument doc = new PDDocument()) {
      PDPage page = new PDPage();
      doc.addPage(page);
      try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
        text.beginText();
        text.setFont(PDType1Font.HELVETICA, 12);
        text.newLineAtOffset(72, 700);
        for (String line : lines) {
          text.showText(line);
          text.newLineAtOffset(0, -16);
        }
        text.endText();
      }
      doc.save(file.toFile());
    }
  }

  static String text(Path pdf) throws Exception {
    try (PDDocument doc = PDDocument.load(pdf.toFile())) {
      return new PDFTextStripper().getText(doc);
    }
  }

  /** Selects the tree's n-th item: 0 DatiAtto.xml, 1 the main act, then the attachments. */
  static void select(int item) throws Exception {
    onEdt(() -> AppConfig.selectTreeItemAt(panel.getAttachTree(), item));
  }

  @Test
  @Order(1)
  void mainActAndAttachments() throws Exception {
    Path act = docs.resolve("ricorso.pdf");
    pdf(act, "TRIBUNALE ORDINARIO DI PROVA - RICORSO PER DECRETO INGIUNTIVO",
        "Il sottoscritto Avv. Mario Rossi, per conto di BIANCHI LUCA, chiede che venga ingiunto",
        "a VERDI ANNA il pagamento della somma dovuta, oltre interessi e spese.");
    select(1);
    click(button(panel, "Imposta"));
    choose(act);
    waitFor(() -> act.toString().equals(AppConfig.attoFileName) ? true : null);

    Path scan = docs.resolve("contratto.pdf");
    pdf(scan, "contratto");
    attach(scan, 2, "Contratto di fornitura del 12 marzo 2024 tra BIANCHI LUCA e VERDI ANNA, copia per immagine del documento cartaceo", false);
    AttachmentInfo added = (AttachmentInfo) AppConfig.attachments2.elementAt(0);
    assertEquals(scan.toString(), added.fileName);
    assertEquals(ConformityType.aConfAutoScanCopia, added.confType);
    assertEquals(AttachmentType.taAttestConfAuto, ((AttachmentInfo) AppConfig.attachments2.elementAt(1)).type);

    Path extra = docs.resolve("fattura.pdf");
    pdf(extra, "fattura");
    attach(extra, 0, null, true);
    AttachmentInfo complementare = (AttachmentInfo) AppConfig.attachments2.elementAt(1);
    assertEquals(extra.toString(), complementare.fileName);
    assertTrue(complementare.deleted, "allegato del deposito complementare");
    select(3); // the attestazione goes last, fattura.pdf before it
    AppHarness.answerNext("Sì");
    click(button(panel, "Elimina"));
    waitFor(() -> AppConfig.attachments2.size() == 2 ? true : null);

    Properties ini = AppConfig.loadProperties(busta.resolve("busta.ini").toString());
    assertEquals("ricorso.pdf", ini.getProperty("attoprinc"));
    assertTrue(ini.getProperty("attach0").startsWith("contratto.pdf|taSemplice"), ini.toString());
    assertTrue(ini.getProperty("attach1").startsWith("AttestazioneConformita.pdf|taAttestConfAuto"), ini.toString());
    assertTrue(Files.exists(busta.resolve("contratto.pdf")) && Files.exists(busta.resolve("ricorso.pdf")));
    assertEquals(3, ini.size(), ini.toString());
  }

  /** Allega: conformity type by index in the combo, its description, the complementary deposit; then the file. */
  static void attach(Path file, int conformity, String description, boolean complementary) throws Exception {
    int before = AppConfig.attachments2.size();
    click(button(panel, "Allega"));
    AttachDialog dialog = waitFor(() -> AppHarness.window(AttachDialog.class, 1));
    onEdt(() -> {
      dialog.getConfCombo().setSelectedIndex(conformity);
      if (description != null)
        dialog.getConfDesc().setText(description);
      dialog.getComplementaryCombo().setSelectedIndex(complementary ? 1 : 0);
      button(dialog.getContentPane(), "Conferma").doClick();
    });
    choose(file);
    waitFor(() -> AppConfig.attachments2.size() > before ? true : null);
  }

  @Test
  @Order(2)
  void mainActMustBeAPdf() throws Exception {
    Path text = Files.write(docs.resolve("ricorso.txt"), "ricorso".getBytes());
    String before = AppConfig.attoFileName;
    select(1);
    click(button(panel, "Imposta"));
    choose(text);
    waitFor(() -> AppHarness.messages().contains("L'atto principale deve essere un file pdf o pdf firmato") ? true : null);
    assertEquals(before, AppConfig.attoFileName);
  }

  @Test
  @Order(2)
  void attachmentFileRules() throws Exception {
    Path text = Files.write(docs.resolve("nota.txt"), "nota".getBytes());
    Path eml = Files.write(docs.resolve("ricevuta.eml"), "From: a@pec.example\n\nricevuta".getBytes());
    assertTrue(AppConfig.checkAttachmentFile(text.toString(), AttachmentType.taSemplice, ConformityType.aConfNone));
    assertFalse(AppConfig.checkAttachmentFile(text.toString(), AttachmentType.taProcuraLiti, ConformityType.aConfNone));
    assertTrue(AppHarness.messages().contains("L'allegato di tipo procura alle liti deve essere un file pdf o pdf firmato."));
    assertTrue(AppConfig.checkAttachmentFile(eml.toString(), AttachmentType.taNotificaAccettazione, ConformityType.aConfNone));
    assertFalse(AppConfig.checkAttachmentFile(docs.resolve("contratto.pdf").toString(), AttachmentType.taNotificaConsegna, ConformityType.aConfNone));
    assertFalse(AppConfig.checkAttachmentFile(docs.resolve("assente.pdf").toString(), AttachmentType.taSemplice, ConformityType.aConfNone));
    assertTrue(AppConfig.checkAttachmentFile(busta.resolve("AttestazioneConformita.pdf").toString(), AttachmentType.taAttestConfAuto, ConformityType.aConfNone));
    Path star = Files.write(docs.resolve("atto*1.pdf"), "x".getBytes());
    assertFalse(AppConfig.checkAttachmentFile(star.toString(), AttachmentType.taSemplice, ConformityType.aConfNone));
    assertTrue(AppHarness.messages().contains("Nome del file atto*1.pdf contenente il carattere '*' non consentito."));
  }

  @Test
  @Order(3)
  void attestazioneOpenedFromTheSummary() throws Exception {
    select(3);
    click(button(panel, "Apri"));
    Path attestazione = busta.resolve("AttestazioneConformita.pdf");
    waitFor(() -> Files.size(attestazione) > 0 ? true : null);
    settle(); // then the viewer opens (or a message says it cannot)
    String att = text(attestazione);
    assertTrue(att.startsWith("Tribunale Ordinario di Prova\nATTESTAZIONE DI CONFORMITÀ"), att);
    assertTrue(att.contains("Io sottoscritto Avv. MARIO ROSSI, C.F. " + CF), att);
    assertTrue(att.replaceAll("\\s+", " ").contains("che la seguente copia informatica per immagine: - Contratto di fornitura del 12 marzo 2024 tra "
        + "BIANCHI LUCA e VERDI ANNA, copia per immagine del documento cartaceo - \"contratto.pdf\" è conforme alla copia analogica"), att);
    assertTrue(att.trim().endsWith("Avv. MARIO ROSSI\n1"), att); // page number
  }

  @Test
  @Order(3)
  void attestazioneTextByConformityType() throws Exception {
    java.util.Vector saved = new java.util.Vector(AppConfig.attachments2);
    try {
      AppConfig.attachments2.clear();
      String[][] files = { { "a.pdf", "aConfAutoScanOrig" }, { "b.pdf", "aConfAutoScanOrig" }, { "c.pdf", "aConfAutoDupInf" } };
      for (String[] f : files) {
        AttachmentInfo ai = new AttachmentInfo();
        ai.fileName = busta.resolve(f[0]).toString();
        ai.type = AttachmentType.taSemplice;
        ai.confType = ConformityType.valueOf(f[1]);
        ai.filePath = "doc " + f[0];
        AppConfig.attachments2.add(ai);
      }
      Path out = docs.resolve("att.pdf");
      new CourtFilingPdfWriter().writeAttestazioneConformita(out.toString(), false);
      String att = text(out);
      assertTrue(att.contains("che le seguenti copie informatiche per immagine:\n- doc a.pdf - \"a.pdf\"\n- doc b.pdf - \"b.pdf\"\nsono conformi agli originali analogici"), att);
      assertTrue(att.contains("che il seguente file:\n- doc c.pdf - \"c.pdf\"\nè duplicato informatico del documento"), att);
    } finally {
      AppConfig.attachments2.clear();
      AppConfig.attachments2.addAll(saved);
    }
  }

  static SignBustaWindow signWindow() throws Exception {
    SignBustaWindow open = AppHarness.window(SignBustaWindow.class, 0);
    if (open != null)
      return open;
    AppHarness.answerNext("Sì"); // procura alle liti non presente
    AppHarness.answerNext("Sì"); // ricevuta di pagamento non presente
    click(button(panel, "Firma e crea busta"));
    SignBustaWindow sign = waitFor(() -> AppHarness.window(SignBustaWindow.class, 1));
    onEdt(() -> AppConfig.selectTreeItemAt(sign.getBustaTree(), 1));
    return sign;
  }

  static String conformityLabel(SignBustaWindow sign) {
    return find(sign.getContentPane(), FieldLabel.class, l -> "lbConformita".equals(l.getName())).getText();
  }

  @Test
  @Order(4)
  void pecReceiptWithItsDetails() throws Exception {
    Path eml = Files.write(docs.resolve("accettazione.eml"), "From: posta-certificata@pec.example\n\naccettazione".getBytes());
    int before = AppConfig.attachments2.size();
    click(button(panel, "Allega"));
    AttachDialog dialog = waitFor(() -> AppHarness.window(AttachDialog.class, 1));
    onEdt(() -> {
      dialog.getTypeCombo().setSelectedItem("ricevuta di accettazione (PEC)");
      button(dialog.getContentPane(), "Conferma").doClick();
    });
    WizardDialog details = waitFor(() -> AppHarness.window(WizardDialog.class, 1)); // ESNotificaAccettazione.xsd
    click(find(details.getContentPane(), javax.swing.AbstractButton.class, b -> b.getName() != null && b.getName().endsWith("_btSfoglia")));
    choose(eml);
    Thread.sleep(500);
    click(button(details.getContentPane(), "Conferma"));
    waitFor(() -> AppConfig.attachments2.size() > before ? true : null);
    AttachmentInfo receipt = (AttachmentInfo) AppConfig.attachments2.elementAt(before - 1); // before the attestazione
    assertEquals(AttachmentType.taNotificaAccettazione, receipt.type);
    assertTrue(receipt.signature.contains("NotificaAccettazione id=\"" + receipt.owner + "\""), receipt.signature);
  }

  @Test
  @Order(5)
  void conformityCheckBeforeSigningTheMainAct() throws Exception {
    SignBustaWindow sign = signWindow();
    click(button(sign.getContentPane(), "Firma"));
    ComparisonDialog check = waitFor(() -> AppHarness.window(ComparisonDialog.class, 1));
    assertFalse(check.verifiedCheckBox.isEnabled(), "the tick comes after the comparison");
    click(button(check.getContentPane(), "Visualizza confronto"));
    ConformityDialog view = waitFor(() -> AppHarness.window(ConformityDialog.class, 1));
    JEditorPane shown = find(view.getContentPane(), JEditorPane.class, p -> true);
    String html = shown.getText();
    assertTrue(html.replaceAll("\\s+", " ").contains("cognome</font></strong> : BIANCHI"), html);
    String text = shown.getDocument().getText(0, shown.getDocument().getLength());
    assertTrue(text.contains("nome : ÍÑIGO"), text); // as DatiAtto.xml holds it, whatever the platform's charset
    onEdt(view::dispose);
    waitFor(() -> check.verifiedCheckBox.isEnabled() ? true : null);
    onEdt(() -> check.verifiedCheckBox.setSelected(true));
    click(button(check.getContentPane(), "Chiudi"));
    Pkcs11ConfigDialog signature = waitFor(() -> AppHarness.window(Pkcs11ConfigDialog.class, 1));
    assertTrue(conformityLabel(sign).contains("POSITIVA"), conformityLabel(sign));
    click(button(signature.getContentPane(), "Annulla"));
  }

  @Test
  @Order(6)
  void conformityNotTickedStopsTheSignature() throws Exception {
    SignBustaWindow open = signWindow();
    click(button(open.getContentPane(), "Annulla"));
    waitFor(() -> open.isShowing() ? null : true);
    FormSteps.settings(AppHarness.menuItem("Impostazioni"), options -> options.getExtHtmlViewerCheck().setSelected(true)); // verif_conf.html
    SignBustaWindow sign = signWindow();
    long start = System.currentTimeMillis();
    click(button(sign.getContentPane(), "Firma"));
    ComparisonDialog check = waitFor(() -> AppHarness.window(ComparisonDialog.class, 1));
    click(button(check.getContentPane(), "Visualizza confronto"));
    File page = waitFor(() -> {
      File[] pages = new File(System.getProperty("java.io.tmpdir")).listFiles(
          f -> f.getName().startsWith("main") && f.getName().endsWith(".html") && f.lastModified() >= start - 1000);
      return pages != null && pages.length > 0 ? pages[0] : null;
    });
    String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
    assertTrue(html.contains("src=\"" + busta.resolve("ricorso.pdf") + "\""), html);
    assertTrue(html.matches("(?s).*src=\"[^\"]*datiatto[^\"]*\\.html\".*"), html);
    waitFor(() -> check.verifiedCheckBox.isEnabled() ? true : null);
    AppHarness.answerNext("Sì"); // non spuntata: proseguire comunque?
    click(button(check.getContentPane(), "Chiudi"));
    waitFor(() -> conformityLabel(sign).contains("NEGATIVA") ? true : null);
    Thread.sleep(1000);
    assertEquals(null, AppHarness.window(Pkcs11ConfigDialog.class, 0), "no signature without the check");
  }
}
