package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SignBustaAction900Listener implements ActionListener {
	
	private SignBustaWindow owner = null;
	
	SignBustaAction900Listener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		SignBustaWindow.editRelataAction(this.owner, evt);
	}
	
}
