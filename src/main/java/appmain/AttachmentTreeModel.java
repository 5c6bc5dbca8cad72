/*
 * Tree model whose root must be a placeholder node.
 */
package appmain;

public final class AttachmentTreeModel extends javax.swing.tree.DefaultTreeModel {
    
    public AttachmentTreeModel(PlaceholderNode treeNode) {
        super(treeNode);
    }
    
}
