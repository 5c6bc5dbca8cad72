/*
 * Action listener that asks its owning panel to rebuild its items by calling updateRuoloItems; the
 * event is ignored.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateRuoloItemsListener implements ActionListener {
			
	private AttoPanel owner = null;
	
	UpdateRuoloItemsListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.updateRuoloItems();
	}
	
}
