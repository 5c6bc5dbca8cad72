package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

final class SearchAction implements ActionListener
{
    private ObjectSelectionDialog dialog;

    SearchAction(ObjectSelectionDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        /* Preparo la stringa da cercare: NULL significa stringa NULL, '' significa stringa vuota */
        String toFind = dialog.searchField.getText();
        toFind = (toFind == null)? null: toFind.trim().toLowerCase();
        CatalogNode resultNode = null;

        if(toFind != null && toFind.length() != 0)
        {
            /* Creo un elenco di nodi "appiattito", evitando di dover effettuare ricerche ricorsive */
            RuoliTreeRoot treeRoot = (RuoliTreeRoot)dialog.objectTree.getModel().getRoot();
            ArrayList<CatalogNode> nodeList = treeRoot.getFlatNodes();

            /* Verifico se c'e' qualche nodo evidenziato, in modo da poter ripartire proprio da quello */
            CatalogNode selectedNode = (CatalogNode)dialog.objectTree.getLastSelectedPathComponent();
            int selectedIdx = 0;
            if(selectedNode != null)
            {
                /* Cerco il nodo che e' stato indicato come sezione attuale */
                for(int i = 0; i < nodeList.size(); i++)
                {
                    if(selectedNode == nodeList.get(i))
                    {
                        selectedIdx = i + 1;
                        break;
                    }
                }
            }
            /* Dimensione negativa del seek? */
            if(selectedIdx < 0)
            {
                selectedIdx = 0;
            }
            /* Oltre la fine dell'elenco? */
            if(selectedIdx >= nodeList.size())
            {
                selectedIdx = 0;
            }
            /* Provo a cercare il testo a partire dal nodo selezionato */
            for(int i = selectedIdx; i < nodeList.size(); i++)
            {
                /* Verifico il testo del nodo, cosi' da evitare di dover effettuare ricerche ricorsive nell'albero */
                String codeVerify = nodeList.get(i).toString();
                if(codeVerify != null && codeVerify.toLowerCase().contains(toFind))
                {
                    resultNode = nodeList.get(i);
                    break;
                }
            }
            /* Se la ricerca era partita da meta' elenco, verifico anche dall'inizio */
            if(resultNode == null && selectedIdx > 0)
            {
                for(int i = 0; i < nodeList.size(); i++)
                {
                    /* Verifico il testo del nodo, cosi' da evitare di dover effettuare ricerche ricorsive nell'albero */
                    String codeVerify = nodeList.get(i).toString();
                    if(codeVerify != null && codeVerify.toLowerCase().contains(toFind))
                    {
                        resultNode = nodeList.get(i);
                        break;
                    }
                }
            }
        }
        /* Se ho trovato qualche risultato, li processo */
        if(resultNode != null)
        {
            TreePath selPath = new TreePath(resultNode.getPathToRoot());
            dialog.objectTree.setSelectionPath(selPath);
            dialog.objectTree.scrollPathToVisible(selPath);
        }
    }
}
