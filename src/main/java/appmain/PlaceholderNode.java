/*
 * Tree node showing its given text, which the renderer replaces with a prompt while the node is
 * childless.
 */
package appmain;

import javax.swing.tree.DefaultMutableTreeNode;

public final class PlaceholderNode extends DefaultMutableTreeNode {
    
    private String text = null;
    
    public PlaceholderNode(String text) {
        
        super();
        
        this.text = text;
    }
    
    @Override
    public final String toString() {
        return text;
    }
    
}
