package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsButton1Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsButton1Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onConfirm(adaptee, e);
	}
}
