/*
 * Calls the same static onSaveBustaMenuItem handler as SaveComplementaryBustaListener, passing the
 * owning panel and the event unchanged, without adding anything of its own.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePrincipalBustaListener implements ActionListener {

    private BustaPanel owner = null;

    SavePrincipalBustaListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSaveBustaMenuItem(this.owner, e);
    }
}
