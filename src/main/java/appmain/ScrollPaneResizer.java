/*
 * Resize callback that stretches the scroll pane around the owning panel's attiList to fill the
 * content panel. The height runs from the pane's own top to the content panel's bottom, and the
 * width is the content width minus 50.
 */
package appmain;

import app.form.ResizeAwarePanel;
import app.form.ResizeCallback;
import cyvotix.ESWebTheme;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class ScrollPaneResizer implements ResizeCallback {

	private AttoPanel owner = null;
	
	ScrollPaneResizer(AttoPanel panel) {
		this.owner = panel;
	}

	public ScrollPaneResizer() {
	}

	public final void onResized(ResizeAwarePanel panel) {
		JViewport jport = ((JViewport)this.owner.attiList.getParent());
		if (jport != null) {
			JScrollPane jsp = (JScrollPane) jport.getParent();
			if (jsp != null) {
				Rectangle bounds = jsp.getBounds();
				// For example, a content height of 600 and a top of 120 give 480, or 450 when the
				// web theme removes 30 more.
				bounds.height = this.owner.getContentPanel().getHeight() - bounds.y;
				if (ESWebTheme.themeEnabled) {
					bounds.height -= 30;
				}
				bounds.width = this.owner.getContentPanel().getWidth() - 50;
				jsp.setBounds(bounds);
			}
		}
	}
	
}
