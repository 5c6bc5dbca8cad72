package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoAction400Listener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoAction400Listener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.searchAtti(this.owner, evt);
	}
	
}
