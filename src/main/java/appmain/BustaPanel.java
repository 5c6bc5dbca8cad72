/*
 * Builds the Swing panel where a filing envelope (busta) or a notification is assembled from the
 * main act, the act data file and the attachments in AppConfig.attachments2. It also drives
 * signing, saving and e-mailing of the resulting Atto.enc. Nearly all state lives in static fields
 * of AppConfig, EvoSlBridge and CourtFilingPdfWriter; the panel itself keeps its widgets, the
 * selected tree node and the last used folders, which saveSettings writes to the properties file.
 * Each editing action first calls confirmBustaRebuild, then refreshes the tree and the size label.
 * The static handlers at the end take the panel as an argument and implement button and menu
 * actions.
 */
package appmain;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import cyvotix.ESWebTheme;
import app.form.BoundedTextField;
import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.ScrollPane;
import app.form.StyledButton;
import lombok.SneakyThrows;
import ui.window.LoadingWindow;

/**
 * Pannello per la composizione, la firma e l'invio della busta di deposito.
 */
public final class BustaPanel extends ResizeAwarePanel
{

// controlli ui
private ResizeAwarePanel contentPanel = null;
private FieldLabel descriptionLabel = null;
private FieldLabel senderTaxCodeLabel = null;
private FieldLabel senderTaxCodeDescLabel = null;
private FieldLabel bustaNameLabel = null;
private FieldLabel bustaIdDescLabel = null;
private FieldLabel officeLabel = null;
private FieldLabel officeDescLabel = null;
/**
 * Created only when an office name (AppConfig.messagePrefix) is known, so it stays null otherwise
 * and every later use checks for null first.
 */
private BoundedTextField officeEmailField = null;
/**
 * Built lazily by getAttachTree; if construction throws, the field stays null and the next call
 * tries again.
 */
private JTree attachTree = null;
private ScrollPane attachScrollPane = null;
private StyledButton attachButton = null;
/**
 * The vary, delete and open buttons are package-private because the static selection handler
 * enables, disables and relabels them directly.
 */
StyledButton varyButton = null;
StyledButton deleteButton = null;
StyledButton openButton = null;
private StyledButton detailsButton = null;
private StyledButton createBustaButton = null;
private StyledButton saveBustaButton = null;
private StyledButton sendBustaButton = null;
private FieldLabel bustaSizeLabel = null;
/**
 * Popups for choosing the principal or a complementary envelope; each is created on first use,
 * then emptied and refilled on every click so that sizes and sent marks are current.
 */
JPopupMenu saveBustaPopup = null;
JPopupMenu sendBustaPopup = null;
/**
 * Popup for the main-act row offering to browse for a file or to generate a deposit note; it is
 * built once, on first need.
 */
private JPopupMenu browsePopup = null;
private CheckBoxField hashCheckBox = null;
/**
 * Exists only in update (relata) mode, where buildContentPanel creates it after the hash check
 * box; the check-box handler toggles its visibility.
 */
FieldLabel procuraNoticeLabel = null;
private StyledButton signRelataButton = null;
private StyledButton sendRelataButton = null;

// variabili
ResizeAwarePanel parentComponent = null;
String procedureCode = null;
private String sectionCode = null;
private String subjectCode = null;
/**
 * Starts as given, but becomes true after a successful principal send or notification send, which
 * also hides the editing controls.
 */
boolean isReadOnly = false;
/**
 * Folder of the last saved Atto.enc, read from the properties key last-busta-path and written back
 * by saveSettings; an empty value means there is no default folder.
 */
private String lastBustaPath = "";
/**
 * Folder last used in a file chooser; it is loaded from last-dialog-path, but a non-empty
 * EvoSlBridge.lastDialogPath overrides it during construction.
 */
private String lastDialogPath = "";
/**
 * Makes the complementary-deposit warning appear at most once per panel instance.
 */
private boolean complementaryWarningShown = false;
/**
 * Node most recently selected in the tree, set by onTreeSelectionChanged. It is null when the
 * selection is empty or is not an AttachmentNode, and then the vary, delete and open actions
 * return at once.
 */
AttachmentNode selectedNode = null;

/**
 * costruisce il pannello della busta
 */
public BustaPanel (
   ResizeAwarePanel parentComponent,
   String procedureCode,
   String sectionCode,
   String subjectCode,
   boolean isReadOnly,
   int pWidth,
   int pHeight)
{
   // The fields must be assigned before buildContentPanel runs, because it reads isReadOnly,
   // sectionCode and subjectCode while laying out and configuring controls.
   super ();
   this.parentComponent = parentComponent;
   this.procedureCode = procedureCode;
   this.sectionCode = sectionCode;
   this.subjectCode = subjectCode;
   this.isReadOnly = isReadOnly;

   setLayout (new BorderLayout ());
   // The size is set before the content is built because buildContentPanel sizes the attachment
   // list from getWidth(): a width of 800 gives a 780-pixel list, while a width of 0 would give
   // -20.
   setSize (new Dimension (pWidth, pHeight));

   contentPanel = buildContentPanel ();
   add (contentPanel, BorderLayout.CENTER);

   // With the web theme, a header panel carrying a fixed title goes in the NORTH slot above the
   // content.
   if (ESWebTheme.themeEnabled)
   {
      FieldLabel labelMain = new FieldLabel ();
      ResizeAwarePanel mainTitlePanel = ESWebTheme.createHeaderPanel (labelMain);
      labelMain.setText ("Redattore web");
      add (mainTitlePanel, BorderLayout.NORTH);
   }

   // Scaling is applied only when AppConfig.defaultCapacity is above 100; at 100 or below, the
   // absolute positions set in buildContentPanel are used unchanged.
   if (AppConfig.defaultCapacity > 100)
   {
      AppConfig.scaleContainer (contentPanel, AppConfig.defaultCapacity);
   }

}

/**
 * metodo locale per creare il pannello dei dati generali
 */
private ResizeAwarePanel buildContentPanel ()
{

   // Uses a null layout, so every control gets absolute bounds. Most bounds are derived from a
   // previously placed control, so moving one control shifts the controls positioned after it.
   ResizeAwarePanel pnContent = new ResizeAwarePanel ();
   pnContent.setOpaque (true);
   pnContent.setLayout (null);

   // Row layout, traced: the description sits at y=5, the sender tax code row at 5+25=30, the
   // envelope name row at 30+20=50 and the office row at 30+40=70. All value labels start at
   // x=150.
   descriptionLabel = AppConfig.createLabel ("lbAttoDescr", AppConfig.senderCode, 10, 5, 550);
   // Descriptions over 90 characters get a wrapped tooltip, so the full text stays readable when
   // the 550-pixel label clips it.
   if ((AppConfig.senderCode != null) && (AppConfig.senderCode.length () > 90))
   {
      descriptionLabel.setToolTipText (AppConfig.wrapText (AppConfig.senderCode, 90));
   }
   pnContent.add (descriptionLabel);

   senderTaxCodeDescLabel = AppConfig.createLabel ("lbCodFiscSenderDes", AppConfig.accountKey, 150, descriptionLabel.getY ()+25, 200);
   pnContent.add (senderTaxCodeDescLabel);

   senderTaxCodeLabel = AppConfig.createLabel ("lbCodFiscSender", "Codice fiscale mittente", 10, senderTaxCodeDescLabel.getY (), 200);
   pnContent.add (senderTaxCodeLabel);

   // In modification mode, an empty mail subject is filled from the computed envelope id, so the
   // name row below is shown.
   if ((AppConfig.evosLevel == EvosLevel.evoslModifica) && ((AppConfig.mailSubject == null) || (AppConfig.mailSubject.length () <= 0)))
   {
      //evoSL ha lasciato vuoto mailSubject
      AppConfig.mailSubject = EvoSlBridge.computeIdSl ();
   }
   // The envelope name row exists only when a subject is known; otherwise bustaIdDescLabel and
   // bustaNameLabel stay null, and later code checks for null before hiding them.
   if ((AppConfig.mailSubject != null) && (AppConfig.mailSubject.length () > 0))
   {
      bustaIdDescLabel = AppConfig.createLabel ("lbIdBustaDes", AppConfig.mailSubject, senderTaxCodeDescLabel.getX (), senderTaxCodeDescLabel.getY ()+20, 400);
      pnContent.add (bustaIdDescLabel);

      bustaNameLabel = AppConfig.createLabel ("lbIdBusta", "Nome busta", 10, bustaIdDescLabel.getY (), 200);
      // In update mode the same row is captioned as notification name instead of envelope name.
      if (AppConfig.attiUpdateNeeded)
      {
         bustaNameLabel.setText ("Nome notifica");
      }
      pnContent.add (bustaNameLabel);

   }


   // When no office name is set but a party fiscal code is, the name is resolved from that code
   // and stored back in AppConfig for later use.
   if (((AppConfig.messagePrefix == null) || (AppConfig.messagePrefix.length () <= 0)))
   {
      if ((AppConfig.partyFiscalCode != null) && (AppConfig.partyFiscalCode.length ()>0))
      {
         AppConfig.messagePrefix = AppConfig.resolveProcedureName (AppConfig.partyFiscalCode);
      }
   }
   // The office label is created even with a null or empty name, because the locked, update and
   // notification modes later hide it without a null check.
   officeDescLabel = AppConfig.createLabel ("lbUffDes", AppConfig.messagePrefix, senderTaxCodeDescLabel.getX (), senderTaxCodeDescLabel.getY ()+40, 450);
   officeDescLabel.setToolTipText (AppConfig.messagePrefix);

   pnContent.add (officeDescLabel);

   officeLabel = AppConfig.createLabel ("lbUff", "Ufficio destinatario", 10, officeDescLabel.getY (), 200);
   pnContent.add (officeLabel);

   // The office e-mail field is read-only and filled from OfficeRegistry; a failed lookup is
   // reported but only leaves the field empty, and construction goes on.
   if ((AppConfig.messagePrefix != null) && (AppConfig.messagePrefix.length () > 0))
   {
      officeEmailField = new BoundedTextField ();
      officeEmailField.setName ("edUffEMail");
      Font fldFont = officeEmailField.getFont() ;
      officeEmailField.setFont (new Font(fldFont.getName(), Font.PLAIN, AppConfig.columnCount));
      officeEmailField.setToolTipText ("indirizzo e-mail dell'ufficio destinatario");
      officeEmailField.setBounds (officeDescLabel.getX (), officeDescLabel.getY () + officeDescLabel.getHeight (), 380, 20);
      officeEmailField.setEditable (false);
      pnContent.add (officeEmailField);

      // The busy cursor wraps the registry lookup; catching the exception keeps the reset below
      // reachable when the lookup throws.
      AppConfig.setBusyCursor (true, this);
      String emailu = "" ;
      try
      {
         emailu = OfficeRegistry.getOfficeEmail (AppConfig.partyFiscalCode);
      }
      catch (Exception ex)
      {
         AppConfig.showError (ex);
      }
      AppConfig.setBusyCursor (false, this);

      // Only a non-empty address is written; a null or empty result leaves the field blank.
      if ((emailu != null) && (emailu.length () > 0))
      {
         officeEmailField.setText (emailu);
      }

   }

   // This is the first call to getAttachTree, which builds the tree, its model, its renderer and
   // its selection listener.
   attachScrollPane = new ScrollPane (getAttachTree(), true);
   // The base height is 300, reduced to 240 when both the theme and scaling are active.
   int hh = 300 ;
   if (ESWebTheme.themeEnabled)
   {
      if (AppConfig.defaultCapacity > 100)
      {
         hh = hh - 60 ;
      }
   }
   // The height is hh+attachmentIndex-551. With hh=300 and attachmentIndex=700 the list is 449
   // pixels tall; with theme plus scaling it is 389.
   attachScrollPane.setBounds (10, 120, getWidth()-20, hh+AppConfig.attachmentIndex-551);
   pnContent.add (attachScrollPane);

   varyButton = new StyledButton ();
   varyButton.setName ("btVaria");
   varyButton.setText ("Imposta");
   // The buttons form one row 10 pixels below the list. Each starts 10 pixels right of the
   // previous one, giving x=10, 120, 230 and 340 for vary, attach, delete and open, all 100 pixels
   // wide except open at 104.
   varyButton.setBounds (attachScrollPane.getX (), attachScrollPane.getY ()+attachScrollPane.getHeight ()+10, 100, 28);
   varyButton.setIcon (AppConfig.createImageIcon ("images/pencil.png"));
   varyButton.addActionListener (new VaryAttachmentListener(this));
   pnContent.add (varyButton);

   attachButton = new StyledButton ();
   attachButton.setName ("btNuovo");
   attachButton.setText ("Allega");
   attachButton.setBounds (varyButton.getX () + varyButton.getWidth () + 10, varyButton.getY (), varyButton.getWidth (), varyButton.getHeight ());
   attachButton.setIcon (AppConfig.createImageIcon ("images/attach(16).png"));
   attachButton.addActionListener (new AddAttachmentsListener(this));
   pnContent.add (attachButton);

   deleteButton = new StyledButton ();
   deleteButton.setName ("btElimina");
   deleteButton.setText ("Elimina");
   deleteButton.setBounds (attachButton.getX () + attachButton.getWidth ()  + 10, attachButton.getY (), varyButton.getWidth (), varyButton.getHeight ());
   deleteButton.setIcon (AppConfig.createImageIcon ("images/list-remove-4.png"));
   deleteButton.addActionListener (new DeleteAttachmentsListener(this));
   pnContent.add (deleteButton);

   openButton = new StyledButton ();
   openButton.setName ("btApri");
   openButton.setText ("Apri");
   openButton.setBounds (deleteButton.getX () + deleteButton.getWidth ()  + 10, deleteButton.getY (), varyButton.getWidth ()+4, varyButton.getHeight ());
   openButton.setIcon (AppConfig.createImageIcon ("images/zoom-3.png"));
   openButton.addActionListener (new OpenAttachmentListener(this));
   pnContent.add (openButton);

   // The create, save and send buttons are built lazily here. Create reads varyButton's y, so it
   // must come after varyButton exists, and save and send read create's position.
   pnContent.add (getCreateBustaButton ());

   pnContent.add (getSaveBustaButton ());

   pnContent.add (getSendBustaButton ());

   // In bridged mode with this launch flag set, saving and sending are hidden; createBusta exits
   // the application right after signing under the same flag.
   if ((AppConfig.evosLevel != EvosLevel.evoslNone) &&
       (EvoSlBridge.fromSistemiSpa))
   {
      getSendBustaButton ().setVisible (false);
      getSaveBustaButton ().setVisible (false);
   }

   // The last used folders come from the properties file; any failure is shown, and both keep
   // their empty defaults.
   try
   {
      Properties props = AppConfig.loadProperties (AppConfig.getConfigFilePath());
      String lastp = props.getProperty ("last-busta-path");
      if (lastp != null)
      {
         lastBustaPath = lastp;
      }
      String lastdp = props.getProperty ("last-dialog-path");
      if (lastdp != null)
      {
         lastDialogPath = lastdp;
      }
   }
   catch (Throwable t0)
   {
      //error
      AppConfig.showError (t0);
   }

   // The size label sits 35 pixels below the button row. refreshBustaSize fills it and does
   // nothing while the label is hidden.
   bustaSizeLabel = AppConfig.createLabel ("lbBustaSize", "", varyButton.getX () + 10, varyButton.getY () + 35, 290);
   bustaSizeLabel.setFont (new Font ("Tahoma", Font.BOLD, AppConfig.columnCount));
   pnContent.add (bustaSizeLabel);

   // Read-only mode keeps only open and details. Open moves to vary's slot at x=10, and save and
   // send are enabled because the envelope already exists.
   if (isReadOnly)
   {
      attachButton.setVisible (false);
      varyButton.setVisible (false);
      deleteButton.setVisible (false);
      openButton.setLocation (varyButton.getX (), varyButton.getY ());
      getCreateBustaButton ().setVisible (false);
      getSaveBustaButton ().setEnabled (true);
      getSendBustaButton ().setEnabled (true);
      // getDetailsButton positions itself right of openButton, so it must be created after the
      // move: with open at x=10 and width 104, details lands at x=124.
      pnContent.add (getDetailsButton ());
      refreshBustaSize ();
   }


   // All automatic document preparation is skipped in archive mode.
   if (!AppConfig.archiveEnabled)
   {
      // For eligible procedures, the generated role-registration note is deleted together with its
      // signed outputs and then produced again, so it reflects the current data.
      if ((!isReadOnly) && (AppConfig.isEligibleCassazione (AppConfig.refreshing, sectionCode, subjectCode)))
      {
         //cancellazione e rigenerazione automatica della nota di iscrizione a ruolo
         String noteFile = AppConfig.basePath+"NotaIscrizioneRuolo.pdf";
         AppConfig.deleteFile (noteFile);
         CadesPadesSigner.deleteOutputs (AppConfig.basePath, noteFile);
         generateRuoloNote ();
      }

      // On refresh in edit mode, the main act is replaced by a freshly generated role note.
      if ((!isReadOnly) && (AppConfig.refreshing))
      {

         // In bridged mode, a main act file stored inside the envelope folder is removed before
         // the note below replaces it as main act.
         if ((AppConfig.evosLevel != EvosLevel.evoslNone) && (AppConfig.attoFileName != null) && (AppConfig.attoFileName.length () > 0) && (AppConfig.fileExists (AppConfig.attoFileName)) &&
             AppConfig.attoFileName.startsWith (AppConfig.basePath))
         {
            AppConfig.deleteFile (AppConfig.attoFileName);
         }

         try
         {
            // The comparison is lexicographic on the schema label, so only labels sorting before
            // the fixed one trigger the extra-data dialog.
            if (AppConfig.schemaVersion.compareTo ("Schema20241119") < 0)
            {
               //dialog pop up
               ExtraDataDialog rec = new ExtraDataDialog (AppConfig.documentPath);
               // Only a confirmed dialog changes documentPath. Non-empty text is written to
               // DatiExtraNIR.txt; empty text deletes that file.
               if (rec.showModal())
               {
                  AppConfig.documentPath = rec.extraText;
                  if (AppConfig.documentPath.length () > 0)
                  {
                     AppConfig.writeText (AppConfig.basePath+"DatiExtraNIR.txt", AppConfig.documentPath);
                  }
                  else
                  {
                     AppConfig.deleteFile (AppConfig.basePath+"DatiExtraNIR.txt");
                  }
               }
               rec.dispose ();
            }
            // The generated note becomes the main act. buildRuoloNoteFile throws through
            // @SneakyThrows, and the Throwable catch reports the error.
            AppConfig.attoFileName = buildRuoloNoteFile (null);
         }
         catch (Throwable t)
         {
            //error
            AppConfig.showError (t);
         }

      }

      // Recomputes the automatic conformity attestation entry for the current list before the tree
      // is filled.
      if (!isReadOnly)
      {
         AppConfig.updateAttestazione ();
      }

   }

   // Fills the tree from the shared state; the second argument is true only when editing is
   // allowed.
   AppConfig.refreshTree (getAttachTree(), !isReadOnly);

   // Initial selection is row 1 when no main act is set, prompting the user to set it. It is row 0
   // when a main act exists, or in locked, update or notification mode.
   int sel = 0 ;
   if (AppConfig.attoFileName.length () == 0)
   {
      sel = 1 ;
      if ((AppConfig.locked)||(AppConfig.attiUpdateNeeded))
      {
         sel = 0 ;
      }
      if (AppConfig.notificationBustaMode)
      {
         sel = 0 ;
      }
   }
   AppConfig.selectTreeItemAt (getAttachTree(), sel);

   FieldLabel pgpLabel = new FieldLabel ();
   pgpLabel.setBounds (650, 10, 100, 100);
   pgpLabel.setIcon (AppConfig.createImageIcon ("images/application-pgp-signature.png"));
   pnContent.add (pgpLabel);

   // Called again once the tree and list are settled, so the label shows the real or estimated
   // size of the current content.
   refreshBustaSize ();

   //controllo l'atto principale dell'invio iniziale o complementare:
   //deve avere estensione pdf o pdf firmato e deve esistere
   if ((AppConfig.evosLevel != EvosLevel.evoslNone) && (!isReadOnly) && (!AppConfig.archiveEnabled))
   {
      // The main act is checked only if it exists. After stripping the signature extension it must
      // end in .pdf; for example, atto.pdf.p7m passes as atto.pdf.
      if ((AppConfig.attoFileName != null) && (AppConfig.attoFileName.length () > 0) && (AppConfig.fileExists (AppConfig.attoFileName)))
      {
         String lfn = CadesPadesSigner.stripP7mExtension (AppConfig.attoFileName);
         lfn = lfn.toLowerCase ();
         if (!lfn.endsWith (".pdf"))
         {
            AppConfig.showMessage ("L'atto principale deve essere un file pdf o pdf firmato.", 0);
            // Returns the panel as built so far; the plugin-folder, locked, update and
            // notification adjustments further down are then not applied.
            return pnContent ;
         }
         try
         {
            // A failed format test only warns; an exception during the test is reported, and
            // construction continues either way.
            if (!SignatureUtils.isPdfOrP7m (AppConfig.attoFileName))
            {
               AppConfig.showMessage ("ATTENZIONE:"+
                                     "\r\n\r\nIl formato dell'atto principale \r\n"+AppConfig.attoFileName+"\r\n"+
                                     "non sembra essere un pdf valido.", 2);
            }
         }
         catch (Exception ex)
         {
            AppConfig.showMessage ("Errore durante la verifica della validità del file \r\n"+
                                     AppConfig.attoFileName+":\r\n"+
                                     ex.toString (), 0);
         }


         // For a complementary deposit, attachments cannot be added or removed; otherwise the PDF
         // content of the main act is inspected.
         if (EvoSlBridge.fromDepCompl)
         {
            attachButton.setVisible (false);
            deleteButton.setVisible (false);
         }
         else
         {
            CourtFilingPdfWriter.checkPdfContent (AppConfig.attoFileName);
         }

      }
   }

   // A non-empty folder supplied by the bridge overrides the one loaded from the properties file.
   if (EvoSlBridge.lastDialogPath != null)
   {
      if (EvoSlBridge.lastDialogPath.length () > 0)
      {
         lastDialogPath = EvoSlBridge.lastDialogPath ;
      }
   }

   // Locked mode hides all editing, sizing and sending controls, leaving the description, the tree
   // and the open button.
   if (AppConfig.locked)
   {
      senderTaxCodeLabel.setVisible (false);
      senderTaxCodeDescLabel.setVisible (false);
      officeLabel.setVisible (false);
      officeDescLabel.setVisible (false);
      if (officeEmailField != null)
      {
         officeEmailField.setVisible (false);
      }
      varyButton.setVisible (false);
      attachButton.setVisible (false);
      deleteButton.setVisible (false);
      pgpLabel.setVisible (false);
      bustaSizeLabel.setVisible (false);
      getCreateBustaButton ().setVisible (false);
      getSaveBustaButton ().setVisible (false);
      getSendBustaButton ().setVisible (false);
      // The envelope name rows are hidden only in bridged mode, and only when they were created.
      if (AppConfig.evosLevel != EvosLevel.evoslNone)
      {
         if (bustaIdDescLabel != null)
         {
            bustaIdDescLabel.setVisible (false);
         }
         if (bustaNameLabel != null)
         {
            bustaNameLabel.setVisible (false);
         }
      }
   }

   if (AppConfig.attiUpdateNeeded)
   {
      // Update (notification) mode clears changed and hides the office rows and deposit buttons.
      // It adds the relata sign and send buttons and the hash check box instead.
      AppConfig.changed = false ;
      //visibilita' controlli in struttura invio singola notifica
      officeLabel.setVisible (false);
      officeDescLabel.setVisible (false);
      if (officeEmailField != null)
      {
         officeEmailField.setVisible (false);
      }
      varyButton.setText ("Varia");
      bustaSizeLabel.setVisible (false);
      getCreateBustaButton ().setVisible (false);
      getSaveBustaButton ().setVisible (false);
      getSendBustaButton ().setVisible (false);
      if (AppConfig.evosLevel != EvosLevel.evoslNone)
      {
         if (bustaIdDescLabel != null)
         {
            bustaIdDescLabel.setVisible (false);
         }
         if (bustaNameLabel != null)
         {
            bustaNameLabel.setVisible (false);
         }
      }
      // getHashCheckBox places itself 40 pixels below the sign button and builds that button if
      // needed, so the order of these additions does not change positions.
      pnContent.add (getSignRelataButton ());
      pnContent.add (getSendRelataButton ());
      pnContent.add (getHashCheckBox());
      // The notice is placed 10 pixels right of the check box and 10 pixels above it, and stays
      // hidden until the box is ticked.
      procuraNoticeLabel = AppConfig.createLabel ("lbMsgDirAmmRelata",
                               "<html><p style='text-align:left;'>Si ricorda che per le notifiche relative al Diritto Amministrativo \u00e8 obbligatorio<br>specificare l'attestazione di conformit\u00e0 per la procura alle liti</p></html>",
                               AppConfig.FONT_NAME,
                               Font.PLAIN,
                               AppConfig.FONT_SIZE,
                               getHashCheckBox().getX()+getHashCheckBox().getWidth()+10,
                               getHashCheckBox().getY()-10,
                               500,
                               40,
                               true);
      procuraNoticeLabel.setVisible (false);
      pnContent.add (procuraNoticeLabel);
      // Read-only in update mode means the notification is already signed, so signing is hidden
      // and sending is enabled.
      if (isReadOnly)
      {
         getSignRelataButton ().setVisible (false);
         getHashCheckBox().setVisible (false);
         getSendRelataButton ().setEnabled (true);
      }
   }

   // Notification envelope mode hides the same controls as locked mode.
   if (AppConfig.notificationBustaMode)
   {
      senderTaxCodeLabel.setVisible (false);
      senderTaxCodeDescLabel.setVisible (false);
      officeLabel.setVisible (false);
      officeDescLabel.setVisible (false);
      if (officeEmailField != null)
      {
         officeEmailField.setVisible (false);
      }
      varyButton.setVisible (false);
      attachButton.setVisible (false);
      deleteButton.setVisible (false);
      pgpLabel.setVisible (false);
      bustaSizeLabel.setVisible (false);
      getCreateBustaButton ().setVisible (false);
      getSaveBustaButton ().setVisible (false);
      getSendBustaButton ().setVisible (false);
      if (AppConfig.evosLevel != EvosLevel.evoslNone)
      {
         if (bustaIdDescLabel != null)
         {
            bustaIdDescLabel.setVisible (false);
         }
         if (bustaNameLabel != null)
         {
            bustaNameLabel.setVisible (false);
         }
      }
   }

   return pnContent;
}

/**
 * metodo locale per costruire il catalogo degli allegati
 */
final JTree getAttachTree ()
{
   // The tree is built once. On an error it is shown and the field stays null, so the next call
   // tries again.
   if (attachTree == null)
   {
      try
      {
         PlaceholderNode top;
         //nasconde il percorso della busta se si trova sotto lastPath
         String dir = AppConfig.basePath;
         // The root label is empty when the envelope folder lies under lastPath, for example
         // basePath /a/b/ with lastPath /a/; otherwise it shows the full folder path.
         if (AppConfig.basePath.startsWith (AppConfig.lastPath))
         {
            dir = "";
         }
         top = new PlaceholderNode (dir);
         AttachmentTreeModel treeModel = new AttachmentTreeModel (top);

         attachTree = new JTree (treeModel);
         Font fldFont = attachTree.getFont () ;
         attachTree.setFont (new Font(fldFont.getName(), Font.PLAIN, AppConfig.columnCount));
         attachTree.setCellRenderer (new AttachmentCellRenderer());

         // Multiple selection is allowed only when editing is possible and confirmExit is set, and
         // it is switched back to single selection for a complementary deposit.
         if ((isReadOnly) || (!AppConfig.confirmExit))
         {
            attachTree.getSelectionModel ().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
         }
         else
         {
            attachTree.getSelectionModel ().setSelectionMode (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            if (EvoSlBridge.fromDepCompl)
            {
               attachTree.getSelectionModel ().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
            }
         }

         attachTree.addTreeSelectionListener (new TreeSelectionHandler(this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }

   return attachTree;
}

/**
 * metodo locale per creare il bottone "dettagli"
 */
final StyledButton getDetailsButton ()
{
   // Lazy, and it reads openButton and varyButton for its bounds, so it must be requested only
   // after buildContentPanel has placed them.
   if (detailsButton == null)
   {
      detailsButton = new StyledButton ();
      try
      {
         detailsButton.setName ("btViewAttachXml");
         detailsButton.setText ("Dettagli");
         // Placed 10 pixels right of open, with vary's width and height.
         detailsButton.setBounds (openButton.getX () + openButton.getWidth ()  + 10, openButton.getY (), varyButton.getWidth ()+0, varyButton.getHeight ());
         detailsButton.setIcon (AppConfig.createImageIcon ("images/zoom-3.png"));
         detailsButton.setToolTipText ("Visualizza le informazioni aggiuntive di questo allegato");
         detailsButton.addActionListener (new EditAttachmentListener(this));
         // Hidden at creation; the selection handler shows it in read-only mode for receipt or
         // attestation entries.
         detailsButton.setVisible (false);
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (this, t);
      }
   }

   return detailsButton;
}

/**
 * aggiorna l'etichetta con la dimensione (effettiva o stimata) della busta
 */
private void refreshBustaSize ()
{
   // Skips all work while the label is hidden, as in locked, update and notification modes.
   if (bustaSizeLabel.isVisible ())
   {
      // Once Atto.enc exists, its real size is shown. Before that, an estimate is computed from
      // the main act, DatiAtto.xml and the attachment list.
      if (AppConfig.fileExists (AppConfig.basePath+"Atto.enc"))
      {
         bustaSizeLabel.setText (AppConfig.buildSizeLabel (AppConfig.basePath+"Atto.enc"));
      }
      else
      {
         long tot = AppConfig.estimateSignedSize (AppConfig.basePath, AppConfig.attoFileName, AppConfig.basePath+"DatiAtto.xml", AppConfig.attachments2, true) ;
         // expand becomes true as soon as one attachment is flagged deleted, and it is passed to
         // the label builder together with the estimate.
         boolean expand = false ;
         if ((AppConfig.attachments2 != null) && (AppConfig.attachments2.size () > 0))
         {
            for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
               if (ai.deleted)
               {
                  expand = true ;
                  break ;
               }
            }
         }
         bustaSizeLabel.setText (AppConfig.buildEstimateLabel (tot, expand));
      }
   }
}

/**
 * metodo locale per controllare se esiste una busta precedentemente costruita
 */
final boolean confirmBustaRebuild ()
{
   // Returns true at once when no Atto.enc exists; otherwise the user must agree to discard it. On
   // consent the envelope files are deleted and the data marked changed, save and send are
   // disabled, back navigation and the document type are re-enabled, and in update mode
   // notification sending is disabled.
   if (AppConfig.fileExists (AppConfig.basePath+"Atto.enc"))
   {
      int resp = AppConfig.askConfirm (this, "ATTENZIONE\r\n"+
                            "Per questo atto \u00e8 gi\u00e0 presente una busta.\r\n"+
                            "Rigenerarne una nuova?", 0);
      // Any answer other than yes, including closing the dialog, keeps the envelope and makes the
      // caller abort.
      if (resp != JOptionPane.YES_OPTION)
      {
         return false ;
      }

      // Once the envelope files are gone, refreshBustaSize falls back to the estimate.
      AppConfig.deleteEnvelopeFiles ();
      AppConfig.changed = true;
      getSaveBustaButton ().setEnabled (false);
      getSendBustaButton ().setEnabled (false);

      refreshBustaSize ();

      // The back button is reached through the parent only when the parent is a PraticaPanel;
      // other parents are ignored.
      Container cc = getParent ();
      if ((cc != null) && (cc instanceof PraticaPanel))
      {
         ((PraticaPanel)cc).getBackButton().setEnabled (true);
      }
      if ((parentComponent != null) && (parentComponent instanceof AttoPanel))
      {
         ((AttoPanel)parentComponent).setTipoEnabled (true);
      }
      if (AppConfig.attiUpdateNeeded)
      {
         getSendRelataButton ().setEnabled (false);
      }

   }

   return true ;
}

/**
 * metodo per la sostituzione del file dell'atto principale.
 * @param myFileName percorso del file con il contenuto dell'atto
 * @param relFileName percorso del nuovo atto principale (eventualmente p7m)
 */
final void setMainAttachment (String myFileName, String relFileName)
{

   // myFileName is the unsigned content path; relFileName is the path recorded as main act,
   // possibly a .p7m. The previous main act loses its signed outputs and its copy in the envelope
   // folder, unless that copy is the new content file. A previous .p7m also loses its extracted
   // content.
   if ((AppConfig.attoFileName != null) && (AppConfig.attoFileName.length () > 0))
   {
      //devo rimuovere il precedente file pdf/pdf.p7m
      CadesPadesSigner.deleteOutputs (AppConfig.basePath, AppConfig.attoFileName);
      if (!(AppConfig.basePath+AppConfig.getFileName(AppConfig.attoFileName)).equals (myFileName))
      {
         AppConfig.deleteFile (AppConfig.basePath+AppConfig.getFileName(AppConfig.attoFileName));
      }
      if (AppConfig.attoFileName.toLowerCase ().endsWith (".p7m"))
      {
         AppConfig.deleteFile (CadesPadesSigner.stripP7mOutput (AppConfig.basePath, AppConfig.attoFileName));
      }
   }

   // The new content file's signed outputs are removed, except when the new main act is a .p7m
   // already inside the envelope folder, whose signature must be kept.
   if ((relFileName == null) ||
       (!relFileName.startsWith (AppConfig.basePath)) ||
       (!relFileName.toLowerCase ().endsWith (".p7m")))
   {
      //quando è p7m nella busta: lo tengo!
      CadesPadesSigner.deleteOutputs (AppConfig.basePath, myFileName);
   }

   AppConfig.attoFileName = relFileName;
   // For a .p7m main act, the extracted content file is created if missing; extraction errors are
   // ignored and then leave no content file.
   if (relFileName.toLowerCase ().endsWith (".p7m"))
   {
      String outp7m = CadesPadesSigner.stripP7mOutput (AppConfig.basePath, AppConfig.attoFileName);
      if (!AppConfig.fileExists (outp7m))
      {
         CadesPadesSigner p7m = new CadesPadesSigner ();
         try
         {
            byte [] source = CadesPadesSigner.extractInnerContent (AppConfig.attoFileName);
            if (source != null)
            {
               CadesPadesSigner.writeFileBytes (source, outp7m);
            }
         }
         catch (Exception ex)
         {
         }
      }
   }

   // The notaGenerated flag is reset whenever the main act changes.
   CourtFilingPdfWriter.notaGenerated = false ;

   // After refreshing, row 1 is selected, the row used for the main act elsewhere.
   AppConfig.refreshTree (getAttachTree(), true);
   AppConfig.selectTreeItemAt (getAttachTree(), 1);

   refreshBustaSize ();


}

/**
 * metodo per selezione file atto e azioni conseguenti
 */
final void chooseMainAttachment ()
{
   String path = null;
   FileChooser fc = new FileChooser (new String[]
       {".pdf", ".pdf.p7m", ".p7m.p7m"},
       "file PDF o PDF firmato (.pdf o .pdf.p7m)");
   // The current main act is preselected only if it lies outside the envelope folder; otherwise
   // the chooser opens in the last used folder, if any.
   path = AppConfig.attoFileName;
   if ((path != null) && (path.length () > 0) && (!path.startsWith (AppConfig.basePath)))
   {
      fc.setSelectedFile (new File (path));
   }
   else if ((lastDialogPath != null) && (lastDialogPath.length () > 0))
   {
      fc.setCurrentDirectory (new File (lastDialogPath));
   }
   if (fc.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
   {
      boolean choiceOK = true ;
      // The parent folder gets a trailing separator so it compares equal to basePath; picking a
      // file from the envelope folder itself is refused.
      String files = AppConfig.withTrailingSeparator (fc.getSelectedFile ().getParentFile ().getAbsolutePath ()) ;
      if (files.equals (AppConfig.basePath))
      {
         AppConfig.showMessage ("Cartella origine coincidente con la cartella della busta: impossibile continuare", 0);
         choiceOK = false ;
      }
      if (choiceOK)
      {
         String fname = fc.getSelectedFile ().getAbsolutePath ();
         // The signature extension is stripped before the .pdf test, so doc.pdf.p7m is accepted
         // and doc.docx is not. The name AttestazioneConformita.pdf is reserved in any letter
         // case.
         String fn = CadesPadesSigner.stripP7mExtension (fname);
         fn = fn.toLowerCase ();
         if (!fn.endsWith (".pdf"))
         {
            AppConfig.showMessage ("L'atto principale deve essere un file pdf o pdf firmato", 0);
            choiceOK = false ;
         }
         else if (AppConfig.getFileName (fn).equals (("AttestazioneConformita.pdf").toLowerCase ()))
         {
            //evita la collisione con il nome che si dà all'attestazione
            AppConfig.showMessage ("Nome del file AttestazioneConformita.pdf non consentito.", 0);
            choiceOK = false ;
         }
         String locFile = null ;
         if (choiceOK)
         {
            // extractP7m may rewrite the path. That result is kept in locFile as the main act
            // path, while fname may move on to the extracted content.
            fname = AppConfig.extractP7m (fname, AppConfig.basePath);
            locFile = fname ;
            choiceOK = AppConfig.checkAttachmentFile (fname, true, true);
         }
         if (choiceOK)
         {
            // For a signed file, the inner content is written into the envelope folder and fname
            // switches to it, so the checks below read the PDF and not the signature container. If
            // extraction fails, fname stays the .p7m.
            if (fname.toLowerCase ().endsWith (".p7m"))
            {
               //creo la versione p7m senza estensione
               CadesPadesSigner p7m = new CadesPadesSigner ();
               try
               {
                  byte [] source = CadesPadesSigner.extractInnerContent (fname);
                  if (source != null)
                  {
                     String outPath = CadesPadesSigner.stripP7mOutput (AppConfig.basePath, fname);
                     CadesPadesSigner.writeFileBytes (source, outPath);
                     fname = outPath ;
                  }
               }
               catch (Exception ex)
               {
               }
            }
         }
         if (choiceOK)
         {
            try
            {
               // A file that does not look like a PDF needs explicit confirmation; an error during
               // the test is reported but does not block.
               if (!SignatureUtils.isPdfOrP7m (fname))
               {
                  int resp = AppConfig.askConfirm (this, "ATTENZIONE:"+
                                        "\r\n\r\nIl formato dell'atto principale \r\n"+fname+"\r\n"+
                                        "non sembra essere un pdf valido.\r\n"+
                                        "Proseguire comunque?", 0);
                  if (resp != JOptionPane.YES_OPTION)
                  {
                     choiceOK = false ;
                  }
               }
            }
            catch (Exception ex)
            {
               AppConfig.showMessage ("Errore durante la verifica della validità del file \r\n"+
                                        fname+":\r\n"+
                                        ex.toString (), 0);
            }
         }
         if (choiceOK)
         {
            CourtFilingPdfWriter.checkPdfContent (fname);
            // setMainAttachment first removes the old outputs and records locFile. The folder is
            // then remembered, and attestazioneGenerated is cleared so opening the main act no
            // longer regenerates a deposit note.
            setMainAttachment (fname, locFile);
            lastDialogPath = fc.getSelectedFile ().getParentFile ().getAbsolutePath ();
            CourtFilingPdfWriter.attestazioneGenerated = false ;
            try
            {
               // Persists lastDialogPath; a failure is shown, but the new main act stays set.
               saveSettings ();
            }
            catch (Exception ex0)
            {
               //error
               AppConfig.showError (ex0);
            }
            getAttachTree ().requestFocus ();
         }
      }
   }
}

/**
 * opera sugli allegati della lista multi-selezionata
 * per tutti insieme
 */
private boolean editMultipleAttachments (AttachmentInfo brand)
{
   // The dialog edits brand in multi-selection mode. This method only reports whether the dialog
   // was confirmed; the caller copies the chosen values onto each selected entry.
   boolean done = false;
   try
   {
      AttachDialog ad = new AttachDialog (EditMode.tiModifica, true, false, brand, -1, lastDialogPath);
      ad.setTitle ("Allegati: modifica (SELEZIONE MULTIPLA)");

      if (ad.showModal ())
      {
         done = true;
      }
      ad.dispose ();
   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
   }
   return done;
}

/**
 * modifica il singolo allegato alla posizione indicata
 */
private boolean editAttachment (int attIndex)
{
   // Edits a copy of the entry, so a cancelled or rejected dialog leaves the list unchanged; the
   // copy replaces the original only if adoClick is still true at the end.
   boolean done = false;
   try
   {
      boolean adoClick = false;
      boolean modified2 = false;

      String title = "Allegati: modifica";
      AttachmentInfo ai = ((AttachmentInfo)AppConfig.attachments2.elementAt (attIndex)).copy ();
      AttachDialog ad = new AttachDialog (EditMode.tiModifica, false, false, ai, attIndex, lastDialogPath);
      ad.setTitle (title);

      // The browse button is hidden so only the entry's data can change. A complementary deposit
      // is the exception: there only the file may change, and the type and conformity controls are
      // hidden.
      ad.getBrowseButton ().setVisible (false);

      if (EvoSlBridge.fromDepCompl)
      {
         //in questo caso ha senso poter modificare solo il file
         ad.getBrowseButton ().setVisible (true);
         ad.getTypeCombo ().setEnabled (false);
         ad.getComplementaryCombo ().setVisible (false);
         ad.getConfCombo ().setVisible (false);
         ad.typeLabel.setVisible (false);
         ad.getConfDesc ().setVisible (false);
         ad.confLabel.setVisible (false);
      }

      if (ad.showModal ())
      {
         adoClick = true;
         modified2 = ad.modified2;
      }
      ad.dispose ();

      // A second user-produced conformity attestation is refused when indexOfType, given this
      // entry's index, finds another one.
      if ((adoClick) && (ai.type == AttachmentType.taAttestConfByUser))
      {
         if (AppConfig.indexOfType (AttachmentType.taAttestConfByUser, attIndex) >= 0)
         {
            adoClick = false ;
            AppConfig.showMessage ("Allegato di tipo attestazione di conformit\u00e0 prodotta da utente gi\u00e0 presente", 0);
         }
      }

      // In a complementary deposit, an unchanged file name (ignoring case) counts as no change. A
      // new name missing from the pending list is checked against the files in the main deposit's
      // folder and refused on a match.
      if (EvoSlBridge.fromDepCompl)
      {
         //controllo modifica path file
         AttachmentInfo atx = (AttachmentInfo)EvoSlBridge.pendingList.elementAt (attIndex);
         if (atx.fileName.toLowerCase ().equals (ai.fileName.toLowerCase ()))
         {
            adoClick = false ;
         }
         if (adoClick)
         {
            String nmx = AppConfig.getFileName (ai.fileName);
            nmx = nmx.toLowerCase ();
            int nindex = AppConfig.indexOfFileName (EvoSlBridge.pendingList, nmx, -1);
            if (nindex < 0)
            {
               File dstFolder = new File (AppConfig.withoutTrailingSeparator (EvoSlBridge.pendingMessage));
               File [] files = dstFolder.listFiles ();
               if (files != null)
               {
                  for (int i = 0 ; i < files.length ; i++)
                  {
                     if (!files[i].isDirectory ())
                     {
                        String fnm = files[i].getName ();
                        fnm = fnm.toLowerCase ();
                        if (fnm.equals (nmx))
                        {
                           adoClick = false;
                           AppConfig.showMessage ("Allegato \""+nmx+"\" gi\u00e0 presente nel deposito principale", 0);
                           break;
                        }
                     }
                  }
               }
            }
         }
         //se confermato, cancella il vecchio file del deposito complementare
         if (adoClick)
         {
            // The old file of the complementary deposit is deleted only after every check has
            // passed.
            AppConfig.deleteFile (atx.fileName);
         }
      }


      if (adoClick)
      {
         AppConfig.attachments2.setElementAt (ai, attIndex);
         // Only when the dialog reports modified2 are the data marked changed, stale files removed
         // and settings saved.
         if (modified2)
         {
            AppConfig.changed = true ;
            AppConfig.removeStaleFiles ();
            saveSettings ();
         }
         done = true ;
      }
   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
   }
   return done;
}

/**
 * metodo invocato dal gestore del click su Allega
 */
public final void addAttachments ()
{

   // Any existing envelope must be discarded first; declining stops the insertion.
   boolean choiceOK = confirmBustaRebuild ();
   if (!choiceOK)
   {
      return ;
   }

   // bis collects the type and options chosen in the dialog and serves as a template copied once
   // per selected file.
   AttachmentInfo bis = new AttachmentInfo ();
   boolean adoClick = false ;
   try
   {
      AttachDialog ad = new AttachDialog (EditMode.tiInserimento, false, true, bis, -1, lastDialogPath);
      ad.setTitle ("Allegati: inserimento");

      if (ad.showModal ())
      {
         adoClick = true;
      }
      ad.dispose ();
   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
   }

   if (adoClick)
   {
      // At most one user-produced conformity attestation is allowed.
      if (bis.type == AttachmentType.taAttestConfByUser)
      {
         if (AppConfig.indexOfType (AttachmentType.taAttestConfByUser, -1) >= 0)
         {
            AppConfig.showMessage ("Allegato di tipo attestazione di conformit\u00e0 prodotta da utente gi\u00e0 presente", 0);
            return ;
         }
      }
      // With a valid envelope, receipt and attestation types are inserted through
      // AppConfig.insertAttachment instead of a file chooser. The dialog's conformity type, file
      // path and deleted flag are then copied onto the last list entry.
      if (AppConfig.bustaValid)
      {
         if (AttachmentCatalog.isReceiptOrAttestation (bis.type))
         {
            try
            {
               choiceOK = AppConfig.insertAttachment (null, EditMode.tiInserimento, bis.type, -1);
               if (choiceOK)
               {
                  AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (AppConfig.attachments2.size ()-1);
                  ai.confType = bis.confType ;
                  ai.filePath = bis.filePath ;
                  ai.deleted = bis.deleted ;
                  // pos is the new entry's index before updateAttestazione. If the size is
                  // unchanged afterwards, pos drops by one: size 5 gives pos 4, then 3, and tree
                  // row 5 is selected.
                  int pos = AppConfig.attachments2.size ()-1 ;
                  choiceOK = AppConfig.updateAttestazione ();
                  if (choiceOK)
                  {
                     //la nuova posizione potrebbe non essere attachments2.size ()-1
                     if (pos == AppConfig.attachments2.size ()-1)
                     {
                        pos -- ;
                     }
                  }
                  AppConfig.refreshTree (getAttachTree(), true);
                  // The tree row is pos+2 because attachment rows start after two leading rows.
                  AppConfig.selectTreeItemAt (getAttachTree(), pos+2);
                  refreshBustaSize ();
                  try
                  {
                     saveSettings ();
                  }
                  catch (Exception ex0)
                  {
                     //error
                     AppConfig.showError (ex0);
                  }
                  getAttachTree ().requestFocus ();
               }
            }
            catch (Throwable t)
            {
               //error
               AppConfig.showError (t);
            }
            // Returns here whether or not insertAttachment succeeded, so these types never reach
            // the file chooser.
            return ;
         }
      }

      // The busy cursor stays on through the chooser and the processing; the catch ensures the
      // reset below always runs.
      AppConfig.setBusyCursor (true, this);
      try
      {
         // The chooser filter depends on the type: XML or signed XML for telematic receipts, PDF
         // or signed PDF for the listed act types, and AppConfig's general filter for the rest.
         FileChooser fc = null;
         String lfn = null;
         //imposta il filtro richiesto per il file da allegare
         switch (bis.type)
         {
            case taRicTelematica:
               fc = new FileChooser (new String[] {".xml", ".xml.p7m",".p7m.p7m"},
                                              "file xml o xml firmato (.xml o .xml.p7m)");
               break;
            case taAttoDocScanned:
            case taNIR:
            case taProcuraLiti:
            case taAttestConfByUser:
            case taProcessoVerbale:
            case taAttoCitazione:
            case taPignoramento:
            case taTrascrizionePignoramento:
            case taTitoloEsecutivo:
            case taPrecetto:
            case taRichiestaParteExArt21:
            case taIstanza492bis:
            case taAutorizzazionePresidenteTribunale:
            case taComunicazioneVerbaleUfficioGiudiziario:
            case taComunicazioneUfficioGiudiziarioRigettoIstanza:
            case taAttoDaNotificareAvv:
            case taAttoDaNotificarePW:
               fc = new FileChooser (new String[] {".pdf", ".pdf.p7m", ".p7m.p7m"},
                                              "file PDF o PDF firmato (.pdf o .pdf.p7m)");
               break;
            default:
               fc = AppConfig.buildFileFilter ();
               break;
         }
         // Several files may be picked at once; each becomes its own entry sharing the chosen type
         // and options.
         fc.setMultiSelectionEnabled (true);
         if ((lastDialogPath != null) && (lastDialogPath.length () > 0))
         {
            fc.setCurrentDirectory (new File (lastDialogPath));
         }
         if (fc.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
         {
            choiceOK = true ;
            // Files picked from the envelope folder itself are refused, as they are for the main
            // act.
            String files = AppConfig.withTrailingSeparator (fc.getSelectedFile ().getParentFile ().getAbsolutePath ()) ;
            if (files.equals (AppConfig.basePath))
            {
               AppConfig.showMessage ("Cartella origine coincidente con la cartella della busta: impossibile continuare", 0);
               choiceOK = false ;
            }
            if (choiceOK)
            {
               File [] fnames = fc.getSelectedFiles ();
               if ((fnames != null) && (fnames.length > 0))
               {
                  // The folder of the selected files is remembered for the next chooser.
                  lastDialogPath = fc.getSelectedFile ().getParentFile ().getAbsolutePath ();
                  // oldsize is the index the first new entry receives, and it decides which row is
                  // selected afterwards.
                  int oldsize = AppConfig.attachments2.size ();
                  boolean aborted = false ;
                  for (int i = 0 ; i < fnames.length ; i++)
                  {
                     String fname = fnames[i].getAbsolutePath ();
                     //ulteriore controllo
                     lfn = CadesPadesSigner.stripP7mExtension (fname);
                     // The type is checked again on the name with any signature extension
                     // stripped. A mismatch shows a message, sets aborted and ends the loop.
                     lfn = lfn.toLowerCase ();
                     switch (bis.type)
                     {
                        case taRicTelematica:
                           if (!lfn.endsWith (".xml"))
                           {
                              AppConfig.showMessage ("La ricevuta telematica deve essere un file xml o xml firmato", 0);
                              aborted = true;
                           }
                           break;
                        case taAttoDocScanned:
                        case taNIR:
                        case taProcuraLiti:
                        case taAttestConfByUser:
                        case taProcessoVerbale:
                        case taAttoCitazione:
                        case taPignoramento:
                        case taTrascrizionePignoramento:
                        case taTitoloEsecutivo:
                        case taPrecetto:
                        case taRichiestaParteExArt21:
                        case taIstanza492bis:
                        case taAutorizzazionePresidenteTribunale:
                        case taComunicazioneVerbaleUfficioGiudiziario:
                        case taComunicazioneUfficioGiudiziarioRigettoIstanza:
                        case taAttoDaNotificareAvv:
                        case taAttoDaNotificarePW:
                           if (!lfn.endsWith (".pdf"))
                           {
                              AppConfig.showMessage ("L'allegato in questo caso deve essere un file pdf o pdf firmato", 0);
                              aborted = true;
                           }
                           break;
                        default:
                           break;
                     }
                     if (aborted)
                     {
                        break ;
                     }
                     if (AppConfig.getFileName (lfn).equals (("AttestazioneConformita.pdf").toLowerCase ()))
                     {
                        //evita la collisione con il nome che si dà all'attestazione
                        AppConfig.showMessage ("Nome del file AttestazioneConformita.pdf non consentito.", 0);
                        aborted = true ;
                        break;
                     }
                     //l'allegato potrebbe esistere come precedentemente firmato: lo cancello se sta nella busta
                     CadesPadesSigner.deleteOutputs (AppConfig.basePath, fname);
                     // Signed outputs of an earlier copy in the envelope folder are removed before
                     // extractP7m. Whether checkAttachmentFile asks for confirmation depends on
                     // the type and conformity type.
                     fname = AppConfig.extractP7m (fname, AppConfig.basePath);
                     choiceOK = AppConfig.checkAttachmentFile (fname, true, AppConfig.isConfirmationRequired (bis.type, bis.confType, true));
                     // A failed file check ends the loop without setting aborted, so files
                     // accepted earlier in the loop remain in the list and are still refreshed and
                     // saved below.
                     if (!choiceOK)
                     {
                        break ;
                     }
                     // Each entry copies the template but resets the description, the scanned flag
                     // and the notes.
                     AttachmentInfo bisNew = bis.copy ();
                     bisNew.fileName = fname ;
                     bisNew.desc = "" ;
                     bisNew.scanned = false ;
                     bisNew.notes = "" ;
                     AppConfig.attachments2.addElement (bisNew);
                  }
                  if (!aborted)
                  {
                     choiceOK = AppConfig.updateAttestazione ();
                     // With one file added to three existing entries, oldsize 3 equals the new
                     // size minus one, so it drops to 2 and row 4 is selected. In update mode the
                     // row is oldsize itself, because attachments start at row 0 there.
                     if (choiceOK)
                     {
                        //la nuova posizione potrebbe non essere attachments2.size ()-1
                        if (oldsize == AppConfig.attachments2.size ()-1)
                        {
                           oldsize -- ;
                        }
                     }
                     AppConfig.refreshTree (getAttachTree(), true);
                     int sel = oldsize + 2 ;
                     if (AppConfig.attiUpdateNeeded)
                     {
                        sel = oldsize ;
                     }
                     AppConfig.selectTreeItemAt (getAttachTree(), sel);
                     refreshBustaSize ();
                     saveSettings ();
                     getAttachTree ().requestFocus ();
                  }
               }
            }
         }

      }
      catch (Exception ex1)
      {
         //error
         AppConfig.showError (ex1);
      }
      // Restores the normal cursor on every path through the try.
      AppConfig.setBusyCursor (false, this);

   }

}

/**
 * collects all the nodes currently signaled as selected in AttachTree or returns
 * the single selected node as unique element in list
 */
private ArrayList collectSelectedNodes (boolean onlySimpleAllowed)
{
   // Always returns a list, possibly empty; an empty list tells the caller to stop.
   ArrayList selectedNodes = new ArrayList ();
   // With one selected row, selectedNode is returned whatever its type, so callers still check the
   // node type.
   if (getAttachTree ().getSelectionCount () > 1)
   {
      // When only simple attachments are allowed, multiple selection is refused in a complementary
      // deposit, or when the focused node is not an attachment.
      if ((onlySimpleAllowed) && (EvoSlBridge.fromDepCompl))
      {
         AppConfig.showMessage ("Togliere prima la selezione multipla", 0);
         return selectedNodes ;
      }
      if ((onlySimpleAllowed) && (selectedNode.getType () != AttachmentType2.tfAttach))
      {
         AppConfig.showMessage ("Togliere prima la selezione multipla", 0);
         return selectedNodes ;
      }
      boolean forbiddenDeleted = false ;
      for (TreePath path : getAttachTree ().getSelectionPaths ())
      {
         // Rows whose last path component is not an AttachmentNode are skipped.
         if (!(path.getLastPathComponent() instanceof AttachmentNode))
         {
            continue ;
         }
         AttachmentNode node1 = (AttachmentNode)path.getLastPathComponent();
         // Simple attachments are always collected and the automatic attestation and relata never
         // are. Other types are collected only when onlySimpleAllowed is false; otherwise they
         // trigger one warning after the loop.
         switch (node1.getType ())
         {
            case tfAttach:
               AttachmentInfo ai1 = (AttachmentInfo)AppConfig.attachments2.elementAt (node1.getIndex ());
               switch (ai1.type)
               {
                  case taSemplice:
                     selectedNodes.add (path.getLastPathComponent ());
                     break;
                  case taAttestConfAuto:
                  case taRelataNotificaAuto:
                     break;
                  default:
                     if (onlySimpleAllowed)
                     {
                        forbiddenDeleted = true ;
                     }
                     else
                     {
                        selectedNodes.add (path.getLastPathComponent ());
                     }
                     break ;
               }
               break ;
            default:
               break ;
         }
      }
      if (forbiddenDeleted)
      {
         //warning
         AppConfig.showMessage ("In modalit\u00e0 selezione multipla saranno modificati solo gli allegati semplici", 2);
      }
   }
   else
   {
      selectedNodes.add (selectedNode);
   }
   return selectedNodes;
}

/**
 * metodo per modifica allegato ...
 */
public final void onVaryAttachment (ActionEvent evt)
{
   // evt is needed only for the main-act popup, which is shown beside the button that fired the
   // event.
   if (selectedNode == null)
   {
      return ;
   }

   boolean choiceOK = confirmBustaRebuild ();
   if (!choiceOK)
   {
      return ;
   }

   // With onlySimpleAllowed true, a multiple selection yields only simple attachments.
   ArrayList selectedNodes = collectSelectedNodes (true);
   if (selectedNodes.size () > 1)
   {
      // For multiple entries, a blank template receives the dialog choices, and only its deleted
      // flag is copied to each selected entry.
      AttachmentInfo corporalAttachment = new AttachmentInfo ();
      if (editMultipleAttachments (corporalAttachment))
      {
         AppConfig.setBusyCursor (true, this);
         for (int i=0 ; i < selectedNodes.size () ; i++)
         {
            AttachmentNode sn = (AttachmentNode)selectedNodes.get (i);
            int nj = sn.getIndex ();
            // Entries are found by the node's index; nodes that are not attachments or have a
            // negative index are skipped.
            if ((sn.getType () == AttachmentType2.tfAttach) && (nj >= 0))
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (nj);
               //per editing multiplo viene modificato solo il flag di rimozione
               ai.deleted = corporalAttachment.deleted ;
            }
         }
         AppConfig.refreshTree (getAttachTree(), true);
         refreshBustaSize ();
         AppConfig.setBusyCursor (false, this);
      }
      getAttachTree ().requestFocus ();
   }
   else if (selectedNodes.isEmpty ())
   {
      getAttachTree ().requestFocus ();
   }
   else
   {
      AttachmentNode sn = selectedNode;
      int nj = sn.getIndex ();
      if ((sn.getType () == AttachmentType2.tfAttach) && (nj >= 0))
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (nj);
         // Automatic entries cannot be edited. Conformity attestations go through
         // insertAttachment; every other type opens editAttachment.
         switch (ai.type)
         {
            case taAttestConfAuto:
            case taRelataNotificaAuto:
               AppConfig.showMessage ("Impossibile eliminare o variare direttamente questo tipo di allegato creato automaticamente.", 0);
               return ;
            default:
               if (ai.type == AttachmentType.taAttestazioneConformita)
               {
                  // Without a valid envelope, a conformity attestation is not edited here, and
                  // focus simply returns to the tree.
                  if (AppConfig.bustaValid)
                  {
                     try
                     {
                        choiceOK = AppConfig.insertAttachment (null, EditMode.tiModifica, ai.type, nj);
                        if (choiceOK)
                        {
                           try
                           {
                              saveSettings ();
                           }
                           catch (Exception ex0)
                           {
                              //error
                              AppConfig.showError (ex0);
                           }
                        }
                     }
                     catch (Throwable t)
                     {
                        //error
                        AppConfig.showError (t);
                     }
                  }
                  getAttachTree ().requestFocus ();
                  return ;
               }
               boolean adoClick = editAttachment (nj);
               if (adoClick)
               {
                  AppConfig.updateAttestazione ();
                  AppConfig.refreshTree (getAttachTree(), true);
                  // Attachment nj is at tree row nj+2, so nj=0 is row 2. In update mode there are
                  // no leading rows, so the row is nj.
                  int sel = nj + 2 ;
                  if (AppConfig.attiUpdateNeeded)
                  {
                     sel = nj ;
                  }
                  AppConfig.selectTreeItemAt (getAttachTree(), sel);
                  refreshBustaSize ();
                  getAttachTree ().requestFocus ();
               }
               break ;
         }
      }
      else if (sn.getType () == AttachmentType2.tfAttoPrinc)
      {
         // The main act of a complementary deposit cannot be changed.
         if (EvoSlBridge.fromDepCompl)
         {
            return ;
         }
         // The chooser opens directly when confirmExit is off, while importing, or when launched
         // externally or without a bridge level, provided fromSlpw is false. Otherwise a popup
         // offers browsing or generating the deposit note.
         if ((!AppConfig.confirmExit) ||
             (AppConfig.importing) ||
             (((EvoSlBridge.launchedExternally) || (AppConfig.evosLevel == EvosLevel.evoslNone)) && (!EvoSlBridge.fromSlpw)))
         {
            chooseMainAttachment ();
            return ;
         }
         // The popup is created once and reused.
         if (browsePopup == null)
         {
            browsePopup = AppConfig.createEscapePopup ();
            JMenuItem mi = AppConfig.addMenuItem (browsePopup, "Sfoglia...", null);
            mi.addActionListener (new ChooseMainAttachmentListener(this));
            mi = AppConfig.addMenuItem (browsePopup, "Genera \"Nota di deposito\"", null);
            mi.addActionListener (new GenerateNotaDepositoListener(this));
         }
         // The popup is anchored to the right edge of the clicked button.
         StyledButton bb = (StyledButton)evt.getSource ();
         browsePopup.show (bb, bb.getWidth (), 0);
      }
   }
}

/**
 * modifica i dettagli di un allegato di tipo ricevuta o attestazione
 */
public final void editSelectedAttachment ()
{

   // Only a single selected receipt or attestation entry is edited; other selections just return
   // focus to the tree. This action does not call confirmBustaRebuild.
   if (selectedNode == null)
   {
      return ;
   }

   if (getAttachTree ().getSelectionCount () > 1)
   {
      AppConfig.showMessage ("Togliere prima la selezione multipla", 0);
      return ;
   }

   int nj = selectedNode.getIndex ();
   if ((selectedNode.getType () == AttachmentType2.tfAttach) && (nj >= 0))
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (nj);
      if (AttachmentCatalog.isReceiptOrAttestation (ai.type))
      {
         try
         {
            AppConfig.insertAttachment (null, EditMode.tiModifica, ai.type, nj);
         }
         catch (Throwable t)
         {
            //error
            AppConfig.showError (t);
         }
      }
   }
   getAttachTree ().requestFocus ();
}


/**
 * metodo per cancellazione allegato
 */
public final void deleteAttachments ()
{
   if (selectedNode == null)
   {
      return;
   }

   boolean choiceOK = confirmBustaRebuild ();
   if (!choiceOK)
   {
      return  ;
   }

   // Any attachment type except the automatic ones may be collected for deletion.
   ArrayList selectedNodes = collectSelectedNodes (false);
   if (selectedNodes.isEmpty ())
   {
      AppConfig.showMessage ("Nessun allegato eliminabile selezionato", 0);
      getAttachTree ().requestFocus ();
      return;
   }

   //controlla che il file non sia richiamato da altro elemento
   String msg [] = new String [1];
   // Every selected entry is checked before anything is deleted. The first refusal shows its
   // reason from msg[0] and aborts the whole deletion.
   for (int i = 0 ; i < selectedNodes.size () ; i++)
   {
      AttachmentNode sn = (AttachmentNode)selectedNodes.get (i);
      if ((msg != null) && (msg.length > 0))
      {
         msg[0] = "";
      }
      choiceOK = true ;
      int nj = sn.getIndex ();
      if ((sn.getType () == AttachmentType2.tfAttach) && (nj >= 0))
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (nj);
         // readOnly marks an entry referenced by another element; that reference must be removed
         // first.
         if (ai.readOnly)
         {
            choiceOK = false ;
            if ((msg != null) && (msg.length > 0))
            {
               msg[0] = AppConfig.getFileName (ai.fileName)+":"+"\r\n"+"impossibile eliminare questo allegato poiche' utilizzato da un altro elemento:"+"\r\n"+
                           "eliminare prima il riferimento a questo allegato.";
            }
         }
         else
         {
            switch (ai.type)
            {
               case taAttestConfAuto:
               case taRelataNotificaAuto:
                  choiceOK = false ;
                  if ((msg != null) && (msg.length > 0))
                  {
                     msg[0] = AppConfig.getFileName (ai.fileName)+":"+"\r\n"+"impossibile eliminare o variare direttamente questo tipo di allegato creato automaticamente.";
                  }
                  break;
               default:
                  // A non-attestation entry with an owner is refused if hasAllegatoConforme finds
                  // that the owner refers to the signature id of a conformity attestation in the
                  // list.
                  if ((ai.owner != null) && (ai.owner.length () > 0))
                  {
                     if (ai.type != AttachmentType.taAttestazioneConformita)
                     {
                        //controlla se l'id ag.signature di un'attestazione di conformità è contenuto in ai.owner
                        for (int j = 0 ; j < AppConfig.attachments2.size () ; j++)
                        {
                           AttachmentInfo ag = (AttachmentInfo)AppConfig.attachments2.elementAt (j);
                           if (ag.type == AttachmentType.taAttestazioneConformita)
                           {
                              if (AppConfig.hasAllegatoConforme (ai.owner, ag.signature))
                              {
                                 choiceOK = false ;
                                 if ((msg != null) && (msg.length > 0))
                                 {
                                    msg[0] = AppConfig.getFileName (ai.fileName)+":"+"\r\n"+"impossibile eliminare questo allegato poiche' \u00e8 utilizzato nell'attestazione di conformit\u00e0"+"\r\n"+
                                                AppConfig.getFileName(ag.fileName)+":\r\n"+"eliminare prima il riferimento a questo allegato.";
                                 }
                                 break ;
                              }
                           }
                        }
                     }
                  }
                  break ;
            }
         }
      }
      if (!choiceOK)
      {
         AppConfig.showMessage (msg[0], 0);
         getAttachTree ().requestFocus ();
         return ;
      }
   }

   // The confirmation wording switches to plural for more than one entry.
   String conf = "Confermare eliminazione dell'allegato selezionato?";
   if (selectedNodes.size () > 1)
   {
      conf = "SELEZIONE MULTIPLA:"+"\r\n"+"confermare eliminazione degli allegati selezionati?";
   }
   int resp = AppConfig.askConfirm (this, conf, 0);
   if (resp == JOptionPane.YES_OPTION)
   {

      AppConfig.setBusyCursor (true, this);

      // eraseable is indexed by attachment position and marks the entries to drop; Java
      // initialises every element to false.
      boolean [] eraseable = new boolean [AppConfig.attachments2.size ()];
      for (int i = 0 ; i < selectedNodes.size () ; i++)
      {
         eraseable [i] = false ;
      }
      for (int i=0 ; i < selectedNodes.size () ; i++)
      {
         AttachmentNode sn = (AttachmentNode)selectedNodes.get (i);
         // Signed outputs are always removed, but the file itself only if its parent folder is the
         // envelope folder, so files elsewhere are kept. The node label serves as the file path.
         CadesPadesSigner.deleteOutputs (AppConfig.basePath, sn.getLabel());
         int nj = sn.getIndex ();
         eraseable [nj] = true ;
         File fp = new File (sn.getLabel ());
         String mycase = AppConfig.withTrailingSeparator (fp.getParent ());
         if (mycase.equals (AppConfig.basePath))
         {
            fp.delete ();
         }
      }
      // The list is rebuilt from a copy, keeping the order of the remaining entries, which avoids
      // shifting positions while removing by index.
      ArrayList bufs = new ArrayList ();
      bufs.addAll (AppConfig.attachments2);
      AppConfig.attachments2.clear ();
      for (int i = 0 ; i < bufs.size () ; i++)
      {
         if (!eraseable[i])
         {
            AppConfig.attachments2.add (bufs.get (i));
         }
      }
      // The automatic attestation is recomputed and the envelope persisted before the tree is
      // refreshed with row 0 selected.
      AppConfig.updateAttestazione ();

      try
      {
         // A persistence error is shown, but the in-memory removal stays.
         AppConfig.persistEnvelope ();
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }

      AppConfig.refreshTree (getAttachTree(), true);
      AppConfig.selectTreeItemAt (getAttachTree(), 0);

      refreshBustaSize ();

      AppConfig.setBusyCursor (false, this);
   }

   getAttachTree ().requestFocus ();

}

/**
 * metodo per visualizzazione del file selezionato (attestazione, relata, nota di ruolo, dati atto ...)
 */
public final void openSelectedAttachment ()
{

   if (selectedNode == null)
   {
      return ;
   }

   if (getAttachTree ().getSelectionCount () > 1)
   {
      AppConfig.showMessage ("Togliere prima la selezione multipla", 0);
      return ;
   }

   // Before opening, automatic documents are regenerated when editing is allowed and no Atto.enc
   // exists: the attestation, the relata using the hash check box, or the role note when filterCc
   // is set.
   if (selectedNode.getType () == AttachmentType2.tfAttach)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (selectedNode.getIndex ());
      switch (ai.type)
      {
         case taAttestConfAuto:
            if (!isReadOnly)
            {
               if (!AppConfig.fileExists (AppConfig.basePath+"Atto.enc"))
               {
                  try
                  {
                     AppConfig.generateAttestazione (false);
                  }
                  catch (Throwable t)
                  {
                     //error
                     AppConfig.showError (t);
                  }
               }
            }
            break;
         case taRelataNotificaAuto:
            if (!isReadOnly)
            {
               if (!AppConfig.fileExists (AppConfig.basePath+"Atto.enc"))
               {
                  try
                  {
                     AppConfig.generateRelataNotifica (getHashCheckBox ().isSelected ());
                  }
                  catch (Throwable t)
                  {
                     //error
                     AppConfig.showError (t);
                  }
               }
            }
            break;
         case taNIR:
            if (AppConfig.filterCc)
            {
               if (!isReadOnly)
               {
                  if (!AppConfig.fileExists (AppConfig.basePath+"Atto.enc"))
                  {
                     try
                     {
                        generateRuoloNote ();
                     }
                     catch (Throwable t)
                     {
                        //error
                        AppConfig.showError (t);
                     }
                  }
               }
            }
            break;
         default:
            break;
      }
   }
   else if (!isReadOnly)
   {
      // For the main act, the deposit note is regenerated only when attestazioneGenerated is set;
      // onGenerateNotaDeposito sets that flag and chooseMainAttachment clears it.
      if ((!AppConfig.fileExists (AppConfig.basePath+"Atto.enc")) &&
          (selectedNode.getType () == AttachmentType2.tfAttoPrinc))
      {
         if (CourtFilingPdfWriter.attestazioneGenerated)
         {
            try
            {
               AppConfig.generateNotaDeposito (false);
            }
            catch (Throwable t)
            {
               //error
               AppConfig.showError (t);
            }
         }
      }
   }

   // The node label is the file path; a missing file stops here with a message.
   if (!AppConfig.fileExists (selectedNode.getLabel()))
   {
      AppConfig.showMessage ("Impossibile trovare il file"+"\r\n"+selectedNode.getLabel(), 0);
      return;
   }

   // Folder used to locate the extracted content and signed variants of this node's file.
   String insertPath = AppConfig.getItemBasePath (selectedNode);

   // The act data file is shown in its own viewer instead of being opened as a file.
   if (selectedNode.getType () == AttachmentType2.tfDatiAtto)
   {
      AppConfig.showDatiAttoXml (insertPath, false);
      return ;
   }
   String path = selectedNode.getLabel() ;
   if ((path != null) && (path.length () > 0))
   {
      String outp7m;
      // For a main act, the extracted content is opened when it exists.
      if (selectedNode.getType () == AttachmentType2.tfAttoPrinc)
      {
         outp7m = CadesPadesSigner.stripP7mOutput (insertPath, path);
         if (AppConfig.fileExists (outp7m))
         {
            //sostituisco
            path = outp7m ;
         }
      }
      // For any .pdf, the signed sibling named by withSignedPdfName is opened instead when it
      // exists.
      if (path.toLowerCase ().endsWith (".pdf"))
      {
         outp7m = insertPath+CadesPadesSigner.withSignedPdfName (AppConfig.getFileName (path));
         if (AppConfig.fileExists (outp7m))
         {
            //sostituisco
            path = outp7m ;
         }
      }
      AppConfig.openProcessedFile (path);
   }

}

/**
 * genera il file NotaIscrizioneRuolo.pdf nella cartella della busta
 * e ne restituisce il percorso
 */
@SneakyThrows
private static String buildRuoloNoteFile (String outputName)
{
   // Always writes to NotaIscrizioneRuolo.pdf in the envelope folder and returns that path.
   String outFileName = AppConfig.basePath+"NotaIscrizioneRuolo.pdf";
   try
   {
      // The progress window is disposed in finally, so it closes even when filling the form fails.
      LoadingWindow progress = AppConfig.createSimpleDialog ("Creazione Nota di iscrizione a ruolo in corso ...");
      try
      {
         CourtFilingPdfWriter writer = new CourtFilingPdfWriter ();
         writer.fillNirForm (outFileName);
      }
      finally
      {
         AppConfig.disposeDialog (progress);
      }
      return outFileName;
   }
   catch (Throwable t)
   {
      // Any failure is rethrown as an Exception carrying a hint about pasted special characters,
      // with the original as cause. @SneakyThrows lets it escape without a throws clause.
      String err = t.toString ()+"\n\n"+
                   "Controllare l'eventuale presenza di caratteri particolari"+"\n"+
                   "inseriti spesso con un'operazione di 'Copia e incolla'.";
      throw new Exception (err+"\n\n", t);
   }
}

/**
 * metodo per la generazione della Nota di Iscrizione a Ruolo
 * con gestione errori
 */
private void generateRuoloNote ()
{
   // exists means the generated note is already an attachment; otherExists means another file
   // carries the note type.
   boolean exists = false ;
   boolean otherExists = false ;
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      if (ai.type == AttachmentType.taNIR)
      {
         if (ai.fileName.equals (AppConfig.basePath+"NotaIscrizioneRuolo.pdf"))
         {
            exists = true ;
         }
         else
         {
            otherExists = true ;
         }
      }
   }
   // A user-supplied note alone is kept, and nothing is generated.
   if ((otherExists) && (!exists))
   {
      return ;
   }
   try
   {
      // Outside filterCc mode, both hearing date and time must be set. Otherwise the exception is
      // caught at the end and shown, and no note is added.
      if ((!AppConfig.filterCc) &&
          ((AppConfig.hearingDate == null || AppConfig.hearingDate.length () <= 0) ||
           (AppConfig.hearingTime == null || AppConfig.hearingTime.length () <= 0)))
      {
         throw (new Exception ("Tipo parte o tipo di atto non specificato:"+"\r\n"+
                                     "impossibile generare automaticamente la Nota di Iscrizione a Ruolo,"+"\r\n"+
                                     "tornare alla prima finestra per specificare tali valori"+"\r\n"+
                                     "oppure allegare una propria Nota di Iscrizione a Ruolo creata in altro modo."));
      }

      //se esiste già...
      CadesPadesSigner.deleteOutputs (AppConfig.basePath, AppConfig.basePath+"NotaIscrizioneRuolo.pdf");

      // With filterCc, the form's document lists are rebuilt: the main act first, then every
      // attachment that is not a note, each with its type description looked up by enum ordinal.
      if (AppConfig.filterCc)
      {
         AppConfig.formState.documentNames.clear();
         AppConfig.formState.documentTypes.clear();
         if ((AppConfig.attoFileName != null) && (AppConfig.attoFileName.length() > 0))
         {
            AppConfig.formState.documentNames.add (AppConfig.getFileName (AppConfig.attoFileName));
            AppConfig.formState.documentTypes.add ("atto principale");
         }
         for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
         {
            AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
            if (ai.type != AttachmentType.taNIR)
            {
               AppConfig.formState.documentNames.add (AppConfig.getFileName (ai.fileName));
               AppConfig.formState.documentTypes.add (AttachmentCatalog.attachmentDescriptions[ai.type.ordinal()]);
            }
         }
      }

      String outFileName = buildRuoloNoteFile (null);

      // When the note is already listed, the first note entry has scanned cleared and the list is
      // otherwise left as it is. Otherwise a new note entry is appended.
      if (exists)
      {
         //forza rigenerazione
         int aidx = AppConfig.indexOfType (AttachmentType.taNIR, -1);
         if (aidx >= 0)
         {
            AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (aidx);
            ai.scanned = false ;
         }
         return ;
      }

      AttachmentInfo ai = new AttachmentInfo ();
      ai.fileName = outFileName ;
      ai.desc = "" ;
      ai.type = AttachmentType.taNIR ;
      ai.scanned = false ;
      AppConfig.attachments2.addElement (ai);
   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
   }

}

/**
 * metodo locale per creare il bottone "crea la busta"
 */
private StyledButton getCreateBustaButton ()
{
   if (createBustaButton == null)
   {
      createBustaButton = new StyledButton ();
      try
      {
         createBustaButton.setName ("btCreaBusta");
         createBustaButton.setText ("Firma e crea busta");
         createBustaButton.setToolTipText ("<html>Accede alla finestra di firma e creazione busta</html>");
         // The button is 170 pixels wide at x=460 with export enabled, or on a Mac with the theme;
         // otherwise it is 150 pixels wide at x=480. Both end at x=630.
         if (AppConfig.exportEnabled)
         {
            createBustaButton.setBounds (460, varyButton.getY (), 170, 28);
         }
         else
         {
            createBustaButton.setBounds (480, varyButton.getY (), 150, 28);
            if (ESWebTheme.themeEnabled)
            {
               if (AppConfig.isMac)
               {
                  createBustaButton.setBounds (460, varyButton.getY (), 170, 28);
               }
            }
         }
         createBustaButton.setIcon (AppConfig.createImageIcon ("images/email.png"));
         createBustaButton.addActionListener (new CreateBustaListener(this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }
   return createBustaButton;
}

/**
 * metodo per chiudere e firmare la busta
 * con gestione errori
 */
public final void createBusta ()
{

   // Runs a chain of checks. Each one either stops with a message and returns focus to the tree,
   // or asks for confirmation; the signing window opens only after every check passes.
   boolean choiceOK = confirmBustaRebuild ();
   if (!choiceOK)
   {
      return  ;
   }

   // A missing main act selects row 1 so the user can set it.
   if (AppConfig.attoFileName.length () == 0)
   {
      AppConfig.showMessage ("Impostare l'atto principale", 0);
      AppConfig.selectTreeItemAt (getAttachTree(), 1);
      getAttachTree ().requestFocus ();
      return ;
   }

   // Archive mode skips every content check and goes straight to signing.
   if (!AppConfig.archiveEnabled)
   {

      String mainfile = AppConfig.attoFileName ;
      String dati = AppConfig.basePath+"DatiAtto.xml" ;
      if (!AppConfig.fileExists (mainfile))
      {
         AppConfig.showMessage ("Impossibile trovare "+mainfile, 0);
         return ;
      }
      try
      {
         // A main act that does not look like a PDF needs confirmation; an error while testing
         // only reports.
         if (!SignatureUtils.isPdfOrP7m (mainfile))
         {
            int resp = AppConfig.askConfirm (this, "ATTENZIONE:"+
                                  "\r\n\r\nIl formato dell'atto principale \r\n"+mainfile+"\r\n"+
                                  "non sembra essere un pdf valido.\r\n"+
                                  "Proseguire comunque?", 0);
            if (resp != JOptionPane.YES_OPTION)
            {
               return ;
            }
         }
      }
      catch (Exception ex)
      {
         AppConfig.showMessage ("Errore durante la verifica della validità del file \r\n"+
                                  mainfile+":\r\n"+
                                  ex.toString (), 0);
      }

      // DatiAtto.xml must exist in the envelope folder.
      if (!AppConfig.fileExists (dati))
      {
         AppConfig.showMessage ("Impossibile trovare "+dati, 0);
         return ;
      }
      // Duplicate names are reported with 1-based rows that include two leading rows: a clash at
      // index 0 selects row 2 and names row 3.
      int dup = AppConfig.indexOfSignedDuplicate (mainfile, -1);
      if (dup >= 0)
      {
         AppConfig.selectTreeItemAt (getAttachTree(), dup+2);
         AppConfig.showMessage ("Nome dell'allegato alla riga "+new Integer (dup+3).toString ()+" coincidente con quello dell'Atto principale: impossibile continuare", 0);
         getAttachTree ().requestFocus ();
         return ;
      }
      dup = AppConfig.indexOfSignedDuplicate (dati, -1);
      if (dup >= 0)
      {
         AppConfig.selectTreeItemAt (getAttachTree(), dup+2);
         AppConfig.showMessage ("Nome dell'allegato alla riga "+new Integer (dup+3).toString ()+" coincidente con "+"DatiAtto.xml"+": impossibile continuare", 0);
         getAttachTree ().requestFocus ();
         return ;
      }
      // Each attachment is compared with the others, passing its own index i to
      // indexOfSignedDuplicate.
      for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
         dup = AppConfig.indexOfSignedDuplicate (ai.fileName, i);
         if (dup >= 0)
         {
            AppConfig.selectTreeItemAt (getAttachTree(), dup+2);
            AppConfig.showMessage ("Nome dell'allegato alla riga "+new Integer (dup+3).toString ()+" ("+((AttachmentInfo)AppConfig.attachments2.elementAt (dup)).fileName+")"+"\r\n"+
                         "coincidente con quello dell'allegato alla riga "+new Integer (i+3).toString ()+": impossibile continuare", 0);
            getAttachTree ().requestFocus ();
            return ;
         }
      }
      // Each file is validated against its type and conformity type. The automatic conformity
      // types also need a description of the referenced file in filePath.
      for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
         if (!AppConfig.checkAttachmentFile (ai.fileName, ai.type, ai.confType))
         {
            AppConfig.selectTreeItemAt (getAttachTree(), i+2);
            getAttachTree ().requestFocus ();
            return ;
         }
         switch (ai.confType)
         {
            case aConfAutoScansione:
            case aConfAutoScanOrig:
            case aConfAutoScanCopia:
            case aConfAutoCopiaInf:
            case aConfAutoDupInf:
            case aConfAutoEsecuzioni:
            case aConfAutoEsecOrig:
            case aConfAutoEsecCopia:
               if ((ai.filePath == null) || (ai.filePath.length () <= 0))
               {
                  //deve specificare la descrizione del file riferito dall'attestazione
                  AppConfig.showMessage ("Allegato \""+AppConfig.getFileName (ai.fileName)+"\":"+"\r\n"+
                     "\u00e8 necessario specificare anche la descrizione del file per l'attestazione di conformit\u00e0", 0);
                  AppConfig.selectTreeItemAt (getAttachTree(), i+2);
                  getAttachTree ().requestFocus ();
                  return ;
               }
               break;
            default:
               break;
         }
      }
      //non può esserci più di una nota di iscrizione a ruolo
      int noteRuolo = 0 ;
      // At most one role-registration note and at most one user-produced attestation may be
      // present; each count stops at the second.
      for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
         if (ai.type == AttachmentType.taNIR)
         {
            noteRuolo ++ ;
            if (noteRuolo > 1)
            {
               AppConfig.showMessage ("Sono presenti pi\u00f9 allegati di tipo nota di iscrizione a ruolo: impossibile continuare", 0);
               getAttachTree ().requestFocus ();
               return ;
            }
         }
      }

      //non può esserci più di una attestazione di conformità prodotta da utente
      int agentReceipt = 0;
      for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
         if (ai.type == AttachmentType.taAttestConfByUser)
         {
            agentReceipt ++ ;
            if (agentReceipt > 1)
            {
               AppConfig.showMessage ("Sono presenti pi\u00f9 allegati di tipo attestazione di conformit\u00e0 prodotta da utente: impossibile continuare", 0);
               getAttachTree ().requestFocus ();
               return ;
            }
         }
      }

      // In refreshing mode, missing supporting documents only ask for confirmation. Under
      // EspropriazioniImmobiliari with code 610001, four documents are checked; codes 510001 and
      // 510002 check the record or the summons respectively, plus the title and the precept.
      if (AppConfig.refreshing)
      {
         boolean iuo = false ;
         boolean citazion = false ;
         boolean silesi = false ;
         boolean tril = false ;
         boolean titol = false ;
         boolean preceto = false ;
         for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
         {
            AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
            if (ai.type == AttachmentType.taProcessoVerbale)
            {
               iuo = true ;
            }
            if (ai.type == AttachmentType.taAttoCitazione)
            {
               citazion = true ;
            }
            if (ai.type == AttachmentType.taPignoramento)
            {
               silesi = true ;
            }
            if (ai.type == AttachmentType.taTrascrizionePignoramento)
            {
               tril = true ;
            }
            if (ai.type == AttachmentType.taTitoloEsecutivo)
            {
               titol = true ;
            }
            if (ai.type == AttachmentType.taPrecetto)
            {
               preceto = true ;
            }
         }
         if ((AppConfig.docYear != null) && (AppConfig.docYear.equals (("EspropriazioniImmobiliari"))))
         {
            if ((AppConfig.oggettoCode != null) && (AppConfig.oggettoCode.equals (("610001"))))
            {
               if (!silesi)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo atto di pignoramento non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
               if (!titol)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo titolo esecutivo non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
               if (!preceto)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo precetto non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
               if (!tril)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo Trascrizione del pignoramento (richiesta dall'art. 555) non presente."+"\r\n"+
                               "Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
         }
         else if ((AppConfig.oggettoCode != null) &&
             ((AppConfig.oggettoCode.equals (("510001"))) || (AppConfig.oggettoCode.equals (("510002")))))
         {
            if (AppConfig.oggettoCode.equals (("510001")))
            {
               if (!iuo)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo processo verbale dell'ufficiale giudiziario non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
            else if (AppConfig.oggettoCode.equals (("510002")))
            {
               if (!citazion)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo atto di citazione non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
            if (!titol)
            {
               int ret = AppConfig.askConfirm (this, "Allegato di tipo titolo esecutivo non presente. Proseguire comunque?", 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
            if (!preceto)
            {
               int ret = AppConfig.askConfirm (this, "Allegato di tipo precetto non presente. Proseguire comunque?", 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
         }
      }


      // For eligible procedures, a missing note blocks introductory acts and only asks otherwise;
      // a missing payment receipt always asks.
      if (AppConfig.isEligibleCassazione (AppConfig.refreshing, sectionCode, subjectCode))
      {
         //check nota ruolo e ricevuta di pagamento
         boolean nota = false ;
         boolean arco = false ;
         boolean procu = false ;
         boolean parter = false ;
         for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
         {
            AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
            if (ai.type == AttachmentType.taNIR)
            {
               nota = true ;
            }
            if ((ai.type == AttachmentType.taRicPagContribUni) || (ai.type == AttachmentType.taRicTelematica))
            {
               arco = true;
            }
            if (ai.type == AttachmentType.taProcuraLiti)
            {
               procu = true;
            }
            if (ai.type == AttachmentType.taRichiestaParteExArt21)
            {
               parter = true;
            }
            if (ai.type == AttachmentType.taDelegaSportelloProssimita)
            {
               //nessuna verifica per questo tipo
            }
         }
         if (!nota)
         {
            if (AppConfig.isEligibleIntroductory (AppConfig.refreshing, sectionCode, subjectCode))
            {
               AppConfig.showMessage ("Allegato di tipo nota di iscrizione a ruolo non presente", 0);
               getAttachTree ().requestFocus ();
               return ;
            }
            else
            {
               int ret = AppConfig.askConfirm (this, "Allegato di tipo nota di iscrizione a ruolo non presente."+"\r\n"+
                            "Proseguire comunque?", 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
         }
         if (!arco)
         {
            int ret = AppConfig.askConfirm (this, "Allegato di tipo ricevuta di pagamento per il contributo unificato"+"\r\n"+
                               "o di tipo ricevuta di pagamento telematico non presente."+"\r\n"+
                               "Proseguire comunque?", 0);
            if (ret != JOptionPane.YES_OPTION)
            {
               getAttachTree ().requestFocus ();
               return ;
            }
         }
         // When a party act applies, batch mode asks about the art. 21 request and other modes ask
         // about the power of attorney.
         if (AppConfig.isPartyActVisible (AppConfig.filterCc, sectionCode, subjectCode))
         {
            if (AppConfig.batchMode)
            {
               //se non c'è la richiesta di parte ex art.21 avviso l'utente
               if (!parter)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo richiesta di parte ex art.21 non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
            else
            {
               if (!procu)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo procura alle liti non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
         }
      }
      else
      {
         if (AppConfig.isPartyActVisible (AppConfig.filterCc, sectionCode, subjectCode))
         {
            boolean procu = false ;
            boolean parter = false ;
            for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
               if (ai.type == AttachmentType.taProcuraLiti)
               {
                  procu = true;
               }
               if (ai.type == AttachmentType.taRichiestaParteExArt21)
               {
                  parter = true;
               }
            }
            if (AppConfig.batchMode)
            {
               //se non c'è la richiesta di parte ex art.21 avviso l'utente
               if (!parter)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo richiesta di parte ex art.21 non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
            else
            {
               if (!procu)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo procura alle liti non presente. Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
         }
         // When importing, dryRun2 specifically needs a telematic receipt; otherwise either kind
         // of payment receipt satisfies the check.
         if (AppConfig.importing)
         {
            boolean arco = false ;
            boolean arot = false ;
            for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
               if ((ai.type == AttachmentType.taRicPagContribUni) || (ai.type == AttachmentType.taRicTelematica))
               {
                  arco = true ;
                  if (ai.type == AttachmentType.taRicTelematica)
                  {
                     arot = true;
                  }
               }
            }
            if (AppConfig.dryRun2)
            {
               if (!arot)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo ricevuta di pagamento telematico non presente."+"\r\n"+
                                     "Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
            else
            {
               if (!arco)
               {
                  int ret = AppConfig.askConfirm (this, "Allegato di tipo ricevuta di pagamento per il contributo unificato"+"\r\n"+
                                     "o di tipo ricevuta di pagamento telematico non presente."+"\r\n"+
                                     "Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
         }
      }

      // For introductory acts under filtering, a missing special power of attorney or copy of the
      // order asks for confirmation. The generated note is rebuilt if present, so it lists the
      // current attachments.
      if (AppConfig.filtering)
      {
         if (AppConfig.isIntroductoryAct (AppConfig.recipientName, AppConfig.recipientCode))
         {
            boolean procuraspeciale = false ;
            boolean copiaProvvedim = false ;
            boolean istanzaex369cpc = false ;
            boolean notaRuolo = false ;
            for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
               if (ai.type == AttachmentType.taProcuraSpeciale)
               {
                  procuraspeciale = true ;
               }
               if (ai.type == AttachmentType.taCopiaProvvedimento)
               {
                  copiaProvvedim = true;
               }
               if (ai.type == AttachmentType.taIstanzaExArt369)
               {
                  //non considero questo caso
                  istanzaex369cpc = true;
               }
               if ((ai.type == AttachmentType.taNIR) && (ai.fileName.equals (AppConfig.basePath+"NotaIscrizioneRuolo.pdf")))
               {
                  notaRuolo = true ;
               }
            }
            String msg = "ATTENZIONE"+"\r\n"+"Allegato di tipo ";
            String com = " non presente."+"\r\n"+"Proseguire comunque?";
            if (!procuraspeciale)
            {
               int ret = AppConfig.askConfirm (this, msg+AttachmentCatalog.attachmentDescriptions[AttachmentType.taProcuraSpeciale.ordinal()]+com, 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
            if (!copiaProvvedim)
            {
               int ret = AppConfig.askConfirm (this, msg+AttachmentCatalog.attachmentDescriptions[AttachmentType.taCopiaProvvedimento.ordinal()]+com, 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
            if (notaRuolo)
            {
               try
               {
                  //ricreo la nota di ruolo
                  generateRuoloNote ();
               }
               catch (Throwable t)
               {
                  //error
                  AppConfig.showError (t);
               }
            }
         }
      }

      if (AppConfig.filtering)
      {
         // Opposition requests under filtering ask for confirmation when no special power of
         // attorney is attached.
         if (AppConfig.recipientCode.equals ("IstanzaOpposizione380bis"))
         {
            boolean procuraspeciale = false ;
            for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
               if (ai.type == AttachmentType.taProcuraSpeciale)
               {
                  procuraspeciale = true ;
                  break;
               }
            }
            String msg = "ATTENZIONE"+"\r\n"+"Allegato di tipo ";
            String com = " non presente."+"\r\n"+"Proseguire comunque?";
            if (!procuraspeciale)
            {
               int ret = AppConfig.askConfirm (this, msg+AttachmentCatalog.attachmentDescriptions[AttachmentType.taProcuraSpeciale.ordinal()]+com, 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
         }
      }

      // With dryRun2 and a party request, a missing attachment of the pignoramento type asks for
      // confirmation.
      if (AppConfig.dryRun2)
      {
         if (AppConfig.recipientCode.equals ("RichiestaParte"))
         {
            boolean pignor = false ;
            for (int i= 0 ; i < AppConfig.attachments2.size () ; i++)
            {
               AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
               if (ai.type == AttachmentType.taPignoramento)
               {
                  pignor = true ;
                  break;
               }
            }
            String msg = "ATTENZIONE"+"\r\n"+"Allegato di tipo ";
            String com = " non presente."+"\r\n"+"Proseguire comunque?";
            if (!pignor)
            {
               int ret = AppConfig.askConfirm (this, msg+AttachmentCatalog.attachmentDescriptions[AttachmentType.taPignoramento.ordinal()]+com, 0);
               if (ret != JOptionPane.YES_OPTION)
               {
                  getAttachTree ().requestFocus ();
                  return ;
               }
            }
         }
      }

      //controlli sulle ricevute di pagamento telematico
      CadesPadesSigner signer = null;
      // Each telematic receipt is read and parsed: a .p7m yields its inner content, with the raw
      // bytes as fallback. Exceptions while reading skip that file silently.
      for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
      {
         AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
         if (ai.type == AttachmentType.taRicTelematica)
         {
            try
            {
               //è p7m oppure xml??
               byte [] source = null;
               if (ai.fileName.toLowerCase ().endsWith (".p7m"))
               {
                  if (signer == null)
                  {
                     signer = new CadesPadesSigner ();
                  }
                  source = CadesPadesSigner.extractInnerContent (ai.fileName);
                  if (source == null)
                  {
                     source = CertificateSelector.readFileBytes (ai.fileName);
                  }
               }
               else
               {
                  source = CertificateSelector.readFileBytes (ai.fileName);
               }
               if (source == null)
               {
                  continue ;
               }

               Document docx = null;
               try
               {
                  // A parse failure leaves docx null, which leads to the warning below rather than
                  // an error.
                  docx = XmlUtil.parse (new InputSource (new ByteArrayInputStream (source)));
               }
               catch (Exception ex0)
               {
               }

               // The root must be named RT in the expected payments namespace. A root named RPT in
               // that namespace adds a note that the file is a payment request, not a receipt.
               boolean goodRt = false ;
               boolean rpt = false ; //richiesta di pagamento telematico
               if (docx != null)
               {
                  Element element = docx.getDocumentElement ();
                  if (element != null)
                  {
                     if (element.getLocalName () != null)
                     {
                         if (element.getLocalName ().equals ("RT"))
                         {
                            if (element.getNamespaceURI () != null)
                            {
                               if (element.getNamespaceURI ().equals ("http://www.digitpa.gov.it/schemas/2011/Pagamenti/"))
                               {
                                  goodRt = true ;
                               }
                            }
                         }
                         else if (element.getLocalName ().equals ("RPT"))
                         {
                            if (element.getNamespaceURI () != null)
                            {
                               if (element.getNamespaceURI ().equals ("http://www.digitpa.gov.it/schemas/2011/Pagamenti/"))
                               {
                                  rpt = true ;
                               }
                            }
                         }
                     }
                  }
               }

               if (!goodRt)
               {
                  String ms = "ATTENZIONE"+"\r\n"+"L'allegato \""+AppConfig.getFileName (ai.fileName)+"\""+"\r\n"+
                                    "non sembra essere una ricevuta di pagamento telematico";
                  if (rpt)
                  {
                     ms = ms+"\r\n"+"ma una RICHIESTA di pagamento telematico";
                  }
                  int ret = AppConfig.askConfirm (this, ms+"."+"\r\n"+
                               "Proseguire comunque?", 0);
                  if (ret != JOptionPane.YES_OPTION)
                  {
                     getAttachTree ().requestFocus ();
                     return ;
                  }
               }
            }
            catch (Exception ex00)
            {
            }
         }
      }

      long tot = AppConfig.estimateSignedSize (AppConfig.basePath, AppConfig.attoFileName, AppConfig.basePath+"DatiAtto.xml", AppConfig.attachments2, true) ;
      // An estimate above 62914560 bytes (60 × 1024 × 1024) asks whether to continue and suggests
      // complementary deposits.
      if (tot > 62914560L)
      {
         int ret = AppConfig.askConfirm (this, "E' molto probabile che la dimensione della busta superi il limite consentito di "+AppConfig.getMaxSizeLabel()+":"+"\r\n"+
                            "si consiglia di annullare l'operazione di creazione busta e di variare alcuni"+"\r\n"+
                            "degli allegati in modo da includerli in uno o pi\u00f9 depositi complementari"+"\r\n"+
                            "riducendo quindi la dimensione della busta principale."+"\r\n"+
                            "Proseguire comunque?", 0);
         if (ret != JOptionPane.YES_OPTION)
         {
            getAttachTree ().requestFocus ();
            return ;
         }
      }

   }

   try
   {
      SignBustaWindow sb = null;
      boolean cOk = false;
      // The window is disposed in finally, even if showModal throws.
      sb = new SignBustaWindow (AppConfig.copyCounter+10, AppConfig.attachmentIndex+20, procedureCode);
      try
      {
         if (sb.showModal ())
         {
            cOk = true ;
         }
      }
      finally
      {
         sb.dispose ();
      }


      // After signing, save and send are enabled. After a cancel, archive mode exits the
      // application; otherwise the envelope folders are cleared and the tree refreshed.
      if (cOk)
      {
         AppConfig.refreshTree (getAttachTree(), true);
         AppConfig.selectTreeItemAt (getAttachTree(), 0);
         getSaveBustaButton ().setEnabled (true);
         getSendBustaButton ().setEnabled (true);
         getSaveBustaButton ().requestFocus ();
      }
      else if (AppConfig.archiveEnabled)
      {
         Container cc = getParent ();
         if ((cc != null) && (cc instanceof PraticaPanel))
         {
            ((PraticaPanel)cc).mainFrame.exitApplication ();
         }
      }
      else
      {
         AppConfig.clearBusteFolders ();
         AppConfig.refreshTree (getAttachTree(), true);
         AppConfig.selectTreeItemAt (getAttachTree(), 0);
      }

      refreshBustaSize ();

      // Once signed, the document type can no longer change.
      if ((cOk) && (parentComponent != null) && (parentComponent instanceof AttoPanel))
      {
         //una volta costruita la busta non è più possibile variare il tipo di documento
         ((AttoPanel)parentComponent).setTipoEnabled (false);
      }

      // In bridged mode, a complementary deposit relocates its attachments and the back button is
      // disabled. In the launch mode that hid save and send, the application exits at once.
      if (AppConfig.evosLevel != EvosLevel.evoslNone)
      {
         if (cOk)
         {
            if (EvoSlBridge.fromDepCompl)
            {
               AppConfig.relocateAttachments ();
            }
            Container cc = getParent ();
            if ((cc != null) && (cc instanceof PraticaPanel))
            {
               ((PraticaPanel)cc).getBackButton().setEnabled (false);
               if (EvoSlBridge.fromSistemiSpa)
               {
                  ((PraticaPanel)cc).mainFrame.exitApplication ();
               }
            }
         }
      }

   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
      // In archive mode, an error ends the application as well.
      if (AppConfig.archiveEnabled)
      {
         Container cc = getParent ();
         if ((cc != null) && (cc instanceof PraticaPanel))
         {
            ((PraticaPanel)cc).mainFrame.exitApplication ();
         }
      }
   }

}


/**
 * metodo per avviso all'utente nel caso di deposito con buste complementari
 */
final void showComplementaryWarning ()
{
   // Shown only for complementary deposits and only once per panel; the message asks for the
   // principal deposit to be sent first and its receipt awaited.
   if (AppConfig.createComplementary)
   {
      if (!complementaryWarningShown)
      {
         // The flag is set before showing, so a dismissed message does not reappear.
         complementaryWarningShown = true ;
         AppConfig.showMessage ("<html>"+
                    "<b><font color=red>ATTENZIONE:</font></b>"+
                    "<br>"+
                    "<br>"+
                    "<b><font color=red>DEPOSITO CON BUSTE COMPLEMENTARI</font></b>"+
                    "<br>"+
                    "<br>"+
                    "Quando si inviano depositi con buste complementari \u00e8 necessario inviare"+
                    "<br>"+
                    "<b><font color=red>prima</font></b>"+
                    " il deposito principale ed "+
                    "<b><font color=red>attendere</font></b>"+
                    " che sia stato ricevuto dal sistema."+
                    "<br>"+
                    "Quindi:"+
                    "<br>"+
                    "1 - inviare il deposito principale"+
                    "<br>"+
                    "2 - verificare che sia pervenuta almeno la RICEVUTA DI CONSEGNA della pec"+
                    "<br>"+
                    "&nbsp;&nbsp;&nbsp;&nbsp; "+
                    "(meglio, se possibile, ESITO CONTROLLI AUTOMATICI)"+
                    "<br>"+
                        "3 - inviare uno ad uno i depositi delle buste complementari"+
                    "</html>", 2);
      }
   }
}

/**
 * metodo locale per creare il bottone "salva busta in"
 */
private StyledButton getSaveBustaButton ()
{
   if (saveBustaButton == null)
   {
      saveBustaButton = new StyledButton ();
      try
      {
         saveBustaButton.setName ("btSaveBusta");
         saveBustaButton.setText ("Salva busta in");
         saveBustaButton.setToolTipText ("<html>Consente di salvare il file Atto.enc in una cartella specifica del computer.<br>Sar\u00e0 cos\u00ec possibile in seguito inviare la busta a quei siti<br>che richiedono direttamente l'invio del file Atto.enc.</html>");
         saveBustaButton.setIcon (AppConfig.createImageIcon ("images/document-export.png"));
         // Placed at x=643, 30 pixels below the create button; narrower under the theme on
         // Windows.
         saveBustaButton.setBounds (643, getCreateBustaButton ().getY ()+30, 137, 28);
         if (ESWebTheme.themeEnabled)
         {
            if (AppConfig.isWindows)
            {
               saveBustaButton.setBounds (643, getCreateBustaButton ().getY ()+30, 124, 28);
            }
         }
         // Disabled until an envelope is signed, or until the panel opens read-only.
         saveBustaButton.setEnabled (false);
         saveBustaButton.addActionListener (new SaveBustaListener(this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }
   return saveBustaButton;
}

/**
 * salva file Atto.enc
 * @param sourcePath percorso file Atto.enc
 */
final void saveBustaTo (String sourcePath)
{
   // The default target is Atto.enc in the last used folder, for example /docs/Atto.enc for
   // lastBustaPath /docs. A null or empty choice cancels.
   String destPath = "Atto.enc";

   if ((lastBustaPath != null) && (lastBustaPath.length () > 0))
   {
      destPath = lastBustaPath+File.separatorChar+destPath;
   }

   destPath = AppConfig.chooseSaveFile (this, destPath);
   if ((destPath != null) && (destPath.length () > 0))
   {
      // The chosen folder is remembered and persisted after the copy.
      lastBustaPath = (new File (destPath)).getParentFile ().toString ();

      AppConfig.copyFileSafely (sourcePath, destPath);

      try
      {
         saveSettings ();
      }
      catch (Exception ext0)
      {
         //error
         AppConfig.showError (ext0);
      }
   }

}

/**
 * create a menu item named after its index
 */
private static JMenuItem createMenuItem (JPopupMenu menu, String labl, int evo)
{
   JMenuItem rett = null;
   // The index string must become the item's name, because the menu-item handlers parse the name
   // back into 0 for the principal or i+1 for complementary i.
   rett = AppConfig.addMenuItem (menu, labl, (new Integer (evo)).toString ());
   return rett ;
}

/**
 * metodo locale per creare il bottone "invia la busta"
 */
private StyledButton getSendBustaButton ()
{
   if (sendBustaButton == null)
   {
      sendBustaButton = new StyledButton ();
      try
      {
         sendBustaButton.setName ("btSendBusta");
         sendBustaButton.setText ("Invia Deposito");
         sendBustaButton.setToolTipText ("<html>Apre il programma di posta elettronica predefinito con il messaggio<br>di posta contenente la busta in attesa di essere inviato.</html>");
         // With pdaRt, the tooltip describes sending directly to the court registry.
         if (EvoSlBridge.pdaRt)
         {
            sendBustaButton.setToolTipText ("Invia il deposito alla Cancelleria Telematica");
         }
         // Same x and size as the save button, but on the create button's row, so send sits above
         // save.
         sendBustaButton.setBounds (getSaveBustaButton ().getX (), getCreateBustaButton ().getY (), getSaveBustaButton ().getWidth (), getSaveBustaButton ().getHeight ());
         sendBustaButton.setIcon (AppConfig.createImageIcon ("images/email_go.png"));
         sendBustaButton.setEnabled (false);
         sendBustaButton.addActionListener (new SendBustaListener(this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }
   return sendBustaButton;
}

/**
 * restituisce true se la e-mail è stata costruita, false se va interrotto
 */
private boolean sendBusta (String bustaPath, boolean isPrincipal, int index)
{
   // Returns false when the user stops at a warning, bridged archiving fails or the mail fails. A
   // file over 62914560 bytes only warns, because such an envelope can still be saved elsewhere.
   if (AppConfig.getFileSize (bustaPath) > 62914560L)
   {
      int ret = AppConfig.askConfirm (this, "ATTENZIONE"+"\r\n"+
                             "La dimensione della busta ("+AppConfig.formatFileSize (bustaPath)+") supera il limite consentito di "+AppConfig.getMaxSizeLabel()+":"+"\r\n"+
                         "la busta non potr\u00e0 essere inviata via internet."+"\r\n"+
                "Usare il pulsante 'Salva busta in' per salvare la busta su un altro supporto."+"\r\n"+
                "Proseguire comunque?", 0);
      if (ret != JOptionPane.YES_OPTION)
      {
         return false ;
      }
   }
   String msg;

   if (isPrincipal)
   {
      msg = "invio deposito principale";
   }
   else
   {
      msg = "invio deposito complementare n. "+(new Integer (index)).toString ();
   }

   // Logs which deposit is being sent, for example complementary number 2.
   AppConfig.logger.log (Level.INFO, "{0}", msg);

   String fromAddr = AppConfig.getDefaultAccountValue ();

   //ricerca indirizzo destinatario dall'ufficio ...
   AppConfig.setBusyCursor (true, this);
   String oemail = ("");
   try
   {
      // The recipient is looked up on each send. When no address is found the user is asked, and
      // on consent the mail is prepared with whatever the lookup returned.
      oemail = OfficeRegistry.getOfficeEmail (AppConfig.partyFiscalCode);
   }
   catch (Exception ex)
   {
      AppConfig.showError (ex);
   }
   AppConfig.setBusyCursor (false, this);

   if ((oemail != null) && (oemail.length () > 0))
   {
      //ok
   }
   else
   {
      int ret = AppConfig.askConfirm (this, "ATTENZIONE"+"\r\n"+
                           "Non \u00e8 stato trovato nessun indirizzo e-mail per l'ufficio specificato:"+"\r\n"+
                           "proseguire comunque?", 0);
      if (ret != JOptionPane.YES_OPTION)
      {
         return false ;
      }
   }


   // In debug output mode the recipient is replaced by a fixed test address, unless the party code
   // is recognised as a test code.
   if (AppConfig.debugOutput)
   {
      if (!AppConfig.isTestCode (AppConfig.partyFiscalCode))
      {
         oemail = ("deposito.test@mail.example");
      }
   }

   //l'oggetto NON deve superare 255 crt.!!!
   String subject = "DEPOSITO ";

   // Without the bridge, a mailSubject of ABC gives DEPOSITO (ABC), and complementary index 2 then
   // appends (Dep. compl. n. 2). With neither a subject nor the bridge, the subject is DEPOSITO
   // busta.
   if (AppConfig.evosLevel != EvosLevel.evoslNone)
   {
      if (!isReadOnly)
      {
         // In bridged mode an editable envelope is first saved and archived; a failure stops the
         // send.
         if (!EvoSlBridge.saveAndArchiveEnvelope (true, false))
         {
            return false ;
         }
      }
      // Bridged subjects embed the computed id between (- and -), followed by the bridge subject
      // and subjectCode, or otherwise by the envelope file name without extension.
      String idExe = EvoSlBridge.computeIdSl ();
      subject = subject+"(-"+idExe+"-)";
      if ((EvoSlBridge.mailSubject != null) && (EvoSlBridge.mailSubject.length () > 0))
      {
         subject = subject+" "+EvoSlBridge.mailSubject;
         if ((subjectCode != null) && (subjectCode.length () > 0))
         {
            subject = subject+" - ("+subjectCode+")";
         }
      }
      else
      {
         String name_ = "";
         if ((EvoSlBridge.bustaFilePath != null) && (EvoSlBridge.bustaFilePath.length () > 0))
         {
            name_ = AppConfig.getFileName (EvoSlBridge.bustaFilePath);
            name_ = AppConfig.removeExtension (name_);
         }
         if ((name_ != null) && (name_.length () > 0))
         {
            subject = subject+" "+name_;
         }
      }
   }
   else if ((AppConfig.mailSubject != null) && (AppConfig.mailSubject.length () > 0))
   {
      subject = subject+"("+AppConfig.mailSubject+")";
   }
   else
   {
      subject = subject+"busta";
   }

   // index is positive only for complementary deposits.
   if (index > 0)
   {
      subject = subject+" (Dep. compl. n. "+(new Integer (index)).toString ()+")";
   }

   // Subjects longer than 255 characters are cut to their first 255 after a warning.
   if (subject.length () > 255)
   {
      //avvisa l'utente
      AppConfig.showMessage ("ATTENZIONE:"+"\r\n"+
                       "l'oggetto della e-mail supera il limite consentito di 255 caratteri e"+"\r\n"+
                       "sar\u00e0 passato al programma di posta elettronica gi\u00e0 troncato a tale lunghezza,"+"\r\n"+
                       "ricontrollare attentamente l'oggetto prima di inviare l'e-mail", 2);
      subject = subject.substring (0, 255);
   }

   // An unset clemlTipo is normalised to an empty string.
   if ((EvoSlBridge.clemlTipo == null) || (EvoSlBridge.clemlTipo.length () <= 0))
   {
      EvoSlBridge.clemlTipo = "";
   }

   // One attachment, always named Atto.enc in the mail whatever the source path.
   String [] paths = new String [1];
   String [] names = new String [1];
   paths [0] = bustaPath;
   names [0] = "Atto.enc";

   boolean opOk = AppConfig.sendMail (this, fromAddr, oemail, subject, "", paths, names);
   if (opOk)
   {
      AppConfig.logger.log (Level.INFO, "invio mail OK");
   }
   else
   {
      AppConfig.logger.log (Level.WARNING, "invio mail fallito");
   }
   // After a successful principal send, the panel and its PraticaPanel parent become read-only.
   // With complementary deposits, editing controls are hidden and details added so the rest can
   // still be sent; otherwise the application exits.
   if ((opOk) && (isPrincipal))
   {
      isReadOnly = true;
      Container cc = getParent ();
      if ((cc != null) && (cc instanceof PraticaPanel))
      {
         ((PraticaPanel)cc).isReadOnly = true ;
         if (AppConfig.createComplementary)
         {
            attachButton.setVisible (false);
            varyButton.setVisible (false);
            deleteButton.setVisible (false);
            openButton.setLocation (varyButton.getX (), varyButton.getY ());
            getCreateBustaButton ().setVisible (false);
            contentPanel.add (getDetailsButton ());
         }
         else
         {
            ((PraticaPanel)cc).mainFrame.exitApplication ();
         }
      }
   }

   return opOk ;

}

/**
 * update properties file and save values
 */
private void saveSettings () throws IOException
{
   // Reads the current properties, overwrites only keys with non-empty values and writes the file
   // back, so other keys survive; I/O errors go to the caller.
   String fileName = AppConfig.getConfigFilePath ();
   Properties props = AppConfig.loadProperties (fileName);
   if ((lastBustaPath != null) && (lastBustaPath.length () > 0))
   {
      props.setProperty ("last-busta-path", lastBustaPath);
   }
   // When the bridge supplies a dialog folder, last-dialog-path is left untouched.
   if ((EvoSlBridge.lastDialogPath != null) && (EvoSlBridge.lastDialogPath.length () > 0))
   {
      //già inserito dal plugin
   }
   else if ((lastDialogPath != null) && (lastDialogPath.length () > 0))
   {
      props.setProperty ("last-dialog-path", lastDialogPath);
   }
   AppConfig.saveProperties (fileName, props);
}

/**
 * metodo locale per creare la casella "riporta hash degli allegati nella relata"
 */
final CheckBoxField getHashCheckBox ()
{
   if (hashCheckBox == null)
   {
      try
      {
         hashCheckBox = new CheckBoxField ();
         hashCheckBox.setName ("edCalcolaHash");
         hashCheckBox.setText ("Riporta hash degli allegati nella relata");
         hashCheckBox.setToolTipText ("Calcola hash SHA-256 degli allegati con attestazione di conformit\u00e0 e lo riporta nella relata - obbligatorio nel Diritto Amministrativo");
         // Placed 40 pixels below the sign button, which is built here if needed.
         hashCheckBox.setBounds (10, getSignRelataButton ().getY()+40, 250, 23);
         hashCheckBox.setFont (new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
         hashCheckBox.addActionListener (new HashCheckBoxChangedListener (this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }

   return hashCheckBox ;
}

/**
 * metodo locale per creare il bottone "firma file"
 */
private StyledButton getSignRelataButton ()
{
   if (signRelataButton == null)
   {
      signRelataButton = new StyledButton ();
      try
      {
         signRelataButton.setName ("btFirmaRelata");
         signRelataButton.setText ("Firma file");
         signRelataButton.setToolTipText ("<html>Accede alla finestra di firma</html>");
         // Takes the create button's default spot at x=480 on the button row; create is hidden in
         // update mode.
         signRelataButton.setBounds (480, varyButton.getY (), 150, 28);
         signRelataButton.setIcon (AppConfig.createImageIcon ("images/email.png"));
         signRelataButton.addActionListener (new SignRelataListener(this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }
   return signRelataButton;
}

/**
 * metodo locale per creare il bottone "invia notifica"
 */
final StyledButton getSendRelataButton ()
{
   if (sendRelataButton == null)
   {
      sendRelataButton = new StyledButton ();
      try
      {
         sendRelataButton.setName ("btSendRelata");
         sendRelataButton.setText ("Invia notifica");
         sendRelataButton.setToolTipText ("<html>Apre il programma di posta elettronica predefinito con il messaggio<br>di posta contenente la notifica in attesa di essere inviato.</html>");
         // Occupies the send-deposit button's place; the two are not visible together, because
         // update mode hides the deposit buttons.
         sendRelataButton.setBounds (getSaveBustaButton ().getX (), getCreateBustaButton ().getY (), getSaveBustaButton ().getWidth (), getSaveBustaButton ().getHeight ());
         sendRelataButton.setIcon (AppConfig.createImageIcon ("images/email_go.png"));
         // Disabled until the notification is signed, or until the panel opens read-only.
         sendRelataButton.setEnabled (false);
         sendRelataButton.addActionListener (new SendRelataListener(this));
      }
      catch (Throwable t)
      {
         //error
         AppConfig.showError (t);
      }
   }
   return sendRelataButton;
}

/**
 * aggiorna i bottoni in base al nodo selezionato nell'albero degli allegati
 */
static void onTreeSelectionChanged (BustaPanel panel, TreeSelectionEvent event)
{
   // The details button is hidden on every change and shown again only for a receipt or
   // attestation in read-only mode.
   if (panel.isReadOnly && panel.getDetailsButton () != null)
   {
      panel.getDetailsButton ().setVisible (false);
   }
   JTree source = (JTree)event.getSource ();
   // An empty selection or a node that is not an AttachmentNode clears selectedNode and disables
   // vary and delete.
   Object lastSelected = source.getLastSelectedPathComponent ();
   if ((lastSelected != null) && (lastSelected instanceof AttachmentNode))
   {
      panel.selectedNode = (AttachmentNode)lastSelected;
      AttachmentNode node = (AttachmentNode)lastSelected;
      switch (node.getType ())
      {
         // Main act: vary reads Imposta and is enabled only while the node is incomplete and the
         // deposit is not complementary; the main act can never be deleted.
         case tfAttoPrinc:
            panel.varyButton.setText ("Imposta");
            if (node.isComplete ())
            {
               panel.varyButton.setEnabled (false);
            }
            else
            {
               panel.varyButton.setEnabled (true);
            }
            if (EvoSlBridge.fromDepCompl)
            {
               panel.varyButton.setEnabled (false);
            }
            panel.deleteButton.setEnabled (false);
            panel.openButton.setText ("Apri");
            return;
         // Act data can be neither varied nor deleted; open shows the data view.
         case tfDatiAtto:
            panel.varyButton.setText ("Varia");
            panel.varyButton.setEnabled (false);
            panel.deleteButton.setEnabled (false);
            panel.openButton.setText ("Dati atto");
            return;
         case tfAttach:
            panel.varyButton.setText ("Varia");
            AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (node.getIndex ());
            switch (ai.type)
            {
               // Automatic entries can be neither varied nor deleted.
               case taAttestConfAuto:
               case taRelataNotificaAuto:
                  panel.varyButton.setEnabled (false);
                  panel.deleteButton.setEnabled (false);
                  break;
               default:
                  panel.varyButton.setEnabled (true);
                  panel.deleteButton.setEnabled (true);
                  break;
            }
            panel.openButton.setText ("Apri");
            AttachmentInfo ai2 = (AttachmentInfo)AppConfig.attachments2.elementAt (node.getIndex ());
            if (panel.isReadOnly && AttachmentCatalog.isReceiptOrAttestation (ai2.type) && panel.getDetailsButton () != null)
            {
               panel.getDetailsButton ().setVisible (true);
            }
            break;
         default:
            break;
      }
      return;
   }
   panel.selectedNode = null;
   panel.varyButton.setEnabled (false);
   panel.deleteButton.setEnabled (false);
   panel.openButton.setText ("Apri");
}

/**
 * genera la nota di deposito automatica e la imposta come atto principale
 */
static void onGenerateNotaDeposito (BustaPanel panel, ActionEvent event)
{
   // An empty attachment list only warns; the note is still generated.
   if (AppConfig.attachments2.isEmpty ())
   {
      AppConfig.showMessage ("ATTENZIONE: nessun allegato presente", 2);
   }
   try
   {
      AppConfig.generateNotaDeposito (false);
      // Setting this flag makes opening the main act regenerate the note.
      CourtFilingPdfWriter.attestazioneGenerated = true;
      String notaPath = AppConfig.basePath+"NotaDeposito.pdf";
      // The same path serves as both content and main act. Because it lies in the envelope folder
      // and is not a .p7m, its old signed outputs are removed.
      panel.setMainAttachment (notaPath, notaPath);
      AppConfig.showMessage ("Nota di deposito automatica generata con successo", 1);
   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
   }
   panel.getAttachTree ().requestFocus ();
}

/**
 * gestione del bottone "salva busta in": con buste complementari mostra il menu delle buste
 */
static void onSaveBusta (BustaPanel panel, ActionEvent event)
{
   // Without complementary deposits, the principal Atto.enc is saved directly. Otherwise a popup
   // lists the principal (index 0) and each complementary deposit (index i+1) with its file size.
   if (AppConfig.createComplementary)
   {
      panel.showComplementaryWarning ();
      if (panel.saveBustaPopup == null)
      {
         panel.saveBustaPopup = AppConfig.createEscapePopup ();
      }
      // Emptied before refilling, so repeated clicks do not duplicate items.
      panel.saveBustaPopup.removeAll ();
      if (AppConfig.createComplementary)
      {
         // With more than 30 complementary deposits the popup switches to a 30-row grid.
         // GridLayout with 0 columns adds columns as needed, so 32 items fill 2 columns.
         if (AppConfig.acts.size () > 30)
         {
            panel.saveBustaPopup.setLayout (new GridLayout (30, 0));
         }
         JMenuItem mi = createMenuItem (panel.saveBustaPopup, "Deposito principale ("+AppConfig.formatFileSize (AppConfig.basePath+"Atto.enc")+")", 0);
         mi.addActionListener (new SavePrincipalBustaListener (panel));
         // Sizes are read from each deposit's Atto.enc at the time the menu is built.
         for (int i = 0 ; i < AppConfig.acts.size () ; i++)
         {
            Busta dep = (Busta)AppConfig.acts.get (i);
            String depPath = AppConfig.withTrailingSeparator (dep.folderPath)+"Atto.enc";
            JMenuItem mi1 = createMenuItem (panel.saveBustaPopup,
                  "Deposito complementare n. "+new Integer (i+1).toString ()+" ("+AppConfig.formatFileSize (depPath)+")", i+1);
            mi1.addActionListener (new SaveComplementaryBustaListener (panel));
         }
      }
      StyledButton bb = (StyledButton)event.getSource ();
      panel.saveBustaPopup.show (bb, bb.getWidth (), 0);
      return;
   }
   panel.saveBustaTo (AppConfig.basePath+"Atto.enc");
}

/**
 * salva la busta corrispondente alla voce di menu scelta
 */
static void onSaveBustaMenuItem (BustaPanel panel, ActionEvent event)
{
   JMenuItem source = (JMenuItem)event.getSource ();
   // Index 0 is the principal; index n maps to acts entry n-1.
   int idx = Integer.parseInt (source.getName ());
   if (idx == 0)
   {
      panel.saveBustaTo (AppConfig.basePath+"Atto.enc");
      return;
   }
   Busta dep = (Busta)AppConfig.acts.get (idx-1);
   panel.saveBustaTo (AppConfig.withTrailingSeparator (dep.folderPath)+"Atto.enc");
}

/**
 * gestione del bottone "invia deposito": con buste complementari mostra il menu delle buste
 */
static void onSendBusta (BustaPanel panel, ActionEvent event)
{
   if (AppConfig.createComplementary)
   {
      panel.showComplementaryWarning ();
      if (panel.sendBustaPopup == null)
      {
         panel.sendBustaPopup = AppConfig.createEscapePopup ();
      }
      panel.sendBustaPopup.removeAll ();
      if (AppConfig.createComplementary)
      {
         if (AppConfig.acts.size () > 30)
         {
            panel.sendBustaPopup.setLayout (new GridLayout (30, 0));
         }
         //le buste già inviate sono marcate con (*)
         String sentMark = "";
         // Envelopes already sent successfully are prefixed with (*) in the menu.
         if (AppConfig.principalSent)
         {
            sentMark = "(*) ";
         }
         JMenuItem mi = createMenuItem (panel.sendBustaPopup, sentMark+"Deposito principale ("+AppConfig.formatFileSize (AppConfig.basePath+"Atto.enc")+")", 0);
         mi.addActionListener (new SendPrincipalBustaListener (panel));
         for (int i = 0 ; i < AppConfig.acts.size () ; i++)
         {
            Busta dep = (Busta)AppConfig.acts.get (i);
            String depPath = AppConfig.withTrailingSeparator (dep.folderPath)+"Atto.enc";
            String depMark = "";
            if (dep.sent)
            {
               depMark = "(*) ";
            }
            JMenuItem mi1 = createMenuItem (panel.sendBustaPopup,
                  depMark+"Deposito complementare n. "+new Integer (i+1).toString ()+" ("+AppConfig.formatFileSize (depPath)+")",
                  i+1);
            mi1.addActionListener (new SendComplementaryBustaListener (panel));
         }
      }
      StyledButton bb = (StyledButton)event.getSource ();
      panel.sendBustaPopup.show (bb, bb.getWidth (), 0);
      return;
   }
   // Without complementary deposits, the principal is sent directly.
   panel.sendBusta (AppConfig.basePath+"Atto.enc", true, 0);
}

/**
 * invia la busta corrispondente alla voce di menu scelta
 */
static void onSendBustaMenuItem (BustaPanel panel, ActionEvent event)
{
   JMenuItem source = (JMenuItem)event.getSource ();
   int idx = Integer.parseInt (source.getName ());
   // principalSent or the deposit's sent flag is set only when sendBusta returns true, and these
   // flags drive the (*) marks.
   if (idx == 0)
   {
      if (panel.sendBusta (AppConfig.basePath+"Atto.enc", true, 0))
      {
         AppConfig.principalSent = true;
      }
   }
   else
   {
      Busta dep = (Busta)AppConfig.acts.get (idx-1);
      if (panel.sendBusta (AppConfig.withTrailingSeparator (dep.folderPath)+"Atto.enc", false, idx))
      {
         dep.sent = true;
      }
   }
}

/**
 * mostra o nasconde l'avviso sulla procura alle liti in base alla casella degli hash
 */
static void onHashCheckBoxChanged (BustaPanel panel, ActionEvent event)
{
   CheckBoxField source = (CheckBoxField)event.getSource ();
   // The procura notice follows the check box. A user-edited relata is not regenerated, so the
   // warning explains that the hashes must be entered manually.
   panel.procuraNoticeLabel.setVisible (source.isSelected ());
   if (CourtFilingPdfWriter.relataGenerated)
   {
      AppConfig.showMessage ("ATTENZIONE:\r\npoich\u00e9 la relata \u00e8 stata modificata da utente\r\nnon verr\u00e0 rigenerata automaticamente e gli hash degli allegati\r\ndovranno essere calcolati e inseriti manualmente", 2);
   }
}

/**
 * verifica gli allegati della notifica e apre la finestra di firma
 */
static void onSignRelata (BustaPanel panel, ActionEvent event)
{
   // Any existing envelope is discarded with consent first. In update mode, tree rows equal
   // attachment indices, so messages use index+1.
   if (!panel.confirmBustaRebuild ())
   {
      return;
   }
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      int dup = AppConfig.indexOfSignedDuplicate (ai.fileName, i);
      if (dup >= 0)
      {
         AppConfig.selectTreeItemAt (panel.getAttachTree (), dup);
         AppConfig.showMessage ("Nome dell'allegato alla riga "+(dup+1)+" ("+ai.fileName+")\r\n"+
                      "coincidente con quello dell'allegato alla riga "+(i+1)+": impossibile continuare", 0);
         panel.getAttachTree ().requestFocus ();
         return;
      }
   }
   // Only the relata, power of attorney, acts to notify and scanned documents are allowed; any
   // other type stops with a hint to change it via Varia.
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      switch (ai.type)
      {
         case taRelataNotificaAuto:
         case taProcuraLiti:
         case taAttoDaNotificareAvv:
         case taAttoDaNotificarePW:
         case taAttoDocScanned:
            if (!AppConfig.checkAttachmentFile (ai.fileName, ai.type, ai.confType))
            {
               AppConfig.selectTreeItemAt (panel.getAttachTree (), i);
               panel.getAttachTree ().requestFocus ();
               return;
            }
            break;
         default:
            String typeLabel = AttachmentCatalog.attachmentDescriptions[ai.type.ordinal ()];
            AppConfig.showMessage ("Allegato \""+AppConfig.getFileName (ai.fileName)+"\":"+"\r\n"+
                         "\""+typeLabel+"\" non consentito,"+"\r\n"+
                         "premere \"Varia\" per modificare il tipo di allegato", 0);
            AppConfig.selectTreeItemAt (panel.getAttachTree (), i);
            panel.getAttachTree ().requestFocus ();
            return;
      }
   }
   boolean attoPresent = false;
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      switch (ai.type)
      {
         case taAttoDaNotificarePW:
         case taAttoDocScanned:
            // Acts to notify via PW and scanned documents need a conformity type, and four
            // automatic conformity types need a file description. The row to select is found with
            // indexOfSignedDuplicate and -1.
            if (ai.confType == ConformityType.aConfNone)
            {
               AppConfig.showMessage ("Allegato \""+AppConfig.getFileName (ai.fileName)+"\":"+"\r\n"+
                            "\u00e8 necessario specificare anche il tipo di conformit\u00e0", 0);
               int row = AppConfig.indexOfSignedDuplicate (ai.fileName, -1);
               if (row >= 0)
               {
                  AppConfig.selectTreeItemAt (panel.getAttachTree (), row);
               }
               panel.getAttachTree ().requestFocus ();
               return;
            }
            break;
         default:
            break;
      }
      switch (ai.confType)
      {
         case aConfAutoScansione:
         case aConfAutoScanOrig:
         case aConfAutoScanCopia:
         case aConfAutoCopiaInf:
            if ((ai.filePath != null) && (ai.filePath.length () > 0))
            {
               break;
            }
            AppConfig.showMessage ("Allegato \""+AppConfig.getFileName (ai.fileName)+"\":"+"\r\n"+
                         "\u00e8 necessario specificare anche la descrizione del file per l'attestazione di conformit\u00e0", 0);
            int row = AppConfig.indexOfSignedDuplicate (ai.fileName, -1);
            if (row >= 0)
            {
               AppConfig.selectTreeItemAt (panel.getAttachTree (), row);
            }
            panel.getAttachTree ().requestFocus ();
            return;
         default:
            break;
      }
      // At least one act to notify and the relata are required; a missing power of attorney only
      // asks for confirmation.
      switch (ai.type)
      {
         case taAttoDaNotificareAvv:
         case taAttoDaNotificarePW:
         case taAttoDocScanned:
            attoPresent = true;
            break;
         default:
            break;
      }
   }
   if (!attoPresent)
   {
      AppConfig.showMessage ("Atto o provvedimento da notificare non presente: impossibile continuare", 0);
      panel.getAttachTree ().requestFocus ();
      return;
   }
   boolean relataPresent = false;
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      if (ai.type == AttachmentType.taRelataNotificaAuto)
      {
         relataPresent = true;
         break;
      }
   }
   if (!relataPresent)
   {
      AppConfig.showMessage ("Relata di notifica non presente: impossibile continuare", 0);
      panel.getAttachTree ().requestFocus ();
      return;
   }
   boolean procuraPresent = false;
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      if (ai.type == AttachmentType.taProcuraLiti)
      {
         procuraPresent = true;
         break;
      }
   }
   if (!procuraPresent && AppConfig.askConfirm (panel, "Allegato di tipo procura alle liti non presente. Proseguire comunque?", 0) != JOptionPane.YES_OPTION)
   {
      panel.getAttachTree ().requestFocus ();
      return;
   }
   try
   {
      // The envelope is persisted and changed cleared before signing; the signing window receives
      // the hash flag.
      AppConfig.persistEnvelope ();
      AppConfig.changed = false;
      boolean signed = false;
      SignBustaWindow sb = new SignBustaWindow (AppConfig.copyCounter+10, AppConfig.attachmentIndex+20, panel.procedureCode, panel.getHashCheckBox ().isSelected ());
      // Success enables sending and persists again; either way, the tree is refreshed with row 0
      // selected.
      if (sb.showModal ())
      {
         AppConfig.refreshTree (panel.getAttachTree (), true);
         AppConfig.selectTreeItemAt (panel.getAttachTree (), 0);
         panel.getSendRelataButton ().setEnabled (true);
         panel.getSendRelataButton ().requestFocus ();
         signed = true;
      }
      else
      {
         AppConfig.refreshTree (panel.getAttachTree (), true);
         AppConfig.selectTreeItemAt (panel.getAttachTree (), 0);
      }
      sb.dispose ();
      // After signing, the document type is locked in AttoPanel.
      if (signed)
      {
         AppConfig.persistEnvelope ();
         if ((panel.parentComponent != null) && (panel.parentComponent instanceof AttoPanel))
         {
            ((AttoPanel)panel.parentComponent).setTipoEnabled (false);
         }
      }
   }
   catch (Throwable t)
   {
      //error
      AppConfig.showError (t);
   }
}

/**
 * prepara la e-mail di notifica verso gli indirizzi pec dei destinatari
 */
static void onSendRelata (BustaPanel panel, ActionEvent event)
{
   String fromAddr = AppConfig.getDefaultAccountValue ();
   String toAddr = "";
   // Builds the recipient list. A constraint with a sourceUri takes the documentation of the
   // attribute whose ID matches; otherwise it uses its own documentation. Empty values are skipped
   // and duplicates dropped.
   if ((AppConfig.attachmentSpec.constraints != null) && (AppConfig.attachmentSpec.constraints.size () > 0))
   {
      ArrayList list = new ArrayList ();
      for (int i = 0 ; i < AppConfig.attachmentSpec.constraints.size () ; i++)
      {
         DetailedInfo rcp = (DetailedInfo)AppConfig.attachmentSpec.constraints.get (i);
         String pec = "";
         if ((rcp.sourceUri != null) && (rcp.sourceUri.length () > 0))
         {
            for (int j = 0 ; j < AppConfig.attachmentSpec.attributes.size () ; j++)
            {
               IdentityInfo dom = (IdentityInfo)AppConfig.attachmentSpec.attributes.get (j);
               if ((dom.ID != null) && (dom.ID.equals (rcp.sourceUri)))
               {
                  pec = dom.documentation;
                  break;
               }
            }
         }
         else
         {
            pec = rcp.documentation;
         }
         if ((pec != null) && (pec.length () > 0))
         {
            //evita indirizzi duplicati
            boolean found = false;
            for (int k = 0 ; k < list.size () ; k++)
            {
               String other = (String)list.get (k);
               if ((other != null) && (other.equals (pec)))
               {
                  found = true;
                  break;
               }
            }
            if (!found)
            {
               list.add (pec);
            }
         }
      }
      // Addresses are joined with semicolons, so two distinct addresses a and b give a; b.
      for (int i = 0 ; i < list.size () ; i++)
      {
         String pec = (String)list.get (i);
         if (i > 0)
         {
            toAddr = toAddr+"; ";
         }
         toAddr = toAddr+pec;
      }
   }
   // The subject and body are fixed texts.
   String subject = "Notificazione ai sensi della legge n. 53 del 1994";
   String body = "ATTENZIONE! Trattasi di notificazione eseguita ai sensi dell'art. 3 bis L. 53/1994.\nSi invita il destinatario a prendere visione degli allegati che costituiscono gli atti notificati.\n\nSi avverte che la lettura degli eventuali allegati firmati in CADES (.p7m) richiede l'utilizzo di software specifici\nquali ad esempio Dike, FirmaCerta, ArubaSign e che tali software sono reperibili gratuitamente sui siti dei rispettivi produttori.";
   // Every attachment is sent, each path resolved with existingOrDefault and named by its file
   // name.
   String [] paths = new String [AppConfig.attachments2.size ()];
   String [] names = new String [AppConfig.attachments2.size ()];
   for (int i = 0 ; i < AppConfig.attachments2.size () ; i++)
   {
      AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt (i);
      paths[i] = CadesPadesSigner.existingOrDefault (AppConfig.basePath, ai.fileName);
      names[i] = AppConfig.getFileName (paths[i]);
   }
   // A successful mail makes the panel read-only and exits the application when the parent is a
   // PraticaPanel.
   if (AppConfig.sendMail (panel, fromAddr, toAddr, subject, body, paths, names))
   {
      panel.isReadOnly = true;
      Container cc = panel.getParent ();
      if ((cc != null) && (cc instanceof PraticaPanel))
      {
         ((PraticaPanel)cc).isReadOnly = true;
         ((PraticaPanel)cc).mainFrame.exitApplication ();
      }
   }
}

}
