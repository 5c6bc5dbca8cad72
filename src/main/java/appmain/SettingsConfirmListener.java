/*
 * Passes a confirm action to OptionsDialog.onConfirm, together with the dialog stored at
 * construction and the triggering event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsConfirmListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsConfirmListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onConfirm(adaptee, e);
	}
}
