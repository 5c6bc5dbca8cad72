package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.AppHarness.onEdt;
import static appmain.FormSteps.choose;
import static appmain.FormSteps.set;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;

import app.form.DecimalDocument;

/** The fattura elettronica mode (SLPCT_FATTURAELE), its forms built from resources/fatturapa_v1.x.xsd. */
class FatturaElettronicaTest {

  /**
   * A page's title is the text of its label named lbMaster.
   */
  static String title(AttoFormPanel page) {
    return find(page, JLabel.class, l -> "lbMaster".equals(l.getName())).getText();
  }

  /** Avanti in root until the page whose title contains the text (the pages in between hold optional data). */
  static AttoFormPanel pageTo(Container root, String text) throws Exception {
    // Gives up after 30 pages.
    for (int i = 0; i < 30; i++) {
      AttoFormPanel shown = waitFor(() -> find(root, AttoFormPanel.class, AttoFormPanel::isShowing));
      if (title(shown).contains(text))
        return shown;
      int before = AppHarness.messages().size();
      click(button(root, "Avanti"));
      // Avanti either adds a message, meaning it was refused, or shows another page.
      waitFor(() -> AppHarness.messages().size() > before || find(root, AttoFormPanel.class, p -> p.isShowing() && p != shown) != null);
      // A refusal fails with the title of the page that refused.
      assertEquals(before, AppHarness.messages().size(), title(shown) + ": " + AppHarness.messages());
    }
    throw new AssertionError(text + " not reached; messages " + AppHarness.messages());
  }

  /** Nuovo under the table of the given caption in a row's wizard: the wizard of the new row, over the other one. */
  static WizardDialog newRowOver(WizardDialog under, String caption) throws Exception {
    click(find(under.getContentPane(), WizardTable.class, t -> caption.equals(t.caption)).getNewButton());
    return waitFor(() -> {
      // Any other showing WizardDialog is taken as the new row's. If there are several, the first
      // found wins.
      for (Window w : Window.getWindows())
        if (w instanceof WizardDialog && w != under && w.isShowing())
          return (WizardDialog) w;
      return null;
    });
  }

  /**
   * The fields take the locale's decimal separator, as the DecimalDocument does. The XML always
   * gets a dot, e.g. amount("1000", "00") is written as 1000.00.
   */
  static String amount(String units, String cents) {
    return units + DecimalDocument.localDecimalSeparator() + cents;
  }

  @Test
  void anInvoiceIsFilledFromTheFatturaPaSchemaAndWrittenValid() throws Exception {
    MainFrame frame = AppHarness.start(new String[] { "SLPCT_FATTURAELE" });
    Container pane = frame.getContentPane();
    assertEquals("SL pct 1.34.1 - fattura elettronica", frame.getTitle());
    AttoPanel first = find(pane, AttoPanel.class, AttoPanel::isShowing);
    onEdt(() -> first.idBustaField.setText("Fattura 2026-01"));
    for (String version : new String[] { "1.0", "1.1" }) { // the older versions open their forms, then back
      FormSteps.selectAct(first, "FatturaElettronica " + version);
      click(button(pane, "Avanti"));
      AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
      assertNotNull(form, version + " " + AppHarness.messages());
      // Item 1 of FormatoTrasmissione must be "Fattura verso PA" in every version.
      assertEquals("Fattura verso PA", find(form, JComboBox.class, c -> "FormatoTrasmissione".equals(c.getName())).getItemAt(1));
      click(button(pane, "Indietro"));
      assertNotNull(waitFor(first::isShowing));
    }

    FormSteps.selectAct(first, "FatturaElettronica 1.2");
    click(button(pane, "Avanti"));
    AttoFormPanel form = pageTo(pane, "Fattura Elettronica");
    int before = AppHarness.messages().size();
    click(button(pane, "Avanti")); // nothing filled: refused
    waitFor(() -> AppHarness.messages().size() > before);
    // The first required field reported is Versione.
    assertEquals("Versione è un campo obbligatorio", AppHarness.messages().get(before));
    choose(form, "versione", "Fattura verso privati");
    set(form, "IdPaese", "IT");
    set(form, "IdCodice", "RSSMRA80A01H501U");
    set(form, "ProgressivoInvio", "00001");
    choose(form, "FormatoTrasmissione", "Fattura verso privati");
    set(form, "CodiceDestinatario", "0000000");
    form = pageTo(pane, "Cedente Prestatore - Dati Anagrafici");
    set(form, "IdPaese", "IT");
    set(form, "IdCodice", "01234567890");
    set(form, "Denominazione", "Studio Rossi Srl");
    choose(form, "RegimeFiscale", "Regime ordinario");
    form = pageTo(pane, "Cedente Prestatore - Sede");
    set(form, "Indirizzo", "Via Roma");
    set(form, "CAP", "00100");
    set(form, "Comune", "Roma");
    set(form, "Nazione", "IT");
    form = pageTo(pane, "Cessionario Committente - Dati Anagrafici");
    // Enables the Partita IVA fields before they are filled. Without this the customer's
    // IdFiscaleIVA expected in the XML is not written.
    AbstractButton partitaIva = button(form, "Abilita Partita IVA");
    onEdt(partitaIva::doClick);
    set(form, "IdPaese", "IT");
    set(form, "IdCodice", "09876543210");
    set(form, "Denominazione", "Cliente Spa");
    form = pageTo(pane, "Cessionario Committente - Sede");
    set(form, "Indirizzo", "Via Milano");
    set(form, "CAP", "20100");
    set(form, "Comune", "Milano");
    set(form, "Nazione", "IT");
    form = pageTo(pane, "Fattura Elettronica Body");

    // The body is a table row edited in its own wizard dialog, and its pages are walked inside
    // that dialog.
    WizardDialog body = FormSteps.newRow(form, "Fattura Elettronica Body");
    Container bodyPane = body.getContentPane();
    AttoFormPanel page = pageTo(bodyPane, "Dati Generali Documento");
    choose(page, "TipoDocumento", "Fattura");
    set(page, "Divisa", "EUR");
    set(page, "Data", "10/01/2026");
    set(page, "Numero", "1");
    pageTo(bodyPane, "Dati Beni Servizi");
    WizardDialog line = newRowOver(body, "Dettaglio Linee");
    set(line, "NumeroLinea", "1");
    set(line, "Descrizione", "Consulenza legale");
    set(line, "PrezzoUnitario", amount("1000", "00"));
    set(line, "PrezzoTotale", amount("1000", "00"));
    set(line, "AliquotaIVA", amount("22", "00"));
    click(button(line.getContentPane(), "Conferma"));
    waitFor(() -> !line.isShowing());
    WizardDialog summary = newRowOver(body, "Dati Riepilogo");
    set(summary, "AliquotaIVA", amount("22", "00"));
    set(summary, "ImponibileImporto", amount("1000", "00"));
    set(summary, "Imposta", amount("220", "00"));
    click(button(summary.getContentPane(), "Conferma"));
    waitFor(() -> !summary.isShowing());
    pageTo(bodyPane, "Allegati");
    click(button(bodyPane, "Conferma"));
    waitFor(() -> !body.isShowing());

    // At most ten Avanti past the optional pages until the summary shows.
    for (int i = 0; i < 10 && find(pane, BustaPanel.class, BustaPanel::isShowing) == null; i++) { // Signature: optional
      AttoFormPanel shown = find(pane, AttoFormPanel.class, AttoFormPanel::isShowing);
      click(button(pane, "Avanti"));
      waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing) != null
          || find(pane, AttoFormPanel.class, p -> p.isShowing() && p != shown) != null);
    }
    BustaPanel busta = find(pane, BustaPanel.class, BustaPanel::isShowing);
    assertNotNull(busta, "summary " + AppHarness.messages());
    assertNotNull(button(busta, "Dati atto"));
    assertNull(button(busta, "Firma e crea busta")); // no envelope for an invoice

    Date now = new Date();
    Path folder = AppHarness.home.resolve("SLpct/" + new SimpleDateFormat("yyyy/MM-dd-").format(now) + "Fattura 2026-01");
    String xml = new String(Files.readAllBytes(folder.resolve("DatiAtto.xml")), "UTF-8");
    // Version 1.2 for private customers is written with versione="FPR12".
    assertTrue(xml.contains("<p:FatturaElettronica xmlns:p=\"http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2\" versione=\"FPR12\">"), xml);
    assertTrue(xml.contains("<CessionarioCommittente><DatiAnagrafici><IdFiscaleIVA><IdPaese>IT</IdPaese><IdCodice>09876543210</IdCodice>"
        + "</IdFiscaleIVA><Anagrafica><Denominazione>Cliente Spa</Denominazione></Anagrafica></DatiAnagrafici>"), xml);
    assertTrue(xml.contains("<DettaglioLinee><NumeroLinea>1</NumeroLinea><Descrizione>Consulenza legale</Descrizione>"
        + "<PrezzoUnitario>1000.00</PrezzoUnitario><PrezzoTotale>1000.00</PrezzoTotale><AliquotaIVA>22.00</AliquotaIVA></DettaglioLinee>"), xml);
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new File("src/main/resources/resources/fatturapa_v1.2.xsd")).newValidator()
        .validate(new StreamSource(folder.resolve("DatiAtto.xml").toFile()));
    // The whole invoice leaves exactly one message, the refusal of the empty first page.
    assertEquals(before + 1, AppHarness.messages().size(), AppHarness.messages().toString());
  }
}
