package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BustaAccess300Listener implements ActionListener {

    private BustaPanel owner = null;

    BustaAccess300Listener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onGenerateNotaDeposito(this.owner, e);
    }
}
