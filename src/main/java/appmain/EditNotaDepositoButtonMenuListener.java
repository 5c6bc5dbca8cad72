/*
 * Forwards each action event to the static SignBustaWindow.editNotaDepositoAction, the same target
 * as EditNotaDepositoTreeMenuListener.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.editNotaDepositoAction
 */
final class EditNotaDepositoButtonMenuListener implements ActionListener {
    
    /**
     * The window passed to the handler.
     */
    private SignBustaWindow owner;
    
    EditNotaDepositoButtonMenuListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.editNotaDepositoAction(owner, e);
    }
}
