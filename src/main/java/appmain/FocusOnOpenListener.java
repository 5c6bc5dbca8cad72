/*
 * Picks the first focused control when the PKCS#11 dialog opens: the PIN field if a library path
 * is already selected, otherwise the browse button.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FocusOnOpenListener extends WindowAdapter
{
  private Pkcs11ConfigDialog dialog;

  FocusOnOpenListener(Pkcs11ConfigDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void windowOpened(WindowEvent e)
  {
    String str = (String)dialog.fileCombo.getSelectedItem();
    // A null or empty selection means no library was found, so the user is sent to browse for one.
    if (str == null || str.length() == 0)
      dialog.browseButton.requestFocus();
    else
      dialog.pinField.requestFocus();
  }
}
