package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.AppHarness.onEdt;
import static appmain.FormSteps.choose;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.icepdf.ri.common.views.DocumentViewModelImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Sign (PKCS#11 token, PKCS#12 file, PAdES with visible signature), envelope, external signature,
 * deferred signature, on a new filing (Istanza generica) with a main act and an attachment.
 * The token: SoftHSM2 made by stubs/token/setup-token.sh in the folder of SOFTHSM2_CONF (set by the pom).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SigningTest {

  static final String CF = "RSSMRA80A01H501U", PIN = "12345678", LIB = "/usr/lib/softhsm/libsofthsm2.so";
  static Container pane;
  static Path token, docs, busta;
  static SignBustaWindow window;
  static PrivateKey key;
  static X509Certificate cert, officeCert;
  static KeyPair office;
  static Path certs;

  @BeforeAll
  static void filingAtTheSummary() throws Exception {
    Path offices = Files.createTempDirectory("slpct-offices"); // allusers-path: the offices list and their certificates (certs/)
    pane = AppHarness.start(new String[0], "allusers-path=" + offices, "mailclient=thunderbird").getContentPane();
    certs = offices.resolve("certs");
    assertNotNull(System.getenv("SOFTHSM2_CONF"), "SOFTHSM2_CONF, set by the pom for the tests");
    token = Paths.get(System.getenv("SOFTHSM2_CONF")).getParent();
    Process setup = new ProcessBuilder("sh", "stubs/token/setup-token.sh", token.toString(), PIN).inheritIO().start();
    assertEquals(0, setup.waitFor(), "setup-token.sh");
    KeyStore p12 = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(token.resolve("firma.p12").toFile())) {
      p12.load(in, PIN.toCharArray());
    }
    key = (PrivateKey) p12.getKey("firma", PIN.toCharArray());
    cert = (X509Certificate) p12.getCertificate("firma");
    docs = Files.createTempDirectory("slpct-docs");
    BustaPanelTest.pdf(docs.resolve("atto.pdf"), "Istanza generica");
    BustaPanelTest.pdf(docs.resolve("allegato.pdf"), "Allegato");

    AttoFormPanel form = FormSteps.newFiling(pane, "Firme", "Istanza generica");
    FormSteps.choose(form, "ufficio", "Tribunale");
    FormSteps.set(form, "N. R.G.", "123");
    FormSteps.set(form, "anno", "2024");
    FormSteps.addLawyer(form, null, "Via di Opčine 1", "TRIESTE", null);
    click(button(pane, "Avanti"));
    BustaPanel summary = waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing));
    assertNotNull(summary, "summary " + AppHarness.messages());
    busta = Paths.get(AppConfig.basePath);
    click(button(summary, "Imposta"));
    choose(docs.resolve("atto.pdf"));
    message("non si tratta di una scansione");
    waitFor(() -> docs.resolve("atto.pdf").toString().equals(AppConfig.attoFileName));
    click(button(summary, "Allega"));
    AttachDialog attach = AppHarness.window(AttachDialog.class, 30);
    click(button(attach.getContentPane(), "Conferma"));
    choose(docs.resolve("allegato.pdf"));
    assertNotNull(waitFor(() -> AppConfig.attachments2.size() == 1), "attachment " + AppHarness.messages());
  }

  /** Firma e crea busta: the signing window, fresh (the signatures made in an earlier one are deleted). */
  static void openWindow() throws Exception {
    if (Files.exists(busta.resolve("Atto.enc")))
      AppHarness.answerNext("Sì"); // rigenerare la busta
    click(button(pane, "Firma e crea busta"));
    window = AppHarness.window(SignBustaWindow.class, 30);
  }

  static void message(String part) throws Exception {
    assertNotNull(waitFor(() -> AppHarness.messages().stream().anyMatch(m -> m.contains(part))), part + " in " + AppHarness.messages());
  }

  /** The conformity check before signing the main act: "Visualizza confronto", then the tick, as the user does. */
  static void conformity() throws Exception {
    ComparisonDialog check = AppHarness.window(ComparisonDialog.class, 30);
    click(button(check.getContentPane(), "Visualizza confronto"));
    ConformityDialog view = AppHarness.window(ConformityDialog.class, 30);
    onEdt(view::dispose);
    waitFor(() -> check.verifiedCheckBox.isEnabled());
    onEdt(() -> check.verifiedCheckBox.setSelected(true));
    click(button(check.getContentPane(), "Chiudi"));
  }

  /** Closes the signing window for File > Impostazioni (the change the given check makes), then opens it again. */
  static void reopenWithSetting(Function<OptionsDialog, AbstractButton> check) throws Exception {
    click(button(window.getContentPane(), "Annulla"));
    waitFor(() -> !window.isShowing());
    FormSteps.settings(AppHarness.menuItem("Impostazioni"), options -> check.apply(options).setSelected(true));
    openWindow();
  }

  /** Firma tutto, "tutto": all the files with the token (after the conformity check, once a window). */
  static void signAllWithToken(String pin, boolean checkFirst) throws Exception {
    click(button(window.getContentPane(), "Firma tutto"));
    JMenuItem all = find(window.popupSolo, JMenuItem.class, i -> "tutto".equals(i.getText()));
    SwingUtilities.invokeLater(all::doClick);
    if (checkFirst)
      conformity();
    Pkcs11ConfigDialog dialog = AppHarness.window(Pkcs11ConfigDialog.class, 30);
    assertNotNull(dialog, "PKCS#11 dialog " + AppHarness.messages());
    onEdt(() -> {
      AppConfig.addItemIfAbsent(dialog.fileCombo, LIB);
      dialog.fileCombo.setSelectedItem(LIB);
      dialog.pinField.setText(pin);
    });
    click(button(dialog.getContentPane(), "Firma"));
  }

  /** The file's CAdES signature: valid, by the sender's certificate, on the given content. */
  static void assertSignedBySender(Path p7m, byte[] content) throws Exception {
    CMSSignedData cms = new CMSSignedData(Files.readAllBytes(p7m));
    SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
    X509CertificateHolder holder = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
    assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder)), p7m.toString());
    assertTrue(holder.getSubject().toString().contains("TINIT-" + CF), holder.getSubject().toString());
    assertArrayEquals(content, (byte[]) cms.getSignedContent().getContent());
  }

  static byte[] cades(byte[] content, PrivateKey signKey, X509Certificate signCert) throws Exception {
    CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
    gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(signKey), signCert));
    gen.addCertificates(new JcaCertStore(Collections.singletonList(signCert)));
    return gen.generate(new CMSProcessableByteArray(content), true).getEncoded();
  }

  static X509Certificate selfSigned(KeyPair pair, String dn) throws Exception {
    X500Name name = new X500Name(dn);
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
        new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()), new Date(), new Date(System.currentTimeMillis() + 86400000L),
            name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded()));
  }

  @Test
  @Order(1)
  void signAllWithTheTokenRefusingAWrongPin() throws Exception {
    openWindow();
    signAllWithToken("00000000", true);
    message("PIN errato");
    assertFalse(Files.exists(busta.resolve("atto.pdf.p7m")));
    signAllWithToken(PIN, false);
    message("File firmati con successo");
    assertSignedBySender(busta.resolve("atto.pdf.p7m"), Files.readAllBytes(docs.resolve("atto.pdf")));
    assertSignedBySender(busta.resolve("DatiAtto.xml.p7m"), Files.readAllBytes(busta.resolve("DatiAtto.xml")));
    assertSignedBySender(busta.resolve("allegato.pdf.p7m"), Files.readAllBytes(docs.resolve("allegato.pdf")));
  }

  @Test
  @Order(2)
  void createTheEnvelopeForTheOffice() throws Exception {
    office = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    officeCert = selfSigned(office, "CN=Ufficio 0991010094");
    Files.write(certs.resolve("0991010094.cer"), officeCert.getEncoded());
    click(button(window.getContentPane(), "Crea busta"));
    message("creata con successo");
    String xml = new String(Files.readAllBytes(busta.resolve("DatiAtto.xml")), StandardCharsets.UTF_8);
    assertTrue(xml.contains("<at:via>Via di Opčine 1</at:via>"), xml); // read back and written again, whatever the platform's charset
    assertEnvelope(busta.resolve("Atto.enc"), "filename=atto.pdf.p7m", "filename=DatiAtto.xml.p7m", "Content-ID: DatiAtto.xml",
        "filename=allegato.pdf.p7m");
  }

  /** Atto.enc: for the office's certificate, and once decrypted with its key, holding the parts. */
  static void assertEnvelope(Path enc, String... parts) throws Exception {
    RecipientInformation recipient = new CMSEnvelopedData(Files.readAllBytes(enc)).getRecipientInfos().getRecipients().iterator().next();
    assertEquals(officeCert.getSerialNumber(), ((KeyTransRecipientId) recipient.getRID()).getSerialNumber());
    String mime = new String(recipient.getContent(new JceKeyTransEnvelopedRecipient(office.getPrivate())), "ISO-8859-1");
    for (String part : parts)
      assertTrue(mime.contains(part), part + " in\n" + mime);
  }

  @Test
  @Order(3)
  void aMissingOfficeCertificateIsDownloadedFromTheCatalogue() throws Exception {
    openWindow();
    Files.delete(certs.resolve("0991010094.cer"));
    AppHarness.answerNext("Sì"); // scaricare adesso il certificato
    click(button(window.getContentPane(), "Crea busta"));
    message("Atto principale non firmato"); // the certificate first, then the signatures are checked
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/download-server/Catalogo_servizi/certs/0991010094.cer")),
        Files.readAllBytes(certs.resolve("0991010094.cer")));
  }

  @Test
  @Order(4)
  void padesWithAVisibleSignatureFromAPkcs12File() throws Exception {
    AppConfig.updateProperty(AppConfig.getConfigFilePath(), "keystore-p12", "S");
    reopenWithSetting(OptionsDialog::getPadesCheck);
    onEdt(() -> AppConfig.selectTreeItemAt(window.getBustaTree(), 1));
    click(button(window.getContentPane(), "Firma"));
    conformity();
    withPkcs12File("sbagliata");
    message("keystore password was incorrect");
    onEdt(() -> AppConfig.selectTreeItemAt(window.getBustaTree(), 1)); // the tree is reloaded after the error
    click(button(window.getContentPane(), "Firma"));
    withPkcs12File(PIN);
    SignatureAreaDialog area = AppHarness.window(SignatureAreaDialog.class, 30);
    JToggleButton rectangle = waitFor(() -> find(area.getContentPane(), JToggleButton.class,
        b -> b.isShowing() && String.valueOf(b.getIcon()).contains("square_a")));
    onEdt(rectangle::doClick);
    assertEquals(DocumentViewModelImpl.DISPLAY_TOOL_SQUARE_ANNOTATION, area.viewer.controller.getDocumentViewToolMode());
    Point at = area.viewer.panel.getLocationOnScreen();
    Robot robot = new Robot();
    robot.setAutoDelay(40);
    robot.mouseMove(at.x + area.viewer.panel.getWidth() / 2, at.y + 250);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 10; i++)
      robot.mouseMove(at.x + area.viewer.panel.getWidth() / 2 + i * 20, at.y + 250 + i * 8);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    Thread.sleep(500);
    click(button(area.getContentPane(), "Conferma"));
    message("atto.pdf\" firmato con successo");
    byte[] pdf = Files.readAllBytes(busta.resolve("atto_signed.pdf"));
    try (PDDocument doc = PDDocument.load(pdf)) {
      PDSignature signature = doc.getLastSignatureDictionary();
      CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(pdf)),
          new ByteArrayInputStream(signature.getContents(pdf)));
      SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
      assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
      float width = doc.getPage(0).getAnnotations().get(0).getRectangle().getWidth();
      assertTrue(width > 50, "visible signature " + width);
    }
  }

  static void withPkcs12File(String password) throws Exception {
    CertificateDialog dialog = AppHarness.window(CertificateDialog.class, 30);
    assertNotNull(dialog, "PKCS#12 dialog " + AppHarness.messages());
    onEdt(() -> {
      dialog.filePathField.setText(token.resolve("firma.p12").toString());
      dialog.passwordField.setText(password);
    });
    click(button(dialog.getContentPane(), "Firma"));
  }

  @Test
  @Order(5)
  void externalSignatureIsImportedWhenItsContentIsTheFilesOwn() throws Exception {
    onEdt(() -> AppConfig.selectTreeItemAt(window.getBustaTree(), 0)); // DatiAtto.xml
    click(button(window.getContentPane(), "Firma esterna"));
    SignedFileDialog dialog = AppHarness.window(SignedFileDialog.class, 30);
    click(button(dialog.getContentPane(), "Esporta file per firma"));
    Path exported = Files.createTempDirectory("slpct-ext").resolve("DatiAtto.xml");
    choose(exported);
    message("esportato con successo");
    Path signed = exported.resolveSibling("DatiAtto.xml.p7m");
    Files.write(signed, cades("altro".getBytes(), key, cert));
    AppHarness.answerNext("No");
    click(button(dialog.getContentPane(), "Importa file firmato"));
    choose(signed);
    message("sembra avere un contenuto differente dal file da firmare");
    assertTrue(dialog.isShowing());
    Files.write(signed, cades(Files.readAllBytes(exported), key, cert));
    click(button(dialog.getContentPane(), "Importa file firmato"));
    choose(signed);
    message("importato con successo");
    assertSignedBySender(busta.resolve("DatiAtto.xml.p7m"), Files.readAllBytes(busta.resolve("DatiAtto.xml")));
  }

  @Test
  @Order(6)
  void aFileSignedByAnotherIsNotSignedByTheSender() throws Exception {
    KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    X509Certificate bianchi = selfSigned(other, "CN=BIANCHI LUCA,SERIALNUMBER=TINIT-BNCLCU70A01F205X");
    Path p7m = docs.resolve("altro.pdf.p7m");
    Files.write(p7m, cades(Files.readAllBytes(docs.resolve("atto.pdf")), other.getPrivate(), bianchi));
    assertFalse(new CadesPadesSigner().isSignedBy(p7m.toString(), CF)); // Crea busta: "Il mittente non e' tra i firmatari"
  }

  @Test
  @Order(7)
  void deferredSignatureLocksTheEnvelopeUntilTheSignedFilesAreImported() throws Exception {
    reopenWithSetting(OptionsDialog::getDeferredSignCheck);
    AppHarness.answerNext("Sì");
    click(button(window.getContentPane(), "Esporta per firma differita"));
    Path zip = Files.createTempDirectory("slpct-diff").resolve("Firme.zip");
    choose(zip);
    conformity();
    message("completata con successo in");
    assertEquals("DatiAtto.xml.p7m\r\natto.pdf.p7m", new String(Files.readAllBytes(busta.resolve("BustaBloccata.txt"))));
    assertTrue(AppConfig.loadProperties(busta.resolve("DatiAtto.ini").toString()).containsKey("busta-bloccata"));
    assertTrue(button(window.getContentPane(), "Importa / Sblocca").isEnabled());
    assertFalse(button(window.getContentPane(), "Crea busta").isEnabled());
    List<String> names = new ArrayList<>();
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.toFile()))) {
      for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
        names.add(e.getName());
    }
    assertEquals("[DatiAtto.xml, atto.pdf]", names.toString());

    byte[] dati = Files.readAllBytes(busta.resolve("DatiAtto.xml")), atto = Files.readAllBytes(docs.resolve("atto.pdf"));
    Path signed = zip.resolveSibling("firmati.zip");
    writeZip(signed, dati, "altro".getBytes());
    AppHarness.answerNext("No");
    importZip(signed);
    message("Sbloccare comunque la busta?");
    assertTrue(AppConfig.archiveEnabled, "still locked");
    writeZip(signed, dati, atto);
    importZip(signed);
    message("Importazione dei file firmati da \"firmati.zip\" completata con successo");
    assertFalse(AppConfig.archiveEnabled);
    assertFalse(Files.exists(busta.resolve("BustaBloccata.txt")));
    assertTrue(button(window.getContentPane(), "Crea busta").isEnabled());
    assertSignedBySender(busta.resolve("atto.pdf.p7m"), atto);
  }

  static void writeZip(Path zip, byte[] dati, byte[] atto) throws Exception {
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
      out.putNextEntry(new ZipEntry("DatiAtto.xml.p7m"));
      out.write(cades(dati, key, cert));
      out.putNextEntry(new ZipEntry("atto.pdf.p7m"));
      out.write(cades(atto, key, cert));
    }
  }

  static void importZip(Path zip) throws Exception {
    click(button(window.getContentPane(), "Importa / Sblocca"));
    choose(zip);
  }

  @Test
  @Order(8)
  void aComplementaryAttachmentGoesIntoAComplementaryDepositWithItsOwnEnvelope() throws Exception {
    click(button(window.getContentPane(), "Annulla"));
    waitFor(() -> !window.isShowing());
    BustaPanelTest.pdf(docs.resolve("fattura.pdf"), "Fattura");
    BustaPanel summary = find(pane, BustaPanel.class, BustaPanel::isShowing);
    click(button(summary, "Allega"));
    AttachDialog attach = AppHarness.window(AttachDialog.class, 30);
    onEdt(() -> attach.getComplementaryCombo().setSelectedIndex(1));
    click(button(attach.getContentPane(), "Conferma"));
    choose(docs.resolve("fattura.pdf"));
    assertNotNull(waitFor(() -> AppConfig.attachments2.size() == 2), "attachment " + AppHarness.messages());
    openWindow();
    String main = new String(Files.readAllBytes(busta.resolve("DatiAtto.xml")), "UTF-8");
    String dep = new String(Files.readAllBytes(busta.resolve("DepCompl1/DatiAtto.xml")), "UTF-8");
    Matcher refId = Pattern.compile(" RefId=\"(\\w+)\"").matcher(main);
    assertTrue(refId.find() && dep.contains("<pt:RefId>" + refId.group(1) + "</pt:RefId>"), main + "\n" + dep);
    AppConfig.updateProperty(AppConfig.getConfigFilePath(), "keystore-p12", "N"); // the token again
    signAllWithToken(PIN, true);
    message("File firmati con successo");
    Files.write(certs.resolve("0991010094.cer"), officeCert.getEncoded());
    click(button(window.getContentPane(), "Crea busta"));
    message("E' stato inoltre creato un deposito complementare");
    assertEnvelope(busta.resolve("DepCompl1/Atto.enc"), "filename=AttoPrinc_DepCompl1.pdf.p7m", "Content-ID: DatiAtto.xml",
        "filename=fattura.pdf.p7m");

    // the main deposit is sent first: the summary stays, with the complementary one still to send
    Path record = Paths.get(System.getenv("SLPCT_MAIL_RECORD"));
    long sent = Files.exists(record) ? Files.readAllLines(record).size() : 0;
    click(button(summary, "Invia Deposito"));
    JMenuItem principal = waitFor(() -> summary.sendBustaPopup == null ? null
        : find(summary.sendBustaPopup, JMenuItem.class, i -> i.getText().startsWith("Deposito principale")));
    SwingUtilities.invokeLater(principal::doClick);
    MailWarningDialog warning = BustaPanelTest.waitFor(() -> AppHarness.window(MailWarningDialog.class, 1));
    onEdt(() -> button(warning.getContentPane(), "OK").doClick());
    assertNotNull(BustaPanelTest.waitFor(() -> Files.exists(record) && Files.readAllLines(record).size() > sent ? true : null), "mail " + AppHarness.messages());
    assertNotNull(waitFor(() -> summary.isReadOnly ? true : null), "sent " + AppHarness.messages());
    onEdt(() -> { });
    Component center = ((BorderLayout) summary.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    assertTrue(SwingUtilities.isDescendingFrom(summary.getAttachTree(), center), "the summary's files stay in its centre");
  }
}
