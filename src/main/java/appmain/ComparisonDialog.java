package appmain;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.xml.sax.InputSource;

import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.StyledButton;
import ui.window.WindowUtils;

/**
 * Finestra per ottenere la verifica di conformita' tra atto principale e dati strutturati
 */
public final class ComparisonDialog extends AppDialog {
	/**
	 * File dell'atto principale
	 */
	File attoFile = null;

	/**
	 * File dei datio strutturati (DatiAtto.xml)
	 */
	File datiFile = null;

	/**
	 * Testo informativo
	 */
	private FieldLabel infoLabel = null;

	/**
	 * Testo con le informazioni all'utente
	 */
	private FieldLabel compareHintLabel = null;

	/**
	 * Check box per la presa visione
	 */
	CheckBoxField verifiedCheckBox = null;

	/**
	 * Pulsante che apre la finestra con il confronto
	 */
	private StyledButton compareButton = null;

	/**
	 * Pulsante per chiudere la finestra
	 */
	private StyledButton cancelButton = null;

	/**
	 * Costruttore
	 */
	public ComparisonDialog() {
		super();
		setModalityType(DEFAULT_MODALITY_TYPE);
		initialize();
	}

    /**
     * Costruzione con i riferimenti ai file da verificare
     *
     * @param owner la finestra proprietaria
     * @param attoFile file con l'atto principale
     * @param datiFile file con i dati strutturati
     */
    public ComparisonDialog(Dialog owner, File attoFile, File datiFile) {
	    super(owner, true);

        this.attoFile = attoFile;
        this.datiFile = datiFile;

        initialize();
    }
    
	/**
	 * Restituisce il pulsante di visualizzazione del confronto
	 *
	 * @return il pulsante di visualizzazione del confronto
	 */
	private StyledButton getCompareButton() {
		if (this.compareButton == null) {
			this.compareButton = new StyledButton();
			try {
				this.compareButton.setName("btCompare");
				this.compareButton.setText("Visualizza confronto");
				this.compareButton.setBounds(190, 70, 150, 28);
				this.compareButton.addActionListener(new ActionListener() {
					@Override
					public final void actionPerformed(ActionEvent actionEvent) {
						try {
							// ottenere la conversione XML/Html
							String htmlContent = XmlUtil.buildHtmlView(
								new InputSource(new FileInputStream(datiFile)), null, 
								"<div align=\"center\"><b>Dati strutturati</b> (DatiAtto.xml)</div><hr>", null);
						
							if (AppConfig.showHtmlPreview) {
								File contentFile = File.createTempFile("datiatto", ".html");
								contentFile.deleteOnExit();
								FileWriter fileWriter = new FileWriter(contentFile);
								try {
									fileWriter.write(htmlContent);
								} finally {
									fileWriter.close();
								}
				
								String htmlTemplate = AppConfig.readResourceText("verif_conf.html");
								String filePrincipale = attoFile.getAbsolutePath().replace(";", "%3B");
								filePrincipale = filePrincipale.replace("#", "%23");
								htmlTemplate = htmlTemplate.replace("$attoprinc.pdf", filePrincipale);
								htmlTemplate = htmlTemplate.replace("$datiatto.xml", contentFile.getAbsolutePath());
				
								File htmlFile = File.createTempFile("main", ".html");
								htmlFile.deleteOnExit();
								FileWriter mainWriter = new FileWriter(htmlFile);
								try {
								    mainWriter.write(htmlTemplate);
								} finally {
								    mainWriter.close();
								}
								// apriamo il file nel visualizzatore web predefinito
							    AppConfig.openFileInViewer(htmlFile);
								AppConfig.sleepMillis(1000L);
							} else {
								ConformityDialog confrontoDialog = new ConformityDialog(ComparisonDialog.this,
						            attoFile.getAbsolutePath(), htmlContent);
								confrontoDialog.initialize();
								WindowUtils.setParentWindow(confrontoDialog);
								confrontoDialog.setVisible(true);
							}
			                verifiedCheckBox.setEnabled(true);
						} catch (Exception ex) {
							AppConfig.showError(ex);
						}
					}
				});
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.compareButton;
	}
	
	/**
	 * Restituisce la check box di controllo
	 *
	 * @return La check box di controllo
	 */
	private CheckBoxField getVerifiedCheckBox() {
		if (this.verifiedCheckBox == null) {
			try {
				this.verifiedCheckBox = new CheckBoxField();
				this.verifiedCheckBox.setName("edVerificato");
				this.verifiedCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
				this.verifiedCheckBox.setText("Conformit\u00e0 verificata tra atto e dati strutturati");
				this.verifiedCheckBox.setBounds(100, 160, 300, 23);
				this.verifiedCheckBox.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				// disabilitato, verrà abilitato dopo la visualizzazione del confronto
				this.verifiedCheckBox.setEnabled(false);
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.verifiedCheckBox;
	}

	/**
	 * Restituisce il pulsante di chiusura della finestra
	 *
	 * @return Il pulsante di chiusura della finestra
	 */
	private StyledButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new StyledButton();
			try {
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Chiudi");
				this.cancelButton.setBounds(this.getCompareButton().getX(), 220, 150, 28);
				this.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				this.cancelButton.addActionListener(new CloseComparisonDialogListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.cancelButton;
	}

	/**
	 * Chiude la finestra, chiedendo conferma se la conformità non è stata spuntata
	 */
	@Override
	protected final void cancel() {
		if (!this.verifiedCheckBox.isSelected()) {
            int result = AppConfig.askConfirm(this, "ATTENZIONE\r\n" +
                    "non \u00e8 stata spuntata la casella di conformit\u00e0 verificata:\r\n" +
                    "proseguire comunque?", JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
		}

		confirmed = false;
		setVisible(false);
	}

	/**
	 * Inizializza la finestra
	 */
	private void initialize() {
		try {
			this.setName("ESCompareAttiDialog");
			this.setSize(new Dimension(500, 300));
			this.setResizable(false);
			this.setTitle("Verifica di conformit\u00e0");
			this.getContentPane().setLayout(null);
			
			this.escapeBlocked = true;
			
			infoLabel = new FieldLabel();
			infoLabel.setText("<html><center>Prima di firmare l'atto principale \u00e8 necessario verificare\n" +
					"la conformit\u00e0 tra l'atto stesso ed i dati strutturati</html>");
			this.infoLabel.setBounds(60, 10, 400, 50);
			this.infoLabel.setFont(new Font(AppConfig.FONT_NAME, Font.BOLD, AppConfig.FONT_SIZE));
			this.infoLabel.setForeground(Color.BLACK);

			this.getContentPane().add(infoLabel);
			this.getContentPane().add(this.getCompareButton());
			this.getContentPane().add(this.getVerifiedCheckBox());
			this.getContentPane().add(this.getCancelButton());
			
			compareHintLabel = new FieldLabel();
			compareHintLabel.setText("<html><center>Cliccare su 'Visualizza confronto', chiudere la finestra del confronto\n" +
					"e poi spuntare la casella sottostante</html>");
			compareHintLabel.setBounds(this.infoLabel.getX(), this.getCompareButton().getY() + 50, 400, 30);
			compareHintLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.columnCount));

			compareHintLabel.setForeground(Color.BLACK);
			this.getContentPane().add(compareHintLabel);

			if (AppConfig.debugOutput) {
				// in fase di debug la casella risulta già spuntata
				this.verifiedCheckBox.setSelected(true);
			}
		} catch (Throwable e) {
			AppConfig.showError(e);
		}
	}
}
