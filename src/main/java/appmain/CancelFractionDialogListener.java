/*
 * Action listener wired to the fraction dialog's cancel button; any action, whatever its details,
 * calls the dialog's cancel method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelFractionDialogListener implements ActionListener {
	
	private FractionQuotaDialog owner = null;
	
	CancelFractionDialogListener(FractionQuotaDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.cancel();
	}
	
}
