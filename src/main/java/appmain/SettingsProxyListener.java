/*
 * Passes each action event to onProxyToggled on the OptionsDialog instance that was supplied at
 * construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsProxyListener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsProxyListener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.onProxyToggled(e);
	}
}
