/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.closeNotificaAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.closeNotificaAction
 */
final class CloseNotificaListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    CloseNotificaListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.closeNotificaAction(owner, e);
    }
}
