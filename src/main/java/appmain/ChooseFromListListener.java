/*
 * Forwards each action event to the static AttoFormPanel.onChooseFromList, supplying the
 * AttoFormPanel held since construction as its first argument.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseFromListListener implements ActionListener {
    private AttoFormPanel owner;

    ChooseFromListListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onChooseFromList(this.owner, event);
    }
}
