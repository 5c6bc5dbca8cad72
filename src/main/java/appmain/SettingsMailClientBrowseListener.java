/*
 * Passes a browse action to OptionsDialog.onBrowseMailClientPath, together with the dialog stored
 * at construction and the triggering event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsMailClientBrowseListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsMailClientBrowseListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onBrowseMailClientPath(adaptee, e);
	}
}
