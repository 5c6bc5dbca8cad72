/*
 * Loads a schema set from a path and shows it as a tree in a modal SchemaDumpDialog. dump parses
 * with XSOM, lets SchemaTreeBuilder resolve key references and build the model, and hangs identity
 * constraints under an extra node. It disposes the dialog once the dialog is hidden, and any
 * failure is printed and shown in a message box.
 */
package appmain;

import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.parser.XSOMParser;
import com.sun.xml.xsom.util.DomAnnotationParserFactory;

import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class SchemaTreeDumper {

 public final void dump(String schemaPath, String schemaNs, String title) {
  try {
   // Carica gli xsd
   XSOMParser xsomparser = null;
   XSSchemaSet xss = null;
   TreeModel treeModel = null;

   xsomparser = new XSOMParser();
   xsomparser.setErrorHandler(new PrintErrorHandler(System.out));
   xsomparser.setAnnotationParser(new DomAnnotationParserFactory());

   StepPanel.parseSchema(xsomparser, schemaPath);
   xss = xsomparser.getResult();
   // A null result only prints a message; treeModel stays null, and the check below turns that
   // into an exception naming schemaPath.
   if (xss == null) { 
    System.out.println("startDumper() error: xss null");
   }
   else {
    SchemaTreeBuilder builder = new SchemaTreeBuilder(schemaPath, schemaNs, xss);
    builder.resolveKeyRefs(title);
    treeModel = builder.getTree();    
   }
   
   if (treeModel == null) { throw new Exception(schemaPath + ": errore di parsing schemi"); }
   // Inserisce nodi con indentità vincoli
   if ((treeModel.getRoot() instanceof RootSchemaNode) == true) {
    RootSchemaNode irootNode = (RootSchemaNode) treeModel.getRoot();
    if (irootNode.model != null) {
     if (irootNode.model.pendingNodes != null) {
      if (irootNode.model.pendingNodes.size() > 0) {
       SchemaNode rootNode = new SchemaNode("IDC", null);
       irootNode.add(rootNode);
       for (int i = 0; i < irootNode.model.pendingNodes.size(); i++) {
        DateUtils constraint = (DateUtils) irootNode.model.pendingNodes.elementAt(i);
        SchemaNode node = new SchemaNode(SchemaNodeRenderer.describeConstraint(constraint), null);
        rootNode.add(node);
       }
      }
     }
    }
   }
     
   JTree tree = new JTree(treeModel);
   tree.setCellRenderer(new SchemaNodeRenderer());
   // Visualizza
   SchemaDumpDialog dialog = new SchemaDumpDialog(this, title, tree);
   dialog.showDialog();
   dialog.dispose();
  }
  catch (Throwable e) {
   e.printStackTrace(System.out);
   JOptionPane.showMessageDialog(null, e.toString(), "ESSchemaTreeDumper", JOptionPane.ERROR_MESSAGE);
  }
 }

 public static void expandAll(JTree tree, boolean expand) {
  TreeNode root = (TreeNode) tree.getModel().getRoot();
  // Traverse tree from root, always expanding
  setExpandedRecursive(tree, new TreePath(root), true);
 }

 /**
  * Each child's path is the parent path with the child appended, and recursion finishes before the
  * node itself is expanded or collapsed. For a leaf, JTree's expandPath has no effect.
  */
 private static void setExpandedRecursive(JTree tree, TreePath parent, boolean expand) {
  TreeNode node = (TreeNode) parent.getLastPathComponent();
  if (node.getChildCount() >= 0) {
   for (Enumeration e = node.children(); e.hasMoreElements();) {
    TreeNode n = (TreeNode) e.nextElement();
    TreePath path = parent.pathByAddingChild(n);
    setExpandedRecursive(tree, path, expand);
   }
  }
  // Expansion or collapse must be done bottom-up
  if (expand) {
   tree.expandPath(parent);
  }
  else {
   tree.collapsePath(parent);
  }
 }
}
