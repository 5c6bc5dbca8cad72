/*
 * Forwards each action event, such as a button press, to the panel's insertRow method, ignoring
 * the event's details.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertListener implements ActionListener {

  private TablePanel panel;

  InsertListener(TablePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.panel.insertRow();
  }
}
