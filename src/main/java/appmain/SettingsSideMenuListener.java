/*
 * Relays every action event to the static PraticaPanel.impostazioniAction, together with the
 * PraticaPanel captured when the listener was built.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSideMenuListener implements ActionListener {
    private PraticaPanel owner;

    SettingsSideMenuListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.impostazioniAction(this.owner, event);
    }
}
