/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.signSingleAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.signSingleAction
 */
final class SignSingleListener implements ActionListener {
    
    /**
     * The window passed to the handler.
     */
    private SignBustaWindow owner;
    
    SignSingleListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.signSingleAction(owner, e);
    }
}
