/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.signAllAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.signAllAction
 */
final class SignAllListener implements ActionListener {
    
    /**
     * The window passed to the handler.
     */
    private SignBustaWindow owner;
    
    SignAllListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.signAllAction(owner, e);
    }
}
