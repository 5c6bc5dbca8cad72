/*
 * Tree node for a signature entry, which the renderer always draws with one fixed icon. Its row
 * text is the title, followed by " - " and the subtitle only when the subtitle is non-empty, so
 * title A and subtitle B give "A - B".
 */
package appmain;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Nodo dell'albero degli allegati/documenti per la descrizione della firma
 */
public final class SignatureNode extends DefaultMutableTreeNode {
    
    private String title = null;
    private String subtitle = null;
    
    /**
     * Costruttore
     */
    public SignatureNode(String title, String subtitle) {
        
        super();
        
        this.title = title;
        this.subtitle = subtitle;
    }
    
    /**
     * Override di toString()
     */
    @Override
    public final String toString() {
        
        String s = title;
        
        if (subtitle != null && subtitle.length() > 0)
            s = s + " - " + subtitle;
        
        return s;
    }
    
}
