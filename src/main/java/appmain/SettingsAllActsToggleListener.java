/*
 * Passes the toggle button's action to OptionsDialog.toggleAllActsVisible with the dialog stored
 * at construction; the event itself is not passed on.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsAllActsToggleListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsAllActsToggleListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.toggleAllActsVisible(adaptee);
	}
}
