/*
 * Modal dialog for picking an automatic conformity type and opening an editor for its attestation
 * settings. The constructor runs initialize, which adds the lazily built components and then reads
 * two configurations from an ini file chosen by AppConfig.attiUpdateNeeded. defaultConfig is the
 * override copy and originalConfig comes from the resource. The edit button maps the selected type
 * to the matching block of both configurations and opens AttestCustomDialog; a confirmed edit sets
 * modified3. OK writes defaultConfig back only when modified3 is set, and cancel asks before
 * discarding.
 */
package appmain;

import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.StyledButton;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public final class CustomAttestationDialog extends AppDialog
{

    private FieldLabel typeLabel = null;
    private ComboBoxField typeComboBox = null;
    private StyledButton editButton = null;
    private StyledButton okButton = null;
    private StyledButton cancelButton = null;

    /**
     * ConformityType values in the same order as the combo-box entries, so a selected index maps
     * straight back to its type; filled only once, by the first getTypeComboBox call.
     */
    Vector confTypes = new Vector();

    /**
     * Override configuration read in initialize; this is the object saved on OK, and its blocks
     * are handed to the editor as defSettings.
     */
    XmlUtil defaultConfig = null;
    /**
     * Configuration read from the resource; its blocks go to the editor alongside the matching
     * defaultConfig block.
     */
    XmlUtil originalConfig = null;

    /**
     * Name of the ini file read in initialize and written on OK; which name is used depends on
     * AppConfig.attiUpdateNeeded.
     */
    String iniFileName = null;

    /**
     * Set when any editor dialog is confirmed; it decides whether OK saves and whether cancel asks
     * for confirmation.
     */
    boolean modified3 = false;

    /**
     * Costruttore della classe
     */
    public CustomAttestationDialog()
    {
        super();
        setModalityType(DEFAULT_MODALITY_TYPE);
        // The modality type is set before initialize, and initialize builds the components and
        // loads both configurations before the dialog can be shown.
        initialize();
    }

    /**
     * Funzione per la creazione della casella di selezione del tipo di conformità
     * @return combo-box
     */
    final ComboBoxField getTypeComboBox()
    {
        // Built once; the first call also fills confTypes, so later calls reuse the same box and
        // list.
        if ( typeComboBox == null )
        {
            try
            {
                Vector vCodes = new Vector();
                Vector vDesc = new Vector();
                // The four scan and copy types are always offered. The two execution types are
                // added only when attiUpdateNeeded is false, giving 4 or 6 entries; with 6, index
                // 4 is aConfAutoEsecOrig.
                confTypes.add(ConformityType.aConfAutoScanOrig);
                confTypes.add(ConformityType.aConfAutoScanCopia);
                confTypes.add(ConformityType.aConfAutoCopiaInf);
                confTypes.add(ConformityType.aConfAutoDupInf);
                if ( ! AppConfig.attiUpdateNeeded )
                {
                    confTypes.add(ConformityType.aConfAutoEsecOrig);
                    confTypes.add(ConformityType.aConfAutoEsecCopia);
                }

                // Builds parallel vectors of codes and descriptions, one entry per confTypes
                // element, in the same order.
                for ( int i=0; i<confTypes.size(); i++ )
                {
                    vCodes.add(confTypes.get(i));
                    ConformityType currC = (ConformityType)confTypes.get(i);
                    vDesc.add(AttachmentCatalog.getConfDescription(currC));
                }

                typeComboBox = new ComboBoxField(vDesc);
                // labels receives the ConformityType codes and values receives the display
                // descriptions, as the names stand.
                typeComboBox.labels = vCodes;
                typeComboBox.values = vDesc;

                typeComboBox.setName("cbAttConfTipo");
                // The label is placed 20 px above this box (y 10) and the edit button 30 px below
                // it (y 60).
                typeComboBox.setBounds(30, 30, 400, 23);
                typeComboBox.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            }
            catch (java.lang.Throwable e)
            {
                // Any failure is reported and the field is returned as it stands.
                AppConfig.showError(e);
            }
        }
        return typeComboBox;
    }

    /**
     * Funzione per la creazione del bottone per modificare il tipo selezionato
     * @return pulsante
     */
    private StyledButton getEditButton()
    {
        if ( editButton == null )
        {
            editButton = new StyledButton();
            try
            {
                editButton.setName("btAttConfEdit");
                editButton.setText("Personalizza");

                // Same x as the combo box; y = 30 + 30 = 60.
                editButton.setBounds(getTypeComboBox().getX(), getTypeComboBox().getY() + 30, 120, 28);
                editButton.setIcon(AppConfig.createImageIcon("images/pencil.png"));
                editButton.addActionListener(new ActionListener()
                {
                    @Override
                    public final void actionPerformed(ActionEvent e)
                    {
                        // -1 when nothing is selected, which is caught just below.
                        int selIndex = getTypeComboBox().getSelectedIndex();
                        if ( selIndex < 0 )
                        {
                            AppConfig.showMessage( "specificare un tipo di conformità da personalizzare", 0);
                            return;
                        }
                        LawyerXml defSettings = null;
                        LawyerXml origSettings = null;
                        // Relies on confTypes having the same order as the combo entries.
                        ConformityType conf = (ConformityType)confTypes.elementAt(selIndex);

                        // Each automatic type picks the same-numbered block from both
                        // configurations. aConfByUser and aConfNone leave defSettings null, so no
                        // editor opens.
                        switch(conf)
                        {
                            case aConfAutoScanOrig:
                                defSettings = defaultConfig.firstBlock;
                                origSettings = originalConfig.firstBlock;
                                break;
                            case aConfAutoScanCopia:
                                defSettings = defaultConfig.secondBlock;
                                origSettings = originalConfig.secondBlock;
                                break;
                            case aConfAutoCopiaInf:
                                defSettings = defaultConfig.thirdBlock;
                                origSettings = originalConfig.thirdBlock;
                                break;
                            case aConfAutoDupInf:
                                defSettings = defaultConfig.fourthBlock;
                                origSettings = originalConfig.fourthBlock;
                                break;
                            case aConfAutoEsecOrig:
                                defSettings = defaultConfig.fifthBlock;
                                origSettings = originalConfig.fifthBlock;
                                break;
                            case aConfAutoEsecCopia:
                                defSettings = defaultConfig.sixthBlock;
                                origSettings = originalConfig.sixthBlock;
                                break;
                            case aConfByUser:
                            case aConfNone:
                            default:
                                break;
                        }

                        if ( defSettings != null )
                        {
                            try
                            {
                                // A new editor is created for each click. Only a true result from
                                // showDialog marks the dialog as modified.
                                AttestCustomDialog dlg = new AttestCustomDialog(CustomAttestationDialog.this, defSettings, origSettings);
                                dlg.setTitle("Attestazione di conformità "+AttachmentCatalog.getConfDescription(conf));
                                if ( dlg.showDialog() )
                                {
                                    modified3 = true;
                                }
                                // Disposed after each use, whether or not the edit was confirmed.
                                dlg.dispose();
                            }
                            catch(java.lang.Throwable e2)
                            {
                                AppConfig.showError(e2);
                            }
                        }
                    }
                });
            }
            catch (java.lang.Throwable e)
            {
                AppConfig.showError(e);
            }
        }
        return editButton;
    }

    /**
     * Funzione per la creazione del bottone di conferma
     * @return pulsante
     */
    private StyledButton getOkButton()
    {
        if ( okButton == null )
        {
            okButton = new StyledButton();
            try
            {
                okButton.setName("btConferma");
                okButton.setText("OK");

                // The y position is 60 + 110 = 170.
                okButton.setBounds(150, getEditButton().getY() + 110, 110, 28);
                okButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
                okButton.addActionListener(new ActionListener()
                { //* Definizione del comportamento di Conferma ed uscita dalla finestra
                    @Override
                    public final void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            // With no confirmed edit, the ini file is not rewritten.
                            if ( modified3 )
                            {
                                //* Salva le personalizzazioni di configurazione
                                CourtFilingPdfWriter writer = new CourtFilingPdfWriter();
                                writer.saveAutoConfig(defaultConfig, iniFileName);
                            }

                            // Reached only after a successful save. If saveAutoConfig throws, the
                            // error is shown and the dialog stays open with confirmed unchanged.
                            confirmed = true;
                            // Hidden rather than disposed, so the caller can still read confirmed.
                            setVisible(false); //* Ma non distruggo la finestra
                        }
                        catch (java.lang.Throwable e2)
                        {
                            AppConfig.showError(e2);
                        }
                    }
                });
            }
            catch (java.lang.Throwable e)
            {
                AppConfig.showError(e);
            }
        }
        return okButton;
    }

    /**
     * Funzione per la creazione del bottone per uscire senza effettuare la selezione
     * @return pulsante
     */
    private StyledButton getCancelButton()
    {
        if ( cancelButton == null )
        {
            cancelButton = new StyledButton();
            try
            {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Esci");

                // Shares the OK button's row at y 170.
                cancelButton.setBounds(320, getOkButton().getY(), 110, 28);
                cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
                cancelButton.addActionListener(new ActionListener()
                {
                    @Override
                    public final void actionPerformed(ActionEvent e)
                    {
                        // Routed through cancel so that the unsaved-changes prompt applies to the
                        // Exit button too.
                        cancel();
                    }
                });

            }
            catch (java.lang.Throwable e)
            {
                AppConfig.showError(e);
            }
        }
        return cancelButton;
    }

    /**
     * Procedura di uscita con controllo di modifica dati
     */
    @Override
    protected final void cancel()
    {
        if ( modified3 )
        {
            // A reply of 0 goes on to discard the edits. Any other reply returns and keeps the
            // dialog open with the edits pending.
            int iReply = AppConfig.askConfirm(this, "ATTENZIONE\r\nAnnullare le modifiche?", 0);
            if ( iReply != 0 )
            {
                return;
            }
        }

        // modified3 is not reset, and defaultConfig is not saved on this path.
        confirmed = false;
        this.setVisible(false);
    }

    /**
     * Funzione interna di inizializzazione oggetti
     */
    private void initialize()
    {
        try
        {
            this.setName("esAttestConfAutoCustomDialog");
            // The content pane uses a null layout, so every component relies on the absolute
            // bounds set in its getter.
            this.setSize(new Dimension(500, 260));
            this.setResizable(false);
            this.setTitle("Personalizza attestazione di conformità automatica");

            this.getContentPane().setLayout(null);

            this.getContentPane().add(this.getTypeComboBox());
            this.typeLabel = new FieldLabel();
            this.typeLabel.setText("Tipo conformità");
            // Placed at x 30 and y 30 - 20 = 10, directly above the combo box.
            this.typeLabel.setBounds(this.getTypeComboBox().getX(), this.getTypeComboBox().getY() - 20, 120, 15);
            this.typeLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.typeLabel.setLabelFor(this.getTypeComboBox());
            this.getContentPane().add(this.typeLabel);
            this.getContentPane().add(this.getEditButton());

            this.getContentPane().add(this.getOkButton());
            this.getContentPane().add(this.getCancelButton());

            // Enter triggers OK, including its save step.
            this.getRootPane().setDefaultButton(this.getOkButton());

            //* Carica lo stato del file di impostazioni dei dati di conformità automatica
            iniFileName = "AttConfAuto.ini";
            // The same flag that removes the two execution types from the combo box also selects
            // this alternative ini file.
            if ( AppConfig.attiUpdateNeeded )
            {
                iniFileName = "RelataAttConf.ini";
            }
            CourtFilingPdfWriter tmpWriter = new CourtFilingPdfWriter();
            // defaultConfig, read through the override path, is the copy that gets edited and
            // saved; originalConfig is read from the resource.
            defaultConfig = tmpWriter.readAutoConfigOverride(iniFileName, false);
            originalConfig = tmpWriter.readAutoConfigResource(iniFileName);
        }
        catch (java.lang.Throwable e)
        {
            // An error here can leave either configuration null.
            AppConfig.showError(e);
        }
    }

} //* Fine della finestra di personalizzazione dell'attestazione di conformità automatica
