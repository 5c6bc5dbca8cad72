/*
 * Forwards each action event to the static AttoPanel.chooseOggetto, passing the panel given at
 * construction together with the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OggettoChooseListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	OggettoChooseListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.chooseOggetto(this.owner, evt);
	}
	
}
