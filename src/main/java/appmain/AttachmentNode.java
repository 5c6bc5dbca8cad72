/*
 * Holds one entry of the attachment tree together with the values shown for it. The constructor
 * stores the given fields and precomputes a size text and a shorter display name from the label,
 * and toString joins these into the row text that the tree renderer displays. The renderer reads
 * the type, required and complete values to pick the icon.
 */
package appmain;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Nodo dell'albero degli allegati
 */
public final class AttachmentNode extends DefaultMutableTreeNode {
    
    private String label = null;
    private String displayName = null;
    private String description = null;
    private AttachmentType2 type = AttachmentType2.tfNone;
    private int index = -1;
    private String code = null;
    private String extraInfo = null;
    private boolean required = false;
    private boolean complete = false;
    private int depComplCount = 0;
    
    /**
     * Costruttore
     */
    public AttachmentNode(String label, String description, AttachmentType2 type, int index, String code, boolean required, boolean complete, int depComplCount) {
        
        super();
        
        this.label = label;
        this.description = description;
        this.type = type;
        this.index = index;
        this.code = code;
        this.required = required;
        this.complete = complete;
        this.depComplCount = depComplCount;
        // Starts empty so that toString skips the size part when the label is null or empty.
        this.extraInfo = "";
        
        // per gli allegati indica le dimensioni del file
        if (label != null && label.length() > 0)
            extraInfo = AppConfig.formatFileSize(label);
        
        displayName = label;
        
        // per i file nella directory corrente rimuove la path
        if (label != null && label.startsWith(AppConfig.basePath))
            displayName = AppConfig.getFileName(label);
    }
    
    /**
     * Restituisce label
     */
    public final String getLabel() {
        return label;
    }
    
    /**
     * Restituisce type
     */
    public final AttachmentType2 getType() {
        return type;
    }
    
    /**
     * Restituisce index
     */
    public final int getIndex() {
        return index;
    }
    
    public final boolean isRequired() {
        return required;
    }
    
    public final boolean isComplete() {
        return complete;
    }
    
    public final int getDepComplCount() {
        return depComplCount;
    }
    
    /**
     * Esegue l'override di toString()
     */
    @Override
    public final String toString() {
        
        // file + descrizione + codice + dimensioni file + n. dep. compl.
        
        String s = displayName;
        
        // Each non-empty part is appended after " - "; for example display name a.pdf, description
        // Doc, empty code and size text, and depComplCount 2 give "a.pdf - Doc - dep. compl. n.
        // 2".
        if (description != null && description.length() > 0)
            s = s + " - " + description;
        
        if (code != null && code.length() > 0)
            s = s + " - " + code;
        
        if (extraInfo != null && extraInfo.length() > 0)
            s = s + " - " + extraInfo;
        
        if (depComplCount > 0)
            s = s + " - dep. compl. n. " + new Integer(depComplCount).toString();
        
        return s;
    }
    
}
