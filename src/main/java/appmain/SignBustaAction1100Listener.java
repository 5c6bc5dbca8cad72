package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SignBustaAction1100Listener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	SignBustaAction1100Listener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.externalSignAction(this.owner, evt);
	}
	
}
