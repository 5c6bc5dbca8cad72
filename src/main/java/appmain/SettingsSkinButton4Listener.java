package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton4Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsSkinButton4Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.skinButton4_actionPerformed(e);
	}
}
