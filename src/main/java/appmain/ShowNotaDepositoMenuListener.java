/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.showNotaDepositoMenu.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.showNotaDepositoMenu
 */
final class ShowNotaDepositoMenuListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    ShowNotaDepositoMenuListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.showNotaDepositoMenu(owner, e);
    }
}
