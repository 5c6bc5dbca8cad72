/*
 * Handler for the selector's open button: when the button's tag is a combo box or text field and
 * the selector has a non-empty filePath, it opens that file through AppConfig, or reports that the
 * file cannot be found.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;
import app.form.BoundedTextField;
import app.form.ComboBoxField;
import app.form.StyledButton;

final class OpenSelectionListener implements ActionListener {
	private AttachmentSelectorPanel selector = null;

	OpenSelectionListener(AttachmentSelectorPanel panel, AttoFormPanel owner) {
		selector = panel;
	}
	public final void actionPerformed(ActionEvent e) {
		StyledButton sourceBar = (StyledButton) e.getSource();
		if (sourceBar.tag != null) {
			if (sourceBar.tag instanceof ComboBoxField || sourceBar.tag instanceof BoundedTextField) {
				// Reads the filePath field directly, so it uses the value last stored by setValue
				// or by one of the getters.
				if (selector.filePath != null && selector.filePath.length() > 0) {
					if (!AppConfig.fileExists(selector.filePath)) {
						AppConfig.showMessage((Object) ("Impossibile trovare il file\r\n" + selector.filePath),JOptionPane.OK_OPTION);
						return;
					}
					AppConfig.openProcessedFile(selector.filePath);
				}
			}
		}
	}
}
