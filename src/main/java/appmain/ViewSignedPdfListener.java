/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.viewSignedPdfAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.viewSignedPdfAction
 */
final class ViewSignedPdfListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    ViewSignedPdfListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.viewSignedPdfAction(owner, e);
    }
}
