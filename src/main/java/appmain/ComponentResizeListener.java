/*
 * Each resize re-lays out the header by passing the owner and the resized component to
 * PraticaPanel.layoutHeader, while moves, shows and hides are ignored. The cast throws if the
 * listener is attached to anything but a PraticaPanel.
 */
package appmain;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class ComponentResizeListener implements ComponentListener {
    private PraticaPanel owner;

    ComponentResizeListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        PraticaPanel component = (PraticaPanel) event.getComponent();
        PraticaPanel.layoutHeader(this.owner, component);
    }

    @Override
    public final void componentMoved(ComponentEvent event) {
    }

    @Override
    public final void componentShown(ComponentEvent event) {
    }

    @Override
    public final void componentHidden(ComponentEvent event) {
    }
}
