package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelAction1Listener implements ActionListener {
    private AttoFormPanel owner;

    PanelAction1Listener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.importFromAddressBook(event);
    }
}
