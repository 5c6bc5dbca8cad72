package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction5Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction5Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onCheckToggled(this.owner, event);
    }
}
