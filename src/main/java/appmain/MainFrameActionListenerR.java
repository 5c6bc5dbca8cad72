package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.closeNotificaAction
 */
final class MainFrameActionListenerR implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerR(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.closeNotificaAction(owner, e);
    }
}
