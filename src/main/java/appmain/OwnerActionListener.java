package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che apre l'elenco delle librerie di terze parti del dialog proprietario
 */
final class OwnerActionListener implements ActionListener {
    
    private AboutDialog owner;
    
    OwnerActionListener(AboutDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openThirdPartyList(e);
    }
}
