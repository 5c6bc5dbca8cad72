package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoAction600Listener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoAction600Listener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.openBusta(this.owner, evt);
	}
	
}
