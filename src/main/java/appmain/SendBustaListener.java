/*
 * Hands the owning panel and the unchanged event to the static BustaPanel.onSendBusta handler
 * whenever an action fires on its control.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendBustaListener implements ActionListener {

    private BustaPanel owner = null;

    SendBustaListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSendBusta(this.owner, e);
    }
}
