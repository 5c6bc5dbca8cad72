package appmain;

import java.util.ArrayList;

public class CatalogNode {
    
    private String code = null;
    private String description = null;
    
    protected CatalogNodeKind kind = CatalogNodeKind.trRoot;
    
    protected CatalogNode[] children = null; // vettore dei nodi secondari; contiene solo la sottostruttura del nodo corrente
    
    private CatalogNode parent = null; // riferimento al nodo parent; se nullo il nodo corrente è la radice
    
    // costruttore
    public CatalogNode(String code, String description, CatalogNodeKind kind, CatalogNode[] children) {
        
        this.code = code;
        this.description = description;
        this.kind = kind;
        
        this.children = children;
    }
    
    public final String getCode() {
        return code;
    }
    
    public final CatalogNodeKind getKind() {
        return kind;
    }
    
    public final CatalogNode childAt(int id) {
        return children[id];
    }
    
    public final int countChildren() {
        if (children != null) {
            return children.length;
        }
        else {
            return 0;
        }
    }
    
    public final void setParent(CatalogNode parent) {
        this.parent = parent;
    }
    
    public final CatalogNode getParent() {
        return parent;
    }
    
    // metodo di utilità
    public final CatalogNode[] getPathToRoot() {
        
        // mantiene il percorso di tutti i parent dal nodo corrente alla radice
        ArrayList items = new ArrayList();
        
        CatalogNode parent = this;
        items.add(parent);
        parent = parent.parent;
        
        while (parent != null) {
            
            items.add(parent);
            parent = parent.parent;
        }
        
        // costruisce il vettore finale
        CatalogNode[] path = new CatalogNode[items.size()];
        
        for (int i = items.size() - 1; i >= 0; i--) {
            
            path[items.size() - 1 - i] = (CatalogNode) items.get(i);
        }
        
        return path; // [radice]...[nodo corrente]
    }
    
    @Override
    // override dal metodo omonimo della superclasse Object
    public String toString() {
        return code + " - " + description;
    }
    
}
