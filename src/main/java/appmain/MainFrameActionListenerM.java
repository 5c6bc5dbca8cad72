package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.editRelataAction
 */
final class MainFrameActionListenerM implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerM(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.editRelataAction(owner, e);
    }
}
