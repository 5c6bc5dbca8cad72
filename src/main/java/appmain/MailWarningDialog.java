/*
 * Modal warning shown before an e-mail is sent, with a message, a checkbox to suppress future
 * warnings and an OK button. initialize creates the message label first, because the checkbox and
 * button getters derive their positions from it and from each other. MailWarningOkListener then
 * reads the checkbox, saves its state if it changed, sets confirmed and hides the dialog.
 */
package appmain;

import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.StyledButton;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * Finestra di avviso invio Email.
 * 
 * Avvisa di controllare l'account mittente prima dell'invio.
 *
 */

public final class MailWarningDialog extends AppDialog {

    private CheckBoxField noWarningBox = null;
    private FieldLabel messageLabel = null;
    private StyledButton okButton = null;
    
    /**
     * Costruttore.
     * 
     */
	public MailWarningDialog() {
		super();
		// Application-modal through Dialog.DEFAULT_MODALITY_TYPE, so a caller of setVisible(true)
		// blocks until the dialog is hidden.
		this.setModalityType(DEFAULT_MODALITY_TYPE);
		this.initialize();
	}
    
	// ///////////////////////////////////////////////////////////
    // COMPONENTI
	// ///////////////////////////////////////////////////////////

	final CheckBoxField getNoWarningBox() {
		// Requires messageLabel to exist, which initialize ensures; with the label at 30, 10 and
		// 60 pixels high, the box lands at x 30, y 80.
		if (this.noWarningBox == null) {
			try {
				this.noWarningBox = new CheckBoxField();
				this.noWarningBox.setName("edNoWarning");
				this.noWarningBox.setText("Non mostrare più questo messaggio");
				this.noWarningBox.setBounds(this.messageLabel.getX(), this.messageLabel.getY() + this.messageLabel.getHeight() + 10, 300, 23);
				this.noWarningBox.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.noWarningBox;
	}
	
	private final StyledButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new StyledButton();
			try {
				this.okButton.setName("btConferma");
				this.okButton.setText("OK");
				// Centred horizontally at (400 − 110) / 2 = 145, and 50 pixels below the checkbox
				// top, at y 130.
				this.okButton.setBounds((this.getWidth() - 110) / 2, this.getNoWarningBox().getY() + 50, 110, 28);
				this.okButton.setHorizontalTextPosition(SwingConstants.LEFT);
				this.okButton.addActionListener(new MailWarningOkListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.okButton;
	}
	
    // ///////////////////////////////////////////////////////////
    // INIZIALIZZAZIONE
    // ///////////////////////////////////////////////////////////

    private final void initialize() {
    	try {
    		this.setName("esFormEMailMsgDialog");
    		this.setSize(new Dimension(400, 200));
    		this.setResizable(false);
    		this.setTitle("ATTENZIONE");
    		this.getContentPane().setLayout(null);
    		// Created before the getters below run, since their bounds are read from this label.
    		this.messageLabel = new FieldLabel();
    		this.messageLabel.setText("<html>ATTENZIONE:<br>controllare l'account mittente della e-mail prima di inviarla</html>");
    		this.messageLabel.setBounds(30, 10, 620, 60);
    		this.messageLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
    		this.getContentPane().add(this.messageLabel);
    		this.getContentPane().add(this.getNoWarningBox());
    		this.getContentPane().add(this.getOkButton());
    		this.getOkButton().requestFocusInWindow();
    	} catch (Throwable e) {
    		AppConfig.showError(e);
    	}
    }

}
