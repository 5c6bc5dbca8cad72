/*
 * Passes a browse action to OptionsDialog.onBrowseAllUsersPath, together with the dialog stored at
 * construction and the triggering event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsAllUsersBrowseListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsAllUsersBrowseListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onBrowseAllUsersPath(adaptee, e);
	}
}
