package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction3Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction3Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onOpenIndicePa(this.owner, event);
    }
}
