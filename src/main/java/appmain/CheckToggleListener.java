/*
 * Passes each action event to the static AttoFormPanel.onCheckToggled, along with the
 * AttoFormPanel captured by the constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckToggleListener implements ActionListener {
    private AttoFormPanel owner;

    CheckToggleListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onCheckToggled(this.owner, event);
    }
}
