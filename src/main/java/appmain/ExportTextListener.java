/*
 * Handles the export-as-text button. It asks for a save path, offering AppConfig.recipientCode
 * plus ".txt" as the default name. When a non-empty path comes back, it renders the dialog's whole
 * tree from the root as indented text through appendTreeText and writes that text to the file.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreeNode;

final class ExportTextListener implements ActionListener {
 private SchemaDumpDialog dialog = null;

 ExportTextListener(SchemaDumpDialog dialog) {
  this.dialog = dialog;
 }

 public final void actionPerformed(ActionEvent e) {
  String filePath = AppConfig.chooseSaveFile(dialog, AppConfig.recipientCode + ".txt");
  if ((filePath != null) && (filePath.length() > 0)) {
   SchemaDumpDialog uiState = dialog;
   StringBuilder text = new StringBuilder();
   uiState.appendTreeText((TreeNode) dialog.tree.getModel().getRoot(), 0, text, true);
   AppConfig.writeText(filePath, text.toString());
  }
 }
}
