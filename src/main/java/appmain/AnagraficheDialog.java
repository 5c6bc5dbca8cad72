/*
 * Builds a modal dialog that shows an AnagraficheTablePanel above confirm and cancel buttons,
 * placed at fixed pixel positions. Both constructors store the caller's arguments before calling
 * initialize, because the panel is built from them. Each component is created once, on first
 * getter call, and reused after that. initialize sets the title before creating the panel, since
 * the panel is given that title.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;

import app.form.StyledButton;

public final class AnagraficheDialog extends AppDialog {
	private AnagraficheTablePanel partiPanel = null;
	private StyledButton confirmButton = null;
	private StyledButton cancelButton = null;
	private boolean editable = false;
	private Lawyer selectedLawyer = null;	
	private ArrayList lawyers = null;
	private boolean enabled = false;
	private int index = 0;
	
	public AnagraficheDialog(boolean editable, Lawyer lawyer, ArrayList lawyers, boolean enabled, int index) {
		super();
		// This constructor has no owner, so modality is set here, while the owner constructor
		// passes true to its superclass instead.
		setModalityType(DEFAULT_MODALITY_TYPE);
		this.editable = editable;
		selectedLawyer = lawyer;
		this.lawyers = lawyers;
		this.enabled = enabled;
		this.index = index;
		initialize();
	}

	public AnagraficheDialog(Dialog dlgOwner, boolean editable, Lawyer lawyer, ArrayList lawyers, boolean enabled, int index) {
		super(dlgOwner, true);		
		this.editable = editable;
		selectedLawyer = lawyer;
		this.lawyers = lawyers;
		this.enabled = enabled;
		this.index = index;
		initialize();
	}	
	
	public final AnagraficheTablePanel getPartiPanel()
	{
 		if (this.partiPanel == null) {
			try {
				// On the first call this captures the current title and constructor values; later
				// changes to them do not reach the panel.
				this.partiPanel = new AnagraficheTablePanel(this.getTitle(), editable, selectedLawyer, lawyers, enabled, index);
				this.partiPanel.setBounds(10, 10, 700, 320);
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return this.partiPanel;
	}	
	
	private StyledButton getConfirmButton()
	{
		if (this.confirmButton == null) 
		{
			this.confirmButton = new StyledButton();
			try 
			{
				this.confirmButton.setName("btConferma");
				this.confirmButton.setText("Conferma");
				this.confirmButton.setBounds(420, 355, 110, 28);
				this.confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				
				this.confirmButton.addActionListener(new ConfirmAction(this));
			} 
			catch (Throwable e) 
			{
				AppConfig.showError(e);
			}
		}
		return this.confirmButton;
	}
	
	private StyledButton getCancelButton()
	{
		if (this.cancelButton == null) 
		{
			this.cancelButton = new StyledButton();
			try 
			{
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Annulla");
				// Taking Y from the confirm button keeps both buttons on one row, and creates that
				// button first if needed.
				this.cancelButton.setBounds(560, this.getConfirmButton().getY(), 110, 28);
				this.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				
				this.cancelButton.addActionListener(new ConfirmActionListener(this));
			} 
			catch (Throwable e) 
			{
				AppConfig.showError(e);
			}
		}
		return this.cancelButton;
	}	
	 
	@Override
	protected final void cancel()
	{
		// The flag is cleared before hiding, so code resuming after the modal show reads it as not
		// confirmed.
		confirmed = false;
		this.setVisible(false);
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		try
		{			
			this.setName("esAnagraficheDialog");
			this.setSize(new Dimension(730, 420));
			this.setResizable(false);
			
			String title = "Anagrafiche della pratica";
			// With no lawyer the generic title stays; otherwise the title names the lawyer's
			// fiscal code.
			if (selectedLawyer != null)
				title = "Parti abituali di " + selectedLawyer.fiscalCode;
			
			this.setTitle(title);

			// The null layout is what lets the setBounds positions take effect.
			getContentPane().setLayout(null);
			getContentPane().add(getPartiPanel());

			getContentPane().add(getConfirmButton());
			getContentPane().add(getCancelButton());		
		}
		catch (Throwable ex)
		{
			AppConfig.showError(ex);
		}
	}	
	
}
