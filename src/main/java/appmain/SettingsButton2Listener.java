package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsButton2Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsButton2Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.toggleAllActsVisible(adaptee);
	}
}
