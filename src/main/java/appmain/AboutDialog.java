package appmain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import app.form.FieldLabel;
import app.form.StyledButton;

/**
 * La finestra con le informazioni
 */
public final class AboutDialog extends AppDialog {

	/**
	 * Il pulsante di conferma
	 */
	private StyledButton confirmButton = null;

	/**
	 * Pulsante per la visualizzazione della licenza
	 */
	private StyledButton licenseButton = null;

	/**
	 * Pulsante per la visualizzazione delle licenze di 3 parti
	 */
	private StyledButton thirdPartyButton = null;

	/**
	 * Costruttore
	 */
	public AboutDialog() {
		super();
		setModalityType(DEFAULT_MODALITY_TYPE);
		// Modality is set before initialize builds the content, so the window is already modal
		// when a caller shows it.
		initialize();
	}

    /**
     * Il pulsante con le informazioni sulla licenza
     *
     * @return il pulsante
     */
    private StyledButton getLicenseButton() {
        // The instance is built once and reused, which keeps the bounds that getThirdPartyButton
        // and getConfirmButton read stable across calls.
        if (this.licenseButton == null) {
            this.licenseButton = new StyledButton();
            try {
                this.licenseButton.setName("btLicenza");
                this.licenseButton.setText("Licenza");
                this.licenseButton.setBounds(140, 200, 110, 28);
                this.licenseButton.addActionListener(new LicenseOpenListener(this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return this.licenseButton;
    }

	/**
	 * Il pulsante con le informazioni sulle librerie di terze parti
	 *
	 * @return il pulsante
	 */
	private StyledButton getThirdPartyButton() {
		if (this.thirdPartyButton == null) {
			this.thirdPartyButton = new StyledButton();
			try {
				this.thirdPartyButton.setName("btLic3parti");
				this.thirdPartyButton.setText("Librerie di terze parti");
				// With the license button at x 140, y 200 and height 28, this button lands at x
				// 105 and y 200 + 28 + 10 = 238.
				this.thirdPartyButton.setBounds(
						this.getLicenseButton().getX() - 35,
						this.getLicenseButton().getY() + this.getLicenseButton().getHeight() + 10,
						170, 28);
				this.thirdPartyButton.addActionListener(new OwnerActionListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.thirdPartyButton;
	}

    /**
     * Il pulsante di conferma della finestra
     *
     * @return il pulsante
     */
    private StyledButton getConfirmButton() {
        if (this.confirmButton == null) {
            this.confirmButton = new StyledButton();
            try {
                this.confirmButton.setName("btConferma");
                this.confirmButton.setText("Chiudi");
                // The y comes from the third-party button: 238 + 50 = 288; calling its getter here
                // also builds it, and the license button, if they do not exist yet.
                this.confirmButton.setBounds(140, this.getThirdPartyButton().getY() + 50, 110, 28);
                this.confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
                this.confirmButton.addActionListener(new ActionForwarder(this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return this.confirmButton;
    }

	/**
	 * Apre il file di licenza se presente
	 */
	static void openLicense(AboutDialog dialog, ActionEvent actionEvent) {
		// The base path is joined directly with "lib", so the result is only correct if
		// appBasePath already ends with a separator; a missing file is silently ignored.
		String path = AppConfig.appBasePath + "lib" + File.separatorChar + "copying.txt";
		if (AppConfig.fileExists(path)) {
			AppConfig.openFile(path);
		}
	}

	/**
	 * Apre l'elenco delle librerie di terze parti se presente
	 */
	final void openThirdPartyList(ActionEvent actionEvent) {
		String path = AppConfig.appBasePath + "lib" + File.separatorChar + "librerie3parti.html";
		if (AppConfig.fileExists(path)) {
			AppConfig.openFile(path);
		}
	}

	/**
	 * Chiude la finestra
	 */
	final void close(ActionEvent actionEvent) {
		// The inherited confirmed flag is set before hiding, so code waiting on the modal window
		// sees it as true once setVisible returns.
		this.confirmed = true;
		this.setVisible(false);
	}

	/**
	 * Inizializza la finestra
	 */
	private void initialize() {
		try {
			this.setName("aboutDialog");
			// Closing from the title bar disposes the window without passing through close, so
			// confirmed is not set on that path.
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.setSize(new Dimension(400, 350));
			this.setResizable(false);
			this.setTitle("Informazioni su");
			// With no layout manager every component needs explicit bounds, which is why each
			// label and button calls setBounds.
			this.getContentPane().setLayout(null);
			
			FieldLabel iconLabel = new FieldLabel();
			iconLabel.setBounds(310, 0, 100, 100);
			iconLabel.setIcon(AppConfig.createImageIcon("images/app4848.png"));
			this.getContentPane().add(iconLabel);
			
			FieldLabel appNameLabel = new FieldLabel();
			appNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
			String text = "SL pct 1.34.1 N";
			
			String random = "";
			if (!random.isEmpty()) {
				text += " " + random;
			}

			text += " - java " + System.getProperty("java.runtime.version");
			
			if (AppConfig.askOverwrite) {
				text += " - 64bit";
			} else {
				text += " - 32bit";
			}
			appNameLabel.setText(text);
			
			appNameLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			appNameLabel.setBounds(60, 10, 280, 15);
			this.getContentPane().add(appNameLabel);
			
			FieldLabel contactsLabel = new FieldLabel();
			contactsLabel.setHorizontalAlignment(SwingConstants.CENTER);
			contactsLabel.setText("<html><center>Nova Applicazioni<br>www.nova-applicazioni.example<br>supporto@nova-applicazioni.example</html>");
			contactsLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			contactsLabel.setBounds(100, appNameLabel.getY() + 20, 200, 50);
			this.getContentPane().add(contactsLabel);
			// in questa edizione non indichiamo questi contatti
			if (Branding.hideContacts) {
				contactsLabel.setVisible(false);
			}
			
			FieldLabel copyrLabel = new FieldLabel();
			copyrLabel.setHorizontalAlignment(SwingConstants.CENTER);
			copyrLabel.setText("Copyright \u00a9 2011-2025 Nova Applicazioni");
			copyrLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			copyrLabel.setBounds(65, contactsLabel.getY() + 60, 275, 15);
			this.getContentPane().add(copyrLabel);

			FieldLabel analisiLabel = new FieldLabel();
			analisiLabel.setHorizontalAlignment(SwingConstants.CENTER);
			analisiLabel.setText("<html><center>Analisi: Mario Rossi, Luca Bianchi e <br>Anna Verdi</html>");
			analisiLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.columnCount));
			analisiLabel.setBounds(30, copyrLabel.getY() + 15, 340, 30);
			analisiLabel.setHorizontalAlignment(SwingConstants.CENTER);
			this.getContentPane().add(analisiLabel);
			
			FieldLabel realizzLabel = new FieldLabel();
			realizzLabel.setHorizontalAlignment(SwingConstants.CENTER);
			realizzLabel.setText("Realizzazione: Anna Verdi");
			realizzLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.columnCount));
			realizzLabel.setBounds(75, analisiLabel.getY() + analisiLabel.getHeight(), 250, 15);
			realizzLabel.setHorizontalAlignment(SwingConstants.CENTER);
			this.getContentPane().add(realizzLabel);

			FieldLabel linuxLabel = new FieldLabel();
			linuxLabel.setHorizontalAlignment(SwingConstants.CENTER);
			linuxLabel.setText("<html><center>Collegamento con client di posta su linux realizzato" +
			       " da Marco Neri</html>");
			linuxLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.columnCount));
			linuxLabel.setBounds(75, realizzLabel.getY() + realizzLabel.getHeight() + 10, 250, 25);
			linuxLabel.setHorizontalAlignment(SwingConstants.CENTER);
			this.getContentPane().add(linuxLabel);
			    
            // Each getter returns the cached instance, so these adds reuse the buttons already
            // built while positions were computed.
            this.getContentPane().add(this.getLicenseButton());
			this.getContentPane().add(this.getThirdPartyButton());
			this.getContentPane().add(this.getConfirmButton());
		} catch (Throwable e) {
			// An error here stops the rest of the layout; components added before it stay in the
			// window.
			AppConfig.showError(e);
		}
	}
}
