package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton5Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsSkinButton5Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onBrowseMailClientPath(adaptee, e);
	}
}
