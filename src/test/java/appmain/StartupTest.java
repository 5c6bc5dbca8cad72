package appmain;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartupTest {

  @Test
  void startOpensTheFirstPageOfANewFiling() throws Exception {
    MainFrame frame = AppHarness.start();
    assertNotNull(frame, "main window");
    AttoPanel first = AppHarness.find(frame.getContentPane(), AttoPanel.class, AttoPanel::isShowing);
    assertNotNull(first, "first page");
    String ini = new String(Files.readAllBytes(AppHarness.home.resolve("SLpct/slpct.ini")), "ISO-8859-1");
    // Must match the version the About box shows in WebThemeTest.
    assertTrue(ini.contains("app-curr-version=1.34.1"), ini);
    // Any message mentioning an exception fails the startup.
    assertTrue(AppHarness.messages().stream().noneMatch(m -> m.contains("Exception")), AppHarness.messages().toString());
  }
}
