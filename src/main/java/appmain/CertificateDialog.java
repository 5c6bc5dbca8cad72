package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Properties;

import app.form.BoundedTextField;
import app.form.FieldLabel;
import app.form.PasswordField;
import app.form.StyledButton;

/**
 * Dialog for choosing the certificate keystore file and entering the private key password
 */
public final class CertificateDialog extends AppDialog {
  
  protected StyledButton browseButton = new StyledButton();
  protected BoundedTextField filePathField = new BoundedTextField();
  private FieldLabel filePathLabel = new FieldLabel();
  protected PasswordField passwordField = new PasswordField();
  private FieldLabel passwordLabel = new FieldLabel();
  private StyledButton confirmButton = new StyledButton();
  private StyledButton cancelButton = new StyledButton();
  private boolean signMode = false;
  boolean rememberLastFile = false;
  private String presetFilePath = null;
  private boolean lockPresetPath = false;
  
  /**
   * Costruttore senza finestra madre. Memorizza sempre il path dell'ultimo certificato usato;
   * i parametri diversi da signMode non sono usati.
   *
   * @param signMode                   Indica se gestire la firma o la gestione certificati
   * @param registerRecentPathOnUser   Non usato
   * @param filePath                   Non usato
   * @param visualLockPresetPathEntry  Non usato
   */
  public CertificateDialog(boolean signMode, boolean registerRecentPathOnUser,
                           String filePath, boolean visualLockPresetPathEntry) {
    this(null, signMode, true, null, false);
  }
  
  /**
   * Costruttore flessibile
   *
   * @param parentForm                 Indica la finestra madre che chiama questa
   * @param signMode                   Indica se gestire la firma o la gestione certificati
   * @param registerRecentPathOnUser   Indica se si deve memorizzare il path del precedente certificato usato, o se invece preselezionare sempre il file indicato dal parametro filePath
   * @param filePath                   Path completo del file certificato che si deve usare
   * @param visualLockPresetPathEntry  Legato al precedente per segnalare se il campo pathname deve essere in qualche modo disabilitato alla modifica
   */
  public CertificateDialog(Dialog parentForm, boolean signMode, boolean registerRecentPathOnUser,
                           String filePath, boolean visualLockPresetPathEntry) {
    super(parentForm, true);
    this.signMode = signMode;
    rememberLastFile = registerRecentPathOnUser;
    presetFilePath = filePath;
    lockPresetPath = visualLockPresetPathEntry;
    jbInit();
  }
  
  /**
   * Inizializzazione componenti
   */
  private void jbInit() {
    
    CertificateDialog thisWindow = this;
    thisWindow.getContentPane().setLayout(null);
    thisWindow.setSize(new Dimension(600, 270));
    thisWindow.setBackground(SystemColor.control);
    thisWindow.setTitle("Impostazione certificato digitale");
    thisWindow.setResizable(false);
    
    //filePath
    thisWindow.filePathLabel.setText("Selezionare il file keystore del certificato (.PFX / .P12) :");
    thisWindow.filePathLabel.setBounds(new Rectangle(10, 20, 400, 15));
    thisWindow.filePathLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
    
    thisWindow.filePathField.setBounds(new Rectangle(10, 40, 565, 23));
    thisWindow.filePathField.setFont(new Font(AppConfig.inputFontName, Font.PLAIN, AppConfig.FONT_SIZE));
    thisWindow.filePathField.setEditable(false);
    thisWindow.filePathField.setBackground(SystemColor.control);
    thisWindow.filePathLabel.setLabelFor(thisWindow.filePathField);
    
    // browse button
    thisWindow.browseButton.setText("Sfoglia");
    thisWindow.browseButton.setBounds(new Rectangle(480, thisWindow.filePathField.getY() - 30, 100, 28));
    thisWindow.browseButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
    thisWindow.browseButton.addActionListener(new BrowseListener(thisWindow));
    
    //password
    thisWindow.passwordLabel.setText("Digitare la password per la chiave privata:");
    thisWindow.passwordLabel.setBounds(new Rectangle(10, 90, 350, 15));
    thisWindow.passwordLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
    
    thisWindow.passwordField.setBounds(new Rectangle(10, 110, 200, 23));
    thisWindow.passwordField.setFont(new Font(AppConfig.inputFontName, Font.PLAIN, AppConfig.FONT_SIZE));
    thisWindow.passwordLabel.setLabelFor(thisWindow.passwordField);
    
    //Conferma Button
    thisWindow.confirmButton.setBounds(new Rectangle(320, 190, 100, 28));
    if (thisWindow.signMode) {
      thisWindow.confirmButton.setText("Firma");
      thisWindow.confirmButton.setIcon(AppConfig.createImageIcon("images/document-sign-2.png"));
    } else {
      thisWindow.confirmButton.setText("Conferma");
    }
    thisWindow.confirmButton.addActionListener(new ConfirmListener(thisWindow));
    
    //Cancel Button
    thisWindow.cancelButton.setText("Annulla");
    thisWindow.cancelButton.setBounds(new Rectangle(470, thisWindow.confirmButton.getY(), thisWindow.confirmButton.getWidth(), thisWindow.confirmButton.getHeight()));
    thisWindow.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
    thisWindow.cancelButton.addActionListener(new CancelListener(thisWindow));
    
    //root container
    thisWindow.getContentPane().add(thisWindow.filePathLabel, null);
    thisWindow.getContentPane().add(thisWindow.filePathField, null);
    thisWindow.getContentPane().add(thisWindow.browseButton, null);
    thisWindow.getContentPane().add(thisWindow.passwordLabel, null);
    thisWindow.getContentPane().add(thisWindow.passwordField, null);
    thisWindow.getContentPane().add(thisWindow.confirmButton, null);
    thisWindow.getContentPane().add(thisWindow.cancelButton, null);
    
    thisWindow.getRootPane().setDefaultButton(thisWindow.confirmButton);
    
    thisWindow.addWindowListener(new OpenedFocusListener(thisWindow));
  }
  
  /**
   * Returns the full path of the selected certificate
   *
   * @return the path completo come String
   */
  public final String getFilePath() {
    return filePathField.getText();
  }
  
  /**
   * Returns the user password as string (not encrypted).
   *
   * @return la password come String
   */
  public final String getPassword() {
    return passwordField.getPasswordText();
  }
  
  /**
   * Presenta la finestra all'utente
   *
   * @return true se è stata confermata l'immissione dei dati
   */
  @Override
  public final boolean showDialog() {
    if (rememberLastFile) {
      try {
        final String PROPERTY_KEY = "last-PFX-file-name";
        CertificateDialog thisWindow = this;
        String propertiesFileName = AppConfig.getConfigFilePath();
        Properties properties = AppConfig.loadProperties(propertiesFileName);
        String pfxFileName = properties.getProperty(PROPERTY_KEY);
        if (pfxFileName != null) {
          thisWindow.filePathField.setText(pfxFileName);
        } else {
          thisWindow.filePathField.setText("");
        }
      } catch (Exception ex) {
        // nothing to do
      }
    }
    if (presetFilePath != null && presetFilePath.length() > 0) {
      filePathField.setText(presetFilePath);
      if (lockPresetPath && AppConfig.fileExists(presetFilePath)) {
        browseButton.setEnabled(false);
      }
    }
    return super.showDialog();
  }
  
}
