/*
 * Forwards every action event it receives, unchanged, to the owning panel's resetForm, passing the
 * event along as its argument.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoPanelActionListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoPanelActionListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.resetForm(evt);
	}
	
}
