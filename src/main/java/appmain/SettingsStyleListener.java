package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsStyleListener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsStyleListener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.styleButton_actionPerformed(e);
	}
}
