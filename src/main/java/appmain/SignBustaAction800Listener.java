package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SignBustaAction800Listener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	SignBustaAction800Listener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.viewSelectedPdfAction(this.owner, evt);
	}
	
}
