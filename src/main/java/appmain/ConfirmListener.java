/*
 * Checks the keystore path in the certificate dialog before accepting it. An empty path or a file
 * that does not exist shows an error and leaves the dialog open. Otherwise the path may be saved
 * under "last-PFX-file-name" in the config properties. The dialog is then marked confirmed and
 * hidden.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Gestisce il bottone di conferma dei dati
 */
final class ConfirmListener implements ActionListener {
  
  private CertificateDialog owner = null;
  
  ConfirmListener(CertificateDialog parent) {
    super();
    owner = parent;
  }
  
  /**
   * Invoked when the ActionEvent is detected
   *
   * @param e the ActionEvent object containing the event description
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    
    CertificateDialog thisDialog = owner;
    String filePath = thisDialog.filePathField.getText();
    if (filePath == null || filePath.length() <= 0) {
      AppConfig.showMessage((Object) "E' obbligatorio specificare il file keystore del certificato (.PFX / .P12)", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (!AppConfig.fileExists(filePath)) {
      AppConfig.showMessage((Object) ("File \"" + filePath + "\" non esistente"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Saving the path is best effort: an IOException while loading or saving the properties is
    // ignored, and confirmation still goes ahead.
    if (thisDialog.rememberLastFile) {
      try {
        String propertiesFileName = AppConfig.getConfigFilePath();
        Properties properties = AppConfig.loadProperties(propertiesFileName);
        properties.setProperty("last-PFX-file-name", thisDialog.filePathField.getText());
        AppConfig.saveProperties(propertiesFileName, properties);
      } catch (IOException ex) {
        // nothing to do
      }
    }
    // Set before hiding, so code that reads confirmed after the dialog closes sees the accepted
    // state.
    thisDialog.confirmed = true;
    thisDialog.setVisible(false);
  }
  
}
