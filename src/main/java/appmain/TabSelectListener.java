/*
 * Passes each action event to the static AttoFormPanel.onTabSelected, along with the AttoFormPanel
 * captured by the constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabSelectListener implements ActionListener {
    private AttoFormPanel owner;

    TabSelectListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onTabSelected(this.owner, event);
    }
}
