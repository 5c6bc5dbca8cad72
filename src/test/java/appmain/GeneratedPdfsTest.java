package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.BustaPanelTest.CF;
import static appmain.BustaPanelTest.NS;
import static appmain.FormSteps.choose;
import static appmain.BustaPanelTest.text;
import static appmain.BustaPanelTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** From the summary of a filing opened with "Apri": the nota di iscrizione a ruolo, the nota di deposito (FROMSLPW). */
class GeneratedPdfsTest {

  /**
   * An Avvocato element carrying BustaPanelTest's CF, used as the content of the istanza.
   */
  static final String LAWYER = "<pt:Avvocato><at:cognome>ROSSI</at:cognome><at:nome>MARIO</at:nome><at:codiceFiscale>" + CF
      + "</at:codiceFiscale></pt:Avvocato>";

  @BeforeAll
  static void start() throws Exception {
    AppHarness.start(new String[] { "FROMSLPW" });
  }

  /** A filing folder as the wizard leaves it: DatiAtto.xml (root element, namespace, content) and DatiAtto.ini. */
  static Path filing(String name, String root, String ns, String content, String registro, String ruolo, String atto) throws Exception {
    Path dir = BustaPanelTest.filing(name); // with the sender among the Professionisti
    // Only the p prefix of NS is rebound to the act's namespace, and the other prefixes are kept.
    // The index with main act id 1 follows the given content.
    Files.write(dir.resolve("DatiAtto.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:" + root + " " + NS.replaceAll("p=\"[^\"]*\"", "p=\"" + ns + "\"")
        + ">" + content + "<pt:IndiceBusta><all:AttoPrincipale id=\"1\"/></pt:IndiceBusta></p:" + root + ">").getBytes(StandardCharsets.UTF_8));
    Files.write(dir.resolve("DatiAtto.ini"), ("last-uff-cod=0991010094\nlast-ruolo-cod=" + ruolo + "\nlast-atto-rootns={" + ns.replace(":", "\\:")
        + "}\\:" + root + "\nlast-codfisc-sender=" + CF + "\nlast-registro-cod=" + registro + "\nlast-atto-cod=" + atto
        + "\nVersioneSchema=Schema20241119\n").getBytes(StandardCharsets.ISO_8859_1));
    return dir;
  }

  /** Back to the first page, then "Apri" on the filing and "Avanti" up to its summary, with the steps on the act's data page. */
  static BustaPanel open(Path dir, BustaPanelTest.FormStep step) throws Exception {
    // The answer is queued only when a filing is open, since leaving it asks for confirmation. On
    // the first page no question comes.
    if (find(AppHarness.frame.getContentPane(), AttoPanel.class, AttoPanel::isShowing) == null)
      AppHarness.answerNext("Sì"); // the open filing is left
    // Steps back one page per second until the first page shows. There is no upper bound.
    while (find(AppHarness.frame.getContentPane(), AttoPanel.class, AttoPanel::isShowing) == null) {
      click(button(AppHarness.frame.getContentPane(), "Indietro"));
      Thread.sleep(1000);
    }
    return BustaPanelTest.open(dir, step);
  }

  @Test
  void notaIscrizioneRuoloIsTheMainActOfAnEsecuzione() throws Exception {
    Path dir = filing("12-10-pignoramento", "IscrizioneRuoloPignoramento", "http://schemi.processotelematico.giustizia.it/siecic/esecuzioni/introduttivi/v8",
        "<pt:destinazione ruolo=\"EsecuzioniCivili\" ufficio=\"0991010094\"/><pt:Oggetto>510001</pt:Oggetto><pt:ValoreCausa>3500.00</pt:ValoreCausa>"
            + "<pt:Attore ID=\"1\"><at:cognome>BIANCHI</at:cognome><at:nome>LUIGI</at:nome><at:codiceFiscale>BNCLGU70A01F205B</at:codiceFiscale></pt:Attore>"
            + "<pt:Convenuto ID=\"2\"><at:cognome>VERDI</at:cognome><at:nome>ANNA</at:nome></pt:Convenuto>"
            + "<pt:ContributoUnificato><pt:Importo>43</pt:Importo></pt:ContributoUnificato>", "EC", "5", "ISCRPIGN");
    // The first lawyer is the sender, picked from Professionisti with an address. The second is
    // typed and has no address.
    open(dir, form -> { // the lawyers, each linked to the party represented
      FormSteps.addLawyer(form, null, "Via Roma 1", "ROMA", "BIANCHI");
      FormSteps.addLawyer(form, new String[] { "NERI", "PAOLA", "NREPLA75C41H501M" }, null, null, "VERDI");
    });
    // Only the first lawyer has the address line, and both blocks appear on each page.
    String[] lawyers = { "CON L'Avv. MARIO ROSSI (C.F. RSSMRA80A01H501U)\nVia Roma 1 ROMA\n", "CON L'Avv. PAOLA NERI (C.F. NREPLA75C41H501M)\n" };
    Path nir = dir.resolve("NotaIscrizioneRuolo.pdf");
    assertEquals(nir.toString(), AppConfig.attoFileName);
    try (PDDocument doc = PDDocument.load(nir.toFile())) {
      // No AcroForm fields left means the form was flattened into page content.
      assertTrue(doc.getDocumentCatalog().getAcroForm().getFields().isEmpty(), "form flattened");
      PDFTextStripper stripper = new PDFTextStripper();
      String first = stripper.getText(doc);
      // ValoreCausa 3500.00 in the XML is printed with a decimal comma as "Euro 3500,00".
      assertTrue(first.contains("Tribunale Ordinario di Prova\nESECUZIONI CIVILI\nRUOLO GENERALE DELLE ESECUZIONI CIVILI\n"
          + "BIANCHI LUIGI\nC.F. BNCLGU70A01F205B\n" + lawyers[0] + "DEBITORE: VERDI ANNA\n" + lawyers[1] + "Euro 43\nEuro 3500,00"), first);
      // From page 2 to the end, so the text must start with that page. The first getText covered
      // every page, hence contains.
      stripper.setStartPage(2);
      String second = stripper.getText(doc);
      assertTrue(second.startsWith("Oggetto e codice domanda:\nEspropriazione mobiliare presso il debitore - 510001\n[ CREDITORI ]\nBIANCHI LUIGI\nC.F. BNCLGU70A01F205B\n"
          + lawyers[0] + "[ DEBITORI ]\nVERDI ANNA\n" + lawyers[1]), second);
    }
  }

  @Test
  void notaDiDepositoFromTheImpostaMenu() throws Exception {
    Path dir = filing("12-10-istanza", "IstanzaGenerica", "http://schemi.processotelematico.giustizia.it/sicid/parte/v3",
        "<pt:procedimento ruolo=\"Speciale\" ufficio=\"0991010094\"><pt:numero>1234</pt:numero><pt:anno>2025</pt:anno></pt:procedimento>" + LAWYER, "CC", "0", "ISTGEN");
    BustaPanel summary = open(dir, null);
    Path verbale = Files.createTempDirectory("slpct-docs").resolve("verbale.pdf");
    BustaPanelTest.pdf(verbale, "verbale");
    click(button(summary, "Allega"));
    // The attachment dialog is confirmed before the chooser is answered.
    AttachDialog dialog = waitFor(() -> AppHarness.window(AttachDialog.class, 1));
    click(button(dialog.getContentPane(), "Conferma"));
    choose(verbale);
    // Returns true or null, so it waits until an attachment is listed.
    waitFor(() -> AppConfig.attachments2.size() > 0 ? true : null);
    AppHarness.onEdt(() -> AppConfig.selectTreeItemAt(summary.getAttachTree(), 1));
    click(button(summary, "Imposta"));
    // Every window is searched because the Imposta menu can show in a window of its own.
    click(waitFor(() -> {
      for (Window w : Window.getWindows())
        if (find(w, JMenuItem.class, m -> m.isShowing() && m.getText().startsWith("Genera")) != null)
          return find(w, JMenuItem.class, m -> m.isShowing() && m.getText().startsWith("Genera"));
      return null;
    }));
    waitFor(() -> AppHarness.messages().contains("Nota di deposito automatica generata con successo") ? true : null);
    assertEquals(dir.resolve("NotaDeposito.pdf").toString(), AppConfig.attoFileName);
    String nota = text(dir.resolve("NotaDeposito.pdf"));
    // Checked only up to "Roma, ", since the date that follows changes from run to run.
    assertTrue(nota.startsWith("Tribunale Ordinario di Prova\nPROCEDIMENTI SPECIALI SOMMARI\nR.G. n. 1234/2025\nNOTA DI DEPOSITO\n"
        + "Il sottoscritto Avv. MARIO ROSSI deposita:\n1. \"verbale.pdf\"\nRoma, "), nota);
  }
}
