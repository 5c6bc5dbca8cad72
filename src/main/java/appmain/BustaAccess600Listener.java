package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BustaAccess600Listener implements ActionListener {

    private BustaPanel owner = null;

    BustaAccess600Listener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSendBusta(this.owner, e);
    }
}
