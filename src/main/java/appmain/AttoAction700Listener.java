package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoAction700Listener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoAction700Listener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.chooseOggetto(this.owner, evt);
	}
	
}
