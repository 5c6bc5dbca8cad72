/*
 * Watches property changes whose new value is a Swing component, and passes the owner and that
 * component to AttoFormPanel.onComponentUpdate when the component lies inside the owner's
 * contentPanel. Any other new value, null included, is ignored.
 */
package appmain;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

final class AncestorChangeListener implements PropertyChangeListener {
    private AttoFormPanel owner;

    AncestorChangeListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        if (!(event.getNewValue() instanceof JComponent)) {
            return;
        }
        JComponent newValue = (JComponent) event.getNewValue();
        if (this.owner.contentPanel.isAncestorOf(newValue)) {
            AttoFormPanel.onComponentUpdate(this.owner, newValue);
        }
    }
}
