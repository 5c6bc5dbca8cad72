package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BustaAccess400Listener implements ActionListener {

    private BustaPanel owner = null;

    BustaAccess400Listener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSaveBusta(this.owner, e);
    }
}
