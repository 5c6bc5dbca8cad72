/*
 * Calls updateAttoButtons on the owning AttoPanel for every list selection event, including those
 * fired while the selection is still adjusting.
 */
package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AttoListSelectionListener implements ListSelectionListener {
	
	private AttoPanel owner = null;
	
	AttoListSelectionListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent evt) {
		this.owner.updateAttoButtons();

	}
	
}
