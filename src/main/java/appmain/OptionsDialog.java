/*
 * Builds a modal settings window whose widgets are created lazily by getters, and each getter
 * places its widget at absolute coordinates taken from widgets built earlier, so one getter call
 * can create a whole chain of them. The constructor's initialize step adds the widgets to a
 * null-layout content pane. It loads their state from static AppConfig and EvoSlBridge fields,
 * then hides or disables rows according to platform and mode flags. Listener objects are built
 * with a reference to the dialog, and the static handlers receive the dialog plus an event. The
 * handlers validate input, copy widget values back into AppConfig, write them into the
 * configuration properties file and close the dialog. The fields homePathValue, allUsersPathValue
 * and initialZoomIndex keep the starting state, which decides whether a restart message is shown.
 */
package appmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import app.form.BoundedTextField;
import app.form.CheckBoxField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.NumericField;
import app.form.PasswordField;
import app.form.StyledButton;

/**
 * A final AppDialog subclass that uses the inherited fields modified and confirmed. confirmed is
 * set to true only after the properties file has been saved successfully.
 */
public final class OptionsDialog extends AppDialog {

    private CheckBoxField proxyEnabledCheck = null;
    private BoundedTextField proxyHostField = null;
    private NumericField proxyPortField = null;
    private BoundedTextField proxyUsernameField = null;
    private PasswordField proxyPasswordField = null;

    private BoundedTextField homePathField = null;
    private BoundedTextField allUsersPathField = null;

    private BoundedTextField mailClientPathField = null;
    private FieldLabel proxyHostLabel = null;
    private FieldLabel proxyPortLabel = null;
    private FieldLabel proxyUsernameLabel = null;
    private FieldLabel proxyPasswordLabel = null;
    private FieldLabel homePathLabel = null;
    private FieldLabel allUsersPathLabel = null;
    FieldLabel mailClientPathLabel = null;
    private FieldLabel zoomLabel = null;
    private ComboBoxField zoomCombo = null;
    /**
     * Zoom percentages kept parallel, index for index, to zoomLabels: 0 goes with the automatic
     * entry at index 0, then 100, 120, 140 and 180. onConfirm reads this vector to turn the
     * selected combo index back into a percentage.
     */
    Vector zoomValues = null;
    private Vector zoomLabels = null;
    /**
     * Holds the zoom combo index selected when the dialog opened. It stays -1 if initialize fails
     * before the zoom setup. onConfirm compares it with the current index to decide whether the
     * restart message is needed.
     */
    int initialZoomIndex = -1;
    private CheckBoxField desktopApiCheck = null;
    private CheckBoxField extHtmlViewerCheck = null;
    private CheckBoxField padesCheck = null;
    private CheckBoxField padesGraphicCheck = null;
    private FieldLabel sportelloCodeLabel = null;
    private BoundedTextField sportelloCodeField = null;
    private CheckBoxField deferredSignCheck = null;
    private CheckBoxField allActsCheck = null;
    private CheckBoxField disableHttpsCheck = null;
    private FieldLabel schemaVersionLabel = null;
    private ComboBoxField schemaVersionCombo = null;
    private StyledButton browseHomeButton = null;
    private StyledButton restoreHomeButton = null;
    private StyledButton browseAllUsersButton = null;
    private StyledButton restoreAllUsersButton = null;
    StyledButton browseMailClientButton = null;
    StyledButton emptyMailClientButton = null;
    private CheckBoxField keystorePkcs11Check = null;
    private ComboBoxField mailClientCombo = null;
    private FieldLabel mailClientLabel = null;
    private CheckBoxField mailClientNoWarnCheck = null;
    private StyledButton confirmButton = null;
    private StyledButton exitButton = null;
    /**
     * Directory the home path should point to after saving. It starts as AppConfig.baseDir,
     * becomes the folder chosen by browsing, or becomes AppConfig.configDir after a restore.
     * onConfirm uses it only to decide the restart message; the saved home-path property comes
     * from the field text.
     */
    String homePathValue = null;
    /**
     * Same role as homePathValue for the all-users directory. It starts as AppConfig.logPath and
     * becomes AppConfig.attiDir when the default is restored.
     */
    String allUsersPathValue = null;

    public OptionsDialog() {
        super();
        // Modality is set before initialize builds the widgets. Any Throwable raised during setup
        // is reported through AppConfig.showError instead of propagating, so construction can
        // finish with some rows missing.
        setModalityType(DEFAULT_MODALITY_TYPE);
        initialize();
    }

    /**
     * Like every getter below, it creates its widget on first call only. If creation throws, the
     * error is shown and the getter returns the field as far as it was assigned, which may be null
     * or partly configured.
     */
    final CheckBoxField getProxyEnabledCheck() {
        if (this.proxyEnabledCheck == null) {
            try {
                this.proxyEnabledCheck = new CheckBoxField();
                this.proxyEnabledCheck.setName("edProxyEnabled");
                this.proxyEnabledCheck.setText("Usa connessione proxy");
                int base;
                // The proxy check goes 30 pixels under the last row of the block above it. On
                // Windows that row is the keystore check at y 345, giving y 375. Elsewhere it is
                // the mail client path field at y 315, giving y 345.
                if (AppConfig.isWindows) {
                    base = this.getKeystorePkcs11Check().getY();
                } else {
                    base = this.getMailClientPathField().getY();
                }
                this.proxyEnabledCheck.setBounds(this.getDesktopApiCheck().getX(), base + 30, 170, 23);
                this.proxyEnabledCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.proxyEnabledCheck.addActionListener(new SettingsProxyListener(this));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.proxyEnabledCheck;
    }

    /**
     * Enables or disables the four proxy labels and fields to match the check that raised the
     * event; the event source is cast, so it must be a CheckBoxField. The label fields are read
     * directly, so this must only run after initialize has created them.
     */
    public final void onProxyToggled(ActionEvent e) {
        CheckBoxField sender = (CheckBoxField) e.getSource();
        boolean show = sender.isSelected();
        this.proxyHostLabel.setEnabled(show);
        this.getProxyHostField().setEnabled(show);
        this.proxyPortLabel.setEnabled(show);
        this.getProxyPortField().setEnabled(show);
        this.proxyUsernameLabel.setEnabled(show);
        this.getProxyUsernameField().setEnabled(show);
        this.proxyPasswordLabel.setEnabled(show);
        this.getProxyPasswordField().setEnabled(show);
    }

    final BoundedTextField getProxyHostField() {
        if (this.proxyHostField == null) {
            try {
                this.proxyHostField = new BoundedTextField();
                this.proxyHostField.setName("edProxyHost");
                this.proxyHostField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // Column x 130 leaves room for the 110-pixel-wide proxy labels, which start at x
                // 20.
                this.proxyHostField.setBounds(130, this.getProxyEnabledCheck().getY() + 30, 430, 23);
                this.proxyHostField.setText(AppConfig.proxyHost);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.proxyHostField;
    }

    final NumericField getProxyPortField() {
        if (this.proxyPortField == null) {
            try {
                this.proxyPortField = new NumericField(0, 0, ',', '.', 0, 65535);
                this.proxyPortField.setAllowNegative(false);
                this.proxyPortField.setName("edProxyPort");
                this.proxyPortField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // The port, username and password fields reuse the host field's x and height and
                // stack 30 pixels apart. With the host at y 405 on Windows, the port lands at 435,
                // the username at 465 and the password at 495.
                this.proxyPortField.setBounds(this.getProxyHostField().getX(),
                        this.getProxyHostField().getY() + 30, 50, this.getProxyHostField().getHeight());
                // The field is loaded from AppConfig.proxyPort even when the proxy is disabled, so
                // the stored port is shown again when the proxy is re-enabled.
                this.proxyPortField.setValue(AppConfig.proxyPort);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.proxyPortField;
    }

    final BoundedTextField getProxyUsernameField() {
        if (this.proxyUsernameField == null) {
            try {
                this.proxyUsernameField = new BoundedTextField();
                this.proxyUsernameField.setName("edProxyUsername");
                this.proxyUsernameField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.proxyUsernameField.setBounds(this.getProxyHostField().getX(),
                        this.getProxyPortField().getY() + 30, 200, this.getProxyHostField().getHeight());
                this.proxyUsernameField.setText(AppConfig.proxyUser);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.proxyUsernameField;
    }

    final PasswordField getProxyPasswordField() {
        if (this.proxyPasswordField == null) {
            try {
                this.proxyPasswordField = new PasswordField();
                this.proxyPasswordField.setName("edProxyPassword");
                this.proxyPasswordField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.proxyPasswordField.setBounds(this.getProxyHostField().getX(),
                        this.getProxyUsernameField().getY() + 30, 200, this.getProxyHostField().getHeight());
                // The password arrives in AppConfig.proxyPassword already unscrambled by whatever
                // loaded it. onConfirm passes it through AppConfig.scrambleText only when writing
                // it to the file.
                this.proxyPasswordField.setText(AppConfig.proxyPassword);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.proxyPasswordField;
    }

    final ComboBoxField getZoomCombo() {
        if (this.zoomCombo == null) {
            try {
                // Both vectors are rebuilt together so that label i always describes value i.
                // initialize may later append a label with no value, which onConfirm detects
                // because its index is at or past zoomValues.size().
                this.zoomValues = new Vector();
                this.zoomLabels = new Vector();
                this.zoomValues.add(0);
                this.zoomLabels.add("automatico");
                this.zoomValues.add(100);
                this.zoomLabels.add("nessuno");
                this.zoomValues.add(120);
                this.zoomLabels.add("120 %");
                this.zoomValues.add(140);
                this.zoomLabels.add("140 %");
                this.zoomValues.add(180);
                this.zoomLabels.add("180 %");
                // Placed at x 440 and y 25, which is 20 pixels under the desktop check at y 5, so
                // it shares the top rows with the first checks. initialize chooses the selection,
                // not this getter.
                this.zoomCombo = AppConfig.createComboBox("cbZoom", 440, this.getDesktopApiCheck().getY() + 20, 120, this.zoomValues, this.zoomLabels, -1, false);
                this.zoomCombo.setEditable(false);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.zoomCombo;
    }

    final CheckBoxField getDesktopApiCheck() {
        if (this.desktopApiCheck == null) {
            try {
                this.desktopApiCheck = new CheckBoxField();
                this.desktopApiCheck.setName("edUseDesktopAPI");
                this.desktopApiCheck.setText("Usa Desktop API per visualizzare i file");
                // Anchor of the layout: many widgets take their x or y from this check at x 20, y
                // 5.
                this.desktopApiCheck.setBounds(20, 5, 300, 23);
                this.desktopApiCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.desktopApiCheck;
    }

    final CheckBoxField getExtHtmlViewerCheck() {
        if (this.extHtmlViewerCheck == null) {
            try {
                this.extHtmlViewerCheck = new CheckBoxField();
                this.extHtmlViewerCheck.setName("edUseExtHTMLViewer");
                this.extHtmlViewerCheck.setText("Usa il browser predefinito per \"Visualizza confronto\"");
                // The checks in the left column are 25 pixels apart: y 30 here, y 55 for
                // padesCheck and y 80 for deferredSignCheck.
                this.extHtmlViewerCheck.setBounds(this.getDesktopApiCheck().getX(), this.getDesktopApiCheck().getY() + 25, 400, 23);
                this.extHtmlViewerCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.extHtmlViewerCheck;
    }

    final CheckBoxField getPadesCheck() {
        if (this.padesCheck == null) {
            try {
                this.padesCheck = new CheckBoxField();
                this.padesCheck.setName("edFirmaPades");
                this.padesCheck.setText("Firma i file pdf in formato PAdES-BES");
                this.padesCheck.setBounds(this.getDesktopApiCheck().getX(), this.getExtHtmlViewerCheck().getY() + 25, 250, 23);
                this.padesCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.padesCheck;
    }

    final CheckBoxField getPadesGraphicCheck() {
        if (this.padesGraphicCheck == null) {
            try {
                this.padesGraphicCheck = new CheckBoxField();
                this.padesGraphicCheck.setName("edFirmaPadesGraphic");
                this.padesGraphicCheck.setText("In caso di firma PAdES effettua quella grafica");
                this.padesGraphicCheck.setToolTipText("<html>Nel caso un file pdf debba essere firmato in formato PAdES<br>consente di scegliere se effettuare la firma grafica e non quella invisibile.</html>");
                // Shares padesCheck's row, to its right: x = 20 + 250 + 10 = 280, y 55. It is
                // created disabled.
                this.padesGraphicCheck.setBounds(this.getPadesCheck().getX() + this.getPadesCheck().getWidth() + 10, this.getPadesCheck().getY(), 300, 23);
                this.padesGraphicCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.padesGraphicCheck.setEnabled(false);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.padesGraphicCheck;
    }

    final BoundedTextField getSportelloCodeField() {
        if (this.sportelloCodeField == null) {
            try {
                this.sportelloCodeField = new BoundedTextField();
                this.sportelloCodeField.setName("edSportelloCodice");
                this.sportelloCodeField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // Placed at x 20 + 340 = 360 and y 215 + 130 = 345, the same row as the PKCS11
                // check. initialize adds it only when EvoSlBridge.pdaRt is set.
                this.sportelloCodeField.setBounds(this.getDesktopApiCheck().getX() + 340, this.getAllUsersPathField().getY() + 130, 200, 23);
                this.sportelloCodeField.setToolTipText("<html>serve soltanto nel caso di invio del deposito alla Cancelleria Telematica<br>da parte di funzionari di uffici di prossimit\u00e0</html>");
                // Loaded from EvoSlBridge.sportelloCode, and onConfirm writes the trimmed text
                // back there before saving it under sportello-codice.
                this.sportelloCodeField.setText(EvoSlBridge.sportelloCode);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.sportelloCodeField;
    }

    final CheckBoxField getDeferredSignCheck() {
        if (this.deferredSignCheck == null) {
            try {
                this.deferredSignCheck = new CheckBoxField();
                this.deferredSignCheck.setName("edFirmaDifferita");
                this.deferredSignCheck.setText("Attivazione firma differita");
                this.deferredSignCheck.setBounds(this.getPadesCheck().getX(), this.getPadesCheck().getY() + 25, 250, 23);
                this.deferredSignCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.deferredSignCheck;
    }

    final CheckBoxField getAllActsCheck() {
        if (this.allActsCheck == null) {
            try {
                this.allActsCheck = new CheckBoxField();
                this.allActsCheck.setName("edEleAttiCompleto");
                this.allActsCheck.setText("Visualizza tutti gli atti disponibili negli schemi xsd");
                // Placed at x 280, y 80, beside deferredSignCheck. It is created hidden, so it
                // only appears through toggleAllActsVisible. onConfirm compares, copies and saves
                // it only while it is visible.
                this.allActsCheck.setBounds(this.getPadesGraphicCheck().getX(), this.getDeferredSignCheck().getY(), 400, 23);
                this.allActsCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.allActsCheck.setVisible(false);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.allActsCheck;
    }

    final CheckBoxField getDisableHttpsCheck() {
        if (this.disableHttpsCheck == null) {
            try {
                this.disableHttpsCheck = new CheckBoxField();
                this.disableHttpsCheck.setName("edDisableHTTPS");
                this.disableHttpsCheck.setText("Scarica aggiornamenti da connessione non sicura");
                // The all-acts row is used as the base only when that check is visible. When this
                // getter first runs, getAllActsCheck has just created that check hidden, so the
                // base is padesCheck's y 55 and this check lands at y 80.
                int base = this.getPadesCheck().getY();
                if (this.getAllActsCheck().isVisible()) {
                    base = this.getAllActsCheck().getY();
                }
                this.disableHttpsCheck.setBounds(this.getPadesGraphicCheck().getX(), base + 25, 400, 23);
                this.disableHttpsCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // Created hidden, yet onConfirm still reads its selection into AppConfig.debugMode
                // and the disable-https property, so the loaded value is written back unchanged.
                this.disableHttpsCheck.setVisible(false);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.disableHttpsCheck;
    }

    final ComboBoxField getSchemaVersionCombo() {
        if (this.schemaVersionCombo == null) {
            try {
                Vector schemaVersionLabels = new Vector();
                // The only entry offered is the last element of AppConfig.schemaVersions, so the
                // combo holds one item. An empty schemaVersions array would throw here. The combo
                // sits at x 280 + 150 = 430, y 80 + 25 = 105.
                schemaVersionLabels.add(AppConfig.schemaVersions[AppConfig.schemaVersions.length - 1]);
                this.schemaVersionCombo = AppConfig.createComboBox("cbSchemaVersion", this.getPadesGraphicCheck().getX() + 150, this.getDeferredSignCheck().getY() + 25, 150, schemaVersionLabels, schemaVersionLabels, -1, false);
                this.schemaVersionCombo.setEditable(false);
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.schemaVersionCombo;
    }

    final BoundedTextField getHomePathField() {
        if (this.homePathField == null) {
            try {
                this.homePathField = new BoundedTextField();
                this.homePathField.setName("edHomePath");
                this.homePathField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // A read-only field at x 20, y 55 + 90 = 145, width 480.
                this.homePathField.setBounds(this.getDesktopApiCheck().getX(), this.getPadesCheck().getY() + 90, 480, 23);
                this.homePathField.setEditable(false);
                // The field shows AppConfig.baseDir only when it differs from AppConfig.configDir,
                // so an empty field means the default directory named in the label.
                if (!AppConfig.baseDir.equals(AppConfig.configDir)) {
                    this.homePathField.setText(AppConfig.baseDir);
                }
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.homePathField;
    }

    final BoundedTextField getAllUsersPathField() {
        if (this.allUsersPathField == null) {
            try {
                this.allUsersPathField = new BoundedTextField();
                this.allUsersPathField.setName("edAllUsersPath");
                this.allUsersPathField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // Placed 70 pixels below the home path field (y 215), with the same x, width and
                // height. It stays empty when AppConfig.logPath equals the default
                // AppConfig.attiDir.
                this.allUsersPathField.setBounds(this.getHomePathField().getX(), this.getHomePathField().getY() + 70, this.getHomePathField().getWidth(), this.getHomePathField().getHeight());
                this.allUsersPathField.setEditable(false);
                if (!AppConfig.logPath.equals(AppConfig.attiDir)) {
                    this.allUsersPathField.setText(AppConfig.logPath);
                }
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.allUsersPathField;
    }

    final CheckBoxField getKeystorePkcs11Check() {
        if (this.keystorePkcs11Check == null) {
            try {
                this.keystorePkcs11Check = new CheckBoxField();
                this.keystorePkcs11Check.setName("edKeystorePKCS11");
                this.keystorePkcs11Check.setText("Keystore PKCS11");
                // Placed at y 215 + 130 = 345. initialize adds it to the pane only on Windows,
                // where getProxyEnabledCheck also takes its position from it.
                this.keystorePkcs11Check.setBounds(this.getDesktopApiCheck().getX(), this.getAllUsersPathField().getY() + 130, 150, 23);
                this.keystorePkcs11Check.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.keystorePkcs11Check;
    }

    final ComboBoxField getMailClientCombo() {
        if (this.mailClientCombo == null) {
            try {
                // The order of the entries fixes the index mapping that the switches in initialize
                // and onConfirm rely on. On Windows there are three entries with the automatic one
                // at 0. On other systems with exportEnabled there are three entries, otherwise
                // four, with the generic one at 0 in both cases. Changing the order here means
                // changing those switches too.
                Vector mailClientList = new Vector();
                if (AppConfig.isWindows) {
                    mailClientList.add("automatico");
                    mailClientList.add("Thunderbird");
                    mailClientList.add("Microsoft Outlook");
                } else {
                    mailClientList.add("generico");
                    if (AppConfig.exportEnabled) {
                        mailClientList.add("Thunderbird");
                        mailClientList.add("Evolution");
                    } else {
                        mailClientList.add("Apple Mail");
                        mailClientList.add("Thunderbird");
                        mailClientList.add("Microsoft Outlook");
                    }
                }
                // Placed at x 20, y 215 + 50 = 265. The same list serves as both values and
                // labels, so the selected item's text is the displayed client name that
                // onMailClientChanged searches.
                this.mailClientCombo = AppConfig.createComboBox("cbMailClient", this.getDesktopApiCheck().getX(), this.getAllUsersPathField().getY() + 50, 150, mailClientList, mailClientList, 0, false);
                this.mailClientCombo.setEditable(false);
                this.mailClientCombo.addActionListener(new SettingsStyleListener(this));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.mailClientCombo;
    }

    final BoundedTextField getMailClientPathField() {
        if (this.mailClientPathField == null) {
            try {
                this.mailClientPathField = new BoundedTextField();
                this.mailClientPathField.setName("edMailClientPath");
                this.mailClientPathField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                // Placed at x 20, y 265 + 50 = 315, with the home path field's width and height.
                // Its visibility is driven by onMailClientChanged.
                this.mailClientPathField.setBounds(20, this.getMailClientCombo().getY() + 50, this.getHomePathField().getWidth(), this.getHomePathField().getHeight());
                // On Windows the text is read-only, so it changes only through the browse and
                // empty buttons or through onMailClientChanged.
                if (AppConfig.isWindows) {
                    this.mailClientPathField.setEditable(false);
                }
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.mailClientPathField;
    }

    final CheckBoxField getMailClientNoWarnCheck() {
        if (this.mailClientNoWarnCheck == null) {
            try {
                this.mailClientNoWarnCheck = new CheckBoxField();
                this.mailClientNoWarnCheck.setName("edMailClientNoWarn");
                this.mailClientNoWarnCheck.setText("Non inserire promemoria nel testo della mail");
                // Placed to the right of the mail combo on the same row: x 20 + 150 + 20 = 190, y
                // 265. initialize adds it only on non-Windows systems.
                this.mailClientNoWarnCheck.setBounds(this.getMailClientCombo().getX() + this.getMailClientCombo().getWidth() + 20, this.getMailClientCombo().getY(), 350, 23);
                this.mailClientNoWarnCheck.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));

            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.mailClientNoWarnCheck;
    }

    private StyledButton getConfirmButton() {
        if (this.confirmButton == null) {
            // Unlike the other getters, the button is created before the try block, so a failure
            // while configuring it still returns a non-null button.
            this.confirmButton = new StyledButton();
            try {
                this.confirmButton.setName("btConferma");
                this.confirmButton.setText("Conferma");
                // A fixed position at y 530, below the lowest proxy row, which ends at y 495 + 23
                // on Windows; the exit button takes the same y.
                this.confirmButton.setBounds(280, 530, 110, 28);
                this.confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
                this.confirmButton.addActionListener(new SettingsConfirmListener(this));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.confirmButton;
    }

    private StyledButton getExitButton() {
        if (this.exitButton == null) {
            this.exitButton = new StyledButton();
            try {
                this.exitButton.setName("btAnnulla");
                this.exitButton.setText("Esci");
                this.exitButton.setBounds(420, this.getConfirmButton().getY(), 110, 28);
                this.exitButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
                this.exitButton.addActionListener(new SettingsCancelListener(this));
            } catch (Throwable t) {
                AppConfig.showError(t);
            }
        }
        return this.exitButton;
    }

    /**
     * The order of the steps matters: getters read earlier widgets' positions, and the selection
     * and toggle calls near the end use labels and buttons created before them. Any Throwable
     * stops the rest of the setup and is only reported.
     */
    private void initialize() {
        try {
            this.setName("optionsDialog");
            this.modified = true;
            this.setSize(new Dimension(600, 600));
            this.setResizable(false);
            this.setTitle("Impostazioni");
            // With a null layout nothing is sized automatically, so every widget relies on the
            // bounds its getter or this method sets.
            this.getContentPane().setLayout(null);
            this.getContentPane().add(this.getDesktopApiCheck());
            // Each check is loaded from the AppConfig flag that onConfirm writes back from the
            // same check: desktopApi with showDialogs, extHtmlViewer with showHtmlPreview, pades
            // with acceptCookies, padesGraphic with introFlag, deferredSign with notifyByEmail.
            this.getDesktopApiCheck().setSelected(AppConfig.showDialogs);
            this.getContentPane().add(this.getExtHtmlViewerCheck());
            this.getExtHtmlViewerCheck().setSelected(AppConfig.showHtmlPreview);
            this.getContentPane().add(this.getPadesCheck());
            this.getPadesCheck().setSelected(AppConfig.acceptCookies);
            this.getContentPane().add(this.getPadesGraphicCheck());
            this.getPadesGraphicCheck().setSelected(AppConfig.introFlag);
            this.getContentPane().add(this.getDeferredSignCheck());
            this.getDeferredSignCheck().setSelected(AppConfig.notifyByEmail);
            // When AppConfig.attiUpdateNeeded is set, the deferred-sign check is hidden. onConfirm
            // then also skips writing the three signature properties, though it still copies the
            // checks into AppConfig.
            if (AppConfig.attiUpdateNeeded) {
                this.getDeferredSignCheck().setVisible(false);
            }
            this.getContentPane().add(this.getAllActsCheck());
            // The all-acts check pairs with AppConfig.dirty2 and the disable-https check with
            // AppConfig.debugMode; both checks stay hidden at this point.
            this.getAllActsCheck().setSelected(AppConfig.dirty2);
            this.getContentPane().add(this.getDisableHttpsCheck());
            this.getDisableHttpsCheck().setSelected(AppConfig.debugMode);
            this.getContentPane().add(this.getSchemaVersionCombo());
            this.schemaVersionLabel = new FieldLabel();
            this.schemaVersionLabel.setText("Versione schemi predefinita");
            // The label ends where the combo starts: 430 - 160 = 270, on the same row at y 105.
            this.schemaVersionLabel.setBounds(this.getSchemaVersionCombo().getX() - 160, this.getSchemaVersionCombo().getY(), 160, 20);;
            this.schemaVersionLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.schemaVersionLabel.setLabelFor(this.getSchemaVersionCombo());
            this.getContentPane().add(this.schemaVersionLabel);
            this.getSchemaVersionCombo().setSelectedItem(AppConfig.currentSchema);
            // With the single entry built by getSchemaVersionCombo, the row is hidden unless
            // debugOutput is set. onConfirm treats a hidden combo as leaving VersioneSchema as it
            // was loaded.
            if (!AppConfig.debugOutput && this.getSchemaVersionCombo().getItemCount() < 2) {
                this.schemaVersionLabel.setVisible(false);
                this.getSchemaVersionCombo().setVisible(false);
            }
            this.getContentPane().add(this.getHomePathField());
            this.getContentPane().add(this.getAllUsersPathField());
            if (AppConfig.isWindows) {
                this.getContentPane().add(this.getKeystorePkcs11Check());
                // Loaded from AppConfig.hasPkcs11Keystore(). onConfirm saves it as keystore-pkcs11
                // and into AppConfig.ricorsoFlag.
                this.getKeystorePkcs11Check().setSelected(AppConfig.hasPkcs11Keystore());
            }
            this.getContentPane().add(this.getZoomCombo());
            this.zoomLabel = new FieldLabel();
            this.zoomLabel.setText("Zoom finestre");
            this.zoomLabel.setBounds(this.getZoomCombo().getX(), this.getZoomCombo().getY() - 20, 100, 20);
            this.zoomLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.zoomLabel.setLabelFor(this.getZoomCombo());
            this.getContentPane().add(this.zoomLabel);
            // When automatic zoom is on, index 0 is selected and the tooltip shows the capacity in
            // force.
            if (AppConfig.defaultFlag) {
                this.getZoomCombo().setSelectedIndex(0);
                this.getZoomCombo().setToolTipText("valore corrente automatico " + new Integer(AppConfig.defaultCapacity).toString() + " %");
            } else {
                // The int is autoboxed, so indexOf finds an equal Integer entry; for example a
                // capacity of 140 selects index 3.
                int j = this.zoomValues.indexOf(AppConfig.defaultCapacity);
                if (j >= 0) {
                    this.getZoomCombo().setSelectedIndex(j);
                } else {
                    // A capacity missing from the list, such as 150, is appended as the label "150
                    // % (max)" at index 5. That entry has no matching value, so confirming with it
                    // keeps defaultCapacity as it is.
                    String prompt = new Integer(AppConfig.defaultCapacity).toString() + " % (max)";
                    this.getZoomCombo().addItem(prompt);
                    this.getZoomCombo().setSelectedItem(prompt);
                }
                this.getZoomCombo().setToolTipText(null);
            }
            // Recorded after any append, so a dialog opened on an unlisted value and confirmed
            // without change does not trigger the restart message.
            this.initialZoomIndex = this.getZoomCombo().getSelectedIndex();
            this.getContentPane().add(this.getMailClientCombo());
            this.mailClientLabel = new FieldLabel();
            this.mailClientLabel.setText("Client di posta chiamato da 'Invia Deposito'");
            this.mailClientLabel.setBounds(this.getMailClientCombo().getX(), this.getMailClientCombo().getY() - 25, 300, 30);
            this.mailClientLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.mailClientLabel.setLabelFor(this.getMailClientCombo());
            this.getContentPane().add(this.mailClientLabel);
            // The no-warning check exists only off Windows, and it is loaded from
            // AppConfig.ignoreAttachments.
            if (!AppConfig.isWindows) {
                this.getContentPane().add(this.getMailClientNoWarnCheck());
                this.getMailClientNoWarnCheck().setSelected(AppConfig.ignoreAttachments);
            }
            this.getContentPane().add(this.getProxyEnabledCheck());
            this.getContentPane().add(this.getProxyHostField());
            this.getContentPane().add(this.getProxyPortField());
            this.getContentPane().add(this.getProxyUsernameField());
            this.getContentPane().add(this.getProxyPasswordField());
            this.proxyHostLabel = new FieldLabel();
            this.proxyHostLabel.setText("Proxy: indirizzo");
            this.proxyHostLabel.setBounds(20, this.getProxyHostField().getY() + 5, 110, 15);
            this.proxyHostLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            // Only the host and port labels are red, and these are the two fields onConfirm
            // requires when the proxy is enabled.
            this.proxyHostLabel.setForeground(Color.RED);
            this.proxyHostLabel.setLabelFor(this.getProxyHostField());
            this.getContentPane().add(this.proxyHostLabel);
            this.proxyPortLabel = new FieldLabel();
            this.proxyPortLabel.setText("Proxy: porta");
            // The other proxy labels copy the host label's x and width and sit 5 pixels below
            // their field's top, so they line up with the text.
            this.proxyPortLabel.setBounds(this.proxyHostLabel.getX(), this.getProxyPortField().getY() + 5, this.proxyHostLabel.getWidth(), 15);
            this.proxyPortLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.proxyPortLabel.setForeground(Color.RED);
            this.proxyPortLabel.setLabelFor(this.getProxyPortField());
            this.getContentPane().add(this.proxyPortLabel);
            this.proxyUsernameLabel = new FieldLabel();
            this.proxyUsernameLabel.setText("Proxy: username");
            this.proxyUsernameLabel.setBounds(this.proxyHostLabel.getX(), this.getProxyUsernameField().getY() + 5, this.proxyHostLabel.getWidth(), 15);
            this.proxyUsernameLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.proxyUsernameLabel.setLabelFor(this.getProxyUsernameField());
            this.getContentPane().add(this.proxyUsernameLabel);
            this.proxyPasswordLabel = new FieldLabel();
            this.proxyPasswordLabel.setText("Proxy: password");
            this.proxyPasswordLabel.setBounds(this.proxyHostLabel.getX(), this.getProxyPasswordField().getY() + 5, this.proxyHostLabel.getWidth(), 15);
            this.proxyPasswordLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.proxyPasswordLabel.setLabelFor(this.getProxyPasswordField());
            this.getContentPane().add(this.proxyPasswordLabel);
            this.homePathLabel = new FieldLabel();
            // The label text includes AppConfig.configDir as the default, which explains why the
            // field is empty in the default case. It sits 35 pixels above the field, at y 110.
            this.homePathLabel.setText("<html>Percorso base in cui salvare le buste<br>(default: " + AppConfig.configDir + ")</html>");
            this.homePathLabel.setBounds(this.getHomePathField().getX(), this.getHomePathField().getY() - 35, 500, 30);
            this.homePathLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.homePathLabel.setLabelFor(this.getHomePathField());
            this.getContentPane().add(this.homePathLabel);
            this.allUsersPathLabel = new FieldLabel();
            this.allUsersPathLabel.setText("<html>Percorso base per gli uffici giudiziari<br>(default: " + AppConfig.attiDir + ")</html>");
            this.allUsersPathLabel.setBounds(this.getAllUsersPathField().getX(), this.getAllUsersPathField().getY() - 35, 500, 30);
            this.allUsersPathLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.allUsersPathLabel.setLabelFor(this.getAllUsersPathField());
            this.getContentPane().add(this.allUsersPathLabel);
            this.browseHomeButton = new StyledButton();
            this.browseHomeButton.setName("btSfogliaHomePath");
            // The browse button sits just right of the field: x 20 + 480 + 5 = 505, y 144, size 25
            // by 25. The restore button follows 5 pixels further on, at x 535.
            this.browseHomeButton.setBounds(this.getHomePathField().getX() + this.getHomePathField().getWidth() + 5, this.getHomePathField().getY() - 1, 25, 25);
            this.browseHomeButton.setToolTipText("Sfoglia");
            this.browseHomeButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
            this.browseHomeButton.addActionListener(new SettingsHomeBrowseListener(this));
            this.getContentPane().add(this.browseHomeButton);
            this.restoreHomeButton = new StyledButton();
            this.restoreHomeButton.setName("btRestoreHomePath");
            this.restoreHomeButton.setBounds(this.browseHomeButton.getX() + this.browseHomeButton.getWidth() + 5, this.browseHomeButton.getY(), this.browseHomeButton.getWidth(), this.browseHomeButton.getHeight());
            this.restoreHomeButton.setToolTipText("Ripristina default");
            this.restoreHomeButton.setIcon(AppConfig.createImageIcon("images/back.png"));
            this.restoreHomeButton.addActionListener(new SettingsHomeRestoreListener(this));
            this.getContentPane().add(this.restoreHomeButton);
            this.browseAllUsersButton = new StyledButton();
            this.browseAllUsersButton.setName("btSfogliaAllUsersPath");
            this.browseAllUsersButton.setBounds(this.getAllUsersPathField().getX() + this.getAllUsersPathField().getWidth() + 5, this.getAllUsersPathField().getY() - 1, 25, 25);
            this.browseAllUsersButton.setToolTipText("Sfoglia");
            this.browseAllUsersButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
            this.browseAllUsersButton.addActionListener(new SettingsAllUsersBrowseListener(this));
            this.getContentPane().add(this.browseAllUsersButton);
            this.restoreAllUsersButton = new StyledButton();
            this.restoreAllUsersButton.setName("btRestoreAllUsersPath");
            this.restoreAllUsersButton.setBounds(this.browseAllUsersButton.getX() + this.browseAllUsersButton.getWidth() + 5, this.browseAllUsersButton.getY(), this.browseAllUsersButton.getWidth(), this.browseAllUsersButton.getHeight());
            this.restoreAllUsersButton.setToolTipText("Ripristina default");
            this.restoreAllUsersButton.setIcon(AppConfig.createImageIcon("images/back.png"));
            this.restoreAllUsersButton.addActionListener(new SettingsAllUsersRestoreListener(this));
            this.getContentPane().add(this.restoreAllUsersButton);
            this.getContentPane().add(this.getMailClientPathField());
            this.mailClientPathLabel = new FieldLabel();
            this.mailClientPathLabel.setText("<html>Percorso del client di posta (da specificare solo in caso di errore)</html>");
            // The label sits 25 pixels above the mail path field, at y 290.
            this.mailClientPathLabel.setBounds(this.getMailClientPathField().getX(), this.getMailClientPathField().getY() - 25, 500, 30);
            this.mailClientPathLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            this.mailClientPathLabel.setLabelFor(this.getMailClientPathField());
            this.getContentPane().add(this.mailClientPathLabel);
            this.browseMailClientButton = new StyledButton();
            this.browseMailClientButton.setName("btMailClientPath");
            this.browseMailClientButton.setBounds(this.getMailClientPathField().getX() + this.getMailClientPathField().getWidth() + 5, this.getMailClientPathField().getY() - 1, 25, 25);
            this.browseMailClientButton.setToolTipText("Sfoglia");
            this.browseMailClientButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
            this.browseMailClientButton.addActionListener(new SettingsMailClientBrowseListener(this));
            this.getContentPane().add(this.browseMailClientButton);
            this.emptyMailClientButton = new StyledButton();
            this.emptyMailClientButton.setName("btEmptyMailClientPath");
            this.emptyMailClientButton.setBounds(this.browseMailClientButton.getX() + this.browseMailClientButton.getWidth() + 5, this.browseMailClientButton.getY(), this.browseMailClientButton.getWidth(), this.browseMailClientButton.getHeight());
            this.emptyMailClientButton.setToolTipText("Svuota");
            this.emptyMailClientButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
            this.emptyMailClientButton.addActionListener(new SettingsPrivacyListener(this));
            this.getContentPane().add(this.emptyMailClientButton);
            // Index 0 is the fallback for any mailClient value without a case below. The three
            // switches mirror the entry order in getMailClientCombo; for example, on non-Windows
            // without exportEnabled, a stored mcAppleMail selects index 1. The selection is set
            // only after the path label and both path buttons exist, because onMailClientChanged
            // reads them.
            this.getMailClientCombo().setSelectedIndex(0);
            if (AppConfig.isWindows) {
                switch (AppConfig.mailClient) {
                    case mcThunderbird:
                        this.getMailClientCombo().setSelectedIndex(1);
                        break;
                    case mcMSOutlook:
                        this.getMailClientCombo().setSelectedIndex(2);
                        break;
                    default:
                        break;
                }
            } else if (AppConfig.exportEnabled) {
                switch (AppConfig.mailClient) {
                    case mcThunderbird:
                        this.getMailClientCombo().setSelectedIndex(1);
                        break;
                    case mcEvolution:
                        this.getMailClientCombo().setSelectedIndex(2);
                        break;
                    default:
                        break;
                }
            } else {
                switch (AppConfig.mailClient) {
                    case mcThunderbird:
                        this.getMailClientCombo().setSelectedIndex(2);
                        break;
                    case mcMSOutlook:
                        this.getMailClientCombo().setSelectedIndex(3);
                        break;
                    case mcAppleMail:
                        this.getMailClientCombo().setSelectedIndex(1);
                        break;
                    default:
                        break;
                }
            }
            // The office-code row is added only in this mode, matching onConfirm, which reads and
            // saves it only when EvoSlBridge.pdaRt is set.
            if (EvoSlBridge.pdaRt) {
                this.getContentPane().add(this.getSportelloCodeField());
                this.sportelloCodeLabel = new FieldLabel();
                this.sportelloCodeLabel.setText("Codice ufficio prossimit\u00e0");
                this.sportelloCodeLabel.setBounds(this.getSportelloCodeField().getX() - 140, this.getSportelloCodeField().getY() + 5, 150, 15);
                this.sportelloCodeLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.sportelloCodeLabel.setLabelFor(this.getSportelloCodeField());
                this.getContentPane().add(this.sportelloCodeLabel);
            }
            this.getContentPane().add(this.getConfirmButton());
            this.getContentPane().add(this.getExitButton());
            // setSelected does not fire the check's action listener. onProxyToggled is therefore
            // called directly, with an event whose source is the proxy check, to enable or disable
            // the proxy rows to match.
            this.getProxyEnabledCheck().setSelected(AppConfig.proxyEnabled);
            this.onProxyToggled(new ActionEvent(this.proxyEnabledCheck, 0, ""));
            // These are the starting values for the restart comparison in onConfirm; the browse
            // and restore handlers replace them.
            this.homePathValue = AppConfig.baseDir;
            this.allUsersPathValue = AppConfig.logPath;
            // When evosLevel is not evoslNone, the whole home-path row is disabled, and the same
            // happens to the all-users row when EvoSlBridge.allUsersPathSet is true. onConfirm
            // still saves the values those fields hold.
            if (AppConfig.evosLevel != EvosLevel.evoslNone) {
                this.homePathLabel.setEnabled(false);
                this.getHomePathField().setEnabled(false);
                this.browseHomeButton.setEnabled(false);
                this.restoreHomeButton.setEnabled(false);
            }
            if (EvoSlBridge.allUsersPathSet) {
                this.allUsersPathLabel.setEnabled(false);
                this.getAllUsersPathField().setEnabled(false);
                this.browseAllUsersButton.setEnabled(false);
                this.restoreAllUsersButton.setEnabled(false);
            }
            // The shortcut is registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so it works
            // whichever widget has focus. It is installed only when the check starts hidden, which
            // is how getAllActsCheck creates it.
            if (!this.getAllActsCheck().isVisible()) {
                // installa un acceleratore (Ctrl+Shift+Z) che mostra o nasconde
                // l'opzione nascosta
                SettingsAllActsToggleListener l = new SettingsAllActsToggleListener(this);
                KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
                this.getRootPane().registerKeyboardAction(l, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
            // With dirtyFlag set, these rows are hidden but keep their loaded state, so onConfirm
            // writes the same values back for them. Hiding the schema combo also makes onConfirm
            // skip its VersioneSchema handling.
            if (AppConfig.dirtyFlag) {
                this.getDesktopApiCheck().setVisible(false);
                this.getExtHtmlViewerCheck().setVisible(false);
                this.getPadesCheck().setVisible(false);
                this.getPadesGraphicCheck().setVisible(false);
                this.getDeferredSignCheck().setVisible(false);
                this.getMailClientCombo().setVisible(false);
                this.mailClientLabel.setVisible(false);
                if (AppConfig.isWindows) {
                    this.getKeystorePkcs11Check().setVisible(false);
                } else {
                    this.getMailClientNoWarnCheck().setVisible(false);
                }
                this.schemaVersionLabel.setVisible(false);
                this.getSchemaVersionCombo().setVisible(false);
            }
        } catch (Throwable t) {
            AppConfig.showError(t);
        }
    }

    /**
     * First hides the path row, then shows it again only when exportEnabled is off, the selection
     * is past index 0, and the lower-cased item text contains one of the two client names tested.
     * A selected index of -1 changes nothing.
     */
    static void onMailClientChanged(OptionsDialog dialog, ActionEvent event) {
        if (dialog.getMailClientCombo().getSelectedIndex() >= 0) {
            dialog.getMailClientPathField().setVisible(false);
            dialog.mailClientPathLabel.setVisible(false);
            dialog.browseMailClientButton.setVisible(false);
            dialog.emptyMailClientButton.setVisible(false);
            if (!AppConfig.exportEnabled && dialog.getMailClientCombo().getSelectedIndex() > 0) {
                String client = dialog.getMailClientCombo().getSelectedItem().toString().toLowerCase();
                if (client.contains("thunderbird") || client.contains("outlook")) {
                    dialog.getMailClientPathField().setVisible(true);
                    dialog.mailClientPathLabel.setVisible(true);
                    dialog.browseMailClientButton.setVisible(true);
                    dialog.emptyMailClientButton.setVisible(true);
                    // The field is filled from AppConfig.customerCode for the first name or from
                    // AppConfig.appPath for the other, replacing any typed text. onConfirm stores
                    // the field back into the same AppConfig field, so switching clients shows
                    // each client's own saved path.
                    if (client.contains("thunderbird")) {
                        dialog.getMailClientPathField().setText(AppConfig.customerCode);
                        return;
                    }
                    dialog.getMailClientPathField().setText(AppConfig.appPath);
                }
            }
        }
    }

    /**
     * Validates the proxy input only when the proxy check is selected, and stops at the first
     * failing field with a message and focus on that field. It then copies every widget into
     * AppConfig, updates the properties loaded from the configuration file and saves them. An
     * Exception while saving is shown and leaves the dialog open and unconfirmed, but AppConfig
     * fields assigned before the failure keep their new values.
     */
    static void onConfirm(OptionsDialog dialog, ActionEvent event) {
        boolean valid;
        if (dialog.getProxyEnabledCheck().isSelected()) {
            // The checks run in order host, port text, then port value; the checks of host and
            // port text look at trimmed text, so a host of spaces only counts as empty.
            if (dialog.getProxyHostField().getText().trim().length() == 0) {
                AppConfig.showMessage("L'indirizzo del proxy e' un campo obbligatorio", 0);
                dialog.getProxyHostField().requestFocus();
                valid = false;
            } else if (dialog.getProxyPortField().getText().trim().length() == 0) {
                AppConfig.showMessage("La porta del proxy e' un campo obbligatorio", 0);
                dialog.getProxyPortField().requestFocus();
                valid = false;
            } else {
                String[] error = new String[1];
                // isAllowed reports its reason through the one-element array, and that reason is
                // shown after the "Porta proxy: " prefix.
                if (!dialog.getProxyPortField().isAllowed(error)) {
                    AppConfig.showMessage("Porta proxy: " + error[0], 0);
                    dialog.getProxyPortField().requestFocus();
                    valid = false;
                } else {
                    valid = true;
                }
            }
        } else {
            valid = true;
        }
        if (!valid) {
            return;
        }
        try {
            // Proxy values are copied even when the proxy is disabled, so the host, user and
            // password left in the disabled fields are still saved.
            AppConfig.proxyEnabled = dialog.getProxyEnabledCheck().isSelected();
            AppConfig.proxyHost = dialog.getProxyHostField().getText();
            // A null parsed value, as from an empty port field while the proxy is off, stores port
            // 8080.
            if (dialog.getProxyPortField().parseValue() != null) {
                AppConfig.proxyPort = dialog.getProxyPortField().parseValue().intValue();
            } else {
                AppConfig.proxyPort = 8080;
            }
            AppConfig.proxyUser = dialog.getProxyUsernameField().getText();
            AppConfig.proxyPassword = dialog.getProxyPasswordField().getPasswordText();
            // Index 0 turns automatic zoom on. An index from 1 to zoomValues.size()-1 sets
            // defaultCapacity from zoomValues (index 3 gives 140) and recomputes the font percent.
            // The appended "(max)" entry turns automatic zoom off but keeps the old capacity, and
            // index -1 changes nothing.
            if (dialog.getZoomCombo().getSelectedIndex() >= 0) {
                if (dialog.getZoomCombo().getSelectedIndex() > 0) {
                    AppConfig.defaultFlag = false;
                    if (dialog.getZoomCombo().getSelectedIndex() < dialog.zoomValues.size()) {
                        AppConfig.defaultCapacity = (Integer) dialog.zoomValues.get(dialog.getZoomCombo().getSelectedIndex());
                        AppConfig.updateFontPercent();
                    }
                } else {
                    AppConfig.defaultFlag = true;
                }
            }
            AppConfig.showDialogs = dialog.getDesktopApiCheck().isSelected();
            AppConfig.showHtmlPreview = dialog.getExtHtmlViewerCheck().isSelected();
            AppConfig.acceptCookies = dialog.getPadesCheck().isSelected();
            AppConfig.introFlag = dialog.getPadesGraphicCheck().isSelected();
            AppConfig.notifyByEmail = dialog.getDeferredSignCheck().isSelected();
            // alcune modifiche diventano effettive solo al riavvio
            if (dialog.getAllActsCheck().isVisible() && dialog.getAllActsCheck().isSelected() != AppConfig.dirty2
                    || !dialog.homePathValue.equals(AppConfig.baseDir)
                    || !dialog.allUsersPathValue.equals(AppConfig.logPath)
                    || dialog.initialZoomIndex != dialog.getZoomCombo().getSelectedIndex()
                    || dialog.getSchemaVersionCombo().isVisible() && !AppConfig.currentSchema.equals(dialog.getSchemaVersionCombo().getSelectedItemText())) {
                // && binds tighter than ||, so the all-acts test counts only while that check is
                // visible and the schema test only while its combo is visible. After restoring the
                // home path, homePathValue becomes configDir; if the current baseDir was a custom
                // folder, the two differ and the message is shown.
                AppConfig.showMessage("Per rendere effettive le modifiche \u00e8 necessario chiudere e riaprire SL pct.", 2);
            }
            // dirty2 is updated only after the comparison above, which needs its old value.
            if (dialog.getAllActsCheck().isVisible()) {
                AppConfig.dirty2 = dialog.getAllActsCheck().isSelected();
            }
            AppConfig.debugMode = dialog.getDisableHttpsCheck().isSelected();
            // The update URL scheme follows the check, but either choice is overridden below if
            // the configuration file defines a non-empty url-download-base.
            if (AppConfig.debugMode) {
                AppConfig.baseUrl = "http://updates.example/software/slpct/Area_download/";
            } else {
                AppConfig.baseUrl = "https://updates.example/software/slpct/Area_download/";
            }
            if (EvoSlBridge.pdaRt) {
                EvoSlBridge.sportelloCode = dialog.getSportelloCodeField().getText().trim();
            }
            String settingsPath = AppConfig.getConfigFilePath();
            // Keys that are not set or removed below keep the values loaded from the file, so
            // settings this dialog does not manage survive the save.
            Properties properties = AppConfig.loadProperties(settingsPath);
            // l'indirizzo di download indicato in slpct.ini resta valido, come all'avvio
            String urlDownloadBase = properties.getProperty("url-download-base");
            if (urlDownloadBase != null && urlDownloadBase.length() > 0)
                AppConfig.baseUrl = urlDownloadBase;
            // Booleans are stored as "S" or "N", and the port as its decimal string. The password
            // goes through AppConfig.scrambleText before it is stored.
            properties.setProperty("proxy-enabled", AppConfig.proxyEnabled ? "S" : "N");
            properties.setProperty("proxy-host", AppConfig.proxyHost);
            properties.setProperty("proxy-port", new Integer(AppConfig.proxyPort).toString());
            properties.setProperty("proxy-username", AppConfig.proxyUser);
            properties.setProperty("proxy-password", AppConfig.scrambleText(AppConfig.proxyPassword));
            // Automatic zoom removes only scale-factor-no-auto, leaving any earlier scale-factor
            // and scale-factor-font entries in the file.
            if (AppConfig.defaultFlag) {
                properties.remove("scale-factor-no-auto");
            } else {
                properties.setProperty("scale-factor-no-auto", "S");
                properties.setProperty("scale-factor", new Integer(AppConfig.defaultCapacity).toString());
                properties.setProperty("scale-factor-font", new Integer(AppConfig.fontPercent).toString());
            }
            properties.setProperty("desktop-api", AppConfig.showDialogs ? "S" : "N");
            properties.setProperty("ext-html-viewer", AppConfig.showHtmlPreview ? "S" : "N");
            // Skipped when attiUpdateNeeded is set, the same condition that hid the deferred-sign
            // check in initialize.
            if (!AppConfig.attiUpdateNeeded) {
                properties.setProperty("FirmaPades", AppConfig.acceptCookies ? "S" : "N");
                properties.setProperty("FirmaPadesGraphic", AppConfig.introFlag ? "S" : "N");
                properties.setProperty("FirmaDifferita", AppConfig.notifyByEmail ? "S" : "N");
            }
            if (dialog.getAllActsCheck().isVisible()) {
                properties.setProperty("ElencoAttiCompleto", dialog.getAllActsCheck().isSelected() ? "S" : "N");
            }
            properties.setProperty("disable-https", AppConfig.debugMode ? "S" : "N");
            if (dialog.getSchemaVersionCombo().isVisible()) {
                String schemaVersion = dialog.getSchemaVersionCombo().getSelectedItemText();
                // VersioneSchema is stored only for a non-null choice other than the last element
                // of schemaVersions. Picking that last version removes the key, so no key means
                // the newest schema.
                if (schemaVersion != null && !schemaVersion.equals(AppConfig.schemaVersions[AppConfig.schemaVersions.length - 1])) {
                    properties.setProperty("VersioneSchema", schemaVersion);
                } else {
                    properties.remove("VersioneSchema");
                }
            }
            // The saved paths come from the field text, not from homePathValue or
            // allUsersPathValue. A restored default leaves the field empty, which removes the key.
            if (dialog.getHomePathField().getText() != null && dialog.getHomePathField().getText().length() > 0) {
                properties.setProperty("home-path", dialog.getHomePathField().getText());
            } else {
                properties.remove("home-path");
            }
            if (dialog.getAllUsersPathField().getText() != null && dialog.getAllUsersPathField().getText().length() > 0) {
                properties.setProperty("allusers-path", dialog.getAllUsersPathField().getText());
            } else {
                properties.remove("allusers-path");
            }
            // On Windows the keystore choice is also applied at once to AppConfig.ricorsoFlag;
            // other systems leave both the key and the flag untouched.
            if (AppConfig.isWindows) {
                properties.setProperty("keystore-pkcs11", dialog.getKeystorePkcs11Check().isSelected() ? "S" : "N");
                AppConfig.ricorsoFlag = dialog.getKeystorePkcs11Check().isSelected();
            }
            // Starts from mcDefault, so any index without a case, including 0 and -1, stores the
            // default client. The switches invert the mapping used in initialize.
            AppConfig.mailClient = MailClient.mcDefault;
            if (AppConfig.isWindows) {
                switch (dialog.getMailClientCombo().getSelectedIndex()) {
                    case 1:
                        AppConfig.mailClient = MailClient.mcThunderbird;
                        break;
                    case 2:
                        AppConfig.mailClient = MailClient.mcMSOutlook;
                        break;
                    default:
                        break;
                }
            } else if (AppConfig.exportEnabled) {
                switch (dialog.getMailClientCombo().getSelectedIndex()) {
                    case 1:
                        AppConfig.mailClient = MailClient.mcThunderbird;
                        break;
                    case 2:
                        AppConfig.mailClient = MailClient.mcEvolution;
                        break;
                    default:
                        break;
                }
            } else {
                switch (dialog.getMailClientCombo().getSelectedIndex()) {
                    case 1:
                        AppConfig.mailClient = MailClient.mcAppleMail;
                        break;
                    case 2:
                        AppConfig.mailClient = MailClient.mcThunderbird;
                        break;
                    case 3:
                        AppConfig.mailClient = MailClient.mcMSOutlook;
                        break;
                    default:
                        break;
                }
            }
            // A hidden path row clears the field and blanks both path keys, so the switch below
            // writes an empty path for a client that takes one.
            if (!dialog.getMailClientPathField().isVisible()) {
                dialog.getMailClientPathField().setText("");
                properties.setProperty("thunderbird-path", "");
                properties.setProperty("msoutlook-path", "");
            }
            // mailclient is written as an empty string for mcDefault. The two clients that have a
            // path also write their path key and the matching AppConfig field; the other two write
            // only their key word.
            String mailClientKey = "";
            switch (AppConfig.mailClient) {
                case mcThunderbird:
                    AppConfig.customerCode = dialog.getMailClientPathField().getText();
                    properties.setProperty("thunderbird-path", AppConfig.customerCode);
                    mailClientKey = "thunderbird";
                    break;
                case mcMSOutlook:
                    AppConfig.appPath = dialog.getMailClientPathField().getText();
                    properties.setProperty("msoutlook-path", AppConfig.appPath);
                    mailClientKey = "outlook";
                    break;
                case mcAppleMail:
                    mailClientKey = "apple.mail";
                    break;
                case mcEvolution:
                    mailClientKey = "evolution";
                    break;
                default:
                    break;
            }
            properties.setProperty("mailclient", mailClientKey);
            // Off Windows, the no-warning choice is saved and also applied at once to
            // AppConfig.ignoreAttachments.
            if (!AppConfig.isWindows) {
                properties.setProperty("mailclient-nowarning", dialog.getMailClientNoWarnCheck().isSelected() ? "S" : "N");
                AppConfig.ignoreAttachments = dialog.getMailClientNoWarnCheck().isSelected();
            }
            if (EvoSlBridge.pdaRt) {
                properties.setProperty("sportello-codice", EvoSlBridge.sportelloCode);
            }
            // Saved only after every key has been set. The dialog is marked confirmed and hidden
            // only if the save did not throw.
            AppConfig.saveProperties(settingsPath, properties);
            dialog.confirmed = true;
            dialog.setVisible(false);
        } catch (Exception ex) {
            AppConfig.showError(ex);
        }
    }

    /**
     * Opens a directory chooser preselected on the current field text, if any. On approval the
     * absolute path, passed through AppConfig.withTrailingSeparator, goes into both homePathValue
     * and the field. Cancelling leaves both unchanged, and focus returns to the field either way.
     */
    static void onBrowseHomePath(OptionsDialog dialog, ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (dialog.getHomePathField().getText() != null && dialog.getHomePathField().getText().length() > 0) {
            chooser.setSelectedFile(new File(dialog.getHomePathField().getText()));
        }
        if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.homePathValue = AppConfig.withTrailingSeparator(chooser.getSelectedFile().getAbsolutePath());
            dialog.getHomePathField().setText(dialog.homePathValue);
        }
        dialog.getHomePathField().requestFocusInWindow();
    }

    static void onRestoreHomePath(OptionsDialog dialog, ActionEvent event) {
        // A return of 0 from askConfirm is taken as confirmation. homePathValue then becomes
        // AppConfig.configDir and the field is emptied, so saving removes home-path.
        if (AppConfig.askConfirm(dialog, "Confermare ripristino percorso di default?", 0) == 0) {
            dialog.homePathValue = AppConfig.configDir;
            dialog.getHomePathField().setText("");
        }
        dialog.getHomePathField().requestFocusInWindow();
    }

    /**
     * Same flow as onBrowseHomePath, applied to allUsersPathValue and the all-users field.
     */
    static void onBrowseAllUsersPath(OptionsDialog dialog, ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (dialog.getAllUsersPathField().getText() != null && dialog.getAllUsersPathField().getText().length() > 0) {
            chooser.setSelectedFile(new File(dialog.getAllUsersPathField().getText()));
        }
        if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.allUsersPathValue = AppConfig.withTrailingSeparator(chooser.getSelectedFile().getAbsolutePath());
            dialog.getAllUsersPathField().setText(dialog.allUsersPathValue);
        }
        dialog.getAllUsersPathField().requestFocusInWindow();
    }

    static void onRestoreAllUsersPath(OptionsDialog dialog, ActionEvent event) {
        // On confirmation the tracked value becomes AppConfig.attiDir and the field is emptied, so
        // saving removes allusers-path.
        if (AppConfig.askConfirm(dialog, "Confermare ripristino percorso di default?", 0) == 0) {
            dialog.allUsersPathValue = AppConfig.attiDir;
            dialog.getAllUsersPathField().setText("");
        }
        dialog.getAllUsersPathField().requestFocusInWindow();
    }

    /**
     * The filter is ".exe" on Windows and an empty extension elsewhere, passed as given to
     * FileChooser. The chooser is preselected on the current field text. If the field is empty and
     * the selection is past index 0, it uses the path returned by the AppConfig lookup method
     * matching the entry's name, when that path is non-empty.
     */
    static void onBrowseMailClientPath(OptionsDialog dialog, ActionEvent event) {
        String extension = "";
        if (AppConfig.isWindows) {
            extension = ".exe";
        }
        FileChooser chooser = new FileChooser(new String[]{extension}, "applicazione");
        if (dialog.getMailClientPathField().getText() != null && dialog.getMailClientPathField().getText().length() > 0) {
            chooser.setSelectedFile(new File(dialog.getMailClientPathField().getText()));
        } else if (dialog.getMailClientCombo().getSelectedIndex() > 0) {
            String client = dialog.getMailClientCombo().getSelectedItem().toString().toLowerCase();
            String defaultPath;
            if (client.contains("thunderbird")) {
                defaultPath = AppConfig.findThunderbirdPath();
            } else if (client.contains("outlook")) {
                defaultPath = AppConfig.findOutlookPath();
            } else {
                defaultPath = "";
            }
            if (defaultPath != null && defaultPath.length() > 0) {
                chooser.setSelectedFile(new File(defaultPath));
            }
        }
        // On approval the absolute path is stored as chosen, with no trailing separator, since a
        // file rather than a directory was picked. Nothing else changes until onConfirm.
        if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            String absolutePath = chooser.getSelectedFile().getAbsolutePath();
            dialog.getMailClientPathField().setText(absolutePath);
        }
        dialog.getMailClientPathField().requestFocusInWindow();
    }

    static void onEmptyMailClientPath(OptionsDialog dialog, ActionEvent event) {
        // On confirmation the field is emptied. onConfirm then saves an empty path for the
        // selected client that takes one.
        if (AppConfig.askConfirm(dialog, "Svuotare percorso del client di posta?", 0) == 0) {
            dialog.getMailClientPathField().setText("");
        }
        dialog.getMailClientPathField().requestFocusInWindow();
    }

    /**
     * Flips the hidden all-acts check. Its visibility governs whether onConfirm compares, copies
     * and saves it, so hiding it again before confirming discards any change made to it.
     */
    static void toggleAllActsVisible(OptionsDialog dialog) {
        dialog.getAllActsCheck().setVisible(!dialog.getAllActsCheck().isVisible());
    }
}
