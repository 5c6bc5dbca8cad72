package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton5Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsSkinButton5Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.skinButton5_actionPerformed(e);
	}
}
