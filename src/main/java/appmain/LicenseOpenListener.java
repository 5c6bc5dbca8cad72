/*
 * Forwards each action event to the static AboutDialog.openLicense, handing over the dialog given
 * at construction and the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseOpenListener implements ActionListener {
	
	private AboutDialog owner = null;
	
	LicenseOpenListener(AboutDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AboutDialog.openLicense(this.owner, evt);
	}
	
}
