/*
 * Forwards each action event to the static SignBustaWindow.viewSelectedPdfAction, handing over the
 * window given at construction and the event itself.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewSelectedPdfListener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	ViewSelectedPdfListener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.viewSelectedPdfAction(this.owner, evt);
	}
	
}
