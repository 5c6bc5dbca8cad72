/*
 * Forwards the Esci button press to the dialog's cancel routine, which may ask before discarding
 * edits.
 */
package appmain;

import java.awt.event.ActionEvent;

final class AutoDepositNoteCancelListener implements java.awt.event.ActionListener {
        private AutoDepositNoteDialog dialog;

	AutoDepositNoteCancelListener(AutoDepositNoteDialog esl) {
		dialog = esl;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.cancel();
    }
}
