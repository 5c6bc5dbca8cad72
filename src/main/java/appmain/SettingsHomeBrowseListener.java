/*
 * Passes a browse action to OptionsDialog.onBrowseHomePath, together with the dialog stored at
 * construction and the triggering event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsHomeBrowseListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsHomeBrowseListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onBrowseHomePath(adaptee, e);
	}
}
