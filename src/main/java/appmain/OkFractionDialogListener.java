/*
 * Validates the fraction dialog's input when OK is pressed and, if it is valid, stores the
 * resulting quota and closes the dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OkFractionDialogListener implements ActionListener {
	
	private FractionQuotaDialog owner = null;
	
	OkFractionDialogListener(FractionQuotaDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		double numerator = this.owner.numeratorField.parseValue().doubleValue();
		double denominator = this.owner.denominatorField.parseValue().doubleValue();
		// Accepts only 1 ≤ numerator ≤ denominator, so the quota lies in (0, 1] and a zero
		// denominator never reaches the division; otherwise an error is shown and focus returns to
		// the numerator.
		if (numerator < 1 || denominator < 1 || numerator > denominator) {
			AppConfig.showMessage("Valori frazione non validi.", JOptionPane.ERROR_MESSAGE);
			this.owner.numeratorField.requestFocus();
		} else {
			double quota = (numerator / denominator);
			// Rounds to seven decimals: for example, 1/3 times 10000000 is 3333333.33, which
			// rounds to 3333333 and yields 0.3333333.
			this.owner.quota = Math.round(quota * 10000000) / 10000000.0d; // 7 decimali massimi
			this.owner.confirmed = true;
			this.owner.setVisible(false);
		}
	}
	
}
