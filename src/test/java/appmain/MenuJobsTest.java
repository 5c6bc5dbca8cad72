package appmain;

import static appmain.AppHarness.answerNext;
import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.onEdt;
import static appmain.AppHarness.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The File and ? menus: professionals, settings, attestation texts, offices, acts, updates, about, links. */
class MenuJobsTest {

  static MainFrame frame;

  @BeforeAll
  static void start() throws Exception {
    frame = AppHarness.start(new String[0], "desktop-api=N"); // files opened with xdg-open (stubs/desktop records them)
  }

  @Test
  void professionistiAreStoredAndOfferedAsSenders() throws Exception {
    menu("Professionisti");
    AvvocatiDialog list = window(AvvocatiDialog.class, 10);
    click(button(list, "Nuovo"));
    LawyerDialog form = window(LawyerDialog.class, 10);
    // Messages from earlier steps and tests are skipped by counting from here.
    int seen = AppHarness.messages().size();
    click(button(form, "Conferma"));
    awaitMessage(seen, "Il cognome e' un campo obbligatorio");
    onEdt(() -> {
      form.getSenderCheckBox().setSelected(true);
      form.getSurnameField().setText("Rossi");
      form.getNameField().setText("Mario");
      form.getFiscalCodeField().setText("RSSMRA80A01H501X");
    });
    // Queued before Conferma for the question raised by the invalid fiscal code. "No" keeps the
    // form open.
    answerNext("No");
    click(button(form, "Conferma"));
    awaitMessage(seen, "Codice fiscale non valido");
    assertTrue(form.isShowing(), "a wrong fiscal code refused stays in the form");
    onEdt(() -> form.getFiscalCodeField().setText("RSSMRA80A01H501U"));
    click(button(form, "Conferma"));
    await(() -> !form.isShowing());
    click(button(list, "Esci"));
    await(() -> !list.isShowing());
    String xml = read(AppHarness.home.resolve("SLpct/Avvocati.xml"));
    // mittente="true" comes from the sender checkbox.
    assertTrue(xml.contains("mittente=\"true\"") && xml.contains("<CodiceFiscale>RSSMRA80A01H501U</CodiceFiscale>"), xml);
    // The main frame's sender list must offer the new fiscal code without a restart.
    JComboBox<?> senders = AppHarness.find(frame.getContentPane(), JComboBox.class,
        c -> "cbCodFiscSender".equals(c.getName()));
    List<Object> items = new ArrayList<>();
    onEdt(() -> {
      for (int i = 0; i < senders.getItemCount(); i++)
        items.add(senders.getItemAt(i));
    });
    assertTrue(items.contains("RSSMRA80A01H501U"), items.toString());
  }

  @Test
  void fiscalCodeCheck() {
    // 15 characters instead of 16.
    assertFalse(CertificateSelector.isValidFiscalCode("RSSMRA80A01H501"), "length");
    // Eleven digits are checked as a partita IVA. The first ten here give check digit 3: odd
    // places 1+3+5+7+9=25, even places doubled 4+8+3+7+0=22, and (10 - 47 % 10) % 10 = 3.
    assertTrue(CertificateSelector.isValidFiscalCode("12345678903"), "partita IVA");
    // The same digits with a wrong last digit.
    assertFalse(CertificateSelector.isValidFiscalCode("12345678904"), "partita IVA check digit");
  }

  @Test
  void attestationTextsAreCustomisedForThePdf() throws Exception {
    menu("Personalizza attestazioni conformità");
    CustomAttestationDialog types = window(CustomAttestationDialog.class, 10);
    click(button(types, "Personalizza"));
    AttestCustomDialog texts = window(AttestCustomDialog.class, 10);
    String original = texts.getSingularPrefixField().getText();
    onEdt(() -> texts.getSingularPrefixField().setText("modificata"));
    // Confirms the question asked before the default text is restored.
    answerNext("Sì");
    click(AppHarness.find(texts, javax.swing.AbstractButton.class, b -> "btDef_Sing_Prefix".equals(b.getName())));
    // The default button must bring back the text the dialog opened with.
    await(() -> original.equals(texts.getSingularPrefixField().getText()));
    onEdt(() -> texts.getSingularPrefixField().setText("che la seguente copia di prova:"));
    click(button(texts, "OK"));
    await(() -> !texts.isShowing());
    click(button(types, "OK"));
    await(() -> !types.isShowing());
    Properties ini = AppConfig.loadProperties(AppHarness.home.resolve("SLpct/AttConfAuto.ini").toString());
    assertEquals("che la seguente copia di prova:", ini.getProperty("ScanOrig_Sing_Prefix"));
    // The PDF writer must read the same override that the dialog saved.
    XmlUtil read = new CourtFilingPdfWriter().readAutoConfigOverride("AttConfAuto.ini", true);
    assertEquals("che la seguente copia di prova:", read.firstBlock.extraValue);
  }

  @Test
  void settingsAreSavedForTheNextStart() throws Exception {
    FormSteps.settings(AppHarness.menuItem("Impostazioni"), options -> {
      options.getZoomCombo().setSelectedIndex(2);
      options.getPadesCheck().setSelected(true);
      options.getDeferredSignCheck().setSelected(true);
      options.getMailClientCombo().setSelectedItem("Thunderbird");
      options.getMailClientNoWarnCheck().setSelected(true);
      // doClick rather than setSelected, so that the checkbox's action listeners run as on a user
      // click.
      options.getProxyEnabledCheck().doClick();
      options.getProxyHostField().setText("proxy.example");
      options.getProxyPortField().setText("3128");
      options.getProxyUsernameField().setText("utente");
      options.getProxyPasswordField().setText("segreto");
    });
    // Read before the second settings call turns the proxy off again.
    Properties ini = AppConfig.loadProperties(AppConfig.getConfigFilePath()); // what the next start reads (ESFormAvvio)
    FormSteps.settings(AppHarness.menuItem("Impostazioni"), options -> options.getProxyEnabledCheck().doClick()); // downloads without the proxy again
    // The client chosen as "Thunderbird" is stored as "thunderbird".
    assertEquals("S 120 S S thunderbird S", ini.getProperty("scale-factor-no-auto") + " " + ini.getProperty("scale-factor") + " "
        + ini.getProperty("FirmaPades") + " " + ini.getProperty("FirmaDifferita") + " " + ini.getProperty("mailclient") + " "
        + ini.getProperty("mailclient-nowarning"), ini.toString());
    // The password is stored scrambled and compared after unscrambleText.
    assertEquals("S proxy.example:3128 utente segreto", ini.getProperty("proxy-enabled") + " " + ini.getProperty("proxy-host") + ":"
        + ini.getProperty("proxy-port") + " " + ini.getProperty("proxy-username") + " " + AppConfig.unscrambleText(ini.getProperty("proxy-password")));
  }

  @Test
  void officesListIsDownloaded() throws Exception {
    int seen = AppHarness.messages().size();
    answerNext("Sì");
    menu("Aggiorna elenco uffici");
    awaitMessage(seen, "4 uffici destinatari trovati.");
    Path stub = Paths.get("stubs/download-server/Catalogo_servizi");
    // Files.mismatch returns -1 only when both files are identical.
    assertEquals(-1, Files.mismatch(stub.resolve("uffici.xml"), Paths.get(AppConfig.logPath, "uffici.xml")));
    assertEquals(-1, Files.mismatch(stub.resolve("qc_uffici.xml"), Paths.get(AppConfig.logPath, "qc_uffici.xml")));
  }

  @Test
  void officesWithoutPecAreNotOffered() throws Exception {
    String logPath = AppConfig.logPath;
    Path dir = Files.createTempDirectory("uffici");
    Files.write(dir.resolve("uffici.xml"), ("<uffici>"
        + office("0991010094", "<indirizzoPec>pec@civile.ptel.giustiziacert.it</indirizzoPec>")
        + office("0991010098", "") + "</uffici>").getBytes(StandardCharsets.UTF_8));
    try {
      // Points the loader at the temporary list. The finally block restores the path and reloads,
      // so later tests see the usual offices.
      AppConfig.logPath = dir + File.separator;
      // Counts 1: the office without indirizzoPec is left out.
      assertEquals(1, OfficeRegistry.loadOfficeList(null, false));
      assertNotNull(AppConfig.findProcedure("0991010094"));
      assertNull(AppConfig.findProcedure("0991010098"), "no PEC: not a destination");
      assertNotNull(AppConfig.findEnforcementProcedure("0991010098"), "still a known office");
    } finally {
      AppConfig.logPath = logPath;
      OfficeRegistry.loadOfficeList(null, false);
    }
  }

  private static String office(String code, String pec) {
    return "<return><codiceUfficio>" + code + "</codiceUfficio><descrizione>Tribunale " + code + "</descrizione>" + pec
        + "<servizi><codice>DEPOT</codice><registri><codice>CC</codice></registri></servizi></return>";
  }

  @Test
  void actsListIsDownloaded() throws Exception {
    int seen = AppHarness.messages().size();
    answerNext("Sì");
    menu("Aggiorna elenco atti");
    awaitMessage(seen, "Elenco atti aggiornato con successo.");
    // The table's name follows the schema version.
    String table = "attiavvocato" + AppConfig.schemaVersion + ".tbl";
    assertEquals(-1, Files.mismatch(Paths.get("stubs/download-server", table + ".xml"), Paths.get(AppConfig.attiDir, table)));
  }

  @Test
  void actsListFallsBackToTheBundledTable() throws Exception {
    await(() -> !BustaPanelTest.messageShowing()); // the message box of an earlier job answered (a job on this thread)
    String attiDir = AppConfig.attiDir, table = "attiavvocato" + AppConfig.schemaVersion + ".tbl";
    int seen = AppHarness.messages().size();
    ArrayList<Object> acts = new ArrayList<>();
    try {
      AppConfig.attiDir = Files.createTempDirectory("atti") + File.separator;
      // A null entry makes the download server not serve the table.
      AppHarness.served.put(table + ".xml", null); // not on the download server
      AppConfig.loadAttiAvvocato(acts);
    } finally {
      AppConfig.attiDir = attiDir;
      AppHarness.served.clear();
    }
    awaitMessage(seen, "viene letto dalle risorse");
    assertFalse(acts.isEmpty(), "acts from the bundled table");
  }

  @Test
  void updateCheckComparesVersions() throws Exception {
    int seen = AppHarness.messages().size();
    menu("Controllo presenza aggiornamenti");
    awaitMessage(seen, "Nessun nuovo aggiornamento presente per SL pct.");
    try {
      // The served version differs from the running one, so an update is reported.
      AppHarness.served.put("ES/versioneslpct.txt.xml", "1.34.10".getBytes(StandardCharsets.US_ASCII));
      // Queued for the question that follows the update notice.
      answerNext("No");
      menu("Controllo presenza aggiornamenti");
      awaitMessage(seen, "E' presente un nuovo aggiornamento di SL pct (versione 1.34.10).");
    } finally {
      AppHarness.served.clear();
    }
  }

  @Test
  void aboutShowsVersionLicenceAndLibraries() throws Exception {
    menu("Informazioni su");
    AboutDialog about = window(AboutDialog.class, 10);
    assertNotNull(AppHarness.find(about, JLabel.class, l -> String.valueOf(l.getText()).startsWith("SL pct 1.34.1")));
    // File in which the desktop stub records each opened path. It is emptied first so that only
    // this test's paths are in it.
    Path opened = Paths.get(System.getenv("SLPCT_OPEN_RECORD"));
    Files.deleteIfExists(opened);
    click(button(about, "Licenza"));
    click(button(about, "Librerie di terze parti"));
    String lib = AppConfig.appBasePath + "lib" + File.separator, both = lib + "copying.txt\n" + lib + "librerie3parti.html\n";
    // The stub writes after the clicks return, so the test waits for both paths before comparing.
    await(() -> opened.toFile().length() >= both.length());
    assertEquals(both, read(opened));
    click(button(about, "Chiudi"));
    await(() -> !about.isShowing());
  }

  @Test
  void remoteAssistanceIsNotOfferedOnLinux() throws Exception {
    assertFalse(AppHarness.menuItem("Teleassistenza in connessione remota").isVisible());
    int seen = AppHarness.messages().size();
    // Run later on the event thread so that this thread goes on to wait for the message.
    SwingUtilities.invokeLater(MainFrame::openRemoteAssistance);
    awaitMessage(seen, "Sistemi linux non supportati per questa funzionalità");
  }

  @Test
  void logosLinkToTheSite() throws Exception {
    AttoPanel first = AppHarness.find(frame.getContentPane(), AttoPanel.class, AttoPanel::isShowing);
    JLabel logo = AppHarness.find(first, JLabel.class, l -> listener(l, WebsiteLinkListener.class) != null);
    JLabel site = AppHarness.find(first, JLabel.class, l -> listener(l, SiteLinkListener.class) != null);
    for (JLabel link : new JLabel[] { logo, site }) {
      assertNotNull(link.getIcon());
      int seen = AppHarness.messages().size();
      // A single click is dispatched straight to the label, so the label's mouse listeners run.
      onEdt(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
      awaitMessage(seen, "BROWSE"); // the site handed to the desktop's browser, which Xvfb does not have
    }
  }

  private static MouseListener listener(JLabel label, Class<?> type) {
    for (MouseListener l : label.getMouseListeners())
      if (type.isInstance(l))
        return l;
    return null;
  }

  private static void menu(String text) {
    JMenuItem item = AppHarness.menuItem(text);
    assertTrue(item.isVisible() && item.isEnabled(), text);
    click(item);
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // 200 × 100 ms = 20 s. The condition is checked once more so that the assertion reports the
    // final state.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
    assertTrue(condition.getAsBoolean(), "timed out; open windows: " + showing() + " messages: " + AppHarness.messages());
  }

  private static List<String> showing() {
    List<String> names = new ArrayList<>();
    for (Window w : Window.getWindows())
      if (w.isShowing())
        names.add(w.getClass().getSimpleName());
    return names;
  }

  private static void awaitMessage(int from, String part) throws InterruptedException {
    // 300 × 100 ms = 30 s.
    for (int i = 0; i < 300; i++) {
      List<String> all = AppHarness.messages();
      // Only messages after the mark count. Math.min keeps subList valid if the list is shorter
      // than the mark.
      for (String m : all.subList(Math.min(from, all.size()), all.size()))
        if (m.contains(part))
          return;
      Thread.sleep(100);
    }
    fail("no message \"" + part + "\" among " + AppHarness.messages());
  }

  private static String read(Path file) throws Exception {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }
}
