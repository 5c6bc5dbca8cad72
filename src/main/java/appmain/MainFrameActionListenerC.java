package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.viewAttoPdfAction
 */
final class MainFrameActionListenerC implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerC(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.viewAttoPdfAction(owner, e);
    }
}
