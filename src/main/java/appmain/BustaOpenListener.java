/*
 * Forwards each action event to the static AttoPanel.openBusta, passing the panel given at
 * construction together with the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BustaOpenListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	BustaOpenListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.openBusta(this.owner, evt);
	}
	
}
