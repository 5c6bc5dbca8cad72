/*
 * Action listener holding a comparison dialog and closing it through cancel whenever an action
 * fires; the event contents are not read.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseComparisonDialogListener implements ActionListener {
	
	private ComparisonDialog owner = null;
	
	CloseComparisonDialogListener(ComparisonDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.cancel();
	}
	
}
