/*
 * Modal dialog that lets the user pick a section of the automatic deposit note, open its editor,
 * and then accept or discard the changes. The constructor builds the layout once. Each component
 * getter creates its widget lazily and places it relative to an earlier one, so the combo comes
 * before the edit button and OK comes before Esci. noteData is filled from the shared cache when
 * the dialog opens. The confirm listener writes it back only when modified4 is set, and cancel
 * asks for confirmation before discarding in that case.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.StyledButton;

//------------------------------------------------------------------------------
/** Finestra di modifica delle sezioni della nota di deposito automatica
*/

public final class AutoDepositNoteDialog extends AppDialog {

    private FieldLabel sectionLabel = null;
    private ComboBoxField sectionCombo = null;
    private StyledButton editButton = null;
    private FieldLabel warningLabel = null;
    private StyledButton okButton = null;
    private StyledButton cancelButton = null;
    /**
     * Element kinds in the same order as the combo's values and descriptions, so a position in the
     * combo corresponds to one kind.
     */
    Vector sectionTypes = new Vector();
    ValueTriple noteData = new ValueTriple();  // Presa da CourtFilingPdfWriter.notaCache
    /**
     * Marks that a section was edited; it decides whether OK writes the note back and whether Esci
     * asks before closing.
     */
    boolean modified4 = false;

	/**
	 * DEFAULT_MODALITY_TYPE makes setVisible(true) block the caller until OK or Esci hides the
	 * dialog.
	 */
	public AutoDepositNoteDialog() {
       setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
       initialize();
    }

    //--------------------------------------------------------------------------

    final ComboBoxField getSectionCombo() {
		if (this.sectionCombo == null) {
			try {
                final Vector values = new Vector();
                final Vector descriptions = new Vector();
                sectionTypes.add(ElementKind.eleIni);
                sectionTypes.add(ElementKind.eleDeposito);
                sectionTypes.add(ElementKind.eleFirma);
                for(int n = 0; n < sectionTypes.size(); n++) {
                   values.add(sectionTypes.get(n));
                   // Each description is looked up by the kind's ordinal in depositSections, so
                   // that array must follow ElementKind's declaration order.
                   descriptions.add(CourtFilingPdfWriter.depositSections[((ElementKind)sectionTypes.get(n)).ordinal()]);
                }
                this.sectionCombo = new ComboBoxField(descriptions);
                // values and labels are stored beside the model, in the same order as the
                // displayed entries.
                this.sectionCombo.values = values;
                this.sectionCombo.labels = descriptions;
                sectionCombo.setName("cbNotaDepEle");
                sectionCombo.setBounds(30, 30, 400, 23);
                sectionCombo.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return sectionCombo;
    }

    //--------------------------------------------------------------------------

    private StyledButton getEditButton() {
		if (editButton == null) {
			editButton = new StyledButton();
			try {
                editButton.setName("btNotaDepEdit");
				editButton.setText("Modifica");
				// Placed 30 pixels below the combo: with the combo at y 30, the button sits at y
				// 60.
				editButton.setBounds(getSectionCombo().getX(), getSectionCombo().getY()+30, 120, 28);
                editButton.setIcon(AppConfig.createImageIcon("images/pencil.png"));
				editButton.addActionListener(new EditSectionListener(AutoDepositNoteDialog.this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return editButton;
    }

    //--------------------------------------------------------------------------

	private StyledButton getOkButton() {
		if (okButton == null) {
			okButton = new StyledButton();
			try {
                okButton.setName("btConferma");
				okButton.setText("OK");
				// Example: with the edit button at y 60, OK sits at y 190, and its 28-pixel height
				// ends inside the 260-pixel window.
				okButton.setBounds(150, getEditButton().getY()+130, 110, 28);
                okButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				okButton.addActionListener(new AutoDepositNoteConfirmListener(this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return okButton;
    }

    //--------------------------------------------------------------------------

    private StyledButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new StyledButton();
			try {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Esci");
				// Copies OK's row and size so the two buttons line up; calling getOkButton here
				// also creates OK if it does not exist yet.
				cancelButton.setBounds(320, getOkButton().getY(), getOkButton().getWidth(), getOkButton().getHeight());
                cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				cancelButton.addActionListener(new AutoDepositNoteCancelListener(this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return cancelButton;
    }

    @Override
    protected final void cancel() {
		if (modified4) {
			// Any answer other than 0 keeps the dialog open with the edits intact.
			if (AppConfig.askConfirm(this, "ATTENZIONE\r\nAnnullare le modifiche?", 0) != 0) return;
        }
        confirmed = false;
        this.setVisible(false);
    }

/** Disegna la finestra di dialogo
*/

    private void initialize() {
		try {
            this.setName("esNotaDepositoAutoCustomDialog");
            this.setSize(new Dimension(500, 260));
            this.setResizable(false);
            this.setTitle("Modifica sezioni della nota di deposito automatica");
            // With a null layout, every component depends on the absolute bounds set in its
            // getter.
            getContentPane().setLayout(null);

            getContentPane().add(getSectionCombo(), null);
            sectionLabel = new FieldLabel();
            sectionLabel.setText("Sezione della nota di deposito");
            // The label sits 20 pixels above the combo, at y 10.
            sectionLabel.setBounds(getSectionCombo().getX(), getSectionCombo().getY()-20, 190, 15);
            sectionLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            sectionLabel.setLabelFor(getSectionCombo());
            getContentPane().add(sectionLabel, null);
            getContentPane().add(getEditButton(), null);
            // L'avviso viene preparato ma non aggiunto alla finestra
            warningLabel = new FieldLabel();
            warningLabel.setText("<html>Si consiglia di modificare la nota di deposito dopo la firma dei file<br>che si desidera firmare, perché dopo la modifica non sarà più<br>possibile ricalcolarla automaticamente.</html>");
            warningLabel.setBounds(getEditButton().getX(), getEditButton().getY()+40, 420, 60);
            warningLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            getContentPane().add(getOkButton(), null);
            getContentPane().add(getCancelButton(),null);
            // Pressing Enter triggers OK.
            getRootPane().setDefaultButton(getOkButton());

// The note is loaded after the widgets are built; any failure during setup is shown to the user
// rather than thrown out of the constructor.
noteData.copyFrom(CourtFilingPdfWriter.notaCache);
} catch (Throwable e) {
	AppConfig.showError(e);
}
}

}
