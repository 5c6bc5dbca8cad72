/*
 * Relays every action event to the static PraticaPanel.checkUpdateAction, together with the
 * PraticaPanel captured when the listener was built.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCheckSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    UpdateCheckSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.checkUpdateAction(this.owner, event);
    }
}
