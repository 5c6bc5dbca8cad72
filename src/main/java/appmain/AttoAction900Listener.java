package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttoAction900Listener implements ActionListener {
	
	private AttoPanel owner = null;
	
	AttoAction900Listener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.browseSchemaRoot(this.owner, evt);
	}
	
}
