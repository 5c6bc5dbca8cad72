/*
 * Relays every action event to the static PraticaPanel.elencoUfficiAction, together with the
 * PraticaPanel captured when this listener was built.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfficeListUpdateSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    OfficeListUpdateSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.elencoUfficiAction(this.owner, event);
    }
}
