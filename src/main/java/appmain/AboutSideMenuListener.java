/*
 * Forwards each action event to the static PraticaPanel.infoAction, passing along the PraticaPanel
 * given at construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    AboutSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.infoAction(this.owner, event);
    }
}
