/*
 * Passes each action event to the ExtraDataDialog's confirm method, making the source act as
 * confirm.
 */
package appmain;

import java.awt.event.ActionEvent;

final class ForwardActionListener implements java.awt.event.ActionListener {
        private ExtraDataDialog dialog;

	ForwardActionListener(ExtraDataDialog w) {
		dialog = w;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.confirm(e);
	}
}
