/*
 * Forwards each action event to the static SignBustaWindow.openAttoAction, as
 * OpenAttoTreeMenuListener also does.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.openAttoAction
 */
final class OpenAttoButtonMenuListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    OpenAttoButtonMenuListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.openAttoAction(owner, e);
    }
}
