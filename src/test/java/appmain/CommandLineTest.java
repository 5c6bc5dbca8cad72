package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The command line of an integrating program (EvoSlBridge.parseCommandLine) and its data on the first page. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandLineTest {

  /**
   * A refused command line must add exactly one message and an accepted one none, so each call
   * checks the message count and returns the result.
   */
  static boolean parse(String... args) {
    int before = AppHarness.messages().size();
    boolean ok = EvoSlBridge.parseCommandLine(args);
    assertEquals(ok ? before : before + 1, AppHarness.messages().size(), AppHarness.messages().toString());
    return ok;
  }

  /**
   * Fails if no message has been recorded yet.
   */
  static String lastMessage() {
    return AppHarness.messages().get(AppHarness.messages().size() - 1);
  }

  @Test
  @Order(1)
  void theDataParametersOfTheCallingProgramFillTheFirstPage() throws Exception {
    // Started before the program so it is already waiting when the dialog opens during start. An
    // exception here ends only this thread, so the assertions on the first page are what detect a
    // missed dialog.
    Thread user = new Thread(() -> { // the unknown sender is entered in Professionisti, as the message asks
      try {
        LawyerDialog dialog = AppHarness.window(LawyerDialog.class, 120);
        FormSteps.set(dialog, "edCognome", "VERDI");
        FormSteps.set(dialog, "edNome", "GIUSEPPE");
        click(button(dialog.getContentPane(), "Conferma"));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    user.start();
    // Arguments come as name and value pairs. NOMEBUSTA is URL-encoded, and %20 comes back as a
    // space in the busta id.
    MainFrame frame = AppHarness.start(new String[] { "FROMSLPW", "AVVCODFISC", "VRDGPP75B02L219T", "PRAUFGCOD",
        "0991010094", "PRAPWREG", "SIVG", "NOMEBUSTA", "Pratica%20Verdi", "CODOGGETTO", "401001" });
    Container pane = frame.getContentPane();
    AttoPanel first = find(pane, AttoPanel.class, AttoPanel::isShowing);
    assertTrue(AppHarness.messages().stream().anyMatch(m -> m.startsWith("Il codice fiscale \"VRDGPP75B02L219T\" non appartiene")),
        AppHarness.messages().toString());
    assertEquals("VRDGPP75B02L219T", first.codFiscSenderCombo.getSelectedItem());
    assertEquals("Volontaria Giurisdizione", first.registroCombo.getSelectedItem());
    assertEquals("GENERALE DEGLI AFFARI DI VOLONTARIA GIURISDIZIONE", first.ruoloCombo.getSelectedItem());
    assertEquals("Pratica Verdi", first.idBustaField.getText());
    FormSteps.selectAct(first, "Ricorso di volontaria giurisdizione");
    click(button(pane, "Avanti"));
    AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
    assertNotNull(form, AppHarness.messages().toString());
    assertEquals("401001 - Amministrazione di sostegno", find(form, JComboBox.class, c -> "Oggetto".equals(c.getName())).getSelectedItem());
    assertEquals("Tribunale Ordinario di Prova", find(form, JComboBox.class, c -> "ufficio".equals(c.getName())).getSelectedItem());
  }

  @Test
  @Order(2)
  void startFromTheWebAndFromAWorkingFolder() throws Exception {
    AppHarness.start();
    assertFalse(parse("slpctstart://codiceFiscale=RSSMRA80A01H501U/"));
    assertTrue(lastMessage().contains("parametro source non presente"));
    // numeroFascicolo=00123 is stored without its leading zeros, as "123".
    assertTrue(parse("slpctstart://source=FROMGESTIOLEX&codiceFiscale=RSSMRA80A01H501U&registro=SIGP&nomeBusta=Web%20Busta&numeroFascicolo=00123/"));
    assertTrue(EvoSlBridge.fromGestioLex);
    assertEquals("RSSMRA80A01H501U", EvoSlBridge.codiceFiscale);
    assertEquals("SIGP", EvoSlBridge.praPwReg);
    assertEquals("Web Busta", EvoSlBridge.nomeBusta);
    assertEquals("123", AppConfig.procedureId);

    Path folder = Files.createTempDirectory("busta");
    // Clears the calling-program flags left by the web start, so SLPCT_BUSTA_FOLDER alone is
    // refused.
    EvoSlBridge.fromSlpw = EvoSlBridge.fromGestioLex = false;
    assertFalse(parse("SLPCT_BUSTA_FOLDER", folder.toString())); // only for a known calling program
    assertTrue(lastMessage().contains("parametro non valido"));
    assertFalse(parse("FROMSLPW", "SLPCT_BUSTA_FOLDER", folder.resolve("manca").toString()));
    assertTrue(lastMessage().contains("inesistente"));
    assertTrue(parse("FROMSLPW", "SLPCT_BUSTA_FOLDER", folder.toString()));
    assertEquals(EvosLevel.evoslInserimento, AppConfig.evosLevel);
    // The working folder is kept with a trailing separator.
    assertEquals(folder + File.separator, EvoSlBridge.workingFolder);
    assertFalse(EvoSlBridge.externalInsert);
    assertTrue(parse("FROMEVOLUZIONISL_NEWPF", folder.resolve("busta.zip").toString()));
    assertTrue(EvoSlBridge.externalInsert); // the new filing goes to a folder chosen on the first page
    // An existing DatiAtto.xml in the folder, even an empty one, turns the start into a
    // modification.
    Files.write(folder.resolve("DatiAtto.xml"), new byte[0]);
    assertTrue(parse("FROMSLPW", "SLPCT_BUSTA_FOLDER", folder.toString()));
    assertEquals(EvosLevel.evoslModifica, AppConfig.evosLevel); // an existing filing is modified
  }
}
