/*
 * Forwards each action event to the static SignBustaWindow.editRelataAction, handing over the
 * window given at construction and the event itself.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRelataTreeMenuListener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	EditRelataTreeMenuListener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.editRelataAction(this.owner, evt);
	}
	
}
