package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton3Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsSkinButton3Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.skinButton3_actionPerformed(e);
	}
}
