/*
 * Forwards each action event to the static AttoFormPanel.updateComboToolTip, supplying the
 * AttoFormPanel held since construction as its first argument.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboToolTipUpdateListener implements ActionListener {
    private AttoFormPanel owner;

    ComboToolTipUpdateListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.updateComboToolTip(this.owner, event);
    }
}
