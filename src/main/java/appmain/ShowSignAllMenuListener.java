/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.showSignAllMenu.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.showSignAllMenu
 */
final class ShowSignAllMenuListener implements ActionListener {
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    ShowSignAllMenuListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.showSignAllMenu(owner, e);
    }
}
