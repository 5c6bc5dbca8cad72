/*
 * Action listener holding a signed-file dialog and closing it through cancel whenever an action
 * fires; the event contents are ignored.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseSignedFileDialogListener implements ActionListener {
	
	private SignedFileDialog owner = null;
	
	CloseSignedFileDialogListener(SignedFileDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.cancel();
	}
	
}
