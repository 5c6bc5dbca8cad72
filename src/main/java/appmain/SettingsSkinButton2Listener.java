package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton2Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsSkinButton2Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onRestoreHomePath(adaptee, e);
	}
}
