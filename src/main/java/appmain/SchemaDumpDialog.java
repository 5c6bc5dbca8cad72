/*
 * Modal, screen-sized dialog showing a schema JTree in a scroll pane above three buttons at
 * absolute positions. The constructor builds the content and fully expands the tree. showDialog
 * then blocks its caller until the dialog is hidden. Each button getter creates its button once
 * and caches it.
 */
package appmain;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import ui.window.WindowUtils;

import app.form.StyledButton;

final class SchemaDumpDialog extends JDialog {
 private StyledButton exportTextButton = null;
 private StyledButton exportXmlButton = null;
 private StyledButton closeButton = null;
 private Dimension dialogSize = null;
 JTree tree = null;

 public SchemaDumpDialog(SchemaTreeDumper treeDumper, String title, JTree tree) {
  this.setModalityType(JDialog.DEFAULT_MODALITY_TYPE);
  // Closing the window does nothing by itself; DialogWindowListener only hides the dialog, so the
  // caller of showDialog must dispose it.
  this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  this.setTitle(title);
  this.tree = tree;
  dialogSize = WindowUtils.getScreenSize();
  this.setBounds(0, 0, dialogSize.width, dialogSize.height);
  this.setResizable(false);
  this.addWindowListener(new DialogWindowListener(this, treeDumper));
  // With a null layout every child needs explicit bounds, so the "Center" constraint below has no
  // effect and the scroll pane stays at 0,0.
  this.getContentPane().setLayout(null);
  JScrollPane scroll = new JScrollPane(tree);
  // Leaves a strip of 65 pixels plus AppConfig.retryCount for the buttons: on a 1920x1080 screen
  // with retryCount 0 the pane is 1920x1015 and the buttons sit at y=1020.
  scroll.setSize(new Dimension(dialogSize.width, dialogSize.height - 65 - AppConfig.retryCount));
  getContentPane().add(scroll, "Center");
  getContentPane().add(getExportTextButton());
  getContentPane().add(getExportXmlButton());
  getContentPane().add(getCloseButton());
  SchemaTreeDumper.expandAll(tree, true);
 }

 private StyledButton getExportTextButton() {
  if (exportTextButton == null) {
   exportTextButton = new StyledButton();
   // Setup errors go to AppConfig.showError, and the possibly half-configured button is still
   // returned and added.
   try {
    exportTextButton.setName("btEsportaAsText");
    exportTextButton.setText("Esporta come testo");
    // With width 1920 this puts the button at x=1520, between the xml button at 1320 and the close
    // button at 1770.
    exportTextButton.setBounds(dialogSize.width - 400, dialogSize.height - 60 - AppConfig.retryCount, 140, 28);
    exportTextButton.addActionListener(new ExportTextListener(this));
   }
   catch (Throwable e) { AppConfig.showError(e); }
  }
  return exportTextButton;
 }

 /**
  * Depth-first and pre-order: writes the node, then each child at level+1. SchemaNode instances
  * are labelled by describeNode and other nodes by toString. With includeIndent a root, its child
  * and its grandchild get 0, 2 and 4 leading spaces, and every line ends in CRLF.
  */
 final void appendTreeText(TreeNode node, int level, StringBuilder out, boolean includeIndent) {
  String text = node.toString();
  if (node instanceof SchemaNode) {
   SchemaNode dumpNode = (SchemaNode) node;
   text = SchemaNodeRenderer.describeNode(dumpNode);
  }
  
  String indentText = "";
  if (includeIndent) {
   StringBuilder indentBuilder = new StringBuilder(32);
   for (int i = 0; i < level; i++) { 
    indentBuilder.append("  "); 
   }
   indentText = indentBuilder.toString();
  }
  out.append(indentText).append(text).append("\r\n");
  int childCount = node.getChildCount();
  for (int i = 0; i < childCount; i++) {
   TreeNode child = node.getChildAt(i);
   appendTreeText(child, level + 1, out, includeIndent);
  }
 }

 private StyledButton getExportXmlButton() {
  if (exportXmlButton == null) {
   exportXmlButton = new StyledButton();
   try {
   exportXmlButton.setName("btEsportaAsXml");
   exportXmlButton.setText("Esporta come xml");
   exportXmlButton.setBounds(dialogSize.width - 600, dialogSize.height - 60 - AppConfig.retryCount, 140, 28);
   exportXmlButton.addActionListener(new ExportXmlListener(this));
   }
   catch (Throwable e) { AppConfig.showError(e); }
  }
  return exportXmlButton;
 }

 private StyledButton getCloseButton() {
  if (closeButton == null) {
   closeButton = new StyledButton();
   try {
    closeButton.setName("btAnnulla");
    closeButton.setText("Chiudi");
    // Reads its position through the cached text-button getter, so it lands 250 pixels right of
    // that button on the same row whichever getter runs first.
    closeButton.setBounds(getExportTextButton().getX() + 250, getExportTextButton().getY(), 110, 28);
    closeButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
    closeButton.addActionListener(new SchemaDumpCloseListener(this));
   }
   catch (Throwable e) { AppConfig.showError(e); }
  }
  return closeButton;
 }

 public final void showDialog() {
  this.setVisible(true);
 }
}
