package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import cyvotix.ESWebTheme;

/** The web theme (start parameter FROMCASSAZIONENET): a side menu in place of the menu bar, with the same jobs. */
class WebThemeTest {

  @Test
  void sideMenuRunsTheMenuJobs() throws Exception {
    // The FROMCASSAZIONENET argument turns on the web theme: hidden menu bar, menu jobs as side
    // buttons.
    MainFrame frame = AppHarness.start(new String[] { "FROMCASSAZIONENET" });
    assertTrue(ESWebTheme.themeEnabled);
    assertFalse(frame.getJMenuBar().isVisible());
    Container pane = frame.getContentPane();

    FormSteps.addSender(button(pane, "Professionisti"));
    String lawyers = new String(Files.readAllBytes(AppHarness.home.resolve("SLpct/Avvocati.xml")), "UTF-8");
    // The sender added through the side button is saved to Avvocati.xml under the user's SLpct
    // folder.
    assertTrue(lawyers.contains("<CodiceFiscale>RSSMRA80A01H501U</CodiceFiscale>"), lawyers);

    click(button(pane, "Attestazioni di conformità"));
    CustomAttestationDialog types = window(CustomAttestationDialog.class, 10);
    click(button(types, "Personalizza"));
    AttestCustomDialog texts = window(AttestCustomDialog.class, 10);
    assertEquals("che la seguente copia informatica per immagine:", texts.getSingularPrefixField().getText()); // AttConfAuto.ini
    click(button(texts, "Esci"));
    click(button(types, "Esci"));

    FormSteps.settings(button(pane, "Impostazioni"), options -> options.getPadesCheck().setSelected(true));
    // Ticking PAdES in Impostazioni is saved as FirmaPades=S in the config file.
    assertEquals("S", AppConfig.loadProperties(AppConfig.getConfigFilePath()).getProperty("FirmaPades"));

    click(button(pane, "Informazioni su"));
    AboutDialog about = window(AboutDialog.class, 10);
    // Same version as app-curr-version in slpct.ini.
    assertNotNull(AppHarness.find(about, JLabel.class, l -> String.valueOf(l.getText()).startsWith("SL pct 1.34.1")));
    click(button(about, "Chiudi"));
  }
}
