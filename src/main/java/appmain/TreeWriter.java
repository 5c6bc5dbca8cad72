/*
 * Walks a schema tree depth first, with subclasses overriding visitNode to produce a result for
 * each node. That result is passed as parentResult to each child's visit, which is how
 * ElementBuilder nests elements.
 */
package appmain;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeWriter {
    public Object visitNode(SchemaNode selectedNode, Object p1, Object p2, Object parentResult) {
        return null;
    }

    public final Object walkNode(SchemaTreeModel treeModel, TreePath treePath, Object p1, Object p2, Object parentResult, int depth) {
        Object result = null;
        SchemaNode lastNode = (SchemaNode) treePath.getLastPathComponent();
        Object nodeResult = visitNode(lastNode, p1, p2, parentResult);
        if (lastNode.getChildCount() >= 0) {
            Enumeration children = lastNode.children();
            while (children.hasMoreElements()) {
                // Every call ends by returning null, so this early exit never fires and every
                // child is visited; depth rises by one per level but is never read.
                if ((result = walkNode(treeModel, treePath.pathByAddingChild((TreeNode) children.nextElement()), p1, p2, nodeResult, depth + 1)) != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
