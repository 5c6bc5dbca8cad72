package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction3Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction3Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.attestazioniAction(this.owner, event);
    }
}
