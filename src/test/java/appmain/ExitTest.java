package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

/** Closing the window in the middle of a filing asks whether to save it; Annulla keeps the program open, with its schemas. */
class ExitTest {

  @Test
  void closingTheWindowDuringAFilingAsksToSaveIt() throws Exception {
    MainFrame frame = AppHarness.start(new String[] { "FROMJWS" }); // the schemas are unpacked into a temporary folder
    FormSteps.newFiling(frame.getContentPane(), "Da chiudere", "Istanza generica");
    int before = AppHarness.messages().size();
    AppHarness.answerNext("Annulla");
    AppHarness.onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    FormSteps.waitFor(() -> AppHarness.messages().size() > before);
    assertEquals("Salvare i dati del deposito inseriti fino a questo momento?", AppHarness.messages().get(before));
    Thread.sleep(500);
    assertTrue(frame.isShowing());
    assertTrue(AppConfig.pathExists(AppConfig.getSchemaFolder(AppConfig.schemaVersion)), AppConfig.installDir);
  }
}
