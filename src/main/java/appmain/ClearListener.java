/*
 * Handler for the clear button of an attachment panel. While Atto.enc exists under the base path
 * it only shows a warning. Otherwise, if the panel has a path and the user confirms, it removes
 * the attachment's entry from the owner's bindings and empties the panel's path, id and text
 * field.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;
import app.form.BoundedTextField;
import app.form.StyledButton;

final class ClearListener implements ActionListener {
	private AttachmentPanel panel = null;

	ClearListener(AttachmentPanel me, AttoFormPanel owner) {
		panel = me;
	}
	public final void actionPerformed(ActionEvent e) {
		if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			AppConfig.showMessage(panel.parent,"Busta già completata: per effettuare delle modifiche è prima\r\nnecessario rigenerarne una nuova e poi tornare a questa finestra.",JOptionPane.WARNING_MESSAGE);
			return;
		}
		StyledButton sourceBar = (StyledButton) e.getSource();
		if (sourceBar.tag != null && sourceBar.tag instanceof BoundedTextField) {
			BoundedTextField tf = (BoundedTextField) sourceBar.tag;
			if (panel.filePath != null && panel.filePath.length() > 0) {
				if (AppConfig.askConfirm(panel.parent,"Confermare svuotamento allegato?",JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
					int otherIndex = -1;
					if (panel.id != null && panel.id.length() > 0) {
						// The binding is looked up by id first and by file path only if that
						// fails; when neither matches, the panel is still cleared.
						otherIndex = AppConfig.indexOfInPath(panel.owner.bindings, panel.id, -1);
					}
					if (otherIndex < 0) otherIndex = AppConfig.indexOfFileName(panel.owner.bindings, panel.filePath, -1);
					if (otherIndex >= 0) panel.owner.bindings.removeElementAt(otherIndex); // rimuove il collegamento al file
					panel.filePath = null;
					panel.id = null;
					tf.setText("");
					if (AppConfig.debugOutput) tf.setToolTipText(panel.id);
				}
			}
		}
	}
}
