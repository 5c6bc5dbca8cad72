/*
 * Relays an action event, with the dialog given at construction, to the static
 * OptionsDialog.onMailClientChanged handler.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsStyleListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsStyleListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onMailClientChanged(adaptee, e);
	}
}
