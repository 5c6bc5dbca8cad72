package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction7Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction7Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.updateComboToolTip(this.owner, event);
    }
}
