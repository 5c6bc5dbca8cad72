/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.openPdfAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.openPdfAction
 */
final class OpenPdfListener implements ActionListener {
    
    /**
     * The window passed to the handler.
     */
    private SignBustaWindow owner;
    
    OpenPdfListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.openPdfAction(owner, e);
    }
}
