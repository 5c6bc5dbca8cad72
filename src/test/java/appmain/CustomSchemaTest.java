package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.FormSteps.set;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** With GSAWE=S the first page takes any .xsd (GSAWE-schema-path) as root and the filing follows its elements. */
class CustomSchemaTest {

  /**
   * The element's documentation text becomes the act's label, "Ordine di prova - (Ordine)". Its
   * two required children become the form's fields.
   */
  static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:esempio:ordine\""
      + " elementFormDefault=\"qualified\"><xs:element name=\"Ordine\"><xs:annotation><xs:documentation>Ordine di prova"
      + "</xs:documentation></xs:annotation><xs:complexType><xs:sequence><xs:element name=\"cliente\" type=\"xs:string\"/>"
      + "<xs:element name=\"quantita\" type=\"xs:positiveInteger\"/></xs:sequence></xs:complexType></xs:element></xs:schema>";

  @Test
  void anySchemaRootGivesItsOwnFilingWithoutRegistroAndRuolo() throws Exception {
    Path xsd = Files.createTempDirectory("gsawe").resolve("ordine.xsd");
    Files.write(xsd, XSD.getBytes(StandardCharsets.UTF_8));
    MainFrame frame = AppHarness.start(new String[0], "GSAWE=S", "GSAWE-schema-path=" + xsd);
    Container pane = frame.getContentPane();
    AttoPanel first = find(pane, AttoPanel.class, AttoPanel::isShowing);
    assertEquals(xsd.toString(), first.schemaRootField.getText());
    assertFalse(first.registroCombo.isShowing());
    assertFalse(first.ruoloCombo.isShowing());
    assertEquals("Ordine di prova - (Ordine)", first.attiList.getModel().getElementAt(0));
    AppHarness.onEdt(() -> first.idBustaField.setText("Ordine 1"));
    click(button(pane, "Avanti"));
    AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
    assertNotNull(form, AppHarness.messages().toString());
    set(form, "cliente", "ACME");
    set(form, "quantita", "3");
    click(button(pane, "Avanti"));
    assertNotNull(waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing)), AppHarness.messages().toString());
    Date now = new Date();
    // The filing's folder is home/SLpct/yyyy/MM-dd-<busta id>, with the date taken when this line
    // runs.
    Path folder = AppHarness.home.resolve("SLpct/" + new SimpleDateFormat("yyyy/MM-dd-").format(now) + "Ordine 1");
    String xml = new String(Files.readAllBytes(folder.resolve("DatiAtto.xml")), "UTF-8");
    // Cuts from the first "<p:" to the end of the closing tag. 11 is the length of "</p:Ordine>".
    assertEquals("<p:Ordine xmlns:p=\"urn:esempio:ordine\"><p:cliente>ACME</p:cliente><p:quantita>3</p:quantita></p:Ordine>",
        xml.substring(xml.indexOf("<p:"), xml.indexOf("</p:Ordine>") + 11));
  }
}
