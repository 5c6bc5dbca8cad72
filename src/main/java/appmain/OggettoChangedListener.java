/*
 * Action listener that tells its owning panel a change happened by calling onOggettoChanged; the
 * event is not examined.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OggettoChangedListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	OggettoChangedListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.onOggettoChanged();
	}
	
}
