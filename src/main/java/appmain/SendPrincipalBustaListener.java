/*
 * Calls the same static onSendBustaMenuItem handler as SendComplementaryBustaListener, passing the
 * owning panel and the event unchanged, without adding anything of its own.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendPrincipalBustaListener implements ActionListener {

    private BustaPanel owner = null;

    SendPrincipalBustaListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSendBustaMenuItem(this.owner, e);
    }
}
