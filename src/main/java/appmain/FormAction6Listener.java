package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction6Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction6Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.checkUpdateAction(this.owner, event);
    }
}
