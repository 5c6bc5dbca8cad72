/*
 * Forwards each action event to the static SignBustaWindow.openAttoAction, as
 * OpenAttoButtonMenuListener also does.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.openAttoAction
 */
final class OpenAttoTreeMenuListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    OpenAttoTreeMenuListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.openAttoAction(owner, e);
    }
}
