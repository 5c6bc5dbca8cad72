package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton3Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsSkinButton3Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onBrowseAllUsersPath(adaptee, e);
	}
}
