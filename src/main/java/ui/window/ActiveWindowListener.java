/*
 * Receives window events from all AWT windows and records each newly activated window as
 * WindowUtils' parent window.
 */
package ui.window;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

final class ActiveWindowListener implements AWTEventListener {
	@Override
	public final void eventDispatched(AWTEvent event) {
		if (event.getID() == WindowEvent.WINDOW_ACTIVATED) {
			WindowEvent windowEvent = (WindowEvent)event;
			WindowUtils.setParentWindow(windowEvent.getWindow());
		}
	}
}
