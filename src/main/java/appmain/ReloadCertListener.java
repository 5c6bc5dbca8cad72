/*
 * Forwards each action event to the static SignBustaWindow.reloadCertAction, handing over the
 * window given at construction and the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadCertListener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	ReloadCertListener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.reloadCertAction(this.owner, evt);
	}
	
}
