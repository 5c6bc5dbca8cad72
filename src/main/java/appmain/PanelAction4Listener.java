package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction4Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction4Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onTabSelected(this.owner, event);
    }
}
