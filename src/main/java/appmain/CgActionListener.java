/*
 * Makes the ExtraDataDialog recompute which of its fields are enabled whenever the attached
 * control fires.
 */
package appmain;

import java.awt.event.ActionEvent;

final class CgActionListener implements java.awt.event.ActionListener {
	private ExtraDataDialog dialog;

	CgActionListener(ExtraDataDialog d) {
		dialog = d;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.updateFieldsEnabled();
	}
    }
