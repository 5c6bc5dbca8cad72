package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.fornCertLeft
 */
final class MainFrameActionListenerH implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerH(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.fornCertLeft(e);
    }
}
