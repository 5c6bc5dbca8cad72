/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.createBustaAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.createBustaAction
 */
final class CreateEncryptedBustaListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    CreateEncryptedBustaListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.createBustaAction(owner, e);
    }
}
