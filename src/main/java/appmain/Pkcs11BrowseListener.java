/*
 * Lets the user pick a PKCS#11 library file and puts it into the dialog's library combo, appending
 * it when it is not listed yet.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class Pkcs11BrowseListener implements ActionListener
{
  private Pkcs11ConfigDialog dialog;

  Pkcs11BrowseListener(Pkcs11ConfigDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    String[] extensions = {".dll", ".so", ".dylib"};
    JFileChooser fc = new JFileChooser();
    fc.addChoosableFileFilter(new ExtensionFileFilter(extensions, "PKCS#11 v2.0 or later implementation library (.dll, .so, .dylib)"));

    String p = (String)dialog.fileCombo.getSelectedItem();
    // With no selection an empty path is used, so getParentFile below returns null and
    // JFileChooser opens in the user's default directory.
    if (p == null)
      p = "";

    File startDir = new File(p);
    // The chooser starts in the folder of the current selection, for example the parent directory
    // of a selected .so file.
    fc.setCurrentDirectory(startDir.getParentFile());

    if (fc.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
    {
      p = fc.getSelectedFile().getAbsolutePath();

      // A chosen file that does not exist is refused with a message and the combo is left
      // unchanged.
      if (!AppConfig.fileExists(p))
      {
        AppConfig.showMessage("File \"" + p + "\" non esistente", 0);
        return;
      }

      // Clearing the selection first makes the index check reliable: it stays below 0 only when p
      // is not among the items, so p is appended at the end and then selected.
      dialog.fileCombo.setSelectedIndex(-1);
      dialog.fileCombo.setSelectedItem(p);
      if (dialog.fileCombo.getSelectedIndex() < 0)
      {
        dialog.fileCombo.insertItemAt(p, dialog.fileCombo.getItemCount());
        dialog.fileCombo.setSelectedItem(p);
      }
    }
  }
}
