/*
 * Shows a fixed-size modal dialog with absolute layout for choosing one of six relata sections,
 * with an edit button, a note, OK and Exit. On construction, initialize copies
 * CourtFilingPdfWriter.relataCache into the relataText working copy, and edits are held there. On
 * OK, the copy is written back to the shared cache only when modified5 is set. Cancel asks for
 * confirmation under the same flag.
 */
package appmain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.StyledButton;

/**
 * Finestra di dialogo di modifica delle sezioni della relata di notifica automatica
 * 
 */
public final class RelataDialog extends AppDialog
{
	private FieldLabel sectionLabel = null;
	private ComboBoxField elementCombo = null;
	private StyledButton editButton = null;
	private FieldLabel noteLabel = null;
	private StyledButton okButton = null;
	private StyledButton cancelButton = null;
	
	/**
	 * Filled by getElementCombo; its order is the combo's index order, and each entry's ordinal
	 * selects its title in CourtFilingPdfWriter.relataSections.
	 */
	Vector<RelationKind> elements;
	

	/**
	 * Working copy of the relata text, loaded from CourtFilingPdfWriter.relataCache at the end of
	 * initialize; the shared cache is not touched until OK.
	 */
	TextSextet relataText;
	
	/**
	 * Only when this flag is true does OK copy relataText back and cancel ask before closing;
	 * while false, both just close the dialog.
	 */
	boolean modified5;
	
	/**
	 * This is the default constructor
	 */
	public RelataDialog()
	{
		super();
		elements = new Vector<RelationKind>();
		
		relataText = new TextSextet();
		modified5 = false;
		this.setModalityType(DEFAULT_MODALITY_TYPE);
		initialize();
	}
	
	/**
	 * Built lazily on the first call; later calls return the same combo without adding to elements
	 * again.
	 */
	final ComboBoxField getElementCombo()
	{
		if (elementCombo == null)
		{
			try 
			{
				Vector<Object> icons = new Vector<Object>();
				Vector<Object> names = new Vector<Object>();				

				elements.add(RelationKind.relEleIni);
				elements.add(RelationKind.relEleNotifica);
				elements.add(RelationKind.relEleDichiara);
				elements.add(RelationKind.relEleAttesta);
				elements.add(RelationKind.relEleFirma);
				elements.add(RelationKind.relElePiede);
				
				// Keeps two parallel vectors in which index i holds the same section, e.g. index 0
				// pairs relEleIni with relataSections[relEleIni.ordinal()].
				for (int i = 0; i < elements.size(); i++)
				{
					icons.add(elements.get(i));
					names.add(CourtFilingPdfWriter.relataSections[elements.get(i).ordinal()]);
				}
				
				elementCombo = new ComboBoxField(names);
				elementCombo.values = icons;
				elementCombo.labels = names;
				elementCombo.setName("cbRelataEle");
				elementCombo.setBounds(30, 30, 400, 23);
				elementCombo.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			}
			catch (Throwable e) 
			{
				// On failure the error is shown and the method may return null.
				AppConfig.showError(e);
			}
		}
		return elementCombo;
	}

	private StyledButton getEditButton()
	{
		if (editButton == null)
		{
			editButton = new StyledButton();
			try 
			{
				editButton.setName("btRelataEdit");
				editButton.setText("Modifica");
				// Placed 30 px below the combo at the same x, so with the combo at (30, 30) it
				// sits at (30, 60).
				editButton.setBounds(getElementCombo().getX(), getElementCombo().getY() + 30, 120, 28);
				editButton.setIcon(AppConfig.createImageIcon("images/pencil.png"));
				editButton.addActionListener(new EditButtonListener(this));
			}
			catch (Throwable e) 
			{
				AppConfig.showError(e);
			}
		}
		return editButton;
	}
	
	private StyledButton getOkButton()
	{
		if (okButton == null)
		{
			okButton = new StyledButton();
			try 
			{
				okButton.setName("btConferma");
				okButton.setText("OK");
				// Y is the edit button's y plus 130, i.e. 60 + 130 = 190, leaving room for the
				// note label between them.
				okButton.setBounds(150, getEditButton().getY() + 130, 110, 28);
				okButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				okButton.addActionListener(new DpActionRelay(this));
			}
			catch (Throwable e) 
			{
				AppConfig.showError(e);
			}
		}
		return okButton;
	}
	
	private StyledButton getCancelButton()
	{
		if (cancelButton == null)
		{
			cancelButton = new StyledButton();
			try 
			{
				cancelButton.setName("btAnnulla");
				cancelButton.setText("Esci");
				// Same row and size as OK, shifted to x = 320.
				cancelButton.setBounds(320, getOkButton().getY(), getOkButton().getWidth(), getOkButton().getHeight());
				cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				cancelButton.addActionListener(new DpValidateListener(this));
			}
			catch (Throwable e) 
			{
				AppConfig.showError(e);
			}
		}
		return cancelButton;
	}

	@Override
	protected final void cancel() 
	{
		if (modified5)
		{
			if (AppConfig.askConfirm(this, "ATTENZIONE\r\nAnnullare le modifiche?", 
					0) != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		
		// Set to false so the caller sees that the dialog closed without confirming.
		confirmed = false;
		this.setVisible(false);
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() 
	{
		try 
		{
			this.setName("esRelataAutoCustomDialog");
			this.setSize(new Dimension(500, 260));
			this.setResizable(false);
			this.setTitle("Modifica sezioni della relata di notifica automatica");
			// A null layout means every child keeps the absolute bounds given in its getter or
			// here.
			this.getContentPane().setLayout(null);
			this.getContentPane().add(getElementCombo());
			
			sectionLabel = new FieldLabel();
			sectionLabel.setText("Sezione della relata");
			// Sits 20 px above the combo, at y = 10.
			sectionLabel.setBounds(getElementCombo().getX(), getElementCombo().getY()-20, 120, 15);
			sectionLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			sectionLabel.setLabelFor(getElementCombo());
			this.getContentPane().add(sectionLabel);
			
			this.getContentPane().add(getEditButton());
		
			noteLabel = new FieldLabel();
			noteLabel.setText("<html>Si consiglia di modificare la relata dopo la firma dei file dato che<br>saranno modificati i nomi e di conseguenza il testo, mentre,<br>una volta personalizzato, il testo non verrà più ricalcolato automaticamente.</html>");
			noteLabel.setBounds(getEditButton().getX(), getEditButton().getY()+40, 440, 60);
			noteLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
			this.getContentPane().add(noteLabel);
						
			this.getContentPane().add(getOkButton());
			this.getContentPane().add(getCancelButton());
			
			// Pressing Enter in the dialog activates OK.
			this.getRootPane().setDefaultButton(getOkButton());

			// copy a snapshot of the cached data into the screen form
			relataText.copyFrom(CourtFilingPdfWriter.relataCache);
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
	}

	/**
	 * Conferma le modifiche: se presenti le copia nei dati della relata e chiude la finestra
	 */
	final void okButtonPressed(ActionEvent event)
	{
		try
		{
			if (modified5)
			{
				// Copies the edited sections into the shared cache and sets relataGenerated, both
				// only when modified5 is true.
				CourtFilingPdfWriter.relataCache.copyFrom(relataText);
				CourtFilingPdfWriter.relataGenerated = true;
			}
			// Set even when nothing changed, so confirming without edits still counts as
			// confirmed.
			confirmed = true;
			this.setVisible(false);
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
	}

}
