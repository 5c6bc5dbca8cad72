/*
 * Forwards each action event, unchanged, to the static SignBustaWindow.editRelataAction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.editRelataAction
 */
final class EditRelataButtonListener implements ActionListener {
    
    /**
     * The window the static handler acts on.
     */
    private SignBustaWindow owner;
    
    EditRelataButtonListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.editRelataAction(owner, e);
    }
}
