package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BustaAccess500Listener implements ActionListener {

    private BustaPanel owner = null;

    BustaAccess500Listener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSaveBustaMenuItem(this.owner, e);
    }
}
