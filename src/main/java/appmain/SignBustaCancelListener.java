/*
 * Calls cancel on the window given at construction for each action event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che chiude la finestra chiamando cancel
 */
final class SignBustaCancelListener implements ActionListener {
    
    private SignBustaWindow owner;
    
    SignBustaCancelListener(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event itself is not used; only the owner matters.
        owner.cancel();
    }
}
