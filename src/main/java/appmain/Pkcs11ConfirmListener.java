/*
 * Handles the OK button: it requires a selected library path that exists, saves the list through
 * saveConfig, then marks the dialog confirmed and hides it. Hiding the modal dialog ends its
 * display.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class Pkcs11ConfirmListener implements ActionListener
{
  private Pkcs11ConfigDialog dialog;

  Pkcs11ConfirmListener(Pkcs11ConfigDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    String str = (String)dialog.fileCombo.getSelectedItem();
    if (str != null && str.length() > 0)
    {
      if (!AppConfig.fileExists(str))
      {
        AppConfig.showMessage("File \"" + str + "\" non esistente", 0);
        return;
      }

      try {
        dialog.saveConfig();
      } catch (IOException f) { }

      dialog.confirmed = true;
      dialog.setVisible(false);
    }
    else
      AppConfig.showMessage("E' obbligatorio specificare il file di libreria PKCS#11 (.dll, .so, .dylib)", 0);
  }
}
