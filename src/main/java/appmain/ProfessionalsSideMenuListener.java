/*
 * Relays every action event to the static PraticaPanel.professionistiAction, together with the
 * PraticaPanel captured when the listener was built.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfessionalsSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    ProfessionalsSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.professionistiAction(this.owner, event);
    }
}
