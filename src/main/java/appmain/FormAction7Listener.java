package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction7Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction7Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.infoAction(this.owner, event);
    }
}
