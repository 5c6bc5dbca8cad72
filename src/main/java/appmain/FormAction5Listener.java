package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction5Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction5Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.elencoAttiAction(this.owner, event);
    }
}
