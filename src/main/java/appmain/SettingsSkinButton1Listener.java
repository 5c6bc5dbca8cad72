package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsSkinButton1Listener implements ActionListener {
	
	private OptionsDialog adaptee;
	
	SettingsSkinButton1Listener(OptionsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionsDialog.onBrowseHomePath(adaptee, e);
	}
}
