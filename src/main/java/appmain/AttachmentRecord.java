/*
 * Plain holder for the data of one attachment or document; both lists are created on first access,
 * so their getters never return null and callers add to the returned list directly.
 */
package appmain;

import java.util.ArrayList;

public final class AttachmentRecord {
    
    // allegato/documento
    
    public String code = null;
    public String description = null;
    
    public String title = null;
    public String subject = null;
    public String reference = null;
    public String notes = null;
    
    private ArrayList attachments = null;
    private ArrayList documents = null;
    
    public final ArrayList getAttachments() {
        
        if (attachments == null)
            attachments = new ArrayList();
        
        return attachments;
    }
    
    public final ArrayList getDocuments() {
        
        if (documents == null)
            documents = new ArrayList();
        
        return documents;
    }
    
}
