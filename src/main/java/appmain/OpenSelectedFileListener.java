/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.openSelectedFileAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.openSelectedFileAction
 */
final class OpenSelectedFileListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    OpenSelectedFileListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.openSelectedFileAction(owner, e);
    }
}
