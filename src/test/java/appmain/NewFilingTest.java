package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.FormSteps.choose;
import static appmain.FormSteps.set;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;

/** A new filing from the first page, through the act's data pages, to the summary and DatiAtto.xml. */
class NewFilingTest {

  @Test
  void newFilingGoesFromTheFirstPageToTheSummaryAndWritesAValidDatiAtto() throws Exception {
    MainFrame frame = AppHarness.start();
    Container pane = frame.getContentPane();
    int before = AppHarness.messages().size(); // "uffici trovati" when the offices are installed on this start
    AttoFormPanel form = FormSteps.newFiling(pane, "Decreto Bianchi", "Ricorso per decreto ingiuntivo");

    choose(form, "ufficio", "Tribunale"); // from uffici.xml
    click(find(form, AbstractButton.class, b -> "spOggetto".equals(b.getName()))); // oggetto by search
    ObjectSelectionDialog search = AppHarness.window(ObjectSelectionDialog.class, 10);
    set(search, "edCerca", "ingiuntivo");
    click(button(search.getContentPane(), "Cerca")); // the first match is selected
    click(button(search.getContentPane(), "Conferma"));
    waitFor(() -> !search.isShowing());
    assertEquals("010001 - Ricorso per decreto ingiuntivo", find(form, JComboBox.class, c -> "Oggetto".equals(c.getName())).getSelectedItem());
    set(form, "ValoreCausa", "12500");
    click(button(pane, "Avanti")); // the mandatory Attore is missing: refused, the page stays
    waitFor(() -> AppHarness.messages().size() > before);
    assertEquals("Attore: inserire almeno un elemento", AppHarness.messages().get(before));
    assertTrue(form.isShowing());
    FormSteps.addParty(form, "Attore", "BIANCHI", "LUIGI", "BNCLGU70A01F205B");
    FormSteps.addLawyer(form, null, "Via Roma 1", "ROMA", null);

    click(button(pane, "Avanti")); // second page: contributo unificato
    waitFor(() -> find(pane, JTextField.class, t -> "Importo".equals(t.getName()) && t.isShowing()));
    click(button(pane, "Avanti"));
    // The messages go into the failure text to show why the summary was not reached.
    assertNotNull(waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing)), "summary " + AppHarness.messages());

    Date now = new Date();
    // With the year choice the folder is <sender CF>/<year>/<MM-dd->name, taken from the date when
    // the check runs.
    Path folder = AppHarness.home.resolve("SLpct/RSSMRA80A01H501U/" + new SimpleDateFormat("yyyy").format(now) + "/"
        + new SimpleDateFormat("MM-dd-").format(now) + "Decreto Bianchi");
    String xml = new String(Files.readAllBytes(folder.resolve("DatiAtto.xml")), "UTF-8");
    assertTrue(xml.contains("<pt:destinazione ruolo=\"Speciale\" ufficio=\"0991010094\"/>"), xml);
    assertTrue(xml.contains("<pt:Oggetto>010001</pt:Oggetto><pt:ValoreCausa>12500</pt:ValoreCausa>"), xml);
    assertTrue(xml.contains("<pt:Attore ID=\"1\"><at:cognome>BIANCHI</at:cognome><at:nome>LUIGI</at:nome>"), xml);
    assertTrue(xml.contains("<at:codiceFiscale>RSSMRA80A01H501U</at:codiceFiscale><at:domicilio><at:via>Via Roma 1</at:via>"), xml);
    assertTrue(xml.contains("<all:AttoPrincipale id=\"1\"/>"), xml);
    // The schema path is relative, so the test has to run with the project root as working
    // directory.
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new File("Schemi/Schema20241119/Atti/sicid/Introduttivi-sicid.xsd")).newValidator()
        .validate(new StreamSource(folder.resolve("DatiAtto.xml").toFile()));
    // Read as ISO-8859-1, the encoding Properties files use.
    String ini = new String(Files.readAllBytes(folder.resolve("DatiAtto.ini")), "ISO-8859-1");
    assertTrue(ini.contains("last-atto-cod=RICDI"), ini);
    // The first refused Avanti adds the only new message of the whole flow; any warning raised
    // while saving changes the count and fails here.
    assertEquals(before + 1, AppHarness.messages().size(), AppHarness.messages().toString());
  }

  @Test
  void theFolderOfAFilingIsNamedByTheCartellaChoice() {
    String base = AppConfig.baseDir, year = new SimpleDateFormat("yyyy").format(new Date());
    String[] name = { "Pratica" };
    // tdLibera files the pratica under the given folder name, tdAnno under the current year
    // instead; both end with the first element of name.
    assertEquals(base + "CF" + File.separator + "Clienti" + File.separator + "Pratica",
        AppConfig.buildPath("CF", name, AnnotationType.tdLibera, "Clienti"));
    assertEquals(base + "CF" + File.separator + year + File.separator + "Pratica",
        AppConfig.buildPath("CF", name, AnnotationType.tdAnno, "Clienti"));
  }
}
