package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.window;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import cyvotix.ESWebTheme;

/** The web theme (start parameter FROMCASSAZIONENET): a side menu in place of the menu bar, with the same jobs. */
class WebThemeTest {

  @Test
  void sideMenuRunsTheMenuJobs() throws Exception {
    MainFrame frame = AppHarness.start(new String[] { "FROMCASSAZIONENET" });
    assertTrue(ESWebTheme.themeEnabled);
    assertFalse(frame.getJMenuBar().isVisible());

    click(button(frame.getContentPane(), "Professionisti"));
    AvvocatiDialog lawyers = window(AvvocatiDialog.class, 10);
    assertNotNull(lawyers);
    click(button(lawyers, "Esci"));

    click(button(frame.getContentPane(), "Attestazioni di conformità"));
    CustomAttestationDialog texts = window(CustomAttestationDialog.class, 10);
    assertNotNull(texts);
    click(button(texts, "Esci"));

    click(button(frame.getContentPane(), "Impostazioni"));
    OptionsDialog options = window(OptionsDialog.class, 10);
    assertNotNull(options);
    AppHarness.answerNext("Sì");
    click(button(options, "Esci"));

    click(button(frame.getContentPane(), "Informazioni su"));
    AboutDialog about = window(AboutDialog.class, 10);
    assertNotNull(about);
    click(button(about, "Chiudi"));

    int seen = AppHarness.messages().size();
    click(button(frame.getContentPane(), "Controllo aggiornamenti"));
    for (int i = 0; i < 100 && AppHarness.messages().size() == seen; i++)
      Thread.sleep(100);
    assertTrue(AppHarness.messages().subList(seen, AppHarness.messages().size()).stream()
        .anyMatch(m -> m.startsWith("Nessun nuovo aggiornamento")), AppHarness.messages().toString());
  }
}
