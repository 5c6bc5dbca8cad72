/*
 * Forwards each action event to the static AttoFormPanel.onImportClicked, supplying the
 * AttoFormPanel held since construction as its first argument.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnagraficheImportListener implements ActionListener {
    private AttoFormPanel owner;

    AnagraficheImportListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onImportClicked(this.owner, event);
    }
}
