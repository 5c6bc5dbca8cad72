/*
 * Window listener that routes its dialog's close request to cancel, so closing the window acts
 * like cancelling.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
	
	private AppDialog owner = null;
	
	WindowCloseListener(AppDialog dialog) {
		super();
		this.owner = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		this.owner.cancel();
	}
	
}
