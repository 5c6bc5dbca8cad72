/*
 * Relays every action event to the static PraticaPanel.attestazioniAction, together with the
 * PraticaPanel captured when the listener was built.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CertificationSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    CertificationSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.attestazioniAction(this.owner, event);
    }
}
