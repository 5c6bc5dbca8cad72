/*
 * Closes the PKCS#11 dialog without confirming by calling its cancel method on each action event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Pkcs11CancelListener implements ActionListener
{
  private Pkcs11ConfigDialog dialog;

  Pkcs11CancelListener(Pkcs11ConfigDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    dialog.cancel();
  }
}
