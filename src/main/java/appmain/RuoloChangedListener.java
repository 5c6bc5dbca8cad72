/*
 * Action listener that tells its owning panel a change happened by calling onRuoloChanged; the
 * event is not examined.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuoloChangedListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	RuoloChangedListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.onRuoloChanged();
	}
	
}
