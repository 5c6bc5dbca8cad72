package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction1Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction1Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.professionistiAction(this.owner, event);
    }
}
