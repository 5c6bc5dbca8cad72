/*
 * Waits for a ResizeAwarePanel to get its first non-zero size, then runs the panel's callback
 * once. It clears awaitingResize and removes the panel's resizeListener from the event source
 * first, so later resizes are ignored.
 */
package app.form;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * @see ResizeAwarePanel
 */
final class PanelResizeListener extends ComponentAdapter {
  
  private ResizeAwarePanel panel  = null;
  
  PanelResizeListener(ResizeAwarePanel resizePanel) {
    super();
    panel = resizePanel;
  }
  
  @Override
  public final void componentResized(ComponentEvent e) {
    if (panel.awaitingResize) {
      Component c = (Component) e.getSource();
      if (c instanceof ResizeAwarePanel) {
        Dimension d = c.getSize();
        // Events with a zero width or height leave the flag set, so the listener keeps waiting for
        // a real size.
        if (d.width > 0 && d.height > 0) {
          panel.awaitingResize = false;
          c.removeComponentListener(panel.resizeListener);
          if (panel.resizeCallback != null) {
            panel.resizeCallback.onResized((ResizeAwarePanel) c);
          }
        }
      }
    }
  }
  
}
