/*
 * On OK, copies the edited note data into the shared writer cache only when edits were made, then
 * marks the dialog confirmed and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;

final class AutoDepositNoteConfirmListener implements java.awt.event.ActionListener {
	private AutoDepositNoteDialog dialog;

	AutoDepositNoteConfirmListener(AutoDepositNoteDialog adv) {
		dialog = adv;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			if (dialog.modified4) {
				CourtFilingPdfWriter.notaCache.copyFrom(dialog.noteData);
				CourtFilingPdfWriter.notaGenerated = true;
			}
			// The flag is set before hiding, so a caller blocked on the modal dialog already sees
			// it when setVisible returns.
			dialog.confirmed = true;
			dialog.setVisible(false);
		} catch (Throwable err) {
            AppConfig.showError(err);
		}
	}
}
