package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Apri on the first page reopens a filing from its DatiAtto.xml and DatiAtto.ini; read-only once Atto.enc exists. */
class OpenFilingTest {

  static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:RicorsoDecretoIngiuntivo"
      + " xmlns:all=\"http://schemi.processotelematico.giustizia.it/tipi/allegati/v3\""
      + " xmlns:at=\"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche/v4\""
      + " xmlns:p=\"http://schemi.processotelematico.giustizia.it/sicid/introduttivi/v3\""
      + " xmlns:pt=\"http://schemi.processotelematico.giustizia.it/tipi/atti/v7\">"
      + "<pt:destinazione ruolo=\"Speciale\" ufficio=\"0991010094\"/><pt:Oggetto>010002</pt:Oggetto>"
      + "<pt:Attore ID=\"1\"><at:denominazione>ALFA SPA</at:denominazione></pt:Attore><pt:Avvocato><at:cognome>ROSSI</at:cognome>"
      + "<at:nome>MARIO</at:nome><at:codiceFiscale>RSSMRA80A01H501U</at:codiceFiscale></pt:Avvocato>"
      + "<pt:IndiceBusta><all:AttoPrincipale id=\"1\"/></pt:IndiceBusta></p:RicorsoDecretoIngiuntivo>";
  /**
   * Properties syntax: the colons in last-atto-rootns are escaped, so the loaded value is
   * {namespace}:RicorsoDecretoIngiuntivo. The XML holds only the ufficio code, so the description
   * checked at 169 can only come from last-uff-des.
   */
  static final String INI = "last-atto-cod=RICDI\nlast-registro-cod=CC\nlast-ruolo-cod=0\nlast-grado=PRIMO\n"
      + "last-atto-rootns={http\\://schemi.processotelematico.giustizia.it/sicid/introduttivi/v3}\\:RicorsoDecretoIngiuntivo\n"
      + "last-uff-cod=0991010094\nlast-uff-des=Tribunale Ordinario di Prova\nVersioneSchema=Schema20241119\n";

  static Path filing(String name) throws Exception {
    // Under Clienti, a freely named folder rather than a year one; every fixture gets the same XML
    // and INI.
    Path folder = Files.createDirectories(AppHarness.home.resolve("SLpct/RSSMRA80A01H501U/Clienti/" + name));
    Files.write(folder.resolve("DatiAtto.xml"), XML.getBytes(StandardCharsets.UTF_8));
    Files.write(folder.resolve("DatiAtto.ini"), INI.getBytes(StandardCharsets.ISO_8859_1));
    return folder;
  }

  static void open(Container pane, Path folder) throws Exception {
    click(button(pane, "Apri"));
    FormSteps.choose(folder.resolve("DatiAtto.xml"));
    String name = folder.getFileName().toString();
    // The open counts as complete once the busta id on the first page shows the folder name.
    waitFor(() -> name.equals(find(pane, AttoPanel.class, p -> true).idBustaField.getText()));
  }

  @Test
  void apriReopensTheFilingAndItsDataThenReadOnlyOnceTheEnvelopeIsBuilt() throws Exception {
    MainFrame frame = AppHarness.start();
    Container pane = frame.getContentPane();
    Path built = filing("Depositata");
    // One byte is enough, as the file only has to exist.
    Files.write(built.resolve("Atto.enc"), new byte[] { 1 });
    open(pane, built);
    assertTrue(frame.getFormPane().isReadOnly);
    click(button(pane, "Avanti")); // straight to the summary, without the buttons that change the envelope
    BustaPanel summary = waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing));
    assertNotNull(summary, AppHarness.messages().toString());
    assertNotNull(waitFor(() -> button(summary, "Salva busta in")));
    // A read-only summary offers only the export; attaching and building the envelope are absent.
    assertNull(button(summary, "Allega"));
    assertNull(button(summary, "Firma e crea busta"));

    click(button(pane, "Indietro"));
    AttoPanel first = waitFor(() -> find(pane, AttoPanel.class, AttoPanel::isShowing));
    click(waitFor(() -> button(pane, "Nuovo"))); // Nuovo clears the first page for a new filing
    // Nuovo enables the busta id field again; that is awaited before checking it is empty.
    waitFor(() -> first.idBustaField.isEnabled());
    assertEquals("", first.idBustaField.getText());
    Path folder = filing("Vecchia");
    open(pane, folder);
    assertEquals("Vecchia", first.idBustaField.getText());
    assertEquals("RSSMRA80A01H501U", first.codFiscSenderCombo.getSelectedItem());
    click(button(pane, "Avanti"));
    AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
    assertNotNull(form, AppHarness.messages().toString());
    assertEquals("010002 - Ricorso per decreto ingiuntivo provvisoriamente esecutivo",
        find(form, JComboBox.class, c -> "Oggetto".equals(c.getName())).getSelectedItem());
    assertEquals("Tribunale Ordinario di Prova", find(form, JComboBox.class, c -> "ufficio".equals(c.getName())).getSelectedItem());
    assertEquals("ALFA SPA", find(form, WizardTable.class, t -> "Attore".equals(t.caption)).getTable().getValueAt(0, 0));
    click(button(pane, "Avanti"));
    waitFor(() -> find(pane, JTextField.class, t -> "Importo".equals(t.getName()) && t.isShowing()));
    click(button(pane, "Avanti")); // saved again, the envelope index rebuilt from the attachments
    assertNotNull(waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing)), AppHarness.messages().toString());
    assertTrue(new String(Files.readAllBytes(folder.resolve("DatiAtto.xml")), "UTF-8").contains("<at:denominazione>ALFA SPA</at:denominazione>"));
    // Saving again must not report anything as non ritrovato.
    assertTrue(AppHarness.messages().stream().noneMatch(m -> m.contains("non ritrovato")), AppHarness.messages().toString());
  }
}
