package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutAction100Listener implements ActionListener {
	
	private AboutDialog owner = null;
	
	AboutAction100Listener(AboutDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AboutDialog.openLicense(this.owner, evt);
	}
	
}
