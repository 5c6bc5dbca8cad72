/*
 * Modal dialog that collects optional free text for the registration note. The caller passes the
 * initial text: a non-empty value pre-selects the checkbox and is shown as given, otherwise a
 * template with dotted placeholders is shown and the field starts disabled. updateFieldsEnabled
 * keeps the label and text area enabled only while the checkbox is selected. confirm leaves the
 * result in the public extraText field, empty when the box is unselected, and sets confirmed
 * before hiding.
 */
package appmain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.LengthLimitedDocument;
import app.form.MultiLineTextField;
import app.form.ScrollPane;
import app.form.StyledButton;

/**
 * Dialog per l'input dei dati extra da inserire nella nota d'iscrizione a ruolo
 */
public final class ExtraDataDialog extends AppDialog {
    
    // Componenti
    private CheckBoxField extraCheckBox = null;
    private FieldLabel noteLabel = null;
    private MultiLineTextField extraTextArea = null;
    private StyledButton confirmButton = null;
    
    /**
     * La variabile conterrà al termine i dati extra inseriti
     */
    public String extraText = "";
    
    /**
     * Costruisce il dialog
     * @param extraText i dati extra iniziali da inserire nella nota d'iscrizione a ruolo
     */
    public ExtraDataDialog(String extraText) {
        // Must be assigned before initialize, which reads extraText to choose between the given
        // text and the template.
        this.extraText = extraText;
        this.setModalityType(DEFAULT_MODALITY_TYPE);
        initialize();
    }
    
    /**
     * Created lazily; its bounds come from the text area, so the first call also builds the text
     * area. A failure during setup is reported through AppConfig.showError and the partly
     * configured box is still returned.
     */
    final CheckBoxField getExtraCheckBox() {
        if (extraCheckBox == null)
            try {
                extraCheckBox = new CheckBoxField();
                extraCheckBox.setName("edAbilita");
                extraCheckBox.setText("Aggiungi questo testo alla Nota di iscrizione a ruolo");
                // Sits 10 pixels below the text area: with the area at y=80 and 115 pixels tall (5
                // rows of 23), the box lands at y=195.
                extraCheckBox.setBounds(getExtraTextArea().getX(), getExtraTextArea().getY()+getExtraTextArea().getHeight()+10, 400, 23);
                extraCheckBox.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                extraCheckBox.addActionListener(new CgActionListener(this));
                
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        return extraCheckBox;
    }
    
    /**
     * Abilita o disabilita il campo dei dati extra in base alla casella di selezione
     */
    public final void updateFieldsEnabled() {
        // Relies on initialize having created noteLabel first; called earlier it would throw a
        // NullPointerException.
        boolean selected = getExtraCheckBox().isSelected();
        if (selected) {
            noteLabel.setEnabled(true);
            getExtraTextArea().setEnabled(true);
        }
        else {
            noteLabel.setEnabled(false);
            getExtraTextArea().setEnabled(false);
        }
    }
    
    
    /**
     * Its width derives from getWidth(), so it must first be created after setSize in initialize,
     * which is where the first call happens.
     */
    final MultiLineTextField getExtraTextArea() {
        if (extraTextArea == null)
            try {
                extraTextArea = new MultiLineTextField();
                extraTextArea.setName("edDatiExtra");
                extraTextArea.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
                extraTextArea.setColumns(20);
                extraTextArea.setRows(5);
                extraTextArea.setLineWrap(true);
                extraTextArea.setWrapStyleWord(true);
                // Height is 23 pixels per row; with a 650-wide dialog the area is 620 wide and 115
                // tall, starting at x=10, y=80.
                extraTextArea.setBounds(10, 80, this.getWidth()-30, 23*extraTextArea.getRows());
                // The document is replaced by a LengthLimitedDocument with a limit of 16000, so
                // text set later through setFieldValue goes into the limited document.
                extraTextArea.setDocument(new LengthLimitedDocument(16000, false));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        return extraTextArea;
    }

    private StyledButton getConfirmButton() {
        if (confirmButton == null) {
            confirmButton = new StyledButton();
            try {
                confirmButton.setName("btConferma");
                confirmButton.setText("Avanti");
                // Placed 130 pixels in from the dialog's right edge, so it follows the width
                // chosen in initialize.
                confirmButton.setBounds(this.getWidth()-130, 240, 110, 28);
                
                confirmButton.setIcon(AppConfig.createImageIcon("images/forward.png"));
                confirmButton.setHorizontalTextPosition(SwingConstants.LEFT);
                confirmButton.addActionListener(new ForwardActionListener(this));
                
            } catch(Throwable e) {
                AppConfig.showError(e);
            }
        }
        return confirmButton;
    }
    
    private void initialize() {
        try {
            this.setName("esNIRDialog");
            
            // The dialog is 30 pixels wider when AppConfig.exportEnabled is set; child widths
            // derive from it, e.g. 680 gives a 650-wide text area.
            int w = 650;
            if (AppConfig.exportEnabled)
                w += 30;
            this.setSize(new Dimension(w, 310));
            this.setResizable(false);
            this.setTitle("Nota di iscrizione a ruolo: dati extra");
            
            this.getContentPane().setLayout(null);
            this.getContentPane().add(getConfirmButton());
            // Pressing Enter triggers the forward button.
            this.getRootPane().setDefaultButton(getConfirmButton());
            
            // With a null layout every component needs explicit bounds; the scroll pane reuses the
            // text area's computed rectangle.
            ScrollPane scrollPane = new ScrollPane(true);
            scrollPane.setViewportView(getExtraTextArea());
            scrollPane.setBounds(getExtraTextArea().getBounds());
            this.getContentPane().add(scrollPane);
            
            noteLabel = new FieldLabel();
            noteLabel.setText("<html>"
                    + "Eventuali dati extra da aggiungere alla Nota di iscrizione a ruolo<br>"
                    + "(per es. qualora si verta in ipotesi di conversione di sequestro in pignoramento vanno inseriti anche<br>"
                    + "il Tribunale che ha emesso la sentenza o del diverso provvedimento su cui si fonda l'istanza di conversione,<br>"
                    + "il numero del provvedimento, la data provvedimento, l'importo del credito)</html>");
            // The label sits above the text area, from y=10 to y=70, and is 10 pixels wider than
            // the area.
            noteLabel.setBounds(getExtraTextArea().getX(), 10, getExtraTextArea().getWidth()+10, 60);
            noteLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            noteLabel.setLabelFor(getExtraTextArea());
            this.getContentPane().add(noteLabel);
            
            // Added after the scroll pane, so the text area is already built and sized when the
            // checkbox reads its bounds.
            this.getContentPane().add(getExtraCheckBox());
            
            String text;
            // Null or empty input counts as no extra data: the checkbox stays unselected and the
            // template is shown instead.
            if ((text = extraText) != null && text.length() > 0)
                getExtraCheckBox().setSelected(true);
            else {
                text = "SENTENZA O PROVVEDIMENTO\n"
                        + "emesso dal Tribunale di .........\n"
                        + "Provvedimento n. ........ del ........\n"
                        + "Importo credito euro .......";
            }
            getExtraTextArea().setFieldValue(text);

            // Applies the initial checkbox state, so the template starts disabled and supplied
            // text starts editable.
            updateFieldsEnabled();
            
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }
    
    /**
     * Memorizza i dati extra (vuoti se la casella non è selezionata) e chiude il dialog
     */
    final void confirm(ActionEvent e) {
        // An unselected box means no extra data, even if text was typed; selected text is trimmed,
        // so whitespace-only input yields an empty string.
        if (getExtraCheckBox().isSelected())
            extraText = getExtraTextArea().getFieldValue().trim();
        else
            extraText = "";
        // Within this class confirmed is set only here, so after the modal dialog returns the
        // caller can tell that Forward was used.
        confirmed = true;
        this.setVisible(false);
    }
}
