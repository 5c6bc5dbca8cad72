package appmain;

import java.awt.event.ActionEvent;

final class CancelListener4 implements java.awt.event.ActionListener {
        private AutoDepositNoteDialog dialog;

	CancelListener4(AutoDepositNoteDialog esl) {
		dialog = esl;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.cancel();
    }
}
