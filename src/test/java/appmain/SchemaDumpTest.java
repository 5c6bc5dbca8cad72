package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.FormSteps.choose;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** With debug-schema=S, Avanti on the first page shows the act's schema tree, exported as xml and as text. */
class SchemaDumpTest {

  /**
   * Clicks the export button, picks the target in the file chooser, and reads the file back as
   * UTF-8 only once it holds some bytes, so a half-written export is not read.
   */
  static String export(SchemaDumpDialog dump, String button, File to) throws Exception {
    click(button(dump.getContentPane(), button));
    choose(to.toPath());
    waitFor(() -> to.length() > 0);
    return new String(Files.readAllBytes(to.toPath()), "UTF-8");
  }

  @Test
  void theSchemaTreeOfTheActIsShownAndExported() throws Exception {
    // With debug-schema=S, Avanti opens the schema dump before the filing goes on.
    MainFrame frame = AppHarness.start(new String[0], "debug-schema=S");
    Container pane = frame.getContentPane();
    FormSteps.fillFirstPage(pane, "Schema", "Istanza generica");
    click(button(pane, "Avanti"));
    SchemaDumpDialog dump = AppHarness.window(SchemaDumpDialog.class, 30);
    // On failure the app's messages are shown, telling why no dump appeared.
    assertNotNull(dump, AppHarness.messages().toString());
    Path dir = Files.createTempDirectory("dump");
    String xml = export(dump, "Esporta come xml", dir.resolve("istanza.xml").toFile());
    assertTrue(xml.contains("<IstanzaGenerica xmlns=\"http://schemi.processotelematico.giustizia.it/sicid/parte/v3\"><procedimento"), xml);
    String text = export(dump, "Esporta come testo", dir.resolve("istanza.txt").toFile());
    // The text export uses CRLF line ends and indents each tree level by two spaces.
    assertTrue(text.contains("\r\n  IstanzaGenerica (../sicid/parte/v3)"), text);
    assertTrue(text.contains("attrib=ruolo (REQ) (string (enum))"), text);
    click(button(dump.getContentPane(), "Chiudi"));
    assertNotNull(waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing)), "the filing goes on");
  }
}
