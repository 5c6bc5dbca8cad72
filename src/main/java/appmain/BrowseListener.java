/*
 * Opens a file chooser with a filter for .pfx and .p12 keystores. It starts in the folder of the
 * path now in the dialog's filePathField. If the user approves a file, its absolute path replaces
 * the field text; cancelling leaves the field unchanged.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Gestisce il bottone per la ricerca del file
 */
final class BrowseListener implements ActionListener {
  
  private CertificateDialog owner = null;
  
  BrowseListener(CertificateDialog parent) {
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
    CertificateDialog thisWindow = owner;
    final String [] fileTypes = {".pfx", ".p12"};
    JFileChooser fileChooser = new JFileChooser();
    ExtensionFileFilter certificateFileFilter = new ExtensionFileFilter(fileTypes, "PKCS#12 certificate keystore file with private key (.PFX, .P12)");
    fileChooser.addChoosableFileFilter(certificateFileFilter);
    String currPath = thisWindow.filePathField.getText();
    // For an empty field or a bare file name, getParentFile returns null, and JFileChooser then
    // uses the user's default directory.
    fileChooser.setCurrentDirectory(new File(currPath).getParentFile());
    int choice = fileChooser.showOpenDialog(thisWindow);
    // Cancel or an error return leaves filePathField as it was.
    if (choice == JFileChooser.APPROVE_OPTION) {
      String selectedFile = fileChooser.getSelectedFile().getAbsolutePath();
      thisWindow.filePathField.setText(selectedFile);
    }
  }
  
}
