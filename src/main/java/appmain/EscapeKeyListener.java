/*
 * Action listener for Escape that cancels its dialog, but only if the dialog's escapeBlocked flag
 * is false at the moment of the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EscapeKeyListener implements ActionListener {
	
	private AppDialog owner = null;
	
	EscapeKeyListener(AppDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		if (!this.owner.escapeBlocked) {
			this.owner.cancel();
		}
	}
	
}
