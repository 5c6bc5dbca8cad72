/*
 * On Enter, searches the dialog's tree for the next node whose text contains the typed string,
 * ignoring case, and selects it. The root's flat node list sets the search order. The search
 * starts just after the current selection and wraps to the top, so repeated Enter presses step
 * through the matches.
 */
package appmain;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public final class SearchKeyListener extends KeyAdapter
{
    private ObjectSelectionDialog dialog = null;

    public SearchKeyListener(ObjectSelectionDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void keyPressed(KeyEvent evt)
    {
        /* Intercetto solo l'invio */
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            /* Eseguo la stessa logica del bottone di ricerca */
            String toFind = dialog.searchField.getText();
            // Lowercasing here and on each node's text below makes the match case-insensitive;
            // blank input selects nothing.
            toFind = (toFind == null)? null: toFind.trim().toLowerCase();
            CatalogNode resultNode = null;

            if(toFind != null && toFind.length() != 0)
            {
                RuoliTreeRoot treeRoot = (RuoliTreeRoot)dialog.objectTree.getModel().getRoot();
                ArrayList<CatalogNode> nodeList = treeRoot.getFlatNodes();

                CatalogNode selectedNode = (CatalogNode)dialog.objectTree.getLastSelectedPathComponent();
                // Start one past the selected node, or at 0 when nothing is selected or the
                // selection is not in the flat list.
                int selectedIdx = 0;
                if(selectedNode != null)
                {
                    for(int i = 0; i < nodeList.size(); i++)
                    {
                        if(selectedNode == nodeList.get(i))
                        {
                            selectedIdx = i + 1;
                            break;
                        }
                    }
                }
                if(selectedIdx < 0)
                {
                    selectedIdx = 0;
                }
                // When the last node is selected, the start index equals the size, so the search
                // begins at the top.
                if(selectedIdx >= nodeList.size())
                {
                    selectedIdx = 0;
                }
                for(int i = selectedIdx; i < nodeList.size(); i++)
                {
                    String codeVerify = nodeList.get(i).toString();
                    if(codeVerify != null && codeVerify.toLowerCase().contains(toFind))
                    {
                        resultNode = nodeList.get(i);
                        break;
                    }
                }
                // The wrap-around rescans the whole list from 0. For example, with five nodes and
                // index 2 selected, indices 3 and 4 are tried, then 0 to 4, so a lone match in the
                // selected node reselects it.
                if(resultNode == null && selectedIdx > 0)
                {
                    for(int i = 0; i < nodeList.size(); i++)
                    {
                        String codeVerify = nodeList.get(i).toString();
                        if(codeVerify != null && codeVerify.toLowerCase().contains(toFind))
                        {
                            resultNode = nodeList.get(i);
                            break;
                        }
                    }
                }
            }
            if(resultNode != null)
            {
                // A path from the root lets the tree expand the parent nodes and scroll the match
                // into view.
                TreePath selPath = new TreePath(resultNode.getPathToRoot());
                dialog.objectTree.setSelectionPath(selPath);
                dialog.objectTree.scrollPathToVisible(selPath);
            }
        }
    }
}
