/*
 * Forwards each action event to the static SignBustaWindow.externalSignAction, handing over the
 * window given at construction and the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExternalSignListener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	ExternalSignListener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.externalSignAction(this.owner, evt);
	}
	
}
