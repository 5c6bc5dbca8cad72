package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction8Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction8Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onChooseFromList(this.owner, event);
    }
}
