/*
 * Action listener that hides, without disposing, the SchemaDumpDialog passed to its constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SchemaDumpCloseListener implements ActionListener {
 private SchemaDumpDialog dialog = null;

 SchemaDumpCloseListener(SchemaDumpDialog dialog) {
  this.dialog = dialog;
 }

 public final void actionPerformed(ActionEvent e) {
  dialog.setVisible(false);
 }
}
