/*
 * Opens the file of an AttachmentPanel when its StyledButton fires; if the file is missing, it
 * shows a message instead.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;
import app.form.BoundedTextField;
import app.form.StyledButton;

final class AttachmentOpenListener implements ActionListener {
	private AttachmentPanel panel = null;

	AttachmentOpenListener(AttachmentPanel me, AttoFormPanel owner) {
		panel = me;
	}
	public final void actionPerformed(ActionEvent e) {
		StyledButton sourceBar = (StyledButton) e.getSource();
		// Events from buttons whose tag is not a BoundedTextField are ignored, and so is a null or
		// empty path.
		if (sourceBar.tag != null && sourceBar.tag instanceof BoundedTextField) {
			if (panel.filePath != null && panel.filePath.length() > 0) {
				// The path is checked first so that a missing file gives a readable message rather
				// than a failed open.
				if (!AppConfig.fileExists(panel.filePath)) {
					AppConfig.showMessage((Object) ("Impossibile trovare il file\r\n" + panel.filePath),JOptionPane.OK_OPTION);
					return;
				}
				AppConfig.openProcessedFile(panel.filePath);
			}
		}
	}
}
