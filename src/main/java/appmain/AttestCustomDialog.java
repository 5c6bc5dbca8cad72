package appmain;

import app.form.BoundedTextField;
import app.form.FieldLabel;
import app.form.StyledButton;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

public final class AttestCustomDialog extends AppDialog {

	/**
	 * This field is utilized to gain a label for Plural Prefixes.
	 */
	private FieldLabel pluralPrefixLabel = null;

	/**
	 * This field is utilized to obtain the Plural Prefixes.
	 */
	private BoundedTextField pluralPrefixField = null;

	/**
	 * This button is utilized to restore the default for Plural Prefixes.
	 */
	private StyledButton pluralPrefixResetButton = null;

	/**
	 * This field is utilized to obtain a label for Plural Suffixes.
	 */
	private FieldLabel pluralSuffixLabel = null;

	/**
	 * This field is utilized to obtain the Plural Suffixes.
	 */
	private BoundedTextField pluralSuffixField = null;

	/**
	 * This button is utilized to restore the default for Plural Suffixes.
	 */
	private StyledButton pluralSuffixResetButton = null;

	/**
	 * This field is utilized to obtain labels for Singular Prefixes.
	 */
	private FieldLabel singularPrefixLabel = null;

	/**
	 * This field is utilized to obtain the Singular Prefixes.
	 */
	private BoundedTextField singularPrefixField = null;

	/**
	 * This button is utilized to reset the default for Singular Prefixes.
	 */
	private StyledButton singularPrefixResetButton = null;

	/**
	 * This field is utilized to obtain labels for Singular Suffixes.
	 */
	private FieldLabel singularSuffixLabel = null;

	/**
	 * This field is utilized to obtain the Singular Suffixes.
	 */
	private BoundedTextField singularSuffixField = null;

	/**
	 * This button is utilized to reset the default for Singular Suffixes.
	 */
	private StyledButton singularSuffixResetButton = null;

	/**
	 * This button is utilized to confirm and exit the dialog.
	 */
	private StyledButton okButton = null;

	/**
	 * This button is utilized to cancel and exit the dialog.
	 */
	private StyledButton cancelButton = null;

	/**
	 * This field is utilized to store the values for the attestation.
	 */
	LawyerXml config = null;

	/**
	 * This field is utilized to store the default values for the attestation.
	 */
	LawyerXml defaults = null;

	/**
	 * This constructor is utilized to build an instance of this class.
	 *
	 * @param owner
	 *            this parameter indicates the window that owns this dialog
	 * @param conf
	 *            this parameter indicates the values for the attestation
	 * @param def
	 *            this parameter indicates the default values for the attestation
	 */
	public AttestCustomDialog(final Dialog owner, final LawyerXml conf, final LawyerXml def) {
		/**
		 * This code initializes the superclass
		 */
		super(owner, true);
		this.config = conf;
		this.defaults = def;
		try {
			/**
			 * This code defines the various parameters for this dialog.
			 */
			final Dimension size = new Dimension(720, 420);
			this.setName("esAttestConfAutoCustomEleDialog");
			this.modified = true;
			this.setSize(size);
			this.setResizable(false);
			this.setTitle("Personalizza attestazione di conformità automatica");
			/**
			 * This code creates the various components for this dialog.
			 */
			this.getContentPane().setLayout(null);
			this.getContentPane().add(this.getPluralPrefixField());
			this.getContentPane().add(this.getPluralSuffixField());
			this.getContentPane().add(this.getSingularPrefixField());
			this.getContentPane().add(this.getSingularSuffixField());
			this.pluralPrefixLabel = new FieldLabel();
			this.pluralPrefixLabel.setText("Caso plurale: dicitura prima dei nomi dei file");
			this.pluralPrefixLabel.setBounds(this.getPluralPrefixField().getX(),
					this.getPluralPrefixField().getY() - 20, 310, 15);
			this.pluralPrefixLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.pluralPrefixLabel.setForeground(Color.RED);
			this.pluralPrefixLabel.setLabelFor(this.getPluralPrefixField());
			this.getContentPane().add(this.pluralPrefixLabel);
			this.getPluralPrefixField().setToolTipText("specificare '-' per indicare dicitura vuota");
			this.pluralPrefixResetButton = new StyledButton();
			this.pluralPrefixResetButton.setName("btDef_Plur_Prefix");
			this.pluralPrefixResetButton.setBounds(
					this.getPluralPrefixField().getX() + this.getPluralPrefixField().getWidth() + 2,
					this.getPluralPrefixField().getY() - 1, 25, 25);
			this.pluralPrefixResetButton.setToolTipText("Ripristina default");
			this.pluralPrefixResetButton.setIcon(AppConfig.createImageIcon("images/back.png"));
			this.pluralPrefixResetButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(final ActionEvent e) {
					final int res = AppConfig.askConfirm(AttestCustomDialog.this,
							"Confermare ripristino dicitura di default?", JOptionPane.YES_NO_OPTION);
					if (res == JOptionPane.OK_OPTION) {
						AttestCustomDialog.this.getPluralPrefixField().setText(AttestCustomDialog.this.defaults.codeValue);
					}
					AttestCustomDialog.this.getPluralPrefixField().requestFocusInWindow();
				}
			});
			this.getContentPane().add(this.pluralPrefixResetButton);
			this.pluralSuffixLabel = new FieldLabel();
			this.pluralSuffixLabel.setText("Caso plurale: dicitura dopo i nomi dei file");
			this.pluralSuffixLabel.setBounds(this.getPluralSuffixField().getX(),
					this.getPluralSuffixField().getY() - 20, 310, 15);
			this.pluralSuffixLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.pluralSuffixLabel.setForeground(Color.RED);
			this.pluralSuffixLabel.setLabelFor(this.getPluralSuffixField());
			this.getContentPane().add(this.pluralSuffixLabel);
			this.getPluralSuffixField().setToolTipText("specificare '-' per indicare dicitura vuota");
			this.pluralSuffixResetButton = new StyledButton();
			this.pluralSuffixResetButton.setName("btDef_Plur_Suffix");
			this.pluralSuffixResetButton.setBounds(
					this.getPluralSuffixField().getX() + this.getPluralSuffixField().getWidth() + 2,
					this.getPluralSuffixField().getY() - 1, 25, 25);
			this.pluralSuffixResetButton.setToolTipText("Ripristina default");
			this.pluralSuffixResetButton.setIcon(AppConfig.createImageIcon("images/back.png"));
			this.pluralSuffixResetButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(final ActionEvent e) {
					final int res = AppConfig.askConfirm(AttestCustomDialog.this,
							"Confermare ripristino dicitura di default?", JOptionPane.YES_NO_OPTION);
					if (res == JOptionPane.OK_OPTION) {
						AttestCustomDialog.this.getPluralSuffixField().setText(AttestCustomDialog.this.defaults.nameValue);
					}
					AttestCustomDialog.this.getPluralSuffixField().requestFocusInWindow();
				}
			});
			this.getContentPane().add(this.pluralSuffixResetButton);
			this.singularPrefixLabel = new FieldLabel();
			this.singularPrefixLabel.setText("Caso singolare: dicitura prima del nome file");
			this.singularPrefixLabel.setBounds(this.getSingularPrefixField().getX(),
					this.getSingularPrefixField().getY() - 20, 310, 15);
			this.singularPrefixLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.singularPrefixLabel.setForeground(Color.RED);
			this.singularPrefixLabel.setLabelFor(this.getSingularPrefixField());
			this.getContentPane().add(this.singularPrefixLabel);
			this.getSingularPrefixField().setToolTipText("specificare '-' per indicare dicitura vuota");
			this.singularPrefixResetButton = new StyledButton();
			this.singularPrefixResetButton.setName("btDef_Sing_Prefix");
			this.singularPrefixResetButton.setBounds(
					this.getSingularPrefixField().getX() + this.getSingularPrefixField().getWidth() + 2,
					this.getSingularPrefixField().getY() - 1, 25, 25);
			this.singularPrefixResetButton.setToolTipText("Ripristina default");
			this.singularPrefixResetButton.setIcon(AppConfig.createImageIcon("images/back.png"));
			this.singularPrefixResetButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(final ActionEvent e) {
					final int res = AppConfig.askConfirm(AttestCustomDialog.this,
							"Confermare ripristino dicitura di default?", JOptionPane.YES_NO_OPTION);
					if (res == JOptionPane.OK_OPTION) {
						AttestCustomDialog.this.getSingularPrefixField().setText(AttestCustomDialog.this.defaults.extraValue);
					}
					AttestCustomDialog.this.getSingularPrefixField().requestFocusInWindow();
				}
			});
			this.getContentPane().add(this.singularPrefixResetButton);
			this.singularSuffixLabel = new FieldLabel();
			this.singularSuffixLabel.setText("Caso singolare: dicitura dopo il nome file");
			this.singularSuffixLabel.setBounds(this.getSingularSuffixField().getX(),
					this.getSingularSuffixField().getY() - 20, 310, 15);
			this.singularSuffixLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.singularSuffixLabel.setForeground(Color.RED);
			this.singularSuffixLabel.setLabelFor(this.getSingularSuffixField());
			this.getContentPane().add(this.singularSuffixLabel);
			this.getSingularSuffixField().setToolTipText("specificare '-' per indicare dicitura vuota");
			this.singularSuffixResetButton = new StyledButton();
			this.singularSuffixResetButton.setName("btDef_Sing_Suffix");
			this.singularSuffixResetButton.setBounds(
					this.getSingularSuffixField().getX() + this.getSingularSuffixField().getWidth() + 2,
					this.getSingularSuffixField().getY() - 1, 25, 25);
			this.singularSuffixResetButton.setToolTipText("Ripristina default");
			this.singularSuffixResetButton.setIcon(AppConfig.createImageIcon("images/back.png"));
			this.singularSuffixResetButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(final ActionEvent e) {
					final int res = AppConfig.askConfirm(AttestCustomDialog.this,
							"Confermare ripristino dicitura di default?", JOptionPane.YES_NO_OPTION);
					if (res == JOptionPane.OK_OPTION) {
						AttestCustomDialog.this.getSingularSuffixField().setText(AttestCustomDialog.this.defaults.otherValue);
					}
					AttestCustomDialog.this.getSingularSuffixField().requestFocusInWindow();
				}
			});
			this.getContentPane().add(this.singularSuffixResetButton);
			/**
			 * This code defines the initial content of the fields.
			 */
			this.getPluralPrefixField().setText(this.config.codeValue);
			this.getPluralSuffixField().setText(this.config.nameValue);
			this.getSingularPrefixField().setText(this.config.extraValue);
			this.getSingularSuffixField().setText(this.config.otherValue);
			/**
			 * This code defines the buttons needed to either confirm or discard the output.
			 */
			this.getContentPane().add(this.getOkButton());
			this.getContentPane().add(this.getCancelButton());
			this.getRootPane().setDefaultButton(this.getOkButton());
		} catch (final Throwable t) {
			AppConfig.showError(t);
		}
	}

	final BoundedTextField getPluralPrefixField() {
		if (this.pluralPrefixField == null) {
			try {
				this.pluralPrefixField = new BoundedTextField();
				this.pluralPrefixField.setName("ed_Plur_Prefix");
				this.pluralPrefixField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				this.pluralPrefixField.setBounds(10, 30, 670, 23);
			} catch (final Throwable t) {
				AppConfig.showError(t);
			}
		}
		return this.pluralPrefixField;
	}

	final BoundedTextField getPluralSuffixField() {
		if (this.pluralSuffixField == null) {
			try {
				this.pluralSuffixField = new BoundedTextField();
				this.pluralSuffixField.setName("ed_Plur_Suffix");
				this.pluralSuffixField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				this.pluralSuffixField.setBounds(this.getPluralPrefixField().getX(),
						this.getPluralPrefixField().getY() + 60, this.getPluralPrefixField().getWidth(),
						this.getPluralPrefixField().getHeight());
			} catch (final Throwable t) {
				AppConfig.showError(t);
			}
		}
		return this.pluralSuffixField;
	}

	final BoundedTextField getSingularPrefixField() {
		if (this.singularPrefixField == null) {
			try {
				this.singularPrefixField = new BoundedTextField();
				this.singularPrefixField.setName("ed_Sing_Prefix");
				this.singularPrefixField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				this.singularPrefixField.setBounds(this.getPluralPrefixField().getX(),
						this.getPluralSuffixField().getY() + 100, this.getPluralPrefixField().getWidth(),
						this.getPluralPrefixField().getHeight());
			} catch (final Throwable t) {
				AppConfig.showError(t);
			}
		}
		return this.singularPrefixField;
	}

	final BoundedTextField getSingularSuffixField() {
		if (this.singularSuffixField == null) {
			try {
				this.singularSuffixField = new BoundedTextField();
				this.singularSuffixField.setName("ed_Sing_Suffix");
				this.singularSuffixField.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				this.singularSuffixField.setBounds(this.getPluralPrefixField().getX(),
						this.getSingularPrefixField().getY() + 60, this.getPluralPrefixField().getWidth(),
						this.getPluralPrefixField().getHeight());
			} catch (final Throwable t) {
				AppConfig.showError(t);
			}
		}
		return this.singularSuffixField;
	}

	/**
	 * This method is utilized to build a button for confirmations.
	 *
	 * @return an instance of the button
	 */
	private StyledButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new StyledButton();
			try {
				this.okButton.setName("btConferma");
				this.okButton.setText("OK");
				this.okButton.setBounds(400, this.getSingularSuffixField().getY() + 80, 110, 28);
				this.okButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				this.okButton.addActionListener(new TableActionListener(this));
			} catch (final Throwable t) {
				AppConfig.showError(t);
			}
		}
		return this.okButton;
	}

	/**
	 * This method is utilized to store the values and close the dialog.
	 */
	final void confirm(final ActionEvent e) {
		this.config.codeValue = this.getPluralPrefixField().getText();
		this.config.nameValue = this.getPluralSuffixField().getText();
		this.config.extraValue = this.getSingularPrefixField().getText();
		this.config.otherValue = this.getSingularSuffixField().getText();
		/**
		 * This code marks the dialog as confirmed and hides it
		 */
		this.confirmed = true;
		this.setVisible(false);
	}

	/**
	 * This method is utilized to build a button to exit without doing anything.
	 *
	 * @return an instance of the button
	 */
	private StyledButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new StyledButton();
			try {
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Esci");
				this.cancelButton.setBounds(570, this.getOkButton().getY(), 110, 28);
				this.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				this.cancelButton.addActionListener(new ActionListener() {
					@Override
					public final void actionPerformed(final ActionEvent e) {
						AttestCustomDialog.this.cancel();
					}
				});
			} catch (final Throwable t) {
				AppConfig.showError(t);
			}
		}
		return this.cancelButton;
	}

}
