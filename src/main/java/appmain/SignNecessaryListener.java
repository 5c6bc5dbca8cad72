/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.signNecessaryAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.signNecessaryAction
 */
final class SignNecessaryListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    SignNecessaryListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.signNecessaryAction(owner, e);
    }
}
