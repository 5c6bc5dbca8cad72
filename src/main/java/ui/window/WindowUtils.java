/*
 * Keeps the most recently activated window as a default parent and measures the usable screen
 * area. The activation listener is added only when this class first initializes. Windows activated
 * earlier are therefore not recorded, and the parent stays null until one is.
 */
package ui.window;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public final class WindowUtils {
	private static Window parentWindow = null;

	// Remember the most recently activated window as the default parent.
	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(new ActiveWindowListener(), AWTEvent.WINDOW_EVENT_MASK);
	}


	public static Window getParentWindow() {
		return parentWindow;
	}


	public static Window setParentWindow(Window parent) {
		parentWindow = parent;
		return parentWindow;
	}


	public static void centerOnScreen(Window window) {
		Dimension screenSize = getScreenSize();
		Dimension windowSize = window.getSize();
		window.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
	}


	public static Dimension getScreenSize() {
		// Maximum window bounds exclude areas such as taskbars, so centring uses only the usable
		// area.
		Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension screenSize = new Dimension(bounds.width, bounds.height);
		return screenSize;
	}
}
