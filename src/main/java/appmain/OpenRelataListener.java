/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.openRelataAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.openRelataAction
 */
final class OpenRelataListener implements ActionListener {
    
    /**
     * The window passed to the handler.
     */
    private SignBustaWindow owner;
    
    OpenRelataListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.openRelataAction(owner, e);
    }
}
