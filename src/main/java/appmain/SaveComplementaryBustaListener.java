/*
 * Calls the same static onSaveBustaMenuItem handler as SavePrincipalBustaListener, passing the
 * owning panel and the event unchanged, without adding anything of its own.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveComplementaryBustaListener implements ActionListener {

    private BustaPanel owner = null;

    SaveComplementaryBustaListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onSaveBustaMenuItem(this.owner, e);
    }
}
