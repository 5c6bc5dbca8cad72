/*
 * Opens the owner's popupPdf menu when the right button is pressed on an incomplete main-document
 * node (tfAttoPrinc) in the owner's tree. The node under the pointer is selected first, so the
 * tree selection matches the clicked node when the menu appears.
 */
package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/**
 * Mostra il menu contestuale al clic destro sull'atto principale non completo nell'albero
 */
final class TreeRightClickAdapter extends MouseAdapter {
    
    private SignBustaWindow owner;
    
    TreeRightClickAdapter(SignBustaWindow owner) {
        this.owner = owner;
    }
    
    @Override
    public final void mousePressed(MouseEvent e) {
        // Only BUTTON3 is handled; other buttons go straight to the superclass call.
        if (e.getButton() == MouseEvent.BUTTON3) {
            int x = e.getPoint().x;
            int y = e.getPoint().y;
            TreePath path = owner.getBustaTree().getPathForLocation(x, y);
            // A press on empty tree space yields a null path and is ignored.
            if (path != null) {
                owner.getBustaTree().setSelectionPath(path);
                Object obj;
                if ((obj = path.getLastPathComponent()) instanceof AttachmentNode) {
                    AttachmentNode nodoAtto = (AttachmentNode)obj;
                    if (nodoAtto.getType() == AttachmentType2.tfAttoPrinc && !nodoAtto.isComplete())
                        owner.popupPdf.show((JComponent)e.getSource(), e.getX(), e.getY());
                }
            }
        }
        // Runs for every press, whether or not a menu was shown.
        super.mousePressed(e);
    }
}
