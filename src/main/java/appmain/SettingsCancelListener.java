/*
 * Forwards the options dialog's cancel button action to OptionsDialog.cancel on the dialog given
 * at construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsCancelListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsCancelListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.cancel();
	}
}
