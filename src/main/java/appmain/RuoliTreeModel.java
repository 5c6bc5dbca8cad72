package appmain;

import app.form.AbstractTreeModel;

// modello per l'albero dei ruoli/materie/oggetti
// gerarchia di nodi (CatalogNode): ruolo, materia, oggetto
public final class RuoliTreeModel extends AbstractTreeModel {
    
    private RuoliTreeRoot root = null;
    
    // costruttore
    public RuoliTreeModel(String ruoloFilter, String materiaFilter) {
        
        super();
        
        try {
            
            root = new RuoliTreeRoot(ruoloFilter, materiaFilter);
        }
        catch (Throwable ex) {
            
            AppConfig.showError(ex);
        }
    }
    
    @Override
    public final Object getChild(Object parent, int index) {
        // restituisce il nodo secondario di parent in posizione index
        return ((CatalogNode) parent).childAt(index);
    }
    
    @Override
    public final int getChildCount(Object parent) {
        // restituisce il n. di nodi secondari di parent
        return ((CatalogNode) parent).countChildren();
    }
    
    @Override
    public final Object getRoot() {
        // restituisce la radice dell'albero
        return root;
    }
    
    @Override
    public final boolean isLeaf(Object node) {
        // restituisce true se node è una "foglia" dell'albero, nel caso specifico se è un oggetto
        if (((CatalogNode) node).kind == CatalogNodeKind.trOggetto)
            return true;
        else
            return false;
    }
    
}
