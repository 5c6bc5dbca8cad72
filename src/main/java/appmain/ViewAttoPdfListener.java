/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.viewAttoPdfAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.viewAttoPdfAction
 */
final class ViewAttoPdfListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    ViewAttoPdfListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.viewAttoPdfAction(owner, e);
    }
}
