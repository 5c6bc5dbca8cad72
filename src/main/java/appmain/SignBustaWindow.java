package appmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeSelectionModel;

import lombok.SneakyThrows;

import ui.window.LoadingWindow;
import envelope.Attachment;
import envelope.EnvelopeGenerator;
import envelope.MimeAssembler;
import app.form.FieldLabel;
import app.form.ScrollPane;
import app.form.StyledButton;

/**
 * Extends AppDialog, whose inherited confirmed flag is what a caller can read once the dialog
 * hides. In this class it is set true by a successful main envelope generation in
 * createBustaAction or by closeNotificaAction, and set false by cancel and at the start of
 * generation.
 */
public final class SignBustaWindow extends AppDialog {

  private FieldLabel attoDescrLabel = null;

  private FieldLabel codFiscSenderLabel = null;

  private FieldLabel codFiscSenderDesLabel = null;

  private FieldLabel idBustaLabel = null;

  private FieldLabel idBustaDesLabel = null;

  private FieldLabel uffLabel = null;

  private FieldLabel uffDesLabel = null;

  /**
   * Package-visible so the static handlers can reach it. createBustaAction makes it focusable
   * again if it is not, and notification mode hides it.
   */
  StyledButton reloadCertButton = null;

  private StyledButton firmaTuttoButton = null;

  private StyledButton firmaSingolaButton = null;

  private StyledButton firmaEsternaButton = null;

  private StyledButton creaBustaButton = null;

  private StyledButton annullaButton = null;

  private FieldLabel conformitaLabel = null;

  /**
   * Hidden in notification mode. refreshSizeEstimate skips its work while the label is hidden, so
   * bustaSize then keeps its previous value.
   */
  FieldLabel stimaSizeLabel = null;

  private JTree bustaTree = null;

  private ScrollPane treePanel = null;

  /**
   * Popup with the two batch choices, 'solo il necessario' and 'tutto', which showSignAllMenu
   * opens at the right edge of the Firma tutto button.
   */
  JPopupMenu popupSolo = null;

  StyledButton viewSignedButton = null;

  /**
   * Built when CourtFilingPdfWriter.attestazioneGenerated is set and built again in notification
   * mode. The second assignment replaces the first popup with one that acts on the selected file.
   */
  JPopupMenu popupPdf = null;

  private StyledButton notaDepButton = null;

  /**
   * Popup behind the Nota di deposito button, opened by showNotaDepositoMenu. Both are created in
   * the attestazioneGenerated branch of initialize.
   */
  JPopupMenu popupModifica = null;

  private StyledButton exportButton = null;

  private StyledButton importButton = null;

  private StyledButton apriBloccataButton = null;

  /**
   * Passed to every generateRelataNotifica call in this class. The four-argument constructor sets
   * it before initialize runs, so the first relata generation already sees it.
   */
  boolean forceRelata = false;

  private StyledButton editRelataButton = null;

  private StyledButton apriRelataButton = null;

  private StyledButton chiudiNotificaButton = null;

  /**
   * Envelope name passed to AppConfig.saveBusta when the envelope is already valid at
   * initialization.
   */
  private String bustaName = null;

  /**
   * Folder last used by the external-sign dialog, stored with a trailing separator. It starts from
   * the 'last-exp-path' configuration property, and externalSignAction updates it and writes it
   * back. An empty string means no folder is stored.
   */
  String lastExpPath = "";

  /**
   * MIME part identifier of the main act. initialize keeps it equal to AppConfig.attoPrincipaleId,
   * and it is passed to the envelope generator.
   */
  String attoId = null;

  /**
   * Part identifier for DatiAtto.xml: the literal file name for a valid envelope, otherwise a
   * fresh identifier from MimeAssembler.newPartId. Complementary deposits reuse the same value.
   */
  String datiAttoId = null;

  /**
   * Set once this window has signed the main act. When it is false, createBustaAction falls back
   * to a signed output found on disk. Regenerating the nota di deposito clears it until the new
   * file has been signed.
   */
  boolean attoSigned = false;

  /**
   * Set once this window has signed DatiAtto.xml. When it is false, createBustaAction accepts an
   * existing output at the name buildOutputName gives.
   */
  boolean datiAttoSigned = false;

  /**
   * Cached outcome of checkConformity. Once it is true the comparison dialog is not shown again
   * for this window; a negative outcome leaves it false, so the next signing attempt asks again.
   */
  private boolean conformityPositive = false;

  /**
   * Latest size estimate in bytes from refreshSizeEstimate. createBustaAction compares it with the
   * 62914560-byte limit before encrypting.
   */
  long bustaSize = 0;

  /**
   * Raw list handed to the signer as filesPendingSign by the batch signing actions. This class
   * only passes it along.
   */
  ArrayList pendingFiles = new ArrayList();

  /**
   * setSize comes before initialize because initialize sizes the tree panel from getWidth().
   */
  public SignBustaWindow(int width, int height, String bustaName) {
    super();
    this.bustaName = bustaName;
    setSize(new Dimension(width, height));
    initialize();
  }

  /**
   * Same as the three-argument constructor, but it stores forceRelata first, because initialize
   * may already call generateRelataNotifica with it in notification mode.
   */
  public SignBustaWindow(int width, int height, String bustaName,
      boolean forceRelata) {
    super();
    this.bustaName = bustaName;
    this.forceRelata = forceRelata;
    setSize(new Dimension(width, height));
    initialize();
  }

  /**
   * Refreshes the destination office certificate, partyFiscalCode.cer in certPath. It first tries
   * OfficeRegistry.downloadCertificate and, if the file is still missing or expired,
   * fetchCertificate. Afterwards a zero-length file is deleted and one of three messages reports
   * an expired, renewed or missing certificate. Exceptions are shown rather than thrown, so
   * callers such as createBustaAction check the file again themselves.
   */
  final void downloadCertificate() {
    try {
      String cerFile = AppConfig.certPath + File.separatorChar
          + AppConfig.partyFiscalCode + ".cer";
      LoadingWindow waitDlg = AppConfig
          .createSimpleDialog("scaricamento certificato in corso ...");
      AppConfig.setBusyCursor(true, this);
      try {
        OfficeRegistry.downloadCertificate(AppConfig.certPath,
            AppConfig.partyFiscalCode, AppConfig.accountKey);
        // The condition reduces to 'missing or expired'. When the first download left no usable
        // file, the fallback fetch is tried; its failure is shown but does not stop the method, so
        // the checks below still report the final state.
        if ((AppConfig.fileExists(cerFile) && CertificateSelector
            .isCertificateFileExpired(cerFile))
            || !AppConfig.fileExists(cerFile)) {
          if (AppConfig.fileExists(cerFile))
            AppConfig.logger.log(Level.WARNING,
                "Certificato {0} ancora scaduto (1)", cerFile);
          else
            AppConfig.logger.log(Level.WARNING,
                "Certificato {0} non presente (1)", cerFile);
          try {
            OfficeRegistry.fetchCertificate(AppConfig.partyFiscalCode, cerFile);
          }
          catch (Throwable ex) {
            AppConfig.showError(this, ex);
          }
        }
      }
      finally {
        // Runs even when the download throws, so the busy cursor and the wait dialog are cleared
        // before the outer catch shows the error.
        AppConfig.setBusyCursor(false, this);
        AppConfig.disposeDialog(waitDlg);
      }
      // A zero-length certificate counts as absent. Deleting it makes the next check report an
      // error instead of treating an empty download as success.
      if (AppConfig.fileExists(cerFile)) {
        if (AppConfig.getFileSize(cerFile) <= 0)
          AppConfig.deleteFile(cerFile);
      }
      if (AppConfig.fileExists(cerFile)) {
        if (CertificateSelector.isCertificateFileExpired(cerFile)) {
          AppConfig.logger.log(Level.WARNING,
              "Certificato {0} ancora scaduto (2)", cerFile);
          AppConfig
              .showMessage(
                  "ATTENZIONE: il certificato riscaricato risulta ancora scaduto",
                  JOptionPane.WARNING_MESSAGE);
        }
        else {
          AppConfig.showMessage("Certificato riscaricato con successo",
              JOptionPane.INFORMATION_MESSAGE);
        }
      }
      else
        AppConfig.showMessage(
            "Errore durante lo scaricamento del certificato",
            JOptionPane.ERROR_MESSAGE);
    }
    catch (Throwable ex) {
      AppConfig.showError(this, ex);
    }
  }

  /**
   * Clears stale signed outputs for one file before signing starts. For a signable file inside
   * basePath, only a separate signed-PDF copy is removed; for one outside basePath, deleteOutputs
   * clears its outputs in basePath. With force set, the source is then copied to its output name.
   * A non-signable file has its outputs deleted, except a PDF whose own name already equals its
   * signed-PDF name.
   */
  private static void prepareFile(String aFile, boolean force) {
    if (CadesPadesSigner.isSignableFile(aFile)) {
      if (aFile.startsWith(AppConfig.basePath)) {
        if (aFile.toLowerCase().endsWith(".pdf")) {
          String fsPdf = AppConfig.basePath
              + CadesPadesSigner.withSignedPdfName(AppConfig
                  .getFileName(aFile));
          // Negated form of: the signed-PDF name differs from aFile, ignoring case, and that file
          // exists. So nothing is deleted when aFile itself is that signed PDF or when no such
          // copy exists.
          if (! (fsPdf.toLowerCase().equals(aFile.toLowerCase())
              || !AppConfig.fileExists(fsPdf)))
            AppConfig.deleteFile(fsPdf);
        }
      }
      else
        CadesPadesSigner.deleteOutputs(AppConfig.basePath, aFile);
      // With force set, a copy is placed at the path buildOutputName gives unless a file is
      // already there, so an existing output is not overwritten. initialize passes true for the
      // main act and isConfirmationRequired's answer for attachments.
      if (force) {
        String destPath = CadesPadesSigner.buildOutputName(AppConfig.basePath,
            aFile);
        if (! (AppConfig.fileExists(destPath)))
          AppConfig.copyFileSafely(aFile, destPath);
      }
    }
    else {
      if (aFile.toLowerCase().endsWith(".pdf")) {
        String fsPdf = AppConfig.basePath
            + CadesPadesSigner.withSignedPdfName(AppConfig
                .getFileName(aFile));
        // Here the PDF's outputs are kept when its name already is the signed-PDF name, so the
        // file is not deleted as an output of itself.
        if (!fsPdf.toLowerCase().equals(aFile.toLowerCase())) {
          CadesPadesSigner.deleteOutputs(AppConfig.basePath, aFile);
        }
      }
      else
        CadesPadesSigner.deleteOutputs(AppConfig.basePath, aFile);
    }
  }

  /**
   * This method initializes this
   */
  @SneakyThrows
  private void initialize() {
    setTitle("Crea busta");
    setResizable(false);
    // Null layout: every component is placed with setBounds, and many positions below are computed
    // from components created earlier, so the creation order matters.
    getContentPane().setLayout(null);
    // preparazione file di atto e allegati
    if (AppConfig.attoFileName != null && AppConfig.attoFileName.length() > 0) {
      // The main act is prepared with force set, so a copy at its output name is created when none
      // exists.
      prepareFile(AppConfig.attoFileName, true);
    }
    // DatiAtto.xml in basePath is passed to deleteOutputs at each initialization, whatever its
    // earlier state; datiAttoSigned starts false accordingly.
    CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath
        + "DatiAtto.xml");
    for (int i = 0; i < AppConfig.attachments2.size(); i++) {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
      // Signing state is reset for each attachment. scanned, converted and mimeType are rebuilt
      // later by the sign actions or by the rescan in createBustaAction and closeNotificaAction.
      ai.scanned = false;
      ai.converted = false;
      ai.mimeType = null;
      String aFile = ai.fileName;
      prepareFile(aFile, AppConfig.isConfirmationRequired(ai.type, ai.confType,
          false));
    }
    // preparazione labels e bottoni
    attoDescrLabel = AppConfig.createLabel("lbAttoDescr",
        AppConfig.senderCode, 10, 10, 550);
    // A wrapped tooltip is added only when the description is longer than 90 characters, and 90 is
    // also the width passed to wrapHtml.
    if (AppConfig.senderCode != null && AppConfig.senderCode.length() > 90)
      attoDescrLabel.setToolTipText(AppConfig.wrapHtml(AppConfig.senderCode,
          90));
    getContentPane().add(attoDescrLabel);
    // Each value label is created before its caption because the caption takes its y from it. Rows
    // sit 30 pixels below attoDescrLabel, then 20 and 40 pixels below the fiscal-code row.
    codFiscSenderDesLabel = AppConfig.createLabel("lbCodFiscSenderDes",
        AppConfig.accountKey, 150, attoDescrLabel.getY() + 30, 200);
    getContentPane().add(codFiscSenderDesLabel);
    codFiscSenderLabel = AppConfig.createLabel("lbCodFiscSender",
        "Codice fiscale mittente", 10, codFiscSenderDesLabel.getY(), 200);
    getContentPane().add(codFiscSenderLabel);
    // The envelope-name row exists only when mailSubject is non-empty. idBustaLabel and
    // idBustaDesLabel can therefore stay null, and notification mode checks them for null before
    // hiding them.
    if (AppConfig.mailSubject != null && AppConfig.mailSubject.length() > 0) {
      idBustaDesLabel = AppConfig.createLabel("lbIdBustaDes",
          AppConfig.mailSubject, codFiscSenderDesLabel.getX(),
          codFiscSenderDesLabel.getY() + 20, 400);
      getContentPane().add(idBustaDesLabel);
      idBustaLabel = AppConfig.createLabel("lbIdBusta", "Nome busta", 10,
          idBustaDesLabel.getY(), 200);
      // In notification mode the caption reads 'Nome notifica'.
      if (AppConfig.attiUpdateNeeded)
        idBustaLabel.setText("Nome notifica");
      getContentPane().add(idBustaLabel);
    }
    uffDesLabel = AppConfig.createLabel("lbUffDes", AppConfig.messagePrefix,
        codFiscSenderDesLabel.getX(), codFiscSenderDesLabel.getY() + 40, 400);
    uffDesLabel.setToolTipText(AppConfig.messagePrefix);
    uffDesLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray,
        1));
    getContentPane().add(uffDesLabel);
    uffLabel = AppConfig.createLabel("lbUff", "Ufficio destinatario", 10,
        uffDesLabel.getY(), 200);
    getContentPane().add(uffLabel);
    // bottone per riscaricare il certificato, accanto all'ufficio
    reloadCertButton = new StyledButton();
    reloadCertButton.tag = uffDesLabel;
    reloadCertButton.setName("btReloadCert");
    // Square button, defaultHeight + 2 pixels per side, placed at the right edge of the office
    // label and one pixel higher. Its tag refers to that label.
    reloadCertButton.setBounds(uffDesLabel.getX() + uffDesLabel.getWidth(),
        uffDesLabel.getY() - 1, AppConfig.defaultHeight + 2, AppConfig.defaultHeight + 2);
    reloadCertButton
        .setToolTipText("Riscarica certificato dell'ufficio destinatario");
    reloadCertButton.setIcon(AppConfig
        .createImageIcon("images/development-jspx.png"));
    reloadCertButton.addActionListener(new ReloadCertListener(this));
    getContentPane().add(reloadCertButton);
    // tree panel
    treePanel = new ScrollPane(getBustaTree(),
        true);
    treePanel.setBounds(10, 120, getWidth() - 20 - 15,
        300 + AppConfig.attachmentIndex - 551);
    getContentPane().add(treePanel);

    // The order follows the bounds dependencies: Firma singola sits 10 pixels right of Firma
    // tutto, Firma esterna 7 pixels below it, Crea busta 40 pixels below Firma esterna, and
    // Annulla 150 pixels left of Crea busta.
    getContentPane().add(getFirmaTuttoButton());
    getContentPane().add(getFirmaSingolaButton());
    getContentPane().add(getFirmaEsternaButton());
    getContentPane().add(getCreaBustaButton());
    getContentPane().add(getAnnullaButton());

    popupSolo = AppConfig.createEscapePopup();
    JMenuItem popupItem = AppConfig.addMenuItem(popupSolo, "solo il necessario",
        null);
    popupItem.addActionListener(new SignNecessaryListener(this));
    popupItem = AppConfig.addMenuItem(popupSolo, "tutto", null);
    popupItem.addActionListener(new SignAllListener(this));

    // The PDF menu for the main act, right-click handling, the Nota di deposito button and
    // popupModifica are created only when attestazioneGenerated is set; otherwise popupModifica
    // stays null.
    if (CourtFilingPdfWriter.attestazioneGenerated) {
      popupPdf = AppConfig.createEscapePopup();
      popupItem = AppConfig.addMenuItem(popupPdf, "Apri pdf", null);
      popupItem.addActionListener(new OpenAttoTreeMenuListener(this));
      popupItem = AppConfig.addMenuItem(popupPdf, "Visualizza pdf", null);
      popupItem.addActionListener(new ViewAttoPdfListener(this));
      popupItem = AppConfig.addMenuItem(popupPdf, "Modifica pdf", null);
      popupItem.addActionListener(new EditNotaDepositoTreeMenuListener(this));
      getBustaTree().addMouseListener(new TreeRightClickAdapter(this));
      getContentPane().add(getNotaDepButton());
      popupModifica = AppConfig.createEscapePopup();
      String menuTxt = "modifica";
      if (AppConfig.isWindows)
        menuTxt += "     ";
      popupItem = AppConfig.addMenuItem(popupModifica, menuTxt, null);
      popupItem.setToolTipText("<html>Consente di personalizzare i contenuti " +
          "della nota di deposito generata automaticamente</html>");
      popupItem.addActionListener(new EditNotaDepositoButtonMenuListener(this));
      popupItem = AppConfig.addMenuItem(popupModifica, "apri", null);
      popupItem.setToolTipText("<html>Consente di visualizzare i contenuti " +
          "della nota di deposito generata automaticamente</html>");
      popupItem.addActionListener(new OpenAttoButtonMenuListener(this));
    }

    // With introFlag the Vedi PDF firmato button is added, which makes viewSignedButton non-null.
    // treeSelectionChanged and setButtonsEnabled test for this before using it.
    if (AppConfig.introFlag) {
      getContentPane().add(getViewSignedButton());
      getFirmaTuttoButton()
          .setToolTipText(
              "<html>Dato che è stata impostata per i file pdf la firma grafica,<br>"
                  + "se si prosegue, ai file pdf che devono essere firmati in PADES,<br>"
                  + "la firma sarà apposta in alto a sinistra nella prima pagina.<br><br>"
                  + "Se si desidera posizionare da altra parte la firma grafica<br>"
                  + "firmare i file uno alla volta tramite il pulsante 'Firma'.</html>");
    }

    // The conformity and size labels sit 30 and 50 pixels below Firma esterna, and both use
    // AppConfig.columnCount as font size.
    conformitaLabel = AppConfig.createLabel("lbConformita",
        "Verifica conformità: non eseguita", 20,
        getFirmaEsternaButton().getY() + 30, 250);
    conformitaLabel.setFont(new java.awt.Font("Tahoma",
        java.awt.Font.BOLD, AppConfig.columnCount));
    getContentPane().add(conformitaLabel);

    stimaSizeLabel = AppConfig.createLabel("lbStimaBustaSize",
        "Stima dimensione busta:", conformitaLabel.getX(),
        conformitaLabel.getY() + 20, 290);
    stimaSizeLabel.setFont(new java.awt.Font("Tahoma",
        java.awt.Font.BOLD, AppConfig.columnCount));
    getContentPane().add(stimaSizeLabel);

    FieldLabel imgLabel = new FieldLabel();
    imgLabel.setBounds(650, 10, 100, 100);
    imgLabel.setIcon(AppConfig
        .createImageIcon("images/application-pgp-signature.png"));
    getContentPane().add(imgLabel);

    // A missing or unreadable configuration only shows an error; lastExpPath then stays empty.
    try {
      Properties properties = AppConfig.loadProperties(AppConfig
          .getConfigFilePath());
      String val = properties.getProperty("last-exp-path");
      if (val != null)
        lastExpPath = AppConfig.withTrailingSeparator(val);
    }
    catch (Throwable ex) {
      AppConfig.showError(ex);
    }

    escapeBlocked = true;

    // The deferred-sign buttons are added only with notifyByEmail. For an unlocked envelope,
    // Importa starts disabled and Apri hidden; for a locked one, setButtonsEnabled below sets
    // their state.
    if (AppConfig.notifyByEmail) {
      getContentPane().add(getExportButton());
      getContentPane().add(getImportButton());
      getContentPane().add(getApriBloccataButton());
      if (!AppConfig.archiveEnabled) {
        getImportButton().setEnabled(false);
        getApriBloccataButton().setVisible(false);
      }
    }

    // inizializzazioni
    if (AppConfig.attoPrincipaleId == null
        || AppConfig.attoPrincipaleId.length() <= 16)
      AppConfig.attoPrincipaleId = MimeAssembler.newPartId();
    // attoPrincipaleId is replaced by a new part identifier when it is null or 16 characters or
    // shorter. The value is stored back in AppConfig, so later openings reuse it.
    attoId = AppConfig.attoPrincipaleId;
    // A valid envelope keeps the fixed identifier 'DatiAtto.xml'; otherwise DatiAtto also gets a
    // fresh identifier.
    if (AppConfig.bustaValid)
      datiAttoId = "DatiAtto.xml";
    else
      datiAttoId = MimeAssembler.newPartId();
    // If indexOfAttachmentPath finds the main act's identifier among the attachments, a new one is
    // drawn; the same is done for DatiAtto below. A newly drawn value is not checked again.
    if (AppConfig.indexOfAttachmentPath(attoId, -1) >= 0) {
      AppConfig.attoPrincipaleId = MimeAssembler.newPartId();
      attoId = AppConfig.attoPrincipaleId;
    }
    if (AppConfig.indexOfAttachmentPath(datiAttoId, -1) >= 0) {
      datiAttoId = MimeAssembler.newPartId();
    }
    // Attachments without an identifier receive a fresh one. A read-only attachment aborts
    // initialization with an exception instead, and @SneakyThrows lets that checked exception
    // leave initialize and the constructor.
    for (int i = 0; i < AppConfig.attachments2.size(); i++) {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
      if (ai.owner == null || ai.owner.length() <= 0) {
        if (ai.readOnly)
          throw new Exception("Allegato " + ai.fileName + "\r\n"
              + "senza identificativo.");
        ai.owner = MimeAssembler.newPartId();
      }
      else if (!ai.owner.equals(attoId) && !ai.owner.equals(datiAttoId)
          && AppConfig.indexOfAttachmentPath(ai.owner, i) >= 0) {
      }
    }
    // The second pass rejects an attachment whose identifier equals the main act's or DatiAtto's,
    // or one for which indexOfAttachmentPath, told to skip position i, returns an index. The
    // message asks the user to remove and re-add that attachment.
    for (int i = 0; i < AppConfig.attachments2.size(); i++) {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
      if (ai.owner.equals(attoId) || ai.owner.equals(datiAttoId)
          || AppConfig.indexOfAttachmentPath(ai.owner, i) >= 0) {
        throw new Exception("Allegato " + ai.fileName + "\r\n"
            + "avente identificativo già utilizzato." + "\r\n"
            + "Provare a rimuovere e reinserire tale allegato.");
      }
    }
    // For the three bridge origins, the remote status is checked once per run. The static
    // remoteStatusChecked flag is set after success, and a failed check aborts construction.
    if ((EvoSlBridge.fromSlpw || EvoSlBridge.fromCassazioneNet || EvoSlBridge.fromGestioLex)
        && !EvoSlBridge.remoteStatusChecked) {
      if (!AppConfig.checkRemoteStatus(AppConfig.accountKey))
        throw new Exception("Impossibile continuare");
      EvoSlBridge.remoteStatusChecked = true;
    }
    // A locked envelope (archiveEnabled) disables signing and Crea busta, enables Importa, shows
    // Apri and hides Annulla. An unlocked one is saved first and then gets its complementary
    // deposits; if building them fails, Crea busta is disabled and construction aborts.
    if (AppConfig.archiveEnabled) {
      setButtonsEnabled(false);
      getAnnullaButton().setVisible(false);
    }
    else {
      if (AppConfig.bustaValid)
        AppConfig.saveBusta(AppConfig.basePath, bustaName, attoId,
            AppConfig.attachments2, true);
      else {
        AppConfig.changed = false;
        AppConfig.removeStaleFiles();
        AppConfig.persistEnvelope();
      }
      AppConfig.setBusyCursor(true, this);
      boolean rc = AppConfig.createComplementaryDeposits();
      AppConfig.setBusyCursor(false, this);
      if (!rc) {
        getCreaBustaButton().setEnabled(false);
        throw new Exception(
            "Errore in generazione depositi complementari: provare a ripetere l'operazione.");
      }
    }
    // Notification mode: the relata is generated first, and errors are only shown. Then the
    // envelope-only controls are hidden, a PDF popup for the selected file replaces any earlier
    // one, and the relata and Chiudi notifica buttons are added. Annulla moves to 180 pixels left
    // of Crea busta's spot.
    if (AppConfig.attiUpdateNeeded) {
      try {
        AppConfig.generateRelataNotifica(forceRelata);
      }
      catch (Throwable ex) {
        AppConfig.showError(ex);
      }
      setTitle("Firma file");
      uffLabel.setVisible(false);
      uffDesLabel.setVisible(false);
      reloadCertButton.setVisible(false);
      conformitaLabel.setVisible(false);
      stimaSizeLabel.setVisible(false);
      getCreaBustaButton().setVisible(false);
      // The envelope-name row is hidden too, unless evosLevel is evoslNone.
      if (AppConfig.evosLevel != EvosLevel.evoslNone) {
        if (idBustaDesLabel != null)
          idBustaDesLabel.setVisible(false);
        if (idBustaLabel != null)
          idBustaLabel.setVisible(false);
      }
      popupPdf = AppConfig.createEscapePopup();
      popupItem = AppConfig.addMenuItem(popupPdf, "Apri pdf", null);
      popupItem.addActionListener(new OpenPdfListener(this));
      popupItem = AppConfig.addMenuItem(popupPdf, "Visualizza pdf", null);
      popupItem.addActionListener(new ViewSelectedPdfListener(this));
      popupItem = AppConfig.addMenuItem(popupPdf, "Modifica pdf", null);
      popupItem.addActionListener(new EditRelataTreeMenuListener(this));
      getBustaTree().addMouseListener(new AttachTreeRightClickAdapter(this));
      getContentPane().add(getEditRelataButton());
      getContentPane().add(getApriRelataButton());
      getContentPane().add(getChiudiNotificaButton());
      getAnnullaButton().setBounds(getCreaBustaButton().getX() - 180,
          getCreaBustaButton().getY(), getCreaBustaButton().getWidth(),
          getCreaBustaButton().getHeight());
    }
    // The tree is filled before the size estimate, so both reflect the prepared files. In
    // notification mode the estimate is skipped because its label is hidden.
    AppConfig.refreshTree(getBustaTree(), true);
    refreshSizeEstimate();
  }

  /**
   * Creates the tree on first call. The root is a PlaceholderNode holding basePath, or an empty
   * string when basePath starts with lastPath. Selection is limited to one node and reported to
   * SignBustaTreeSelectionListener. A construction error is shown, and the field then stays null.
   */
  public final JTree getBustaTree() {
    if (bustaTree == null) {
      try {
        String aPath = AppConfig.basePath;
        if (aPath.startsWith(AppConfig.lastPath))
          aPath = "";
        PlaceholderNode fileObj = new PlaceholderNode(aPath);
        AttachmentTreeModel model = new AttachmentTreeModel(fileObj);
        bustaTree = new JTree(model);
        Font fnt = bustaTree.getFont();
        bustaTree.setFont(new Font(fnt.getName(), 0, AppConfig.columnCount));
        bustaTree.setCellRenderer(new AttachmentCellRenderer());
        bustaTree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        bustaTree.addTreeSelectionListener(new SignBustaTreeSelectionListener(
            this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return bustaTree;
  }

  /**
   * Estimates the signed envelope size from basePath, the main act, DatiAtto.xml and the
   * attachments, and stores it in bustaSize. It shows the value with buildEstimateLabel, which
   * also receives createComplementary. Nothing is recomputed while the label is hidden.
   */
  final void refreshSizeEstimate() {
    if (stimaSizeLabel.isVisible()) {
      bustaSize = AppConfig.estimateSignedSize(
          AppConfig.basePath, AppConfig.attoFileName, AppConfig.basePath
              + "DatiAtto.xml", AppConfig.attachments2, true);

      stimaSizeLabel.setText(AppConfig.buildEstimateLabel(bustaSize,
          AppConfig.createComplementary));
    }
  }

  /**
   * Returns true without asking when confirmExit is off or the flow comes from a complementary
   * deposit. Otherwise, until a positive outcome is cached, it opens ComparisonDialog on the
   * unsigned main act and DatiAtto.xml, caches the verified checkbox and writes POSITIVA in green
   * or NEGATIVA in red on the label. Callers stop signing on false; they catch and show exceptions
   * from here and then continue signing.
   */
  final boolean checkConformity() {
    String path;
    if (!AppConfig.confirmExit)
      return true;
    if (EvoSlBridge.fromDepCompl)
      return true;
    if (!conformityPositive) {
      // The comparison uses the main act's file name in basePath without its p7m extension. If
      // that file is missing and the act ends in .p7m, the path returned by unwrapP7m is used
      // instead.
      path = AppConfig.basePath
          + CadesPadesSigner.stripP7mExtension(AppConfig
              .getFileName(AppConfig.attoFileName));
      if (!AppConfig.fileExists(path)) {
        if (AppConfig.attoFileName.toLowerCase().endsWith(".p7m")) {
          path = AppConfig.unwrapP7m(AppConfig.attoFileName);
        }
      }
      File f1 = new File(path);
      File f2 = new File(AppConfig.basePath + "DatiAtto.xml");
      ComparisonDialog dlg = new ComparisonDialog(this, f1, f2);
      try {
        dlg.showDialog();
        conformityPositive = dlg.verifiedCheckBox.isSelected();
      }
      finally {
        // dispose runs in finally, so the dialog is released even when showDialog throws; in that
        // case the label is not updated.
        dlg.dispose();
      }
      String html = "<html>Verifica conformità: ";
      if (conformityPositive)
        html += "<font color=green>POSITIVA";
      else
        html += "<font color=red>NEGATIVA";
      html += "</font></html>";
      conformitaLabel.setText(html);
    }
    return conformityPositive;
  }

  /**
   * Signs filePaths into basePath with the global keystore and flag settings and no output-path
   * array. The tenth signFiles argument is fixed to false here, while signSingleAction passes
   * true. Batch actions pass pendingFiles with createFsOnly false; single regenerated files pass
   * null with true.
   */
  final boolean signWith(CadesPadesSigner cadesPades, String[] filePaths,
      boolean runInBackground, ArrayList filesPendingSign, boolean createFsOnly)
      throws AppException {
    return cadesPades.signFiles(this, filePaths, null, AppConfig.basePath,
        AppConfig.hasP12Keystore(), AppConfig.ricorsoFlag,
        AppConfig.cassazioneFlag, AppConfig.acceptCookies, AppConfig.introFlag,
        false, filesPendingSign, createFsOnly);
  }

  /**
   * True for every type except the two receipt types, taNotificaAccettazione and
   * taNotificaConsegna. It drives the warnings before receipts are signed.
   */
  private static boolean isNotReceipt(AttachmentInfo p_attInfo) {
    if (p_attInfo.type != AttachmentType.taNotificaAccettazione
        && p_attInfo.type != AttachmentType.taNotificaConsegna)
      return true;
    return false;
  }

  /**
   * Applies only to attachment nodes with a valid index. Duplicati informatici (aConfAutoDupInf)
   * are refused outright, and receipts require a yes before signing; any other node passes.
   */
  private boolean confirmAttachSign(AttachmentNode p_treeNode) {
    int attIdx;
    AttachmentInfo attInfo;
    if ((p_treeNode.getType() == AttachmentType2.tfAttach)
        && (AppConfig.attachments2.size() > 0)) {
      attIdx = p_treeNode.getIndex();
      if (attIdx >= 0) {
        attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(attIdx);
        if (attInfo.confType == ConformityType.aConfAutoDupInf) {
          AppConfig.showMessage(
              "Gli allegati scaricati come duplicati informatici " +
              "non possono essere rifirmati dal mittente",
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
        if (!isNotReceipt(attInfo)) {
          if (AppConfig
              .askConfirm(
                  this,
                  "ATTENZIONE\r\n"
                      + "E' molto probabile che firmando questo tipo di allegato la busta non venga poi accettata dall'ufficio destinatario.\r\n"
                      + "Proseguire comunque?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * res[0] reports whether the selected attachment has one of the six auto-conformity types,
   * meaning the auto attestation will have to be regenerated after signing. In that case the user
   * must agree to give up the attestation's existing signature. The attestation itself returns
   * true with res[0] false, so signing it triggers no regeneration.
   */
  final boolean checkAutoAttestation(AttachmentNode p_treeNode, boolean[] res) {
    int attIdx;
    AttachmentInfo attInfo;
    res[0] = false;
    if ((p_treeNode.getType() == AttachmentType2.tfAttach)
        && (AppConfig.attachments2.size() > 0)) {
      attIdx = p_treeNode.getIndex();
      if (attIdx >= 0) {
        attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(attIdx);
        if (attInfo.type == AttachmentType.taAttestConfAuto)
          return true;
        switch (attInfo.confType) {
          case aConfAutoScansione:
          case aConfAutoScanOrig:
          case aConfAutoScanCopia:
          case aConfAutoCopiaInf:
          case aConfAutoEsecOrig:
          case aConfAutoEsecCopia:
            res[0] = true;
            break;
          default:
            break;
        }
      }
    }
    // indexOfType returns -1 when no auto attestation exists, and confirmAttestationResign then
    // passes without asking.
    if (res[0])
      return confirmAttestationResign(
          AppConfig.indexOfType(AttachmentType.taAttestConfAuto, -1));
    return true;
  }

  /**
   * Asks before giving up the signature of the attachment at idx when it is marked scanned or
   * converted. A negative idx or an unsigned attachment passes without a question; false comes
   * only from a 'no'.
   */
  final boolean confirmAttestationResign(int idx) {
    AttachmentInfo attInfo;
    if (idx >= 0) {
      attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(idx);
      if (attInfo.scanned || attInfo.converted) {
        if (AppConfig.askConfirm(this, "ATTENZIONE\r\n"
            + "L'attestazione di conformità automatica risulta già firmata:\r\n"
            + "proseguendo tale firma sarà cancellata dato che tale file dovrà "
            + "essere rigenerato.\r\n" + "Proseguire comunque?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
          return false;
      }
    }
    return true;
  }

  /**
   * Works only when the nota di deposito has been generated: any attachment node sets res[0],
   * telling the caller to regenerate the nota after signing. The question is asked only when a
   * signed output of the main act exists on disk; attoSigned without such a file asks nothing.
   * res[0] stays true even when no question was needed.
   */
  final boolean confirmMainResign(AttachmentNode p_treeNode, boolean[] res) {
    res[0] = false;
    if (CourtFilingPdfWriter.attestazioneGenerated) {
      if ((p_treeNode.getType() == AttachmentType2.tfAttach)
          && (AppConfig.attachments2.size() > 0)) {
        res[0] = true;
      }
      if (res[0]) {
        boolean attoBustaSigned = this.attoSigned;
        boolean hasFs = AppConfig.fileExists(CadesPadesSigner
            .findExistingOutput(AppConfig.basePath, AppConfig.attoFileName));
        if (attoBustaSigned || hasFs) {
          if (AppConfig.fileExists(CadesPadesSigner.findExistingOutput(
              AppConfig.basePath, AppConfig.attoFileName))) {
            if (AppConfig
                .askConfirm(
                    this,
                    "ATTENZIONE\r\n"
                        + "L'atto principale nota di deposito risulta già firmata:\r\n"
                        + "proseguendo tale firma sarà cancellata dato che tale file dovrà "
                        + "essere rigenerato.\r\n" + "Proseguire comunque?",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
              return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * When the node is the relata itself, res[0] becomes true and no question is asked, so callers
   * skip regenerating it. For any other node the user must agree to give up the relata's existing
   * signature, because the caller regenerates the relata after signing.
   */
  final boolean checkRelataAuto(AttachmentNode p_treeNode, boolean[] res) {
    int attIdx;
    AttachmentInfo attInfo;
    res[0] = false;
    if ((p_treeNode.getType() == AttachmentType2.tfAttach)
        && (AppConfig.attachments2.size() > 0)) {
      attIdx = p_treeNode.getIndex();
      if (attIdx >= 0) {
        attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(attIdx);
        if (attInfo.type == AttachmentType.taRelataNotificaAuto) {
          res[0] = true;
          return true;
        }
      }
    }
    return confirmRelataResign(
        AppConfig.indexOfType(AttachmentType.taRelataNotificaAuto, -1));
  }

  /**
   * Same question as confirmAttestationResign, worded for the relata; idx -1 passes.
   */
  final boolean confirmRelataResign(int idx) {
    AttachmentInfo attInfo;
    if (idx >= 0) {
      attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(idx);
      if (attInfo.scanned || attInfo.converted) {
        if (AppConfig.askConfirm(this, "ATTENZIONE\r\n"
            + "La relata di notifica risulta già firmata:\r\n"
            + "proseguendo tale firma sarà cancellata dato che tale file dovrà "
            + "essere rigenerato.\r\n" + "Proseguire comunque?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
          return false;
      }
    }
    return true;
  }

  /**
   * Created on first use, 7 pixels below Firma tutto and with Firma singola's size. Errors during
   * setup are shown, and the partly configured button is still returned.
   */
  private StyledButton getFirmaEsternaButton() {
    if (firmaEsternaButton == null) {
      firmaEsternaButton = new StyledButton();
      try {
        firmaEsternaButton.setName("btFirmaEsterna");
        firmaEsternaButton.setText("Firma esterna");
        firmaEsternaButton
            .setToolTipText("Per firmare il file selezionato con un programma esterno");
        firmaEsternaButton.setBounds(getFirmaTuttoButton().getX(),
            getFirmaTuttoButton().getY() + getFirmaTuttoButton().getHeight()
                + 7, getFirmaSingolaButton().getWidth(),
            getFirmaSingolaButton().getHeight());
        firmaEsternaButton.setIcon(AppConfig
            .createImageIcon("images/reload.png"));
        firmaEsternaButton
            .addActionListener(new ExternalSignListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return firmaEsternaButton;
  }

  /**
   * Same size as Firma tutto, 10 pixels to its right. createBustaAction moves focus here when the
   * main act or DatiAtto lacks a valid signature.
   */
  final StyledButton getFirmaSingolaButton() {
    if (firmaSingolaButton == null) {
      firmaSingolaButton = new StyledButton();
      try {
        firmaSingolaButton.setName("btFirmaSingola");
        firmaSingolaButton.setText("Firma");
        firmaSingolaButton.setBounds(getFirmaTuttoButton().getX()
            + getFirmaTuttoButton().getWidth() + 10,
            getFirmaTuttoButton().getY(), getFirmaTuttoButton().getWidth(),
            getFirmaTuttoButton().getHeight());
        firmaSingolaButton.setIcon(AppConfig
            .createImageIcon("images/document-sign-2.png"));
        firmaSingolaButton.addActionListener(new SignSingleListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return firmaSingolaButton;
  }

  /**
   * 140 by 28 pixels at x 10, placed 10 pixels under the tree panel, which initialize creates
   * first.
   */
  private StyledButton getFirmaTuttoButton() {
    if (firmaTuttoButton == null) {
      firmaTuttoButton = new StyledButton();
      try {
        firmaTuttoButton.setName("btFirmaTutto");
        firmaTuttoButton.setText("Firma tutto");
        firmaTuttoButton.setBounds(10, treePanel.getY()
            + treePanel.getHeight() + 10, 140, 28);
        firmaTuttoButton.setIcon(AppConfig
            .createImageIcon("images/document-sign-2.png"));
        firmaTuttoButton.addActionListener(new ShowSignAllMenuListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return firmaTuttoButton;
  }

  @SneakyThrows
  final boolean signDepositi(CadesPadesSigner cadesPades) {
    Busta currAct;
    boolean rc;
    String[] filePaths;
    String[] outputPaths;
    if (AppConfig.createComplementary) {
      filePaths = new String[2];
      outputPaths = new String[2];
      for (int i = 0; i < AppConfig.acts.size(); i++) {
        currAct = (Busta)AppConfig.acts.get(i);
        filePaths[0] = currAct.actPath;
        filePaths[1] = AppConfig.withTrailingSeparator(currAct.folderPath)
            + "DatiAtto.xml";
        // The last argument is true, as for single regenerated files. outputPaths is reused across
        // iterations, so its two entries are copied into the act before the next loop.
        rc = cadesPades.signFiles(this, filePaths, outputPaths,
            currAct.folderPath, AppConfig.hasP12Keystore(),
            AppConfig.ricorsoFlag, AppConfig.cassazioneFlag,
            AppConfig.acceptCookies, AppConfig.introFlag, false, null, true);
        if (!rc) {
          throw new Exception(
              "Errore durante la firma dei depositi complementari");
        }
        currAct.signedActPath = outputPaths[0];
        currAct.signedDatiPath = outputPaths[1];
      }
    }
    return true;
  }

  private StyledButton getNotaDepButton() {
    if (notaDepButton == null) {
      notaDepButton = new StyledButton();
      try {
        notaDepButton.setName("btNotaDep");
        notaDepButton.setText("Nota di deposito");
        // Shares the Firma esterna row, offset 40 pixels from Firma singola's x.
        notaDepButton
            .setBounds(getFirmaSingolaButton().getX() + 40,
                getFirmaEsternaButton().getY(),
                getFirmaSingolaButton().getWidth(),
                getFirmaEsternaButton().getHeight());
        notaDepButton.addActionListener(new ShowNotaDepositoMenuListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return notaDepButton;
  }

  private StyledButton getCreaBustaButton() {
    if (creaBustaButton == null) {
      creaBustaButton = new StyledButton();
      try {
        creaBustaButton.setName("btCreaBusta");
        creaBustaButton.setText("Crea busta");
        creaBustaButton.setToolTipText("<html>Genera il file Atto.enc "
            + "codificato in base all'ufficio<br>destinatario "
            + "in attesa di essere inviato.</html>");
        // Fixed x of 650, 40 pixels below Firma esterna. Annulla and Vedi PDF firmato take their
        // row from it.
        creaBustaButton.setBounds(650, getFirmaEsternaButton().getY() + 40,
            120, 28);
        creaBustaButton.setIcon(AppConfig
            .createImageIcon("images/email.png"));
        creaBustaButton.addActionListener(new CreateEncryptedBustaListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return creaBustaButton;
  }

  /**
   * Costruisce una lista di oggetti Attachment cui siano associati gli allegati
   * firmati (se firmati) o non firmati; null se la lista e' vuota.
   *
   * @param atts
   *          Lista di oggetti AttachmentInfo
   */
  private static ArrayList buildBustaList(Vector atts) {
    Attachment attach;
    String OutFileName;
    if ((atts != null) && (atts.size() > 0)) {
      ArrayList attachObjects = new ArrayList();
      AttachmentInfo item;
      for (int i = 0; i < atts.size(); i++) {
        item = (AttachmentInfo)atts.elementAt(i);
        // A signed attachment (scanned or converted) contributes mimeType, which the rescan in
        // createBustaAction sets to its signed output path; otherwise the original file goes in.
        // The Attachment's mimeType comes from AttachmentCatalog.statusCodes at the type's
        // ordinal, and its ID is the owner identifier checked for uniqueness in initialize.
        OutFileName = item.fileName;
        if (item.scanned || item.converted)
          OutFileName = item.mimeType;
        attach = new Attachment();
        attach.path = OutFileName;
        attach.mimeType = AttachmentCatalog.statusCodes[item.type.ordinal()];
        attach.ID = item.owner;
        attachObjects.add(attach);
      }
      return attachObjects;
    }
    else
      return null;
  }

  private StyledButton getViewSignedButton() {
    if (viewSignedButton == null) {
      viewSignedButton = new StyledButton();
      try {
        viewSignedButton.setName("btViewSignedPDF");
        viewSignedButton.setText("Vedi PDF firmato");
        // Placed 260 pixels left of Annulla on Crea busta's row. It is created only in the
        // introFlag branch of initialize.
        viewSignedButton.setBounds(
            getAnnullaButton().getX() - 260,
            getCreaBustaButton().getY(),
            160, getFirmaTuttoButton().getHeight());
        viewSignedButton
            .setToolTipText("Visualizza PDF firmato in PADES grafica per verificare l'area di firma");
        viewSignedButton.setIcon(AppConfig
            .createImageIcon("images/pdf_signed_16x16.png"));
        viewSignedButton.addActionListener(new ViewSignedPdfListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return viewSignedButton;
  }

  private StyledButton getAnnullaButton() {
    if (annullaButton == null) {
      annullaButton = new StyledButton();
      try {
        annullaButton.setName("btAnnulla");
        annullaButton.setText("Annulla");
        annullaButton.setBounds(getCreaBustaButton().getX() - 150,
            getCreaBustaButton().getY(), getCreaBustaButton().getWidth(),
            getCreaBustaButton().getHeight());
        annullaButton.setIcon(AppConfig
            .createImageIcon("images/dialog-cancel-2.png"));
        annullaButton.addActionListener(new SignBustaCancelListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return annullaButton;
  }

  @Override
  protected final void cancel() {
    // Clears confirmed and hides the window without touching any file.
    confirmed = false;
    setVisible(false);
  }

  private void setButtonsEnabled(boolean p_enabled) {
    // Importa follows the inverse of the flag. Disabling signing (a locked envelope) also shows
    // Apri, while enabling it leaves Apri's visibility unchanged. viewSignedButton is tested for
    // null because only introFlag creates it.
    getImportButton().setEnabled(!p_enabled);
    getExportButton().setEnabled(p_enabled);
    if (!p_enabled)
      getApriBloccataButton().setVisible(true);
    getFirmaTuttoButton().setEnabled(p_enabled);
    getFirmaSingolaButton().setEnabled(p_enabled);
    getFirmaEsternaButton().setEnabled(p_enabled);
    if (viewSignedButton != null)
      viewSignedButton.setEnabled(p_enabled);
    getCreaBustaButton().setEnabled(p_enabled);
  }

  /**
   * Locks or unlocks the envelope. archiveEnabled is set first, then the 'busta-bloccata' key in
   * basePath's DatiAtto.ini becomes 'S' or is removed, the buttons are toggled, and unlocking
   * deletes BustaBloccata.txt, the list written by exportAction. An IOException from loading or
   * saving leaves archiveEnabled already changed.
   */
  final void setBustaLocked(boolean p_value) throws IOException {
    AppConfig.archiveEnabled = p_value;
    String fileName = AppConfig.basePath + "DatiAtto.ini";
    Properties properties = AppConfig.loadProperties(fileName);
    if (p_value) {
      properties.setProperty("busta-bloccata", "S");
    }
    else
      properties.remove("busta-bloccata");
    AppConfig.saveProperties(fileName, properties);
    setButtonsEnabled(! (p_value));
    if (!p_value)
      AppConfig.deleteFile(AppConfig.basePath + "BustaBloccata.txt");
  }

  private StyledButton getExportButton() {
    if (exportButton == null) {
      exportButton = new StyledButton();
      try {
        exportButton.setName("btBustaBloccataExport");
        exportButton.setText("Esporta per firma differita");
        // Placed 80 pixels right of Firma singola on the Firma esterna row and 160 pixels wide;
        // Importa and Apri chain to its right.
        exportButton.setBounds(getFirmaSingolaButton().getX()
            + getFirmaSingolaButton().getWidth() + 80,
            getFirmaEsternaButton().getY(), 160,
            getFirmaEsternaButton().getHeight());
        exportButton
            .setToolTipText("Esporta i file necessari per la firma differita in un archivio compresso");
        exportButton.addActionListener(new ExportForDeferredSignListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return exportButton;
  }

  private StyledButton getImportButton() {
    if (importButton == null) {
      importButton = new StyledButton();
      try {
        importButton.setName("btBustaBloccataImport");
        importButton.setText("Importa / Sblocca");
        importButton.setBounds(getExportButton().getX()
            + getExportButton().getWidth() + 10, getExportButton().getY(),
            130, getExportButton().getHeight());
        importButton
            .setToolTipText("Importa i file firmati in differita o consente di sbloccare la busta");
        importButton.addActionListener(new ImportDeferredSignedListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return importButton;
  }

  /**
   * Adds fileName to fsList unless the sender (accountKey) has already signed it. A file outside
   * basePath is listed under basePath with its own name: with basePath '/busta/', '/docs/a.pdf'
   * becomes '/busta/a.pdf'. A listed PDF that is also signable goes into pdfList as well, for the
   * PAdES naming warning in exportAction.
   */
  static void addFileToLists(CadesPadesSigner p_cadesPades, String fileName,
      ArrayList fsList, ArrayList pdfList) {
    String borgFile;
    if (!p_cadesPades.isSignedBy(fileName, AppConfig.accountKey)) {
      if (!fileName.startsWith(AppConfig.basePath)) {
        borgFile = AppConfig.basePath
            + CadesPadesSigner.fileNameOf(fileName);
        fileName = borgFile;
      }
      fsList.add(fileName);
      if (fileName.toLowerCase().endsWith(".pdf") && CadesPadesSigner.isSignableFile(fileName))
        pdfList.add(fileName);
    }
  }

  private StyledButton getApriBloccataButton() {
    if (apriBloccataButton == null) {
      apriBloccataButton = new StyledButton();
      try {
        apriBloccataButton.setName("btBustaBloccataApri");
        apriBloccataButton.setText("Apri");
        apriBloccataButton.setBounds(getImportButton().getX()
            + getImportButton().getWidth() + 10, getImportButton().getY(), 74,
            getImportButton().getHeight());
        apriBloccataButton.setIcon(AppConfig
            .createImageIcon("images/zoom-3.png"));
        apriBloccataButton.addActionListener(new OpenSelectedFileListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(this, ex);
      }
    }
    return apriBloccataButton;
  }

  /**
   * This method initializes editRelataButton
   */
  private StyledButton getEditRelataButton() {
    if (editRelataButton == null) {
      editRelataButton = new StyledButton();
      try {
        editRelataButton.setName("btEditRelata");
        editRelataButton.setText("Modifica relata");
        editRelataButton.setToolTipText("<html>Consente di personalizzare "
            + "i contenuti della relata di notifica generata automaticamente"
            + "</html>");
        editRelataButton.setBounds(getFirmaSingolaButton().getX(),
            getFirmaEsternaButton().getY(), getFirmaTuttoButton().getWidth(),
            getFirmaTuttoButton().getHeight());
        editRelataButton.setIcon(AppConfig
            .createImageIcon("images/pencil.png"));
        editRelataButton.addActionListener(new EditRelataButtonListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(ex);
      }

    }
    return editRelataButton;
  }

  /**
   * This method initializes apriRelataButton
   */
  private StyledButton getApriRelataButton() {
    if (apriRelataButton == null) {
      apriRelataButton = new StyledButton();
      try {
        apriRelataButton.setName("btApriRelata");
        apriRelataButton.setText("Apri relata");
        apriRelataButton.setToolTipText("<html>Consente di visualizzare "
            + "i contenuti della relata di notifica generata automaticamente"
            + "</html>");
        apriRelataButton.setBounds(
            getEditRelataButton().getX() + getEditRelataButton().getWidth()
                + 10, getEditRelataButton().getY(),
            getEditRelataButton().getWidth(), getEditRelataButton().getHeight());
        apriRelataButton.addActionListener(new OpenRelataListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(ex);
      }

    }
    return apriRelataButton;
  }

  /**
   * This method initializes chiudiNotificaButton
   */
  private StyledButton getChiudiNotificaButton() {
    if (chiudiNotificaButton == null) {
      chiudiNotificaButton = new StyledButton();
      try {
        chiudiNotificaButton.setName("btCreaRelata");
        chiudiNotificaButton.setText("Chiudi notifica");
        chiudiNotificaButton.setToolTipText("<html>Chiude la notifica</html>");
        chiudiNotificaButton.setBounds(630,
            getFirmaEsternaButton().getY() + 40, 140, 28);
        chiudiNotificaButton.setIcon(AppConfig
            .createImageIcon("images/email.png"));
        chiudiNotificaButton.addActionListener(new CloseNotificaListener(this));
      }
      catch (Throwable ex) {
        AppConfig.showError(ex);
      }
    }
    return chiudiNotificaButton;
  }

  static void reloadCertAction(SignBustaWindow window, ActionEvent event) {
    // Asks before downloading; a 'no' leaves the certificate as it is.
    if (AppConfig.askConfirm(window,
        "Provare a riscaricare il certificato dell'ufficio destinatario?",
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      window.downloadCertificate();
  }

  /**
   * Batch-signs what needs the sender's signature (isConfirmationRequired with false). In
   * notification mode those attachments are signed, then the relata is regenerated and signed on
   * its own. Otherwise the main act, DatiAtto.xml and the required attachments go in one batch,
   * followed by the attestation, the nota di deposito and the complementary deposits. Nothing is
   * marked signed when signWith returns false.
   */
  static void signNecessaryAction(SignBustaWindow window, ActionEvent event) {
    if (AppConfig.attiUpdateNeeded) {
      int relataIdx = -1;
      ArrayList indexes = new ArrayList();
      for (int i = 0; i < AppConfig.attachments2.size(); i++) {
        AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
        if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, false)) {
          // The relata stays out of the batch because it is regenerated after the other files are
          // signed and only then signed on its own.
          if (attInfo.type == AttachmentType.taRelataNotificaAuto)
            relataIdx = i;
          else
            indexes.add(Integer.valueOf(i));
        }
      }
      // filePaths mirrors indexes position by position, so the marks set after signing use the
      // same indexes.
      String[] filePaths = new String[indexes.size()];
      for (int i = 0; i < indexes.size(); i++) {
        filePaths[i] = ((AttachmentInfo)AppConfig.attachments2
            .elementAt((Integer)indexes.get(i))).fileName;
      }
      // The user must agree to give up an existing relata signature before anything is signed; a
      // relataIdx of -1 passes.
      if (window.confirmRelataResign(relataIdx)) {
        AppConfig.setBusyCursor(true, window);
        try {
          CadesPadesSigner cadesPades = new CadesPadesSigner();
          if (window.signWith(cadesPades, filePaths, false, window.pendingFiles, false)) {
            for (int i = 0; i < indexes.size(); i++) {
              AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2
                  .elementAt((Integer)indexes.get(i));
              attInfo.scanned = true;
              attInfo.converted = false;
            }
            if (relataIdx >= 0) {
              try {
                AppConfig.generateRelataNotifica(window.forceRelata);
              }
              catch (Throwable ex) {
                AppConfig.showError(ex);
              }
              AttachmentInfo relata = (AttachmentInfo)AppConfig.attachments2
                  .elementAt(relataIdx);
              String[] relataPaths = new String[1];
              relataPaths[0] = relata.fileName;
              // Signs only the freshly generated relata, with no pending list and createFsOnly
              // true. A generation error is shown, and signing still goes ahead on the file
              // already there.
              if (window.signWith(cadesPades, relataPaths, false, null, true)) {
                relata.scanned = true;
                relata.converted = false;
              }
            }
            AppConfig.refreshTree(window.getBustaTree(), true);
            AppConfig.showMessage("File firmati con successo",
                JOptionPane.INFORMATION_MESSAGE);
          }
        }
        catch (AppException ex) {
          AppConfig.showError(window, ex);
        }
        catch (Exception ex) {
          AppConfig.showError(window, ex);
        }
        // The cursor reset and the focus request come after both catches, so they run on success
        // and on error alike.
        AppConfig.setBusyCursor(false, window);
        window.getBustaTree().requestFocus();
      }
    }
    else {
      String attoFile = AppConfig.attoFileName;
      if (attoFile != null && attoFile.length() > 0) {
        try {
          if (!window.checkConformity())
            return;
        }
        catch (Exception ex) {
          AppConfig.showMessage("Impossibile eseguire il test di conformità:\n"
              + ex.toString(), JOptionPane.ERROR_MESSAGE);
        }
        boolean autoConf = false;
        int attestIdx = -1;
        ArrayList indexes = new ArrayList();
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
          AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
          if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, false)) {
            // The auto attestation is kept apart. Any required attachment with an auto-conformity
            // type sets autoConf, meaning the attestation must be regenerated after the batch.
            if (attInfo.type == AttachmentType.taAttestConfAuto) {
              attestIdx = i;
            }
            else {
              switch (attInfo.confType) {
                case aConfAutoScansione:
                case aConfAutoScanOrig:
                case aConfAutoScanCopia:
                case aConfAutoCopiaInf:
                case aConfAutoEsecOrig:
                case aConfAutoEsecCopia:
                  autoConf = true;
                  break;
                default:
                  break;
              }
              indexes.add(Integer.valueOf(i));
            }
          }
        }
        // Without auto-conformity attachments the attestation is signed in the batch; with them it
        // is regenerated and signed alone afterwards. Example: required A (scansione), B
        // (attestation) and C (ordinary) give indexes [A, C], and B is regenerated and then
        // signed.
        if (!autoConf && attestIdx >= 0)
          indexes.add(Integer.valueOf(attestIdx));
        if (!autoConf || window.confirmAttestationResign(attestIdx)) {
          // The first two slots are fixed, the main act and basePath's DatiAtto.xml; the required
          // attachments follow.
          String[] filePaths = new String[indexes.size() + 2];
          filePaths[0] = attoFile;
          filePaths[1] = AppConfig.basePath + "DatiAtto.xml";
          for (int i = 0; i < indexes.size(); i++) {
            filePaths[i + 2] = ((AttachmentInfo)AppConfig.attachments2
                .elementAt((Integer)indexes.get(i))).fileName;
          }
          AppConfig.setBusyCursor(true, window);
          try {
            CadesPadesSigner cadesPades = new CadesPadesSigner();
            if (window.signWith(cadesPades, filePaths, false, window.pendingFiles, false)) {
              // Both main files were in the batch, so their flags are set before the follow-up
              // steps, which may clear attoSigned again.
              window.attoSigned = true;
              window.datiAttoSigned = true;
              for (int i = 0; i < indexes.size(); i++) {
                AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2
                    .elementAt((Integer)indexes.get(i));
                attInfo.scanned = true;
                attInfo.converted = false;
              }
              if (autoConf && attestIdx >= 0) {
                try {
                  AppConfig.generateAttestazione(false);
                }
                catch (Throwable ex) {
                  AppConfig.showError(ex);
                }
                AttachmentInfo attest = (AttachmentInfo)AppConfig.attachments2
                    .elementAt(attestIdx);
                String[] attestPaths = new String[1];
                attestPaths[0] = attest.fileName;
                if (window.signWith(cadesPades, attestPaths, false, null, true)) {
                  attest.scanned = true;
                  attest.converted = false;
                }
              }
              if (CourtFilingPdfWriter.attestazioneGenerated) {
                try {
                  // Regenerating the nota di deposito replaces the main act, so attoSigned is
                  // cleared first and set again only if the new file is signed. If that fails it
                  // stays false, and Crea busta then looks for a signed output on disk.
                  window.attoSigned = false;
                  AppConfig.generateNotaDeposito(false);
                  String[] notaPaths = new String[1];
                  notaPaths[0] = AppConfig.attoFileName;
                  if (window.signWith(cadesPades, notaPaths, false, null, true))
                    window.attoSigned = true;
                }
                catch (Throwable ex) {
                  AppConfig.showError(ex);
                }
              }
              // Complementary deposits are signed last. An exception from them reaches the catch
              // below after the main files have already been marked signed.
              window.signDepositi(cadesPades);
              AppConfig.refreshTree(window.getBustaTree(), true);
              window.refreshSizeEstimate();
              AppConfig.showMessage("File firmati con successo",
                  JOptionPane.INFORMATION_MESSAGE);
            }
          }
          catch (AppException ex) {
            AppConfig.showError(window, ex);
          }
          catch (Exception ex) {
            AppConfig.showError(window, ex);
          }
          AppConfig.setBusyCursor(false, window);
          window.getBustaTree().requestFocus();
        }
      }
    }
  }

  /**
   * Like signNecessaryAction, but takes every attachment except duplicati informatici
   * (aConfAutoDupInf), whatever isConfirmationRequired says. Receipts are included only if the
   * user agrees when the first receipt is found.
   */
  static void signAllAction(SignBustaWindow window, ActionEvent event) {
    if (AppConfig.attiUpdateNeeded) {
      int relataIdx = -1;
      ArrayList indexes = new ArrayList();
      for (int i = 0; i < AppConfig.attachments2.size(); i++) {
        AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
        // The relata is kept apart as in signNecessaryAction. Duplicati informatici are skipped,
        // matching confirmAttachSign's refusal to sign them.
        if (attInfo.type == AttachmentType.taRelataNotificaAuto)
          relataIdx = i;
        else if (attInfo.confType != ConformityType.aConfAutoDupInf)
          indexes.add(Integer.valueOf(i));
      }
      String[] filePaths = new String[indexes.size()];
      for (int i = 0; i < indexes.size(); i++) {
        filePaths[i] = ((AttachmentInfo)AppConfig.attachments2
            .elementAt((Integer)indexes.get(i))).fileName;
      }
      if (window.confirmRelataResign(relataIdx)) {
        AppConfig.setBusyCursor(true, window);
        try {
          CadesPadesSigner cadesPades = new CadesPadesSigner();
          if (window.signWith(cadesPades, filePaths, false, window.pendingFiles, false)) {
            for (int i = 0; i < indexes.size(); i++) {
              AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2
                  .elementAt((Integer)indexes.get(i));
              attInfo.scanned = true;
              attInfo.converted = false;
            }
            if (relataIdx >= 0) {
              try {
                AppConfig.generateRelataNotifica(window.forceRelata);
              }
              catch (Throwable ex) {
                AppConfig.showError(ex);
              }
              AttachmentInfo relata = (AttachmentInfo)AppConfig.attachments2
                  .elementAt(relataIdx);
              String[] relataPaths = new String[1];
              relataPaths[0] = relata.fileName;
              if (window.signWith(cadesPades, relataPaths, false, null, true)) {
                relata.scanned = true;
                relata.converted = false;
              }
            }
            AppConfig.refreshTree(window.getBustaTree(), true);
            AppConfig.showMessage("File firmati con successo",
                JOptionPane.INFORMATION_MESSAGE);
          }
        }
        catch (AppException ex) {
          AppConfig.showError(window, ex);
        }
        catch (Exception ex) {
          AppConfig.showError(window, ex);
        }
        AppConfig.setBusyCursor(false, window);
        window.getBustaTree().requestFocus();
      }
    }
    else {
      String attoFile = AppConfig.attoFileName;
      if (attoFile != null && attoFile.length() > 0) {
        try {
          if (!window.checkConformity())
            return;
        }
        catch (Exception ex) {
          AppConfig.showMessage("Impossibile eseguire il test di conformità:\n"
              + ex.toString(), JOptionPane.ERROR_MESSAGE);
        }
        boolean autoConf = false;
        int attestIdx = -1;
        boolean signReceipts = false;
        // alla prima ricevuta trovata chiede se firmare anche le ricevute
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
          AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
          if (isNotReceipt(attInfo))
            continue;
          if (AppConfig.askConfirm(window, "ATTENZIONE\r\n"
              + "Sono presenti dei tipi di allegati che se firmati è molto probabile\r\n"
              + "che la busta non venga poi accettata dall'ufficio destinatario.\r\n"
              + "Firmarli comunque?",
              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            signReceipts = true;
          // break ends the scan at the first receipt whatever the answer, so the question is asked
          // at most once.
          break;
        }
        ArrayList indexes = new ArrayList();
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
          AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
          // With signReceipts false, receipts are left out entirely, including from the
          // attestation and auto-conformity checks.
          if (signReceipts || isNotReceipt(attInfo)) {
            if (attInfo.type == AttachmentType.taAttestConfAuto) {
              attestIdx = i;
            }
            else if (attInfo.confType != ConformityType.aConfAutoDupInf) {
              switch (attInfo.confType) {
                case aConfAutoScansione:
                case aConfAutoScanOrig:
                case aConfAutoScanCopia:
                case aConfAutoCopiaInf:
                case aConfAutoEsecOrig:
                case aConfAutoEsecCopia:
                  autoConf = true;
                  break;
                default:
                  break;
              }
              indexes.add(Integer.valueOf(i));
            }
          }
        }
        if (!autoConf && attestIdx >= 0)
          indexes.add(Integer.valueOf(attestIdx));
        // Declining to give up the attestation signature ends the action before any signing;
        // signNecessaryAction skips its signing block in the same case.
        if (autoConf && !window.confirmAttestationResign(attestIdx))
          return;
        String[] filePaths = new String[indexes.size() + 2];
        filePaths[0] = attoFile;
        filePaths[1] = AppConfig.basePath + "DatiAtto.xml";
        for (int i = 0; i < indexes.size(); i++) {
          filePaths[i + 2] = ((AttachmentInfo)AppConfig.attachments2
              .elementAt((Integer)indexes.get(i))).fileName;
        }
        AppConfig.setBusyCursor(true, window);
        try {
          CadesPadesSigner cadesPades = new CadesPadesSigner();
          if (window.signWith(cadesPades, filePaths, false, window.pendingFiles, false)) {
            window.attoSigned = true;
            window.datiAttoSigned = true;
            for (int i = 0; i < indexes.size(); i++) {
              AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2
                  .elementAt((Integer)indexes.get(i));
              attInfo.scanned = true;
              attInfo.converted = false;
            }
            if (autoConf && attestIdx >= 0) {
              try {
                AppConfig.generateAttestazione(false);
              }
              catch (Throwable ex) {
                AppConfig.showError(ex);
              }
              AttachmentInfo attest = (AttachmentInfo)AppConfig.attachments2
                  .elementAt(attestIdx);
              String[] attestPaths = new String[1];
              attestPaths[0] = attest.fileName;
              if (window.signWith(cadesPades, attestPaths, false, null, true)) {
                attest.scanned = true;
                attest.converted = false;
              }
            }
            if (CourtFilingPdfWriter.attestazioneGenerated) {
              try {
                window.attoSigned = false;
                AppConfig.generateNotaDeposito(false);
                String[] notaPaths = new String[1];
                notaPaths[0] = AppConfig.attoFileName;
                if (window.signWith(cadesPades, notaPaths, false, null, true))
                  window.attoSigned = true;
              }
              catch (Throwable ex) {
                AppConfig.showError(ex);
              }
            }
            window.signDepositi(cadesPades);
            AppConfig.refreshTree(window.getBustaTree(), true);
            window.refreshSizeEstimate();
            AppConfig.showMessage("File firmati con successo",
                JOptionPane.INFORMATION_MESSAGE);
          }
        }
        catch (AppException ex) {
          AppConfig.showError(window, ex);
        }
        catch (Exception ex) {
          AppConfig.showError(window, ex);
        }
        AppConfig.setBusyCursor(false, window);
        window.getBustaTree().requestFocus();
      }
    }
  }

  /**
   * Opens the selected node's file with the signed variant preferred. For the main act, the path
   * from existingOrDefault is used if that file exists; then, for a name still ending in .pdf, the
   * signed-PDF name in the item's folder is used if present.
   */
  static void openPdfAction(SignBustaWindow window, ActionEvent event) {
    Object selected = window.getBustaTree().getLastSelectedPathComponent();
    if (selected != null && selected instanceof AttachmentNode) {
      AttachmentNode node = (AttachmentNode)selected;
      String folder = AppConfig.getItemBasePath(node);
      String filePath = node.getLabel();
      if (filePath != null && filePath.length() > 0) {
        if (node.getType() == AttachmentType2.tfAttoPrinc) {
          String signedPath = CadesPadesSigner.existingOrDefault(folder, filePath);
          if (AppConfig.fileExists(signedPath))
            filePath = signedPath;
        }
        if (filePath.toLowerCase().endsWith(".pdf")) {
          String fsPdf = folder
              + CadesPadesSigner.withSignedPdfName(AppConfig.getFileName(filePath));
          if (AppConfig.fileExists(fsPdf))
            filePath = fsPdf;
        }
        AppConfig.openProcessedFile(filePath);
      }
    }
  }

  static void viewAttoPdfAction(SignBustaWindow window, ActionEvent event) {
    try {
      // Chooses the unsigned main act the same way as checkConformity: its name without p7m
      // extension in basePath, or the unwrapped content when that file is missing and the act ends
      // in .p7m.
      String path = AppConfig.basePath
          + CadesPadesSigner.stripP7mExtension(AppConfig
              .getFileName(AppConfig.attoFileName));
      if (!AppConfig.fileExists(path)
          && AppConfig.attoFileName.toLowerCase().endsWith(".p7m"))
        path = AppConfig.unwrapP7m(AppConfig.attoFileName);
      ViewerDialog dlg = new ViewerDialog(window, path);
      dlg.showDialog();
    }
    catch (Exception ex) {
      AppConfig.showError(ex);
    }
    window.getBustaTree().requestFocus();
  }

  /**
   * Opens the nota di deposito editor and, after confirmation, regenerates the nota. It is signed
   * again only if this window had signed it and a signed output exists. That decision is taken
   * before regeneration, because regeneration replaces the file. The earlier tree selection is
   * restored after the refresh.
   */
  static void editNotaDepositoAction(SignBustaWindow window, ActionEvent event) {
    try {
      AutoDepositNoteDialog dlg = new AutoDepositNoteDialog();
      try {
        if (dlg.showDialog()) {
          boolean resign = false;
          String signedPath = CadesPadesSigner.findExistingOutput(
              AppConfig.basePath, AppConfig.attoFileName);
          if (window.attoSigned && AppConfig.fileExists(signedPath))
            resign = true;
          AppConfig.generateNotaDeposito(false);
          if (resign) {
            String[] notaPaths = new String[1];
            notaPaths[0] = AppConfig.attoFileName;
            window.signWith(new CadesPadesSigner(), notaPaths, false, null, true);
          }
          Object selected = window.getBustaTree().getLastSelectedPathComponent();
          AppConfig.refreshTree(window.getBustaTree(), true);
          if (selected != null)
            AppConfig.selectTreeItem(window.getBustaTree(), (AttachmentNode)selected);
        }
      }
      finally {
        dlg.dispose();
      }
    }
    catch (Throwable ex) {
      AppConfig.showError(ex);
    }
    window.getBustaTree().requestFocus();
  }

  static void openAttoAction(SignBustaWindow window, ActionEvent event) {
    String filePath = AppConfig.attoFileName;
    // Prefers the signed path from existingOrDefault, then the signed-PDF name built from the
    // resulting file name.
    String signedPath = CadesPadesSigner.existingOrDefault(AppConfig.basePath,
        filePath);
    if (AppConfig.fileExists(signedPath))
      filePath = signedPath;
    String fsPdf = AppConfig.basePath
        + CadesPadesSigner.withSignedPdfName(AppConfig.getFileName(filePath));
    if (AppConfig.fileExists(fsPdf))
      filePath = fsPdf;
    AppConfig.openProcessedFile(filePath);
    window.getBustaTree().requestFocus();
  }

  static void viewSelectedPdfAction(SignBustaWindow window, ActionEvent event) {
    try {
      Object selected = window.getBustaTree().getLastSelectedPathComponent();
      if (selected != null && selected instanceof AttachmentNode) {
        String filePath = ((AttachmentNode)selected).getLabel();
        if (filePath != null && filePath.length() > 0) {
          // The selected file's name, with its p7m extension stripped, is looked up in basePath,
          // whichever folder the node belongs to.
          String path = AppConfig.basePath
              + CadesPadesSigner.stripP7mExtension(AppConfig.getFileName(filePath));
          ViewerDialog dlg = new ViewerDialog(window, path);
          dlg.showDialog();
        }
      }
    }
    catch (Exception ex) {
      AppConfig.showError(ex);
    }
    window.getBustaTree().requestFocus();
  }

  /**
   * After the relata editor confirms, the relata is regenerated. It is signed again only when this
   * window signed it (scanned and not converted); an externally signed relata (converted) is not.
   * Nothing happens when no relata attachment exists.
   */
  static void editRelataAction(SignBustaWindow window, ActionEvent event) {
    try {
      RelataDialog dlg = new RelataDialog();
      try {
        if (dlg.showDialog()) {
          int relataIdx = AppConfig.indexOfType(
              AttachmentType.taRelataNotificaAuto, -1);
          if (relataIdx >= 0) {
            AttachmentInfo relata = (AttachmentInfo)AppConfig.attachments2
                .elementAt(relataIdx);
            boolean resign = relata.scanned && !relata.converted;
            AppConfig.generateRelataNotifica(window.forceRelata);
            if (resign) {
              String[] relataPaths = new String[1];
              relataPaths[0] = relata.fileName;
              if (window.signWith(new CadesPadesSigner(), relataPaths, false, null, true)) {
                relata.scanned = true;
                relata.converted = false;
              }
            }
            Object selected = window.getBustaTree().getLastSelectedPathComponent();
            AppConfig.refreshTree(window.getBustaTree(), true);
            if (selected != null)
              AppConfig.selectTreeItem(window.getBustaTree(), (AttachmentNode)selected);
          }
        }
      }
      finally {
        dlg.dispose();
      }
    }
    catch (Throwable ex) {
      AppConfig.showError(ex);
    }
    window.getBustaTree().requestFocus();
  }

  static void treeSelectionChanged(SignBustaWindow window,
      TreeSelectionEvent event) {
    // Enables Vedi PDF firmato only for a main-act or attachment node whose label ends in .pdf;
    // any other selection, including objects that are not AttachmentNode, disables it. Nothing
    // happens when introFlag did not create the button.
    if (window.viewSignedButton != null) {
      Object lastComponent = event.getPath().getLastPathComponent();
      if (lastComponent instanceof AttachmentNode) {
        AttachmentNode node = (AttachmentNode)lastComponent;
        switch (node.getType()) {
          case tfAttoPrinc:
          case tfAttach:
            if (node.getLabel().toLowerCase().endsWith(".pdf"))
              window.viewSignedButton.setEnabled(true);
            else
              window.viewSignedButton.setEnabled(false);
            break;
          case tfDatiAtto:
            window.viewSignedButton.setEnabled(false);
            break;
          default:
            window.viewSignedButton.setEnabled(false);
            break;
        }
      }
      else
        window.viewSignedButton.setEnabled(false);
    }
  }

  /**
   * Signs the selected file with an external program through SignedFileDialog. Checks run in this
   * order: selection, file existence, conformity for an incomplete main act, attachment refusal,
   * attestation, nota di deposito and, in notification mode, the relata. Any 'no' stops the action
   * before the dialog opens.
   */
  static void externalSignAction(SignBustaWindow window, ActionEvent event) {
    Object selected = window.getBustaTree().getLastSelectedPathComponent();
    if (selected == null) {
      AppConfig.showMessage("Prima è necessario selezionare il file da firmare",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (selected instanceof AttachmentNode) {
      AttachmentNode node = (AttachmentNode)selected;
      String filePath = node.getLabel();
      if (!AppConfig.fileExists(filePath)) {
        AppConfig.showMessage("Impossibile trovare il file\r\n" + filePath,
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      if (node.getType() == AttachmentType2.tfAttoPrinc && !node.isComplete()
          && filePath != null && filePath.length() > 0) {
        try {
          if (!window.checkConformity())
            return;
        }
        catch (Exception ex) {
          AppConfig.showMessage("Impossibile eseguire il test di conformità:\n"
              + ex.toString(), JOptionPane.ERROR_MESSAGE);
        }
      }
      if (!window.confirmAttachSign(node))
        return;
      boolean[] autoConf = new boolean[1];
      if (!window.checkAutoAttestation(node, autoConf))
        return;
      boolean[] notaDep = new boolean[1];
      if (!window.confirmMainResign(node, notaDep))
        return;
      boolean[] relata = new boolean[1];
      if (AppConfig.attiUpdateNeeded) {
        // In notification mode the attestation is not regenerated, whatever checkAutoAttestation
        // found.
        autoConf[0] = false;
        if (!window.checkRelataAuto(node, relata))
          return;
      }
      String folder = AppConfig.getItemBasePath(node);
      boolean signed = false;
      String signedPath = null;
      try {
        SignedFileDialog dlg = new SignedFileDialog(window, folder, filePath,
            window.lastExpPath);
        try {
          if (dlg.showDialog()) {
            signed = true;
            window.lastExpPath = dlg.workDir;
            signedPath = dlg.importedPath;
          }
        }
        finally {
          dlg.dispose();
        }
        if (signed) {
          switch (node.getType()) {
            case tfAttoPrinc:
              // A complete main-act node belongs to a complementary deposit, and getDepComplCount
              // minus one indexes AppConfig.acts, so a count of 1 updates the first deposit. A
              // count of zero leaves acts untouched.
              if (node.isComplete() && node.getDepComplCount() > 0) {
                Busta act = (Busta)AppConfig.acts.get(node.getDepComplCount() - 1);
                act.signedActPath = signedPath;
              }
              break;
            case tfDatiAtto:
              if (node.isComplete() && node.getDepComplCount() > 0) {
                Busta act = (Busta)AppConfig.acts.get(node.getDepComplCount() - 1);
                act.signedDatiPath = signedPath;
              }
              break;
            default:
              break;
          }
          // Externally signed attachments are marked converted, not scanned. editRelataAction
          // therefore does not sign such a relata again, and createBustaAction rescans it.
          if (node.getType() == AttachmentType2.tfAttach) {
            int attIdx = node.getIndex();
            if (attIdx >= 0) {
              AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2
                  .elementAt(attIdx);
              attInfo.scanned = false;
              attInfo.converted = true;
            }
          }
          // Regeneration follows the flags set by the earlier checks: the attestation when the
          // attachment had an auto-conformity type, the nota di deposito for an attachment when
          // the nota exists, and the relata unless the relata itself was signed.
          if (autoConf[0]) {
            try {
              AppConfig.generateAttestazione(false);
            }
            catch (Throwable ex) {
              AppConfig.showError(ex);
            }
          }
          if (notaDep[0]) {
            try {
              AppConfig.generateNotaDeposito(false);
            }
            catch (Throwable ex) {
              AppConfig.showError(ex);
            }
          }
          if (AppConfig.attiUpdateNeeded && !relata[0]) {
            try {
              AppConfig.generateRelataNotifica(window.forceRelata);
            }
            catch (Throwable ex) {
              AppConfig.showError(ex);
            }
          }
          // The folder chosen in the dialog is saved under 'last-exp-path', so the next external
          // signing starts there.
          if (window.lastExpPath != null && window.lastExpPath.length() > 0)
            AppConfig.updateProperty(AppConfig.getConfigFilePath(),
                "last-exp-path", window.lastExpPath);
          AppConfig.refreshTree(window.getBustaTree(), true);
          AppConfig.selectTreeItem(window.getBustaTree(), node);
          window.refreshSizeEstimate();
        }
      }
      catch (Throwable ex) {
        AppConfig.showError(ex);
      }
      window.getBustaTree().requestFocus();
    }
  }

  /**
   * Signs the selected node with the built-in signer into its item folder. Main-act nodes go
   * through the conformity check, attachments through confirmAttachSign, and DatiAtto passes; any
   * other node type ends the action without a message.
   */
  static void signSingleAction(SignBustaWindow window, ActionEvent event) {
    Object selected = window.getBustaTree().getLastSelectedPathComponent();
    if (selected == null) {
      AppConfig.showMessage("Prima è necessario selezionare il file da firmare",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (selected instanceof AttachmentNode) {
      AttachmentNode node = (AttachmentNode)selected;
      String filePath = node.getLabel();
      String folder = AppConfig.getItemBasePath(node);
      switch (node.getType()) {
        case tfAttoPrinc:
          if (filePath != null && filePath.length() > 0 && !node.isComplete()) {
            try {
              if (!window.checkConformity())
                return;
            }
            catch (Exception ex) {
              AppConfig.showMessage("Impossibile eseguire il test di conformità:\n"
                  + ex.toString(), JOptionPane.ERROR_MESSAGE);
            }
          }
          break;
        case tfAttach:
          if (!window.confirmAttachSign(node))
            return;
          break;
        case tfDatiAtto:
          break;
        default:
          return;
      }
      if (filePath != null && filePath.length() > 0) {
        if (!AppConfig.fileExists(filePath)) {
          AppConfig.showMessage("Impossibile trovare il file\r\n" + filePath,
              JOptionPane.ERROR_MESSAGE);
          return;
        }
        boolean[] autoConf = new boolean[1];
        if (!window.checkAutoAttestation(node, autoConf))
          return;
        boolean[] notaDep = new boolean[1];
        if (!window.confirmMainResign(node, notaDep))
          return;
        boolean[] relata = new boolean[1];
        // Same rule as externalSignAction: notification mode drops the attestation regeneration
        // and asks about the relata instead.
        if (AppConfig.attiUpdateNeeded) {
          autoConf[0] = false;
          if (!window.checkRelataAuto(node, relata))
            return;
        }
        AppConfig.setBusyCursor(true, window);
        try {
          CadesPadesSigner cadesPades = new CadesPadesSigner();
          String[] outputPaths = new String[1];
          // Unlike signWith, this call receives the node's folder, an outputPaths array that
          // returns the signed file's path, and true as the tenth argument.
          if (cadesPades.signFiles(window, new String[] { filePath }, outputPaths,
              folder, AppConfig.hasP12Keystore(), AppConfig.ricorsoFlag,
              AppConfig.cassazioneFlag, AppConfig.acceptCookies,
              AppConfig.introFlag, true, null, false)) {
            switch (node.getType()) {
              case tfAttoPrinc:
                // Complete main-act and DatiAtto nodes belong to complementary deposits, so the
                // output path is stored on the matching Busta and the window flags are left alone.
                // The window's own main act and DatiAtto set attoSigned or datiAttoSigned.
                if (node.isComplete()) {
                  if (node.getDepComplCount() > 0) {
                    Busta act = (Busta)AppConfig.acts.get(node.getDepComplCount() - 1);
                    act.signedActPath = outputPaths[0];
                  }
                  break;
                }
                window.attoSigned = true;
                break;
              case tfAttach:
                if (AppConfig.attachments2.size() > 0) {
                  int attIdx = node.getIndex();
                  if (attIdx >= 0) {
                    AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2
                        .elementAt(attIdx);
                    attInfo.scanned = true;
                    attInfo.converted = false;
                  }
                  // Regeneration takes place only in the attachment case; signing the main act or
                  // DatiAtto triggers none, even in notification mode.
                  if (autoConf[0]) {
                    try {
                      AppConfig.generateAttestazione(false);
                    }
                    catch (Throwable ex) {
                      AppConfig.showError(ex);
                    }
                  }
                  if (notaDep[0]) {
                    try {
                      AppConfig.generateNotaDeposito(false);
                    }
                    catch (Throwable ex) {
                      AppConfig.showError(ex);
                    }
                  }
                  if (AppConfig.attiUpdateNeeded && !relata[0]) {
                    try {
                      AppConfig.generateRelataNotifica(window.forceRelata);
                    }
                    catch (Throwable ex) {
                      AppConfig.showError(ex);
                    }
                  }
                }
                break;
              case tfDatiAtto:
                if (node.isComplete()) {
                  if (node.getDepComplCount() > 0) {
                    Busta act = (Busta)AppConfig.acts.get(node.getDepComplCount() - 1);
                    act.signedDatiPath = outputPaths[0];
                  }
                  break;
                }
                window.datiAttoSigned = true;
                break;
              default:
                break;
            }
            AppConfig.refreshTree(window.getBustaTree(), true);
            AppConfig.selectTreeItem(window.getBustaTree(), node);
            window.refreshSizeEstimate();
            String shownPath = filePath;
            // Outside evoslNone the message shows just the file name instead of the full path.
            if (AppConfig.evosLevel != EvosLevel.evoslNone)
              shownPath = AppConfig.getFileName(filePath);
            AppConfig.showMessage("File \"" + shownPath + "\" firmato con successo",
                JOptionPane.INFORMATION_MESSAGE);
          }
        }
        catch (AppException ex) {
          // For AppException the tree is refreshed before the error is shown; other exceptions are
          // only shown.
          AppConfig.refreshTree(window.getBustaTree(), true);
          AppConfig.showError(window, ex);
        }
        catch (Exception ex) {
          AppConfig.showError(window, ex);
        }
        AppConfig.setBusyCursor(false, window);
      }
      window.getBustaTree().requestFocus();
    }
  }

  static void showSignAllMenu(SignBustaWindow window, ActionEvent event) {
    StyledButton source = (StyledButton)event.getSource();
    // Opens popupSolo at the top-right corner of the clicked button.
    window.popupSolo.show(source, source.getWidth(), 0);
  }

  static void showNotaDepositoMenu(SignBustaWindow window, ActionEvent event) {
    StyledButton source = (StyledButton)event.getSource();
    window.popupModifica.show(source, source.getWidth(), 0);
  }

  /**
   * Validates everything and encrypts the envelope into basePath's Atto.enc, plus one Atto.enc per
   * complementary deposit. The steps are: office certificate present and not expired (with a
   * download offered), main act and DatiAtto present and signed by the sender, attachment
   * signatures, size limits, then generation. A failed check shows a message and returns before
   * generation, leaving confirmed as it was.
   */
  static void createBustaAction(SignBustaWindow window, ActionEvent event) {
    if (!window.reloadCertButton.isFocusable())
      window.reloadCertButton.setFocusable(true);
    String senderCode = AppConfig.accountKey;
    String bustaId = AppConfig.mailSubject;
    String officeCode = AppConfig.partyFiscalCode;
    File certDir = new File(AppConfig.certPath);
    if (!certDir.exists()) {
      AppConfig.showMessage(
          "Cartella certificati degli uffici non presente: impossibile continuare",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    String cerFile = AppConfig.certPath + File.separatorChar + officeCode + ".cer";
    // In debug mode, a missing certificate for a test office code is extracted from the
    // application resources.
    if (AppConfig.debugEnabled && AppConfig.isTestCode(officeCode)
        && !AppConfig.fileExists(cerFile))
      AppConfig.extractResource(officeCode + ".cer", cerFile);
    if (AppConfig.fileExists(cerFile) && AppConfig.getFileSize(cerFile) <= 0)
      AppConfig.deleteFile(cerFile);
    if (!AppConfig.fileExists(cerFile)) {
      AppConfig.logger.log(Level.WARNING, "Certificato {0} non esistente (0)", cerFile);
      // Option 0 of askOption starts the download. Afterwards the file is checked again, and a
      // certificate that is still missing stops the creation.
      if (AppConfig.askOption(window,
          "L'ufficio destinatario scelto non possiede un certificato per la cifratura dell'atto:\r\n"
              + "provare a scaricare adesso tale certificato?", 0, 0) == 0)
        window.downloadCertificate();
      if (!AppConfig.fileExists(cerFile)) {
        AppConfig.logger.log(Level.WARNING, "Certificato {0} non esistente (1)", cerFile);
        AppConfig.showMessage(
            "L'ufficio destinatario scelto non possiede un certificato per la cifratura dell'atto:\r\n"
                + "impossibile creare la busta.\r\n\r\n"
                + "Provare a scaricare il certificato dall'apposito pulsante accanto al nome dell'ufficio.",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    // An expired certificate leads to a download offer. If it is still expired, the user can
    // continue only after answering yes to a strong warning.
    if (CertificateSelector.isCertificateFileExpired(cerFile)) {
      AppConfig.logger.log(Level.WARNING, "Certificato {0} scaduto (0)", cerFile);
      if (AppConfig.askOption(window,
          "Il certificato relativo all'ufficio destinatario scelto risulta scaduto:\r\n"
              + "provare a riscaricare adesso tale certificato?", 0, 0) == 0)
        window.downloadCertificate();
      if (CertificateSelector.isCertificateFileExpired(cerFile)) {
        AppConfig.logger.log(Level.WARNING, "Certificato {0} ancora scaduto (3)", cerFile);
        if (AppConfig.askConfirm(window,
            "Il certificato relativo all'ufficio destinatario scelto risulta scaduto:\r\n"
                + "E' MOLTO PROBABILE CHE LA BUSTA NON VENGA ACCETTATA DALL'UFFICIO DESTINATARIO,\r\n"
                + "si consiglia quindi di annullare questa operazione e di provare a riscaricare\r\n"
                + "il certificato dall'apposito pulsante accanto al nome dell'ufficio.\r\n"
                + "Proseguire comunque?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          window.getBustaTree().requestFocus();
          return;
        }
      }
    }
    if (AppConfig.attoFileName.trim().length() == 0) {
      AppConfig.showMessage("L'atto principale e' un campo obbligatorio",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    String attoFile = AppConfig.attoFileName;
    String datiAttoFile = AppConfig.basePath + "DatiAtto.xml";
    if (!AppConfig.fileExists(attoFile)) {
      AppConfig.showMessage("Impossibile trovare " + attoFile,
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (!AppConfig.fileExists(datiAttoFile)) {
      AppConfig.showMessage("Impossibile trovare " + datiAttoFile,
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The signed main act is whatever findExistingOutput locates, while for DatiAtto the name
    // comes from buildOutputName. Both are checked for existence below.
    String signedAtto = CadesPadesSigner.findExistingOutput(AppConfig.basePath, attoFile);
    String signedDatiAtto = CadesPadesSigner.buildOutputName(AppConfig.basePath, datiAttoFile);
    boolean attoFsFound = false;
    boolean datiFsFound = false;
    // A signed main act found on disk but not signed in this window must still pass the conformity
    // check before it is accepted.
    if (!window.attoSigned && AppConfig.fileExists(signedAtto)) {
      try {
        if (!window.checkConformity())
          return;
      }
      catch (Exception ex) {
        AppConfig.showMessage("Impossibile eseguire il test di conformità:\n"
            + ex.toString(), JOptionPane.ERROR_MESSAGE);
      }
      attoFsFound = true;
    }
    if (!window.datiAttoSigned && AppConfig.fileExists(signedDatiAtto))
      datiFsFound = true;
    // Rescans attachment signatures. mimeType becomes the existing output path, and converted is
    // set when that file exists. An unsigned required PDF that already carries the sender's
    // signature is copied to that path and counted as converted. Attachments signed in this window
    // keep scanned.
    for (int i = 0; i < AppConfig.attachments2.size(); i++) {
      AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
      attInfo.converted = false;
      attInfo.mimeType = CadesPadesSigner.findExistingOutput(AppConfig.basePath,
          attInfo.fileName);
      if (!attInfo.scanned) {
        if (AppConfig.fileExists(attInfo.mimeType)) {
          attInfo.converted = true;
        }
        else if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, false)
            && attInfo.fileName.toLowerCase().endsWith(".pdf")) {
          try {
            CadesPadesSigner cadesPades = new CadesPadesSigner();
            if (cadesPades.isSignedBy(attInfo.fileName, senderCode)
                && AppConfig.copyFileSafely(attInfo.fileName, attInfo.mimeType))
              attInfo.converted = true;
          }
          catch (Exception ex) {
            AppConfig.showError(window, ex);
            return;
          }
        }
      }
    }
    // && binds tighter than ||, so the act counts as unsigned when neither flag is set, or when
    // the signed file is missing even though a flag is set.
    if (!window.attoSigned && !attoFsFound || !AppConfig.fileExists(signedAtto)) {
      AppConfig.showMessage("Atto principale non firmato", JOptionPane.ERROR_MESSAGE);
      window.getFirmaSingolaButton().requestFocus();
      return;
    }
    if (!window.datiAttoSigned && !datiFsFound || !AppConfig.fileExists(signedDatiAtto)) {
      AppConfig.showMessage("DatiAtto.xml non firmato", JOptionPane.ERROR_MESSAGE);
      window.getFirmaSingolaButton().requestFocus();
      return;
    }
    try {
      CadesPadesSigner cadesPades = new CadesPadesSigner();
      // isSignedBy must find the sender (accountKey) among the signers; a file signed only by
      // someone else is rejected.
      if (!cadesPades.isSignedBy(signedAtto, senderCode)) {
        AppConfig.showMessage("Il mittente non e' tra i firmatari dell'atto principale",
            JOptionPane.ERROR_MESSAGE);
        window.getFirmaSingolaButton().requestFocus();
        return;
      }
      if (!cadesPades.isSignedBy(signedDatiAtto, senderCode)) {
        AppConfig.showMessage("Il mittente non e' tra i firmatari di DatiAtto.xml",
            JOptionPane.ERROR_MESSAGE);
        window.getFirmaSingolaButton().requestFocus();
        return;
      }
      if (AppConfig.createComplementary) {
        for (int i = 0; i < AppConfig.acts.size(); i++) {
          String depositoSuffix = " del deposito complementare n. "
              + Integer.toString(i + 1);
          Busta act = (Busta)AppConfig.acts.get(i);
          // Signed paths not recorded by signDepositi or by external signing are looked up in the
          // deposit folder before they are checked.
          if (act.signedActPath == null || act.signedActPath.length() <= 0) {
            String fsPath = CadesPadesSigner.findExistingOutput(
                AppConfig.withTrailingSeparator(act.folderPath), act.actPath);
            if (AppConfig.fileExists(fsPath))
              act.signedActPath = fsPath;
          }
          if (act.signedDatiPath == null || act.signedDatiPath.length() <= 0) {
            String fsPath = CadesPadesSigner.findExistingOutput(
                AppConfig.withTrailingSeparator(act.folderPath), "DatiAtto.xml");
            if (AppConfig.fileExists(fsPath))
              act.signedDatiPath = fsPath;
          }
          if (act.signedActPath == null || act.signedActPath.length() <= 0
              || !AppConfig.fileExists(act.signedActPath)) {
            AppConfig.showMessage("Atto principale" + depositoSuffix + " non firmato",
                JOptionPane.ERROR_MESSAGE);
            window.getFirmaSingolaButton().requestFocus();
            return;
          }
          if (!cadesPades.isSignedBy(act.signedActPath, senderCode)) {
            AppConfig.showMessage("Il mittente non e' tra i firmatari dell'atto principale"
                + depositoSuffix, JOptionPane.ERROR_MESSAGE);
            window.getFirmaSingolaButton().requestFocus();
            return;
          }
          if (act.signedDatiPath == null || act.signedDatiPath.length() <= 0
              || !AppConfig.fileExists(act.signedDatiPath)) {
            AppConfig.showMessage("DatiAtto.xml" + depositoSuffix + " non firmato",
                JOptionPane.ERROR_MESSAGE);
            window.getFirmaSingolaButton().requestFocus();
            return;
          }
          if (!cadesPades.isSignedBy(act.signedDatiPath, senderCode)) {
            AppConfig.showMessage("Il mittente non e' tra i firmatari di DatiAtto.xml"
                + depositoSuffix, JOptionPane.ERROR_MESSAGE);
            window.getFirmaSingolaButton().requestFocus();
            return;
          }
        }
      }
      if (AppConfig.attachments2.size() > 0) {
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
          AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
          String fileName = attInfo.fileName;
          if (!AppConfig.fileExists(fileName)) {
            AppConfig.showMessage("Impossibile trovare " + fileName,
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          // An unsigned attachment passes if the stricter check (isConfirmationRequired with true)
          // does not require a signature, or if the file already carries the sender's signature. A
          // signed one needs its mimeType file present and, when required, signed by the sender.
          if (!attInfo.scanned && !attInfo.converted) {
            if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, true)
                && !cadesPades.isSignedBy(fileName, senderCode)) {
              String typeName = AttachmentCatalog.attachmentDescriptions[attInfo.type.ordinal()];
              if (CadesPadesSigner.isSignableFile(fileName))
                AppConfig.showMessage("Il mittente non e' tra i firmatari dell'allegato "
                    + typeName + "\r\n" + attInfo.fileName, JOptionPane.ERROR_MESSAGE);
              else
                AppConfig.showMessage("L'allegato " + typeName + " deve essere firmato",
                    JOptionPane.ERROR_MESSAGE);
              window.getBustaTree().requestFocus();
              return;
            }
          }
          else {
            String signedFile = attInfo.mimeType;
            if (signedFile == null || signedFile.length() <= 0
                || !AppConfig.fileExists(signedFile)) {
              AppConfig.showMessage("File " + signedFile + " non firmato",
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, true)
                && !cadesPades.isSignedBy(signedFile, senderCode)) {
              String typeName = AttachmentCatalog.attachmentDescriptions[attInfo.type.ordinal()];
              AppConfig.showMessage("Il mittente non e' tra i firmatari dell'allegato "
                  + typeName + "\r\n" + attInfo.fileName, JOptionPane.ERROR_MESSAGE);
              window.getBustaTree().requestFocus();
              return;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      AppConfig.showError(window, ex);
      return;
    }
    // 62914560 byte = 60 MB, limite di dimensione della busta
    if (window.bustaSize > 62914560L && AppConfig.askConfirm(window,
        "E' molto probabile che la dimensione della busta superi il limite consentito di "
            + AppConfig.getMaxSizeLabel() + ":" + "\r\n"
            + "si consiglia di annullare l'operazione di creazione busta e di variare alcuni" + "\r\n"
            + "degli allegati in modo da includerli in uno o più depositi complementari" + "\r\n"
            + "riducendo quindi la dimensione della busta principale." + "\r\n"
            + "Proseguire comunque?",
        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      window.getBustaTree().requestFocus();
      return;
    }
    if (AppConfig.createComplementary) {
      for (int i = 0; i < AppConfig.acts.size(); i++) {
        Busta act = (Busta)AppConfig.acts.get(i);
        // computeDelay's result is used here as the deposit's size in bytes and compared with the
        // same limit.
        long actSize = AppConfig.computeDelay(act.attachments, (int[])null);
        if (actSize > 62914560L) {
          // A deposit with a single oversized attachment can still be accepted with a yes. With
          // several attachments, the excess is reported as an internal error in deposit
          // generation.
          if (act.attachments.size() == 1) {
            if (AppConfig.askConfirm(window,
                "ATTENZIONE: la busta del deposito complementare nella cartella\r\n"
                    + act.folderPath + "," + "\r\n"
                    + "pur avendo un solo allegato è di dimensioni "
                    + AppConfig.formatSize(actSize, false) + "\r\n"
                    + "e quindi supera il limite consentito di "
                    + AppConfig.getMaxSizeLabel() + "." + "\r\n"
                    + "Proseguire comunque?",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
              window.getBustaTree().requestFocus();
              return;
            }
          }
          else {
            // The loop stops at the first signed .p7m or _signed.pdf attachment, so signedCount is
            // 0 or 1. A deposit with no such file, or 768000 bytes or more over the limit, aborts.
            // Example: 500000 bytes over with one signed file only asks for confirmation, while
            // 800000 over aborts.
            int signedCount = 0;
            if (act.attachments != null && act.attachments.size() > 0) {
              for (int j = 0; j < act.attachments.size(); j++) {
                AttachmentInfo attInfo = (AttachmentInfo)act.attachments.elementAt(j);
                if ((attInfo.scanned || attInfo.converted)
                    && (attInfo.fileName.toLowerCase().endsWith(".p7m")
                        || attInfo.fileName.toLowerCase().endsWith("_signed.pdf"))) {
                  signedCount++;
                  break;
                }
              }
            }
            if (signedCount <= 0 || actSize - 62914560L >= 768000L) {
              String errorMsg = "Deposito complementare nella cartella\r\n"
                  + act.folderPath + ":" + "\r\n" + "errore interno (1)." + "\r\n";
              if (signedCount > 0) {
                errorMsg = errorMsg
                    + "E' possibile che siano stati firmati troppi file" + "\r\n"
                    + "che non necessitano la firma del mittente della busta" + "\r\n"
                    + "portando la dimensione di questo deposito complementare oltre il limite consentito."
                    + "\r\n";
              }
              AppConfig.showMessage(errorMsg
                  + "E' necessario annullare questa operazione e rigenerare i depositi complementari",
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            if (AppConfig.askConfirm(window,
                "ATTENZIONE: la busta del deposito complementare nella cartella\r\n"
                    + act.folderPath + "\r\n" + "è di dimensioni "
                    + AppConfig.formatSize(actSize, false) + "\r\n"
                    + "e quindi supera il limite consentito di "
                    + AppConfig.getMaxSizeLabel() + "." + "\r\n"
                    + "Proseguire comunque?",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
              window.getBustaTree().requestFocus();
              return;
            }
          }
        }
      }
    }
    ArrayList bustaList = null;
    if (AppConfig.attachments2.size() > 0) {
      // Attachments marked deleted are left out of the main envelope, while complementary deposits
      // pass their own attachment lists unfiltered.
      Vector included = new Vector();
      for (int i = 0; i < AppConfig.attachments2.size(); i++) {
        AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
        if (!attInfo.deleted)
          included.add(attInfo);
      }
      bustaList = buildBustaList(included);
    }
    System.gc();
    String encFile = AppConfig.basePath + "Atto.enc";
    String[] errors = new String[1];
    EnvelopeGenerator builder = new EnvelopeGenerator();
    // JavaMail's mail.mime.encodeparameters is set to false for the whole JVM, so MIME parameters
    // such as file names are not RFC 2231 encoded during generation.
    System.setProperty("mail.mime.encodeparameters", "false");
    try {
      LoadingWindow waitDlg = AppConfig.createDialog(window, 721, 122,
          "Creazione busta in corso ...");
      AppConfig.setBusyCursor(true, window);
      try {
        // confirmed is cleared first, so a failure in any deposit leaves it false; it becomes true
        // only when generation of the main envelope returns true.
        window.confirmed = false;
        if (AppConfig.createComplementary) {
          for (int i = 0; i < AppConfig.acts.size(); i++) {
            Busta act = (Busta)AppConfig.acts.get(i);
            ArrayList actList = buildBustaList(act.attachments);
            String actEnc = AppConfig.withTrailingSeparator(act.folderPath) + "Atto.enc";
            AppConfig.logger.log(Level.INFO,
                "creazione busta deposito complementare n. {0} di {1} ...",
                new Integer[] { Integer.valueOf(i + 1),
                    Integer.valueOf(AppConfig.acts.size()) });
            // Complementary deposits are generated before the main envelope, each into its own
            // folder's Atto.enc, with an empty envelope name and the main DatiAtto identifier. The
            // first failure throws, with the generator's error text appended when there is one.
            if (!builder.generate(act.signedActPath, act.attoId, act.signedDatiPath,
                window.datiAttoId, actList, "", AppConfig.certPath, officeCode,
                senderCode, actEnc, AppConfig.debugEnabled, waitDlg,
                AppConfig.bustaValid, errors))
              throw new Exception("Errore in creazione busta deposito complementare n. "
                  + Integer.toString(i + 1)
                  + (errors[0] != null && errors[0].length() > 0 ? ":\r\n" + errors[0] : ""));
          }
        }
        window.confirmed = builder.generate(signedAtto, window.attoId, signedDatiAtto,
            window.datiAttoId, bustaList, bustaId, AppConfig.certPath, officeCode,
            senderCode, encFile, AppConfig.debugEnabled, waitDlg,
            AppConfig.bustaValid, errors);
      }
      finally {
        AppConfig.setBusyCursor(false, window);
        AppConfig.disposeDialog(waitDlg);
      }
      if (window.confirmed) {
        // On success the envelope is persisted, the size label shows the real file size and each
        // deposit's ini is saved. One size line per deposit is included only for fewer than 12
        // deposits.
        AppConfig.persistEnvelope();
        String shownName = encFile;
        if (AppConfig.evosLevel != EvosLevel.evoslNone)
          shownName = "Atto.enc";
        if (window.stimaSizeLabel.isVisible())
          window.stimaSizeLabel.setText(AppConfig.buildSizeLabel(encFile));
        String depositiInfo = "";
        if (AppConfig.createComplementary) {
          for (int i = 0; i < AppConfig.acts.size(); i++) {
            AppConfig.saveBustaIni((Busta)AppConfig.acts.get(i));
          }
          if (AppConfig.acts.size() < 12) {
            for (int i = 0; i < AppConfig.acts.size(); i++) {
              Busta act = (Busta)AppConfig.acts.get(i);
              String actEnc = AppConfig.withTrailingSeparator(act.folderPath) + "Atto.enc";
              depositiInfo = depositiInfo + "    deposito complementare n. "
                  + Integer.toString(i + 1) + " di dimensione "
                  + AppConfig.formatFileSize(actEnc) + "\r\n";
            }
            depositiInfo = "\r\n" + depositiInfo;
          }
          String summary;
          if (AppConfig.acts.size() > 1)
            summary = "Sono stati inoltre creati " + Integer.toString(AppConfig.acts.size())
                + " depositi complementari:" + depositiInfo;
          else
            summary = "E' stato inoltre creato un deposito complementare:" + depositiInfo;
          // A plural or singular summary, preceded by two line breaks, ends the success message.
          depositiInfo = "\r\n\r\n" + summary;
        }
        // An envelope over the limit is still kept and the dialog closes, but the message warns
        // that it cannot be sent over the internet.
        if (AppConfig.getFileSize(encFile) > 62914560L) {
          AppConfig.logger.log(Level.WARNING, "Busta \"{0}\" creata con successo ma supera i "
              + AppConfig.getMaxSizeLabel(), shownName);
          AppConfig.showMessage("Busta \"" + shownName + "\"\ncreata con successo,"
              + "ma la sua dimensione (" + AppConfig.formatFileSize(encFile)
              + ") supera il limite consentito di " + AppConfig.getMaxSizeLabel() + ":\n"
              + "la busta non potrà essere inviata via internet.\n"
              + "Usare il pulsante 'Salva busta in' per salvare la busta su un altro supporto."
              + depositiInfo, JOptionPane.WARNING_MESSAGE);
        }
        else {
          AppConfig.logger.log(Level.INFO, "Busta \"{0}\" creata con successo", encFile);
          AppConfig.showMessage("Busta \"" + shownName + "\"\ncreata con successo ("
              + AppConfig.formatFileSize(encFile) + ")." + depositiInfo,
              JOptionPane.INFORMATION_MESSAGE);
        }
        window.setVisible(false);
        return;
      }
      if (errors[0] != null && errors[0].length() > 0)
        AppConfig.showMessage(errors[0], JOptionPane.ERROR_MESSAGE);
    }
    catch (Throwable ex) {
      // Errors whose message mentions 'key' or 'chiave' get a hint about the JCE unlimited
      // strength policy files for the running JRE. The original exception is kept as the cause.
      String message = ex.getLocalizedMessage();
      if (message != null && (message.toLowerCase().contains("key")
          || message.toLowerCase().contains("chiave"))) {
        message = message + "\r\n\r\n"
            + "E' probabile che non siano correttamente installati" + "\r\n"
            + "nel runtime di java (JRE) utilizzato ("
            + System.getProperty("java.runtime.version") + ")" + "\r\n"
            + "Java Cryptography Extension (JCE) Unlimited Strength Jurisdiction Policy Files.";
      }
      Throwable wrapped = new Exception(message, ex);
      AppConfig.showError(window, wrapped);
    }
  }

  /**
   * Shows a PAdES-signed PDF. The output name for the selected PDF is used if that file exists and
   * ends in .pdf; a .p7m output is refused as CAdES; with no output, the original is checked.
   * ViewerDialog opens only when isSignedFile confirms a signature. The finally block returns
   * focus to the tree on every path.
   */
  static void viewSignedPdfAction(SignBustaWindow window, ActionEvent event) {
    try {
      Object selected = window.getBustaTree().getLastSelectedPathComponent();
      if (selected == null) {
        AppConfig.showMessage("Selezionare il file pdf da visualizzare",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      if (!(selected instanceof AttachmentNode))
        return;
      AttachmentNode node = (AttachmentNode)selected;
      String filePath = node.getLabel();
      if (!filePath.toLowerCase().endsWith(".pdf")) {
        AppConfig.showMessage("Il file selezionato non è un file pdf",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      String folder = AppConfig.getItemBasePath(node);
      String signedPath = CadesPadesSigner.buildOutputName(folder, node.getLabel());
      if (AppConfig.fileExists(signedPath)) {
        if (!signedPath.toLowerCase().endsWith(".pdf")) {
          if (signedPath.toLowerCase().endsWith(".p7m")) {
            AppConfig.showMessage("Il file selezionato è un file firmato in CADES",
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          AppConfig.showMessage("Il file selezionato non è un file pdf firmato in PADES",
              JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      else
        signedPath = node.getLabel();
      if (!AppConfig.fileExists(signedPath)) {
        AppConfig.showMessage("File selezionato non presente",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      try {
        if (CadesPadesSigner.isSignedFile(signedPath)) {
          ViewerDialog dlg = new ViewerDialog(window, signedPath);
          dlg.showDialog();
          return;
        }
        AppConfig.showMessage("Il file selezionato non è un file pdf firmato",
            JOptionPane.ERROR_MESSAGE);
      }
      catch (Exception ex) {
        AppConfig.showError(ex);
      }
    }
    finally {
      window.getBustaTree().requestFocus();
    }
  }

  /**
   * Exports the files that still need the sender's signature into a zip for signing elsewhere,
   * then locks the envelope. Before zipping, the attestation and the nota di deposito are
   * regenerated and the list of expected signed names is written to BustaBloccata.txt for
   * importAction. acceptCookies is cleared for the rest of the run.
   */
  static void exportAction(SignBustaWindow window, ActionEvent event) {
    if (AppConfig.askConfirm(window,
        "Esportare tutti i file da firmare per consentire di firmarli in differita?\r\n"
            + "Se si prosegue la busta sarà bloccata fino a che non si importeranno i file firmati.\r\n"
            + "I file dovranno essere firmati in formato CADES (.p7m) se non specificato ulteriormente.",
        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      window.getBustaTree().requestFocus();
      return;
    }
    String zipFile = AppConfig.chooseSaveFile(window, AppConfig.mailSubject + ".zip");
    if (zipFile != null && zipFile.length() > 0) {
      AppConfig.acceptCookies = false;
      String attoFile = AppConfig.attoFileName;
      if (attoFile != null && attoFile.length() > 0) {
        try {
          if (!window.checkConformity())
            return;
        }
        catch (Exception ex) {
          AppConfig.showMessage("Impossibile eseguire il test di conformità:\n"
              + ex.toString(), JOptionPane.ERROR_MESSAGE);
        }
        boolean autoConf = false;
        int attestIdx = -1;
        ArrayList indexes = new ArrayList();
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
          AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
          if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, false)) {
            if (attInfo.type == AttachmentType.taAttestConfAuto) {
              attestIdx = i;
            }
            else {
              switch (attInfo.confType) {
                case aConfAutoScansione:
                case aConfAutoScanOrig:
                case aConfAutoScanCopia:
                case aConfAutoCopiaInf:
                case aConfAutoEsecOrig:
                case aConfAutoEsecCopia:
                  autoConf = true;
                  break;
                default:
                  break;
              }
              indexes.add(Integer.valueOf(i));
            }
          }
        }
        // Unlike the sign actions, the attestation is exported whenever it needs confirmation;
        // with auto-conformity attachments it is regenerated first, with true.
        if (attestIdx >= 0)
          indexes.add(Integer.valueOf(attestIdx));
        if (!autoConf || window.confirmAttestationResign(attestIdx)) {
          if (autoConf && attestIdx >= 0) {
            try {
              AppConfig.generateAttestazione(true);
            }
            catch (Throwable ex) {
              AppConfig.showError(ex);
            }
          }
          if (CourtFilingPdfWriter.attestazioneGenerated) {
            try {
              AppConfig.generateNotaDeposito(false);
            }
            catch (Throwable ex) {
              AppConfig.showError(ex);
            }
          }
          ArrayList zipList = new ArrayList();
          // DatiAtto.xml is always exported. The main act and the chosen attachments go through
          // addFileToLists, which drops files the sender has already signed.
          zipList.add(AppConfig.basePath + "DatiAtto.xml");
          ArrayList padesList = new ArrayList();
          try {
            CadesPadesSigner cadesPades = new CadesPadesSigner();
            addFileToLists(cadesPades, attoFile, zipList, padesList);
            for (int i = 0; i < indexes.size(); i++) {
              addFileToLists(cadesPades, ((AttachmentInfo)AppConfig.attachments2
                  .elementAt(((Integer)indexes.get(i)).intValue())).fileName,
                  zipList, padesList);
            }
            // Complementary deposits add their DatiAtto.xml and act without the signature filter.
            if (AppConfig.createComplementary) {
              for (int i = 0; i < AppConfig.acts.size(); i++) {
                Busta act = (Busta)AppConfig.acts.get(i);
                zipList.add(AppConfig.withTrailingSeparator(act.folderPath) + "DatiAtto.xml");
                zipList.add(act.actPath);
              }
            }
            // PDFs already signed by others must come back as PAdES under the name buildOutputName
            // gives, so those names are listed for the user.
            if (!padesList.isEmpty()) {
              String names = "";
              for (int i = 0; i < padesList.size(); i++) {
                String pdfFile = (String)padesList.get(i);
                names = names + CadesPadesSigner.buildOutputName("", pdfFile) + "\r\n";
              }
              AppConfig.showMessage(
                  "I seguenti file pdf, essendo già firmati da altre persone,\r\n"
                      + "dovranno essere firmati in PADES dal mittente della busta assumendo questi nomi:\r\n\r\n"
                      + names, JOptionPane.WARNING_MESSAGE);
            }
            String listing = "";
            for (int i = 0; i < zipList.size(); i++) {
              String zipEntry = (String)zipList.get(i);
              if (!AppConfig.fileExists(zipEntry))
                throw new Exception("File da zippare \r\n" + zipEntry + "\r\n"
                    + " non trovato");
              String outName = CadesPadesSigner.buildOutputName(
                  AppConfig.withTrailingSeparator(AppConfig.getParentPath(zipEntry)),
                  zipEntry);
              // Expected signed names are made relative to basePath when they start with it, since
              // importAction rebuilds full paths by putting basePath in front.
              if (outName.startsWith(AppConfig.basePath))
                outName = outName.substring(AppConfig.basePath.length());
              listing = listing + outName + "\r\n";
            }
            AppConfig.writeText(AppConfig.basePath + "BustaBloccata.txt",
                listing.trim());
            // The envelope is locked only after the zip has been written. A failure before that
            // leaves it unlocked, though BustaBloccata.txt may already exist.
            EvoSlBridge.zipFiles(zipFile, zipList, AppConfig.basePath);
            window.setBustaLocked(true);
            AppConfig.showMessage(
                "Esportazione file da firmare in differita completata con successo in\r\n"
                    + zipFile, JOptionPane.INFORMATION_MESSAGE);
          }
          catch (Exception ex) {
            AppConfig.showError(window, ex);
          }
        }
      }
    }
  }

  /**
   * Imports a zip of externally signed files and decides whether to unlock. With a non-empty
   * BustaBloccata.txt, the listed names are extracted into basePath and each .p7m found is
   * compared with its content. If everything is present and matching, the envelope unlocks without
   * a question; otherwise the user chooses. A missing or empty list, or a cancelled chooser, leads
   * to a plain unlock question.
   */
  static void importAction(SignBustaWindow window, ActionEvent event) {
    try {
      FileChooser chooser = new FileChooser(
          new String[] { ".zip" }, "file zip (.zip)");
      if (chooser.showOpenDialog(window) == JFileChooser.APPROVE_OPTION) {
        String sourceDir = AppConfig.withTrailingSeparator(chooser
            .getSelectedFile().getParentFile().getAbsolutePath());
        // The zip must not sit in the envelope folder itself, because extraction writes into
        // basePath.
        if (sourceDir.equals(AppConfig.basePath)) {
          AppConfig.showMessage(
              "Cartella origine coincidente con la cartella della busta: impossibile continuare",
              JOptionPane.ERROR_MESSAGE);
          return;
        }
        String zipPath = chooser.getSelectedFile().getAbsolutePath();
        boolean listValid = true;
        if (AppConfig.fileExists(AppConfig.basePath + "BustaBloccata.txt")) {
          String content = AppConfig.readAllText(new FileInputStream(
              AppConfig.basePath + "BustaBloccata.txt"));
          if (content != null && content.trim().length() > 0) {
            // Names are split on LF or CRLF, matching the CRLF-joined listing from exportAction.
            // unzipFiles fills found with one flag per name.
            String[] names = content.split("\\r?\\n");
            boolean allOk = true;
            boolean[] found = new boolean[names.length];
            EvoSlBridge.unzipFiles(zipPath, AppConfig.basePath, names, found);
            String missing = "";
            String different = "";
            int missingCount = 0;
            int differentCount = 0;
            for (int i = 0; i < found.length; i++) {
              if (found[i]) {
                String path = AppConfig.basePath + names[i];
                // For a .p7m, the content is extracted into basePath and compared by
                // isSameSignedContent with the path obtained by stripping the p7m extension; a
                // mismatch counts as different.
                if (path.toLowerCase().endsWith(".p7m")) {
                  String unwrapped = AppConfig.extractP7m(path, AppConfig.basePath);
                  String original = CadesPadesSigner.stripP7mExtension(unwrapped);
                  if (!AppConfig.isSameSignedContent(original, unwrapped)) {
                    allOk = false;
                    // Only the first 10 names go into each list: 12 missing files show 10 names
                    // followed by '...'.
                    if (differentCount < 10)
                      different = different + names[i] + "\r\n";
                    differentCount++;
                  }
                }
              }
              else {
                allOk = false;
                if (missingCount < 10)
                  missing = missing + names[i] + "\r\n";
                missingCount++;
              }
            }
            if (allOk) {
              window.setBustaLocked(false);
            }
            else {
              String warning = "";
              if (missing != null && missing.length() > 0) {
                if (missingCount > 10)
                  missing = missing + "..." + "\r\n";
                warning = "Non sono stati trovati nello zip importato \""
                    + AppConfig.getFileName(zipPath) + "\" i seguenti file:" + "\r\n"
                    + missing + "\r\n";
              }
              // When files are both missing and different, the missing-files warning is asked
              // first, and a 'no' ends the import with the envelope still locked.
              if (different != null && different.length() > 0) {
                if (warning != null && warning.length() > 0
                    && AppConfig.askConfirm(window, warning + "proseguire comunque?",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                  AppConfig.refreshTree(window.getBustaTree(), true);
                  return;
                }
                if (differentCount > 10)
                  different = different + "..." + "\r\n";
                if (AppConfig.askConfirm(window,
                    "ATTENZIONE\r\nI seguenti file firmati\r\n\r\n" + different + "\r\n"
                        + "sembrano avere un contenuto differente dal file da firmare."
                        + "\r\n\r\n" + "Sbloccare comunque la busta?",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                  window.setBustaLocked(false);
              }
              else if (AppConfig.askConfirm(window, warning + "sbloccare comunque la busta?",
                  JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                window.setBustaLocked(false);
            }
            AppConfig.refreshTree(window.getBustaTree(), true);
            if (allOk)
              AppConfig.showMessage("Importazione dei file firmati da \""
                  + AppConfig.getFileName(zipPath) + "\" completata con successo",
                  JOptionPane.INFORMATION_MESSAGE);
          }
          else
            listValid = false;
        }
        else
          listValid = false;
        if (!listValid && AppConfig.askConfirm(window,
            "File " + AppConfig.basePath + "BustaBloccata.txt" + "\r\n"
                + "non presente o non valido:" + "\r\n" + "sbloccare la busta?",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
          window.setBustaLocked(false);
        return;
      }
      if (AppConfig.askConfirm(window, "Sbloccare la busta?",
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        window.setBustaLocked(false);
    }
    catch (Throwable ex) {
      AppConfig.showError(window, ex);
    }
  }

  /**
   * Opens the selected file. Below the root, the user picks signed or original, and cancel ends
   * the action. The signed choice prefers the signed PDF, then a .p7m next to it; the original
   * choice for a .p7m label prefers existingOrDefault's path. Signed or .p7m files go to
   * openProcessedFile, others to openFile.
   */
  static void openSelectedFileAction(SignBustaWindow window, ActionEvent event) {
    Object selected = window.getBustaTree().getLastSelectedPathComponent();
    if (selected == null) {
      AppConfig.showMessage("Selezionare il file da visualizzare",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    boolean openSigned = false;
    if (selected instanceof AttachmentNode) {
      AttachmentNode node = (AttachmentNode)selected;
      if (node.getDepth() > 0) {
        int choice = AppConfig.askOption(window,
            "Aprire il file firmato o quello originale?", 1, 2,
            new String[] { "firmato", "originale", "annulla" }, 1);
        switch (choice) {
          case 0:
            openSigned = true;
            break;
          case 1:
            break;
          default:
            return;
        }
      }
      if (!AppConfig.fileExists(node.getLabel())) {
        AppConfig.showMessage("Impossibile trovare il file\r\n" + node.getLabel(),
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      String folder = AppConfig.getItemBasePath(node);
      // DatiAtto nodes are not opened as files; showDatiAttoXml receives the folder and the signed
      // or original choice.
      if (node.getType() == AttachmentType2.tfDatiAtto) {
        AppConfig.showDatiAttoXml(folder, openSigned);
        return;
      }
      String filePath = node.getLabel();
      if (filePath != null && filePath.length() > 0) {
        if (openSigned && filePath.toLowerCase().endsWith(".pdf")) {
          String fsPdf = folder
              + CadesPadesSigner.withSignedPdfName(AppConfig.getFileName(filePath));
          if (AppConfig.fileExists(fsPdf))
            filePath = fsPdf;
        }
        // For the signed choice, a .p7m name built from the current file name wins if it exists,
        // possibly after the signed-PDF substitution above.
        if (openSigned) {
          String p7mPath = folder
              + CadesPadesSigner.withP7mExtension(AppConfig.getFileName(filePath));
          if (AppConfig.fileExists(p7mPath))
            filePath = p7mPath;
        }
        else if (filePath.toLowerCase().endsWith(".p7m")) {
          String signedPath = CadesPadesSigner.existingOrDefault(folder, filePath);
          if (AppConfig.fileExists(signedPath))
            filePath = signedPath;
        }
        if (openSigned || filePath.toLowerCase().endsWith(".p7m")) {
          AppConfig.openProcessedFile(filePath);
          return;
        }
        AppConfig.openFile(filePath);
      }
    }
  }

  static void openRelataAction(SignBustaWindow window, ActionEvent event) {
    // Opens the relata, preferring its signed-PDF name in basePath; nothing is opened without a
    // relata attachment.
    int relataIdx = AppConfig.indexOfType(AttachmentType.taRelataNotificaAuto, -1);
    if (relataIdx >= 0) {
      AttachmentInfo relata = (AttachmentInfo)AppConfig.attachments2.elementAt(relataIdx);
      String filePath = relata.fileName;
      String fsPdf = AppConfig.basePath
          + CadesPadesSigner.withSignedPdfName(AppConfig.getFileName(filePath));
      if (AppConfig.fileExists(fsPdf))
        filePath = fsPdf;
      AppConfig.openProcessedFile(filePath);
    }
    window.getBustaTree().requestFocus();
  }

  /**
   * Ends notification mode. Attachment signatures are rescanned and validated as in
   * createBustaAction, the user may view the relata, and an empty Atto.enc is written before the
   * window closes with confirmed set. No encryption and no main-act check take place.
   */
  static void closeNotificaAction(SignBustaWindow window, ActionEvent event) {
    String senderCode = AppConfig.accountKey;
    for (int i = 0; i < AppConfig.attachments2.size(); i++) {
      AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
      attInfo.converted = false;
      attInfo.mimeType = CadesPadesSigner.findExistingOutput(AppConfig.basePath,
          attInfo.fileName);
      if (!attInfo.scanned) {
        if (AppConfig.fileExists(attInfo.mimeType)) {
          attInfo.converted = true;
        }
        else if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, false)
            && attInfo.fileName.toLowerCase().endsWith(".pdf")) {
          try {
            CadesPadesSigner cadesPades = new CadesPadesSigner();
            if (cadesPades.isSignedBy(attInfo.fileName, senderCode)
                && AppConfig.copyFileSafely(attInfo.fileName, attInfo.mimeType))
              attInfo.converted = true;
          }
          catch (Exception ex) {
            AppConfig.showError(window, ex);
            return;
          }
        }
      }
    }
    try {
      CadesPadesSigner cadesPades = new CadesPadesSigner();
      if (AppConfig.attachments2.size() > 0) {
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
          AttachmentInfo attInfo = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
          String fileName = attInfo.fileName;
          if (!AppConfig.fileExists(fileName)) {
            AppConfig.showMessage("Impossibile trovare " + fileName,
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          if (!attInfo.scanned && !attInfo.converted) {
            if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, true)
                && !cadesPades.isSignedBy(fileName, senderCode)) {
              String typeName = AttachmentCatalog.attachmentDescriptions[attInfo.type.ordinal()];
              if (CadesPadesSigner.isSignableFile(fileName))
                AppConfig.showMessage("Il mittente non e' tra i firmatari dell'allegato "
                    + typeName + "\r\n" + attInfo.fileName, JOptionPane.ERROR_MESSAGE);
              else
                AppConfig.showMessage("L'allegato " + typeName + " deve essere firmato",
                    JOptionPane.ERROR_MESSAGE);
              window.getBustaTree().requestFocus();
              return;
            }
          }
          else {
            String signedFile = attInfo.mimeType;
            if (signedFile == null || signedFile.length() <= 0
                || !AppConfig.fileExists(signedFile)) {
              AppConfig.showMessage("File " + signedFile + " non firmato",
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            if (AppConfig.isConfirmationRequired(attInfo.type, attInfo.confType, true)
                && !cadesPades.isSignedBy(signedFile, senderCode)) {
              String typeName = AttachmentCatalog.attachmentDescriptions[attInfo.type.ordinal()];
              AppConfig.showMessage("Il mittente non e' tra i firmatari dell'allegato "
                  + typeName + "\r\n" + attInfo.fileName, JOptionPane.ERROR_MESSAGE);
              window.getBustaTree().requestFocus();
              return;
            }
          }
        }
      }
      int relataIdx = AppConfig.indexOfType(AttachmentType.taRelataNotificaAuto, -1);
      if (relataIdx >= 0 && AppConfig.askOption(window,
          "Visualizzare la relata di notifica per verificarne il contenuto?\r\n"
              + "(ricordarsi di richiuderla prima di inviare l'e-mail)", 0, 0) == 0) {
        AttachmentInfo relata = (AttachmentInfo)AppConfig.attachments2.elementAt(relataIdx);
        String filePath = relata.fileName;
        String fsPdf = AppConfig.basePath
            + CadesPadesSigner.withSignedPdfName(AppConfig.getFileName(filePath));
        if (AppConfig.fileExists(fsPdf))
          filePath = fsPdf;
        AppConfig.openProcessedFile(filePath);
      }
      // An empty Atto.enc is written and its existence checked; if the file is missing, an error
      // is shown and the window stays open and unconfirmed.
      AppConfig.writeText(AppConfig.basePath + "Atto.enc", "");
      if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
        throw new Exception("Impossibile creare il file " + AppConfig.basePath
            + "Atto.enc");
      window.confirmed = true;
      window.setVisible(false);
    }
    catch (Exception ex) {
      AppConfig.showError(window, ex);
    }
  }
}
