package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.importAction
 */
final class MainFrameActionListenerK implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerK(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.importAction(owner, e);
    }
}
