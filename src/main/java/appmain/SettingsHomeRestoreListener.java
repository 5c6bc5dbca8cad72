/*
 * Passes a restore action to OptionsDialog.onRestoreHomePath, together with the dialog stored at
 * construction and the triggering event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsHomeRestoreListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsHomeRestoreListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onRestoreHomePath(adaptee, e);
	}
}
