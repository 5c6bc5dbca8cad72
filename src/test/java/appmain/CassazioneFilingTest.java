package appmain;

import static appmain.AppHarness.button;
import static appmain.AppHarness.click;
import static appmain.AppHarness.find;
import static appmain.FormSteps.choose;
import static appmain.FormSteps.set;
import static appmain.FormSteps.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.JComboBox;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.junit.jupiter.api.Test;

/** A filing at the Corte di Cassazione, with only that register shown (show-only-cssz=S), up to its envelope. */
class CassazioneFilingTest {

  /**
   * Walks a Cassazione filing from the first page through the nota, the signing and the envelope,
   * which must be encrypted for the office's certificate.
   */
  @Test
  void ricorsoPerCassazioneWithItsNotaAndEnvelope() throws Exception {
    Path offices = Files.createTempDirectory("slpct-offices"); // allusers-path: the offices list, no certificate yet
    Container pane = AppHarness.start(new String[0], "show-only-cssz=S", "allusers-path=" + offices).getContentPane();
    AttoPanel first = find(pane, AttoPanel.class, AttoPanel::isShowing);
    // With show-only-cssz=S the register combo holds exactly one entry.
    assertEquals(1, first.registroCombo.getItemCount());
    assertEquals("Cassazione", first.registroCombo.getSelectedItem());
    FormSteps.fillFirstPage(pane, "Ricorso Bianchi", "Ricorso per cassazione");
    assertEquals("Atto introduttivo - Ricorso per cassazione - (Ricorso)", first.attiList.getSelectedValue());
    for (String combo : new String[] { "cbTipoParte", "cbTipoAtto" }) // enabled for the act, hidden on this register
      assertTrue(find(first, JComboBox.class, c -> combo.equals(c.getName())).isEnabled(), combo);
    click(button(pane, "Avanti"));
    AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
    assertNotNull(form, "act's data page " + AppHarness.messages());

    choose(form, "ufficio", "Corte Suprema di Cassazione"); // the office from uffici.xml
    choose(form, "ruolo", "Civile");
    choose(form, "materia", "010");
    set(form, "ValoreCausa", "25000");
    FormSteps.addParty(form, "Attore", "BIANCHI", "LUIGI", "BNCLGU70A01F205B");
    FormSteps.addParty(form, "Convenuto", "VERDI", "ANNA", null);
    FormSteps.addLawyer(form, null, null, null, "Persona fisica BIANCHI"); // each lawyer linked to the party represented
    FormSteps.addLawyer(form, new String[] { "NERI", "PAOLA", "NREPLA75C41H501M" }, null, null, "Persona fisica VERDI");
    AppHarness.onEdt(button(form, "Contributo Unificato")::doClick);
    set(form, "Importo", "1518");
    click(button(pane, "Avanti"));
    BustaPanel summary = waitFor(() -> find(pane, BustaPanel.class, BustaPanel::isShowing));
    assertNotNull(summary, "summary " + AppHarness.messages());

    Path busta = Paths.get(AppConfig.basePath);
    String xml = new String(Files.readAllBytes(busta.resolve("DatiAtto.xml")), "UTF-8");
    // The office is written by its code. The same code names the certificate file that the
    // envelope's recipient is checked against at the end.
    assertTrue(xml.contains("<pt:destinazione ruolo=\"Civile\" ufficio=\"80417740588\"/><pt:MateriaRicorso><bt:materia>010</bt:materia>"), xml);
    // Paths are relative to the working directory, so the test must run from the project root.
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new File("Schemi/Schema20241119/Atti/cassazione/Introduttivi-cassazione.xsd")).newValidator()
        .validate(new StreamSource(busta.resolve("DatiAtto.xml").toFile()));
    String ini = new String(Files.readAllBytes(busta.resolve("DatiAtto.ini")), "ISO-8859-1");
    // An empty last-tipo-parte value is what is expected here.
    assertTrue(ini.contains("last-registro-cod=CSSZ") && ini.contains("last-tipo-parte=\n"), ini); // not asked on this register
    String nota = BustaPanelTest.text(busta.resolve("NotaIscrizioneRuolo.pdf")); // form fields first, then page 2
    assertTrue(nota.contains("\nCorte Suprema di Cassazione\nRUOLO CIVILE\nRicorso depositato nella Cancelleria della Corte Suprema di "
        + "Cassazione da\nnel ricorso proposto da\nBIANCHI LUIGI\nC.F. BNCLGU70A01F205B\nVERDI ANNA\nAVV. MARIO ROSSI (C.F. RSSMRA80A01H501U)\n"
        + "Euro 1518\nEuro 25000\nOggetto Materia: 010 - Obbligazioni e contratti\n[ RICORRENTI ]\nBIANCHI LUIGI\nC.F. BNCLGU70A01F205B\n"
        + "CON L'Avv. MARIO ROSSI (C.F. RSSMRA80A01H501U)\n[ RESISTENTI ]\nVERDI ANNA\nCON L'Avv. PAOLA NERI (C.F. NREPLA75C41H501M)\n"), nota);

    // The token folder is the one holding the SoftHSM configuration. SOFTHSM2_CONF must be set, or
    // Paths.get fails on null.
    Path token = Paths.get(System.getenv("SOFTHSM2_CONF")).getParent();
    // The script must exit with 0 before anything is signed.
    assertEquals(0, new ProcessBuilder("sh", "stubs/token/setup-token.sh", token.toString(), SigningTest.PIN).inheritIO().start().waitFor());
    Path act = Files.createTempDirectory("slpct-docs").resolve("ricorso.pdf");
    BustaPanelTest.pdf(act, "CORTE SUPREMA DI CASSAZIONE - RICORSO");
    click(button(summary, "Imposta"));
    FormSteps.choose(act);
    SigningTest.message("non si tratta di una scansione");
    // The act is taken only once AppConfig.attoFileName holds exactly the chosen path.
    waitFor(() -> act.toString().equals(AppConfig.attoFileName));
    for (int i = 0; i < 3; i++) // no receipt of the contributo unificato, procura speciale, copy of the ruling: go on
      AppHarness.answerNext("Sì");
    click(button(pane, "Firma e crea busta"));
    SigningTest.window = AppHarness.window(SignBustaWindow.class, 30);
    assertNotNull(SigningTest.window, "signing window " + AppHarness.messages());
    SigningTest.signAllWithToken(SigningTest.PIN, true);
    SigningTest.message("File firmati con successo");
    assertTrue(Files.exists(busta.resolve("NotaIscrizioneRuolo.pdf.p7m")));
    AppHarness.answerNext("Sì"); // download the office's certificate
    click(button(SigningTest.window.getContentPane(), "Crea busta"));
    SigningTest.message("creata con successo");
    // The office's certificate is read from the download stub's catalogue, as a DER or PEM X.509
    // file.
    X509Certificate office = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
        new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/download-server/Catalogo_servizi/certs/80417740588.cer"))));
    // Only the first recipient of the envelope is checked. Its serial number must be the office
    // certificate's.
    KeyTransRecipientId recipient = (KeyTransRecipientId) new CMSEnvelopedData(Files.readAllBytes(busta.resolve("Atto.enc")))
        .getRecipientInfos().getRecipients().iterator().next().getRID();
    assertEquals(office.getSerialNumber(), recipient.getSerialNumber());
  }
}
