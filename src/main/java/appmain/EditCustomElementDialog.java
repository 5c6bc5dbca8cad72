/*
 * Modal dialog for editing a block of text. The constructor stores the initial text, and
 * initialize sizes the window and builds a scrolling text area plus OK and exit buttons with
 * absolute bounds in a null layout. OK copies the area's content back into the public text field
 * and sets confirmed, while exit calls cancel, so callers should read text only after a confirmed
 * close. Each component getter builds its part lazily on the first call and derives its position
 * from the dialog size and from the other parts, so the size must be set before the first getter
 * runs.
 */
package appmain;

import app.form.LengthLimitedDocument;
import app.form.MultiLineTextField;
import app.form.ScrollPane;
import app.form.StyledButton;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Finestra di editing del contenuto testuale di un elemento personalizzabile.
 * 
 */

public final class EditCustomElementDialog extends AppDialog {
	
	private MultiLineTextField textArea = null;
	private StyledButton okButton = null;
	private StyledButton cancelButton = null;
	
	/**
	 * Holds the initial text on entry and, after OK, the edited text written back by
	 * OkEditDialogListener.
	 */
	public String text = null;
	
	private int width = 0;
	private int height = 0;
	private int bottomMargin = 0;
	
	/**
	 * Costruttore.
	 * 
	 * @param parent Finestra genitore.
	 * @param text Testo iniziale.
	 * @param maxWords Non utilizzato.
	 * @param maxPara Non utilizzato.
	 */
    public EditCustomElementDialog(Dialog parent, String text, int maxWords, int maxPara) {
        // Fixed layout of 480 by 500 pixels, with a 100 pixel strip below the text area reserved
        // for the buttons.
        this(parent, text, 480, 500, 100);
    }

    private EditCustomElementDialog(Dialog parent, String text, int width, int height, int bottomMargin) {
        super(parent, true);
        this.text = text;
        this.width = width;
        this.height = height;
        this.bottomMargin = bottomMargin;
        this.initialize();
    }

    // ///////////////////////////////////////////////////////////
    // COMPONENTI
    // ///////////////////////////////////////////////////////////

    final MultiLineTextField getTextArea() {
        if (this.textArea == null) {
            try {
                this.textArea = new MultiLineTextField();
                this.textArea.setName("edText");
                this.textArea.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                this.textArea.setColumns(20);
                this.textArea.setRows(20);
                this.textArea.setLineWrap(true);
                this.textArea.setWrapStyleWord(true);
                // Relies on setSize having run first: with 480 by 500 and a margin of 100, the
                // area gets bounds 10, 10, 445, 400.
                this.textArea.setBounds(10, 10, this.getWidth() - 35, this.getHeight() - this.bottomMargin);
                // Replaces the area's document, so the initial text has to be set after this
                // getter has run, which initialize does.
                this.textArea.setDocument(new LengthLimitedDocument(16000, false));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return this.textArea;
    }

	private final StyledButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new StyledButton();
			try {
				this.okButton.setName("btConferma");
				this.okButton.setText("OK");
				// Placed 20 pixels under the text area: x is 480 − 260 = 220, and y is 10 + 400 +
				// 20 = 430.
				this.okButton.setBounds(this.getWidth() - 260, this.getTextArea().getY() + this.getTextArea().getHeight() + 20, 110, 28);
				this.okButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				this.okButton.addActionListener(new OkEditDialogListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.okButton;
	}
	
	private final StyledButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new StyledButton();
			try {
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Esci");
				// Sits 15 pixels to the right of OK on the same row, at x 220 + 110 + 15 = 345.
				this.cancelButton.setBounds(this.getOkButton().getX() + this.getOkButton().getWidth() + 15, this.getOkButton().getY(), 110, 28);
				this.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				this.cancelButton.addActionListener(new CancelEditDialogListener(this));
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
    		this.setName("esEditCustomEleDialog");
    		this.modified = true;
    		// Must come before the getters below, because they compute their bounds from getWidth
    		// and getHeight.
    		this.setSize(new Dimension(this.width, this.height));
    		this.setResizable(false);
    		this.setTitle("Personalizza");
    		this.getContentPane().setLayout(null);

    		ScrollPane jScrollPane = new ScrollPane(true);
    		jScrollPane.setViewportView(this.getTextArea());
    		// The scroll pane takes over the text area's rectangle, so in the null layout it fills
    		// the space the area was laid out for.
    		jScrollPane.setBounds(this.getTextArea().getBounds());

    		this.getContentPane().add(jScrollPane);
    		
    		// Runs after getTextArea has installed its document, so the initial text goes into
    		// that document rather than into one that is later replaced.
    		this.getTextArea().setFieldValue(this.text);
    		this.getContentPane().add(this.getOkButton());
    		this.getContentPane().add(this.getCancelButton());
    		this.getRootPane().setDefaultButton(this.getOkButton());
    	} catch (Throwable e) {
    		AppConfig.showError(e);
    	}
    }
}
