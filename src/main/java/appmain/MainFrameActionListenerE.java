package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.fornRogLeft
 */
final class MainFrameActionListenerE implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerE(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.fornRogLeft(e);
    }
}
