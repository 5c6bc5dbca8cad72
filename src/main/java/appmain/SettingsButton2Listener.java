package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsButton2Listener implements ActionListener {
	
	private SettingsDialog adaptee;
	
	SettingsButton2Listener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed();
	}
}
