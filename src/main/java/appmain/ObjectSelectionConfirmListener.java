/*
 * Confirms the dialog's choice: it accepts the selected tree node only if it is an object node,
 * stores its code, climbs to the nearest role ancestor and stores that code, then marks the dialog
 * confirmed and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ObjectSelectionConfirmListener implements ActionListener
{
    private ObjectSelectionDialog dialog;

    ObjectSelectionConfirmListener(ObjectSelectionDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        CatalogNode node = (CatalogNode)dialog.objectTree.getLastSelectedPathComponent();
        if(node == null || node.getKind() != CatalogNodeKind.trOggetto)
        {
            return;
        }
    
        dialog.selectedObject = node.getCode();
        for(node = node.getParent(); node != null && node.getKind() != CatalogNodeKind.trRuolo; node = node.getParent())
        {
            /* Trovo il nodo corrispondente al ruolo, risalendo all'indietro */
        }
        // With no role ancestor, the object code stays written but the dialog is neither confirmed
        // nor hidden.
        if(node == null)
        {
            return;
        }
        dialog.selectedRole = node.getCode();
        dialog.confirmed = true;
        dialog.setVisible(false);
    }
}
