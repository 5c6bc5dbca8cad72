/*
 * Hands the owning panel and the unchanged event to the static BustaPanel.onGenerateNotaDeposito
 * handler whenever an action fires on its control.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenerateNotaDepositoListener implements ActionListener {

    private BustaPanel owner = null;

    GenerateNotaDepositoListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        BustaPanel.onGenerateNotaDeposito(this.owner, e);
    }
}
