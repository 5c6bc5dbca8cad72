/*
 * Hides the popup menu that fired the action; the event source must be a JPopupMenu, or the cast
 * fails.
 */
package appmain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

final class EscapeKeyAction extends AbstractAction {
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        
        final JPopupMenu menu = (JPopupMenu) e.getSource();
        
        menu.setVisible(false); // nasconde il menu
    }
    
}
