/*
 * Action listener for the edit dialog's exit button; any action calls the dialog's cancel, and the
 * event itself is not read.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelEditDialogListener implements ActionListener {
	
	private EditCustomElementDialog owner = null;
	
	CancelEditDialogListener(EditCustomElementDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.cancel();
	}
	
}
