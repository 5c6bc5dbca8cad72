/*
 * Confirms the edit dialog by copying the text area's current value into the public text field,
 * setting confirmed and hiding the dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkEditDialogListener implements ActionListener {
	
	private EditCustomElementDialog owner = null;
	
	OkEditDialogListener(EditCustomElementDialog dialog) {
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.text = this.owner.getTextArea().getFieldValue();
		this.owner.confirmed = true;
		this.owner.setVisible(false);
	}
	
}
