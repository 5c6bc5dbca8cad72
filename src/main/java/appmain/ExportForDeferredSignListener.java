/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.exportAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.exportAction
 */
final class ExportForDeferredSignListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    ExportForDeferredSignListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.exportAction(owner, e);
    }
}
