/*
 * Passes a restore action to OptionsDialog.onRestoreAllUsersPath, together with the dialog stored
 * at construction and the triggering event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsAllUsersRestoreListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsAllUsersRestoreListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onRestoreAllUsersPath(adaptee, e);
	}
}
