package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.exportAction
 */
final class MainFrameActionListenerJ implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerJ(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.exportAction(owner, e);
    }
}
