package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.signNecessaryAction
 */
final class MainFrameActionListenerA implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerA(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.signNecessaryAction(owner, e);
    }
}
