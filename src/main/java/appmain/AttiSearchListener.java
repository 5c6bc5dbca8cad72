/*
 * Forwards each action event to the static AttoPanel.searchAtti, passing the panel given at
 * construction together with the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttiSearchListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttiSearchListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.searchAtti(this.owner, evt);
	}
	
}
