package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton4Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsSkinButton4Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onRestoreAllUsersPath(adaptee, e);
	}
}
