/*
 * Handles the export-as-xml button. Once a non-empty save path is chosen, SchemaTreeBuilder turns
 * the tree's SchemaTreeModel into a DOM document, XmlUtil serializes it, and the string is written
 * out. An empty result, a model of another type or any other error goes to AppConfig.showError,
 * and nothing is written.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Document;

final class ExportXmlListener implements ActionListener {
 private SchemaDumpDialog dialog = null;

 ExportXmlListener(SchemaDumpDialog dialog) {
  this.dialog = dialog;
 }

 public final void actionPerformed(ActionEvent e) {
  String filePath = AppConfig.chooseSaveFile(dialog, AppConfig.recipientCode + ".xml");
  if ((filePath != null) && (filePath.length() > 0)) {
   try {
    SchemaDumpDialog uiState = dialog;
    SchemaTreeModel treeModel = (SchemaTreeModel) dialog.tree.getModel();
    Document document = SchemaTreeBuilder.buildSchemaDocument(treeModel);
    String xml = XmlUtil.documentToString(document);
    if ((xml == null) || (xml.length() <= 0)) { throw new Exception("schema esportato vuoto"); }
    AppConfig.writeText(filePath, xml);
   }
   catch (Throwable error) { AppConfig.showError(error); }
  }
 }
}
