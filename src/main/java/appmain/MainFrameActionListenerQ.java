package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiama SignBustaWindow.editNotaDepositoAction
 */
final class MainFrameActionListenerQ implements ActionListener {
    
    private SignBustaWindow owner;
    
    MainFrameActionListenerQ(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SignBustaWindow.editNotaDepositoAction(owner, e);
    }
}
