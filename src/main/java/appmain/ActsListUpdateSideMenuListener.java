/*
 * Relays every action event to the static PraticaPanel.elencoAttiAction, together with the
 * PraticaPanel captured when the listener was built.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActsListUpdateSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    ActsListUpdateSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.elencoAttiAction(this.owner, event);
    }
}
