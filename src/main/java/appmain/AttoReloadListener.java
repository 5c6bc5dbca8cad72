/*
 * Forwards each action event to the static AttoPanel.reloadAtto, passing the panel given at
 * construction together with the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoReloadListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoReloadListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.reloadAtto(this.owner, evt);
	}
	
}
