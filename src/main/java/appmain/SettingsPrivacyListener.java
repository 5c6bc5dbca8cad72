/*
 * Relays an action event, with the dialog given at construction, to the static
 * OptionsDialog.onEmptyMailClientPath handler.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsPrivacyListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsPrivacyListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onEmptyMailClientPath(adaptee, e);
	}
}
