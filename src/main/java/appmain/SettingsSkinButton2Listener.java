package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton2Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsSkinButton2Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.skinButton2_actionPerformed(e);
	}
}
