/*
 * Forwards a button press to the dialog's cancel method, leaving every field and the sender data
 * untouched.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LawyerCancelListener implements ActionListener {

  private LawyerDialog dialog;

  LawyerCancelListener(LawyerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.dialog.cancel();
  }
}
