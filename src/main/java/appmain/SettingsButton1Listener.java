package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsButton1Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsButton1Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
