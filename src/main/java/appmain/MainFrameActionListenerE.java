package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.signSingleAction
 */
final class MainFrameActionListenerE implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerE(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.signSingleAction(owner, e);
    }
}
