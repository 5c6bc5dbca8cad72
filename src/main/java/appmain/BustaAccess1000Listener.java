package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BustaAccess1000Listener implements ActionListener {

    private BustaPanel owner = null;

    BustaAccess1000Listener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSendRelata(this.owner, e);
    }
}
