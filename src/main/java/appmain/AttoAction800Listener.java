package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoAction800Listener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoAction800Listener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.reloadAtto(this.owner, evt);
	}
	
}
