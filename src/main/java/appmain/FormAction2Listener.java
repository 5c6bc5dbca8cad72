package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormAction2Listener implements ActionListener {
    private PraticaPanel owner;

    FormAction2Listener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        PraticaPanel.impostazioniAction(this.owner, event);
    }
}
