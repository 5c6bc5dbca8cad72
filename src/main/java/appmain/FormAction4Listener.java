package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction4Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction4Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.elencoUfficiAction(this.owner, event);
    }
}
