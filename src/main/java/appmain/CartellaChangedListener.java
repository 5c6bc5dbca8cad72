/*
 * Action listener that tells its owning panel about a change by calling onCartellaChanged; the
 * event object is not examined.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CartellaChangedListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	CartellaChangedListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.onCartellaChanged();
	}
	
}
