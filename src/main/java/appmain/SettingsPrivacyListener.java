package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsPrivacyListener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsPrivacyListener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.privacyButton_actionPerformed(e);
	}
}
