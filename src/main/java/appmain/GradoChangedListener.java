/*
 * Action listener that tells its owning panel a selection changed by calling onGradoChanged; the
 * event is not examined.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GradoChangedListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	GradoChangedListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.onGradoChanged();
	}
	
}
