/*
 * Edits the text of the section selected in an AutoDepositNoteDialog. The combo's selected index
 * picks an ElementKind from sectionTypes, that kind picks one of three noteData strings, and a
 * confirmed editor writes the new text back and sets modified4.
 */
package appmain;

import java.awt.event.ActionEvent;

final class EditSectionListener implements java.awt.event.ActionListener {
        private AutoDepositNoteDialog dialog;

	EditSectionListener(AutoDepositNoteDialog xx) {
		this.dialog = xx;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int currentIndex = -1;
		// A negative index means nothing is selected, so the user is told and nothing changes.
		if ((currentIndex = dialog.getSectionCombo().getSelectedIndex()) < 0) {  // nessuna sezione selezionata
			AppConfig.showMessage("specificare una sezione da modificare", 0);
			return;
		}
		String textChunk = null;
		// Relies on sectionTypes matching the combo's item order.
		ElementKind elementType = (ElementKind)dialog.sectionTypes.elementAt(currentIndex);
		switch(elementType) {
 			case eleIni:
			  textChunk = dialog.noteData.firstValue; break;
 			case eleDeposito:
 			  textChunk = dialog.noteData.secondValue; break;
 			case eleFirma:
			  textChunk = dialog.noteData.thirdValue; break;
		}
		// An unhandled kind or an unset string leaves textChunk null, and then no editor opens.
		if (textChunk != null) {
			try {
				final EditCustomElementDialog cgDialog =
				 new EditCustomElementDialog(dialog, textChunk, 480, 500);
				cgDialog.setTitle("Nota di deposito automatica: " + CourtFilingPdfWriter.depositSections[elementType.ordinal()]);
				// Only a confirmed edit is written back.
				if (cgDialog.showDialog()) {
					textChunk = cgDialog.text;
					switch(elementType) {
 			 				case eleIni:
			  			  dialog.noteData.firstValue = textChunk; break;
 			 				case eleDeposito:
 			  			  dialog.noteData.secondValue = textChunk; break;
 			 				case eleFirma:
			  			  dialog.noteData.thirdValue = textChunk; break;
					}
					dialog.modified4 = true;
				}
				cgDialog.dispose();
			} catch (Throwable err) {
                AppConfig.showError(err);
			}
		}
	}
}
