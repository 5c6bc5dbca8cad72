package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction2Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction2Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onHelpClicked(this.owner, event);
    }
}
