/*
 * Handles the browse button of one attachment row. Once Atto.enc exists under AppConfig.basePath
 * it refuses any change. Otherwise it opens a chooser filtered by the panel's attachment type and
 * writes the chosen file into both the panel and the owner's shared bindings list. If the panel's
 * id already matches a binding, that entry's file name is replaced; if not, a new part id is drawn
 * and a new AttachmentInfo is appended. A path for which AppConfig.indexOfFileName finds a match
 * in bindings is rejected with a message.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import app.form.BoundedTextField;
import app.form.StyledButton;
import envelope.MimeAssembler;

final class AttachmentBrowseListener implements ActionListener {
	private AttachmentPanel panel = null;

	AttachmentBrowseListener(AttachmentPanel me, AttoFormPanel owner) {
		panel = me;
	}
	public final void actionPerformed(ActionEvent e) {
		if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			AppConfig.showMessage(panel.parent,"Busta già completata: per effettuare delle modifiche è prima\r\nnecessario rigenerarne una nuova e poi tornare a questa finestra.",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The tag is the path field that AttachmentPanel assigns to its buttons, so the chosen
		// name is shown in the same row.
		StyledButton sourceBar = (StyledButton) e.getSource();
		if (sourceBar.tag != null && sourceBar.tag instanceof BoundedTextField) {
			int otherIndex = -1;
			// The lookup runs before the dialog; -1 means the panel has no binding yet and a new
			// one will be created on approval.
			if (panel.id != null && panel.id.length() > 0) otherIndex = AppConfig.indexOfInPath(panel.owner.bindings, panel.id, -1);
			FileChooser fc = null;
			switch (panel.attachmentType) {
				case taAttestazioneConformita:
					fc = new FileChooser(new String[] {".pdf",".pdf.p7m",".p7m.p7m"}, "file PDF o PDF firmato (.pdf o .pdf.p7m)");
					break;
				case taNotificaAccettazione:
				case taNotificaConsegna:
					fc = new FileChooser(new String[] {".eml",".msg"}, "file .eml o .msg");
					break;
				default:
					// Types other than the two listed ones use the generic filter from AppConfig.
					fc = AppConfig.buildFileFilter();
					break;
			}
			// This reuses the folder saved at approval below, so consecutive rows of the same form
			// open where the last file was picked.
			if (panel.owner.lastDialogPath != null && panel.owner.lastDialogPath.length() > 0) fc.setCurrentDirectory(new File(panel.owner.lastDialogPath));
			BoundedTextField tf = (BoundedTextField) sourceBar.tag;
			String previous = tf.getText();
			if (previous != null && previous.length() > 0) {fc.setSelectedFile(new File(previous));}
			int returnVal = fc.showOpenDialog(panel.parent);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				panel.owner.lastDialogPath = fc.getSelectedFile().getParentFile().getAbsolutePath();
				String newPath = fc.getSelectedFile().getAbsolutePath();
				// The duplicate check runs before any state changes, so a rejected file leaves the
				// panel, the field and bindings as they were.
				if (AppConfig.indexOfFileName(panel.owner.bindings, newPath, -1) < 0) {
					panel.filePath = newPath;
					tf.setText(AppConfig.getFileName(panel.filePath));
					if (otherIndex >= 0) {
						AttachmentInfo ai = (AttachmentInfo) panel.owner.bindings.elementAt(otherIndex);
						ai.fileName = panel.filePath;
					}
					else {
						panel.id = MimeAssembler.newPartId();
						// One retry only: if the second id also matches an entry, it is kept as
						// is.
						if (AppConfig.indexOfInPath(panel.owner.bindings, panel.id, -1) >= 0) panel.id = MimeAssembler.newPartId(); // secondo tentativo...
						if (AppConfig.debugOutput) tf.setToolTipText(panel.id);
						AttachmentInfo ai = new AttachmentInfo();
						ai.fileName = panel.filePath;
						ai.desc = "";
						ai.scanned = false;
						ai.type = panel.attachmentType;
						ai.notes = "";
						ai.readOnly = panel.readOnly;
						ai.owner = panel.id;
						// The new entry's owner field ties it back to this panel's id, which is
						// how the lookup above finds it on the next browse.
						panel.owner.bindings.add(ai);
					}
				}
				else AppConfig.showMessage(panel.parent,"File " + AppConfig.getFileName(newPath) + " già presente nella cartella della busta.",JOptionPane.OK_OPTION);
			}
		}
	}
}
