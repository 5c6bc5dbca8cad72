package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton1Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsSkinButton1Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.skinButton1_actionPerformed(e);
	}
}
