/*
 * Modal dialog that lets the user enter a quota as a numerator over a denominator. The initial
 * quota is turned into two integers by AppConfig.approximateFraction and shown in the two numeric
 * fields. OkFractionDialogListener reads the fields back, validates them, writes the result into
 * the public quota field and sets confirmed, while the cancel listener calls cancel. The fields
 * are package-visible so that listener can read them, and every control sits at a fixed pixel
 * position in a null layout.
 */
package appmain;

import app.form.FieldLabel;
import app.form.NumericField;
import app.form.StyledButton;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Finestra di immissione valore di quota sotto forma di frazione numerica.
 * 
 */

public final class FractionQuotaDialog extends AppDialog {

	/**
	 * Package-visible so that OkFractionDialogListener can parse the entered values.
	 */
	NumericField numeratorField = null;
	NumericField denominatorField = null;
	
	private FieldLabel slashLabel = null;
	private StyledButton okButton = null;
	private StyledButton cancelButton = null;
	
	/**
	 * Used for both input and output: the value shown on entry and, after a confirmed close, the
	 * fraction entered, rounded to seven decimals.
	 */
	public double quota = 0.0d;

	public FractionQuotaDialog(double quota) {
		super();
		this.quota = quota;
		// Without a parent the modality is set explicitly; Dialog.DEFAULT_MODALITY_TYPE is
		// application-modal.
		this.setModalityType(DEFAULT_MODALITY_TYPE);
		this.initialize();
	}

	public FractionQuotaDialog(Dialog parent, double quota) {
		super(parent, true);
		this.quota = quota;
		this.initialize();
	}
	
	// ///////////////////////////////////////////////////////////
	// COMPONENTI
	// ///////////////////////////////////////////////////////////

	private StyledButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new StyledButton();
			try {
				this.okButton.setName("btConferma");
				this.okButton.setText("Conferma");
				// Fixed origin; the cancel button is placed relative to it, at x 40 + 110 + 20 =
				// 170 on the same row.
				this.okButton.setBounds(40, 100, 110, 28);
				this.okButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				this.okButton.addActionListener(new OkFractionDialogListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.okButton;
	}

	private StyledButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new StyledButton();
			try {
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Annulla");
				this.cancelButton.setBounds(this.getOkButton().getX() + this.getOkButton().getWidth() + 20, this.getOkButton().getY(), 110, 28);
				this.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				this.cancelButton.addActionListener(new CancelFractionDialogListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.cancelButton;
	}

	// ///////////////////////////////////////////////////////////
	// INIZIALIZZAZIONE
	// ///////////////////////////////////////////////////////////

	private final void initialize() {
		try {
			this.setName("esFormDlgFrazioneQuota");
			// 350 by 180 pixels, with the message at the top, the fraction row at y 50 and the
			// buttons at y 100.
			this.setSize(new Dimension(350, 180));
			this.setResizable(false);
			this.setTitle("Quota");
			this.getContentPane().setLayout(null);
			FieldLabel lbMsg = AppConfig.createLabel("lbMsg", "<html>Impostare il numeratore ed il denominatore della frazione "
					+ "per il calcolo della quota (es. 1 / 3)</html>", 20, 5, 300);
			lbMsg.setBounds(20, 5, 300, 40);
			this.getContentPane().add(lbMsg);
			this.numeratorField = new NumericField(0, 0, '.', ',', 1, 0);
			this.numeratorField.setName("edNumeratore");
			this.numeratorField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.numeratorField.setBounds(40, 50, 50, AppConfig.defaultHeight);
			this.numeratorField.getAccessibleContext().setAccessibleDescription("Numeratore");
			this.getContentPane().add(this.numeratorField);
			// The slash sits 5 pixels after the numerator, at x 95, and the denominator 15 pixels
			// after it, at x 105, with the same width and row.
			this.slashLabel = AppConfig.createLabel("lbFrazione", "/", this.numeratorField.getX() + this.numeratorField.getWidth() + 5, this.numeratorField.getY(), 20);
			this.slashLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, 18));
			this.getContentPane().add(this.slashLabel);
			this.denominatorField = new NumericField(0, 0, '.', ',', 1, 0);
			this.denominatorField.setName("edDenominatore");
			this.denominatorField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.denominatorField.setBounds(this.numeratorField.getX() + this.numeratorField.getWidth() + 15, this.numeratorField.getY(), this.numeratorField.getWidth(), AppConfig.defaultHeight);
			this.denominatorField.getAccessibleContext().setAccessibleDescription("Denominatore");
			this.getContentPane().add(this.denominatorField);

            int[] values = new int[2];
            // Fills values with the numerator at index 0 and the denominator at index 1 for the
            // given quota.
            AppConfig.approximateFraction(this.quota, values);
            int numerator = values[0];
            int denominator = values[1];

            this.numeratorField.setValue(numerator);
            this.denominatorField.setValue(denominator);
            this.getContentPane().add(this.getOkButton());
            this.getContentPane().add(this.getCancelButton());
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }
}
