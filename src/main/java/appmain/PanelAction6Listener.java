package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction6Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction6Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onImportClicked(this.owner, event);
    }
}
