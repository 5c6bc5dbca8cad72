/*
 * Hides the schema dump dialog when its window is closed, because the dialog itself turns off the
 * default close action.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {
 private SchemaDumpDialog dialog = null;

 DialogWindowListener(SchemaDumpDialog dialog, SchemaTreeDumper treeDumper) {
  this.dialog = dialog;
 }

 public final void windowClosing(WindowEvent windowevent) {
  dialog.setVisible(false);
 }
}
