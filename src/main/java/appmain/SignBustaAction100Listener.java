package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SignBustaAction100Listener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	SignBustaAction100Listener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.reloadCertAction(this.owner, evt);
	}
	
}
