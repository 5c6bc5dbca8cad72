package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.signAllAction
 */
final class MainFrameActionListenerB implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerB(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.signAllAction(owner, e);
    }
}
