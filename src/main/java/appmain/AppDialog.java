package appmain;

import cyvotix.ESWebTheme;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import ui.window.WindowUtils;

/**
 * Generica finestra di dialogo dell'applicazione.
 * 
 */

public abstract class AppDialog extends JDialog {
	
	/**
	 * Esito di conferma/annullamento della finestra di dialogo.
	 * Se vero i dati devono venire applicati, se falso vanno annullati.
	 * Impostare da parte del pannello contenuto a seconda del pulsante premuto.
	 */
	protected boolean confirmed = false;
	
	/**
	 * Tasto Esc disabilitato
	 */
	protected boolean escapeBlocked = false;
	
	/**
	 * Se vero, all'annullamento viene chiesta conferma
	 * prima di scartare le eventuali modifiche.
	 */
	protected boolean modified = false;
	
	/**
	 * Se vero, la finestra non viene ridimensionata in base allo zoom.
	 */
	protected boolean sizeLocked = false;
	
	/**
	 * Costruttore di una finestra modale.
	 */
	public AppDialog() {
		this.setModalityType(DEFAULT_MODALITY_TYPE);
	}

	/**
	 * Costruttore.
	 * 
	 * @param parent Finestra genitore di fatto con la quale c'è l'interazione da parte dell'utente.
	 * @param modal Ignorato: la finestra è sempre modale.
	 */
    public AppDialog(Dialog parent, boolean modal) {
        super(parent, true);
	}

	/**
	 * Compie eventuali operazioni di controllo in uscita.
	 * Sostituire se necessario.
	 */
	protected void cancel() {
		if (this.modified) {
			int response = AppConfig.askConfirm(this, "ATTENZIONE\r\nAnnullare le eventuali modifiche?", JOptionPane.YES_NO_OPTION);
			if (response != JOptionPane.YES_OPTION) return;
		}
		this.confirmed = false;
		this.setVisible(false);
	}
	
	/**
	 * Mostra la finestra secondo la modalità configurata.
	 * Al termine imposta il campo di conferma in base all'operato dell'utente.
	 * 
	 * @return Ritorna un valore vero se i dati della finestra sono validi,
	 * se falso utilizzare i dati di partenza della finestra.
	 */
	public boolean showDialog() {
		return this.showDialog(true);
	}
	
	/**
	 * Mostra la finestra secondo la modalità configurata.
	 * Al termine imposta il campo di conferma in base all'operato dell'utente.
	 * 
	 * @param centerParent Indica se effettuare il centramento relativamente al genitore.
	 * 
	 * @return Ritorna un valore vero se i dati della finestra sono validi,
	 * se falso utilizzare i dati di partenza della finestra.
	 */
	public final boolean showDialog(boolean centerParent) {
		if (AppConfig.retryCount > 1) {
			int width = this.getWidth();
			int height = this.getHeight();
			this.setSize(new Dimension(width, height + AppConfig.retryCount));
		}
		if (ESWebTheme.themeEnabled) {
			this.getContentPane().setBackground(ESWebTheme.backgroundColor);
		}
		if (!this.sizeLocked && AppConfig.defaultCapacity > 100) {
			this.setSize(new Dimension(AppConfig.scaleByZoom(this.getWidth()), AppConfig.scaleByZoom(this.getHeight())));
			AppConfig.scaleContainer(this.getContentPane(), AppConfig.defaultCapacity);
		}
		this.beforeShow();
		if (centerParent) {
			this.setLocationRelativeTo(this.getParent());
		}
    	WindowUtils.setParentWindow(this);
		this.setVisible(true);
		return this.confirmed;
	}

	/**
	 * Mostra la finestra (v. showDialog()).
	 * 
	 * @return Esito di conferma della finestra.
	 */
	public boolean showModal() {
		return this.showDialog();
	}

	/**
	 * Mostra la finestra (v. showDialog()).
	 */
	public void display() {
		this.showDialog();
	}

	/**
	 * Mostra la finestra (v. showDialog()).
	 * 
	 * @return Esito di conferma della finestra.
	 */
	public boolean isConfirmed() {
		return this.showDialog();
	}

	protected void beforeShow() {
		// Operazioni aggiuntive prima della visualizzazione
	}

	protected JRootPane createRootPane() {
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowCloseListener(this));
		ActionListener actionListener = new EscapeKeyListener(this);
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
	
}
