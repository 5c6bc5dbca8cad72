package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.AppHarness.onEdt;
import static appmain.FormSteps.choose;
import static appmain.FormSteps.newRow;
import static appmain.FormSteps.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The relata di notifica via PEC mode (SLPCT_RELATANOTIFICA). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RelataNotificaTest {

  static final String CF = "RSSMRA80A01H501U";
  static MainFrame frame;
  static Path docs;
  static Path folder;

  @BeforeAll
  static void startInRelataMode() throws Exception {
    frame = AppHarness.start(new String[] { "SLPCT_RELATANOTIFICA" }, "mailclient=thunderbird", "keystore-p12=S");
    docs = Files.createTempDirectory("slpct-relata");
    // The only lawyer, marked mittente, has the test's CF; its name and PEC appear in the relata
    // at 383 and 387. The file is written before it is loaded into AppConfig.accounts.
    Files.write(AppHarness.home.resolve("SLpct/Avvocati.xml"), ("<Avvocati><Avvocato mittente=\"true\"><Cognome>ROSSI</Cognome>"
        + "<Nome>MARIO</Nome><CodiceFiscale>" + CF + "</CodiceFiscale><IndirizzoPec>mario.rossi@pec.example.it</IndirizzoPec>"
        + "<Indirizzi><Indirizzo><Localita>Roma</Localita></Indirizzo></Indirizzi></Avvocato></Avvocati>").getBytes(StandardCharsets.UTF_8));
    AppConfig.accounts = LawyerXml.loadLawyers(AppHarness.home.resolve("SLpct/Avvocati.xml").toString());
  }

  /**
   * Written on the event thread and polled by the test thread, hence volatile.
   */
  static volatile boolean exitCalled;

  /** "Invia notifica" ends the program: its System.exit (on the event thread) is refused while the returned manager is set. */
  static SecurityManager refuseExit() {
    // Every permission check passes; only System.exit called on the event thread is refused and
    // recorded, so the program's exit after the send leaves the test JVM running. Exits from other
    // threads still go through.
    return new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
          exitCalled = true;
          throw new SecurityException("exit " + status);
        }
      }
    };
  }

  /**
   * Polls up to 200 times, 100 ms apart, so about 20 s. A null or Boolean.FALSE result means not
   * yet; any other value, even an empty string, ends the wait and is returned.
   */
  static <T> T waitFor(Callable<T> what) throws Exception {
    for (int i = 0; i < 200; i++) {
      T found = what.call();
      if (found != null && !Boolean.FALSE.equals(found))
        return found;
      Thread.sleep(100);
    }
    throw new AssertionError("not reached; messages " + AppHarness.messages());
  }

  static void confirm(WizardDialog dialog) throws Exception {
    click(button(dialog.getContentPane(), "Conferma"));
    waitFor(() -> !dialog.isShowing());
  }

  static Path pdf(String name) throws Exception {
    Path file = docs.resolve(name);
    try (PDDocument doc = new PDDocument()) {
      doc.addPage(new PDPage());
      doc.save(file.toFile());
    }
    return file;
  }

  /** part is in text, line breaks aside (the layout wraps long words such as the hashes) */
  static void has(String text, String part) {
    // Whitespace is dropped on both sides, so spacing never affects the match.
    assertTrue(text.replaceAll("\\s", "").contains(part.replaceAll("\\s", "")), text);
  }

  /** The relata of an empty notifica in docs (the tests of its rules don't rest on the job's one). */
  static ElementRecord spec() {
    // The trailing slash is needed because relata() appends the file name straight to basePath.
    AppConfig.basePath = docs + "/";
    AppConfig.accountKey = CF; // the sender chosen on the first page
    ElementRecord spec = new ElementRecord();
    spec.children = new ArrayList();
    spec.attributes = new ArrayList();
    spec.constraints = new ArrayList();
    // The same object is stored in AppConfig.attachmentSpec, so tests fill it after the call and
    // the relata reads what they add.
    return AppConfig.attachmentSpec = spec;
  }

  static String relata(boolean hashes) throws Exception {
    // Cleared before every generation, since one test calls relata twice in a row.
    CourtFilingPdfWriter.relataGenerated = false;
    AppConfig.generateRelataNotifica(hashes);
    try (PDDocument doc = PDDocument.load(new File(AppConfig.basePath + "RelataNotifica.pdf"))) {
      return new PDFTextStripper().getText(doc);
    }
  }

  static AttachmentInfo attachment(String name, AttachmentType type, ConformityType conf) throws Exception {
    AttachmentInfo ai = new AttachmentInfo();
    ai.fileName = pdf(name).toString();
    ai.type = type;
    ai.confType = conf;
    return ai;
  }

  /**
   * HexFormat.of() gives lowercase hex with no separators, the form the relata text is matched
   * against.
   */
  static String sha256(String file) throws Exception {
    return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(file))));
  }

  @Test
  @Order(1)
  void notificaFromTheFirstPageToTheMail() throws Exception {
    Container pane = frame.getContentPane();
    AttoPanel first = find(pane, AttoPanel.class, AttoPanel::isShowing);
    onEdt(() -> {
      first.fillCodFiscSenders();
      first.codFiscSenderCombo.setSelectedItem(CF);
      first.cartellaCombo.setSelectedIndex(2); // anno e data
      first.idBustaField.setText("Notifica Verdi");
    });
    click(button(pane, "Avanti"));
    AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
    WizardDialog party = newRow(form, "Parte Assistita");
    set(party, "denominazione", "BIANCHI GIUSEPPE");
    set(party, "codiceFiscale", "BNCGPP70A01H501C");
    confirm(party);
    WizardDialog notified = newRow(form, "Soggetto Notificato");
    set(notified, "denominazione", "VERDI LUIGI");
    set(notified, "codiceFiscale", "VRDLGU75B02F205A");
    set(notified, "indirizzoPec", "luigi.verdi@pec.example.it");
    JComboBox<?> registry = find(notified, JComboBox.class, c -> "pubblicoElenco".equals(c.getName()));
    onEdt(() -> {
      // Chosen by text, not position: with no item ending in (INI-PEC) the selection stays as it
      // was, and with several the last one wins.
      for (int i = 0; i < registry.getItemCount(); i++)
        if (String.valueOf(registry.getItemAt(i)).endsWith("(INI-PEC)"))
          registry.setSelectedIndex(i);
    });
    confirm(notified);
    set(form, "Procedimento", "R.G. 1234/2025 del Tribunale di Roma");
    click(button(pane, "Avanti"));
    BustaPanel summary = waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing));

    // The cartella choice at 328 files it as <CF>/<year>/<MM-dd->Notifica Verdi; the slash in the
    // pattern is a literal separator.
    folder = AppHarness.home.resolve("SLpct/" + CF + "/" + new SimpleDateFormat("yyyy/MM-dd-").format(new Date()) + "Notifica Verdi");
    String xml = new String(Files.readAllBytes(folder.resolve("DatiAtto.xml")), StandardCharsets.UTF_8);
    assertTrue(xml.contains("<RelataNotifica xmlns=\"http://schemi.software-house.example/relatanotifica/v1\">"
        + "<QualificaMittenteRelata><Avvocato><ParteAssistita><PersonaFisica><denominazione>BIANCHI GIUSEPPE</denominazione>"), xml);
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new File("src/main/resources/resources/ESRelataNotifica.xsd")).newValidator()
        .validate(new StreamSource(folder.resolve("DatiAtto.xml").toFile()));

    click(button(summary, "Allega")); // atto da notificare
    AttachDialog act = waitFor(() -> AppHarness.window(AttachDialog.class, 1));
    onEdt(() -> button(act.getContentPane(), "Conferma").doClick());
    choose(pdf("Atto.pdf"));
    // The list already holds one entry before the first attachment, so two means Atto.pdf is in.
    waitFor(() -> AppConfig.attachments2.size() == 2);
    click(button(summary, "Allega")); // procura, scansione dell'originale
    AttachDialog proxy = waitFor(() -> AppHarness.window(AttachDialog.class, 1));
    onEdt(() -> {
      proxy.getTypeCombo().setSelectedIndex(3);
      proxy.getConfCombo().setSelectedIndex(1);
      proxy.getConfDesc().setText("procura alle liti");
      button(proxy.getContentPane(), "Conferma").doClick();
    });
    choose(pdf("Procura.pdf"));
    waitFor(() -> AppConfig.attachments2.size() == 3);
    // With hashes on, the attestation at 389 carries the SHA-256 of Procura.pdf.
    onEdt(() -> summary.getHashCheckBox().setSelected(true));

    click(button(summary, "Firma file"));
    SignBustaWindow sign = waitFor(() -> AppHarness.window(SignBustaWindow.class, 1));
    // The PDF may be missing or half written; relataText then returns "" and the wait goes on
    // until ATTESTO appears.
    String text = waitFor(() -> {
      String t = relataText();
      return t.contains("ATTESTO") ? t : null;
    });
    has(text, "Io sottoscritto Avv. MARIO ROSSI (C.F. " + CF + "), in ragione della Legge 21 gennaio 1994 n. 53"
        + " e successive modifiche, difensore di BIANCHI GIUSEPPE (C.F. BNCGPP70A01H501C) in virtù di procura alle liti");
    has(text, "\"Atto.pdf\" nonché \"Procura.pdf\" a: - VERDI LUIGI (C.F. VRDLGU75B02F205A), all'indirizzo PEC"
        + " luigi.verdi@pec.example.it estratto dal Registro indirizzi PEC delle imprese e dei professionisti (INI-PEC)");
    has(text, "dall'indirizzo mittente mario.rossi@pec.example.it iscritto nel Registro Generale");
    has(text, "procedimento avente R.G. 1234/2025 del Tribunale di Roma");
    has(text, "che il seguente documento notificato: - procura alle liti - \"Procura.pdf\" (hash:"
        + sha256(folder + "/Procura.pdf") + ") è copia informatica per immagine conforme all'originale analogico");

    Path p12 = docs.resolve("firma.p12");
    // A fresh key for each run: the subject carries the sender's codice fiscale in SERIALNUMBER
    // with the TINIT- prefix, and the store password must match the one typed at 402.
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", p12.toString(),
        "-storetype", "PKCS12", "-storepass", "12345678", "-alias", "firma", "-keyalg", "RSA", "-dname",
        "CN=ROSSI MARIO, SERIALNUMBER=TINIT-" + CF + ", C=IT", "-ext", "KU:c=nonRepudiation").inheritIO().start();
    assertEquals(0, keytool.waitFor());
    click(button(sign.getContentPane(), "Firma tutto"));
    // The "tutto" entry lives in a popup on the layered pane, so it is searched there and has to
    // be showing.
    click(waitFor(() -> find(sign.getLayeredPane(), JMenuItem.class, m -> "tutto".equals(m.getText()) && m.isShowing())));
    CertificateDialog keystore = waitFor(() -> AppHarness.window(CertificateDialog.class, 1));
    onEdt(() -> {
      keystore.filePathField.setText(p12.toString());
      keystore.passwordField.setText("12345678");
    });
    click(button(keystore.getContentPane(), "Firma"));
    waitFor(() -> AppHarness.messages().contains("File firmati con successo"));
    // After signing, the relata names the signed copies instead of the originals.
    has(relataText(), "\"Atto_signed.pdf\" nonché \"Procura_signed.pdf\"");
    // Queued before the click, because the question is asked during it.
    AppHarness.answerNext("No"); // don't view the relata
    click(button(sign.getContentPane(), "Chiudi notifica"));
    waitFor(() -> !sign.isShowing() && summary.getSendRelataButton().isEnabled());

    // The file the mail request is written to, named by the environment; deleted first so the wait
    // at 417 reads only this send.
    Path record = Paths.get(System.getenv("SLPCT_MAIL_RECORD"));
    Files.deleteIfExists(record);
    // Installed just before the send and removed only after the exit is seen at 418; removing it
    // earlier would let that exit stop the JVM. On recent JDKs setSecurityManager also needs
    // java.security.manager=allow.
    System.setSecurityManager(refuseExit());
    click(summary.getSendRelataButton());
    MailWarningDialog warning = waitFor(() -> AppHarness.window(MailWarningDialog.class, 1));
    click(button(warning.getContentPane(), "OK"));
    String mail = waitFor(() -> Files.exists(record) ? new String(Files.readAllBytes(record), StandardCharsets.UTF_8) : null);
    waitFor(() -> exitCalled);
    System.setSecurityManager(null);
    assertTrue(mail.contains("\"to\": \"luigi.verdi@pec.example.it\", \"subject\": \"Notificazione ai sensi della legge n. 53 del 1994\""), mail);
    // Each signed file, the relata included, must be attached from the filing folder and exist.
    for (String name : new String[] { "Atto_signed.pdf", "Procura_signed.pdf", "RelataNotifica_signed.pdf" })
      assertTrue(mail.contains("\"path\": \"" + folder.resolve(name) + "\", \"exists\": true"), mail);
  }

  static String relataText() throws Exception {
    try (PDDocument doc = PDDocument.load(folder.resolve("RelataNotifica.pdf").toFile())) {
      return new PDFTextStripper().getText(doc);
    } catch (Exception e) {
      return "";
    }
  }

  @Test
  @Order(2)
  void attestationTextFollowsNumberAndCopyTypeAndListsHashes() throws Exception {
    spec().constraints.add(recipient("VERDI LUIGI", "", "luigi.verdi@pec.example.it", "RegInde", false));
    List<AttachmentInfo> list = new ArrayList<>();
    // Two scanned copies share one plural sentence, the copia informatica gets the singular, and
    // the duplicate leaves the attestation for the footnote.
    list.add(attachment("a.pdf", AttachmentType.taAttoDaNotificareAvv, ConformityType.aConfAutoScanCopia));
    list.add(attachment("b.pdf", AttachmentType.taAttoDaNotificareAvv, ConformityType.aConfAutoScanCopia));
    list.add(attachment("c.pdf", AttachmentType.taAttoDaNotificareAvv, ConformityType.aConfAutoCopiaInf));
    list.add(attachment("d.pdf", AttachmentType.taAttoDaNotificareAvv, ConformityType.aConfAutoDupInf));
    AppConfig.attachments2.clear();
    AppConfig.attachments2.addAll(list);
    AppConfig.updateAttestazione(); // the relata goes last
    String text = relata(true);
    has(text, "che i seguenti documenti notificati: - \"a.pdf\" (hash:" + sha256(docs + "/a.pdf")
        + ") - \"b.pdf\" (hash:" + sha256(docs + "/b.pdf")
        + ") sono copie informatiche per immagine conformi alle copie analogiche");
    has(text, "che il seguente documento notificato: - \"c.pdf\" (hash:" + sha256(docs + "/c.pdf")
        + ") è copia informatica conforme al documento informatico contenuto nel fascicolo informatico");
    has(text, "\"d.pdf\"(1)"); // the duplicate goes in the footnote, not in the attestation
    has(text, "(1) File notificato come duplicato informatico del documento contenuto nel fascicolo informatico.");
    assertTrue(!relata(false).contains("hash:"));
  }

  @Test
  @Order(3)
  void recipientsAtTheirPecOrAtTheirLawyers() throws Exception {
    ElementRecord spec = spec();
    SimpleInfo self = new SimpleInfo();
    self.prefix = "ROSSI MARIO";
    self.typeName = CF;
    spec.children.add(self);
    spec.nullable = true; // the sender is the first party: a notifica in proprio
    IdentityInfo lawyer = new IdentityInfo();
    // Recipients built with lawyerId "1" are linked to this lawyer.
    lawyer.ID = "1";
    lawyer.localName = "PAOLA";
    lawyer.ref = "NERI";
    lawyer.typeName = "NREPLA60C03L219A";
    lawyer.documentation = "paola.neri@pec.example.it";
    lawyer.annotation = "RegInde";
    spec.attributes.add(lawyer);
    spec.constraints.add(recipient("ALFA SRL", "", "alfa@pec.example.it", "IPA", false));
    spec.constraints.add(recipient("VERDI LUIGI", "1", "", "", true));
    spec.constraints.add(recipient("VERDI ANNA", "1", "", "", false));
    String text = relata(false);
    has(text, "(C.F. " + CF + "), che in proprio mi difendo ai sensi dell'art. 86 c.p.c.,");
    assertTrue(!text.contains("procura alle liti ex art. 83"), text);
    has(text, "- ALFA SRL, all'indirizzo PEC della Pubblica Amministrazione alfa@pec.example.it estratto dal Registro IPA");
    has(text, "- VERDI LUIGI presso il domicilio eletto dell'avvocato PAOLA NERI (C.F. NREPLA60C03L219A)"
        + " all'indirizzo PEC paola.neri@pec.example.it estratto dal Registro Generale degli Indirizzi Elettronici (ReGIndE)");
    has(text, "- Avvocato PAOLA NERI (C.F. NREPLA60C03L219A) all'indirizzo PEC paola.neri@pec.example.it estratto dal"
        + " Registro Generale degli Indirizzi Elettronici (ReGIndE), quale difensore e procuratore domiciliatario costituito di VERDI ANNA");
  }

  @Test
  @Order(4)
  void partiesFromPraticaXmlMakeAValidRelata() throws Exception {
    Path work = Files.createTempDirectory("slpct-pratica");
    Files.write(work.resolve("pratica.xml"), ("<Pratica><Parte><cognome>BIANCHI</cognome><nome>GIUSEPPE</nome>"
        + "<codiceFiscale>bncgpp70a01h501c</codiceFiscale></Parte><Controparte><isPersGiur>true</isPersGiur>"
        + "<denominazione>BETA SPA</denominazione><partitaIVA>09876543210</partitaIVA><rappresentanteLegale>NERO ANNA"
        + "</rappresentanteLegale><indirizzoPec>beta@pec.example.it</indirizzoPec><pubblicoElenco>I</pubblicoElenco></Controparte>"
        + "<AvvocatoControparte><cognome>NERI</cognome><nome>PAOLA</nome><codiceFiscale>NREPLA60C03L219A</codiceFiscale>"
        + "<indirizzoPec>paola.neri@pec.example.it</indirizzoPec><pubblicoElenco>R</pubblicoElenco></AvvocatoControparte>"
        + "</Pratica>").getBytes(StandardCharsets.UTF_8));
    AppConfig.basePath = work + "/";
    // Set only around readPratica and put back to evoslNone, so later code runs as an ordinary
    // start.
    AppConfig.evosLevel = EvosLevel.evoslInserimento; // pratica.xml comes with a start from another program
    assertTrue(PraticaPanel.readPratica(null));
    AppConfig.evosLevel = EvosLevel.evoslNone;
    org.w3c.dom.Document doc = XmlUtil.parseXmlString("<RelataNotifica xmlns=\"http://schemi.software-house.example/relatanotifica/v1\">"
        + "<QualificaMittenteRelata><Avvocato/></QualificaMittenteRelata></RelataNotifica>");
    org.w3c.dom.Element root = doc.getDocumentElement();
    root.getFirstChild().getFirstChild().appendChild(doc.importNode(
        PraticaPanel.createParteAssistitaElement((DocumentInfo) AppConfig.contacts.get(0)), true));
    root.appendChild(doc.importNode(PraticaPanel.createAvvocatoControparteElement((DocumentInfo) AppConfig.phones.get(0),
        SchemaTreeModel.create()), true));
    root.appendChild(doc.importNode(PraticaPanel.createSoggettoNotificatoElement((DocumentInfo) AppConfig.addresses.get(0)), true));
    String xml = XmlUtil.documentToString(doc);
    // The lower-case codice fiscale in pratica.xml must come out upper-case.
    assertTrue(xml.contains("<codiceFiscale>BNCGPP70A01H501C</codiceFiscale>"), xml);
    assertTrue(xml.contains("<SoggettoNotificato><PersonaGiuridica><denominazione>BETA SPA</denominazione><codiceFiscale/>"
        + "<partitaIVA>09876543210</partitaIVA><rappresentanteLegale>NERO ANNA</rappresentanteLegale></PersonaGiuridica>"
        + "<NotificaDiretta><indirizzoPec>beta@pec.example.it</indirizzoPec><pubblicoElenco>RegistroImprese</pubblicoElenco>"), xml);
    assertTrue(xml.contains("<cognome>NERI</cognome><codiceFiscale>NREPLA60C03L219A</codiceFiscale>"
        + "<indirizzoPec>paola.neri@pec.example.it</indirizzoPec><pubblicoElenco>RegInde</pubblicoElenco>"), xml);
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new File("src/main/resources/resources/ESRelataNotifica.xsd")).newValidator()
        .validate(new StreamSource(new java.io.StringReader(xml)));
  }

  /**
   * An empty lawyerId means a direct notifica at the recipient's own PEC and registry.
   */
  static DetailedInfo recipient(String name, String lawyerId, String pec, String registry, boolean electedDomicile) {
    DetailedInfo r = new DetailedInfo();
    r.prefix = name;
    r.sourceUri = lawyerId;
    r.documentation = pec;
    r.annotation = registry;
    r.mixed = electedDomicile;
    return r;
  }
}
