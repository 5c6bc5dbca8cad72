/*
 * Builds a fixed-size modal dialog with the lawyers table and two buttons, each created lazily by
 * its getter and added by initialize. Both the confirm listener and cancel copy the table's
 * modified flag into changed before hiding, so the caller reads confirmed and changed after the
 * modal dialog returns.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;

import app.form.StyledButton;

public final class AvvocatiDialog extends AppDialog {
	private AvvocatiTable avvocatiTable = null;
	private StyledButton confirmButton = null;
	private StyledButton cancelButton = null;
	private String selectedName = null;
	
	/**
	 * Taken from the table's flag whenever the dialog closes, so it reports edits even if the user
	 * exits without confirming.
	 */
	public boolean changed = false;
	
	public AvvocatiDialog(String selectedName) {
		super();
		// This constructor has no owner, so modality is set here; the owner form passes true to
		// the superclass instead.
		setModalityType(DEFAULT_MODALITY_TYPE);
		this.selectedName = selectedName;
		initialize();
	}

	public AvvocatiDialog(Dialog dlgOwner, String selectedName) {
		super(dlgOwner, true);		
		this.selectedName = selectedName;
		initialize();
	}	
	
	public final AvvocatiTable getAvvocatiTable()
	{
 		if (avvocatiTable == null) {
			try {
				avvocatiTable = new AvvocatiTable("Professionisti", AppConfig.accounts, selectedName);
				avvocatiTable.setBounds(20, 20, 500, 200);
				
				avvocatiTable.removeRows(new int[] { 50, 160, 120, 150 });
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return avvocatiTable;
	}	
	
	public final StyledButton getConfirmButton()
	{
		if (confirmButton == null) 
		{
			confirmButton = new StyledButton();
			try 
			{
				confirmButton.setName("btConferma");
				confirmButton.setText("Conferma");
				confirmButton.setBounds(270, 240, 110, 28);
				confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				confirmButton.addActionListener(new AvvocatiConfirmListener(this));
			} 
			catch (Throwable e) 
			{
				AppConfig.showError(e);
			}
		}
		return confirmButton;
	}
	
	public final StyledButton getCancelButton()
	{
		if (cancelButton == null) 
		{
			cancelButton = new StyledButton();
			try 
			{
				cancelButton.setName("btAnnulla");
				cancelButton.setText("Esci");
				cancelButton.setBounds(410, 240, 110, 28);
				cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				
				cancelButton.addActionListener(new AvvocatiCancelListener(this));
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
		confirmed = false;
		// The flag is read even on cancel because table edits take effect as they are made, not on
		// confirm.
		changed = getAvvocatiTable().modified;
		this.setVisible(false);
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		try
		{			
			this.setName("esAvvocatiDialog");
			this.setSize(new Dimension(560, 320));
			this.setResizable(false);
			this.setTitle("Professionisti");

			// With a null layout, each component's setBounds alone fixes its place in the 560 by
			// 320 window.
			getContentPane().setLayout(null);
			getContentPane().add(getAvvocatiTable());

			getContentPane().add(getConfirmButton());
			getContentPane().add(getCancelButton());		
		}
		catch (Throwable ex)
		{
			AppConfig.showError(ex);
		}
	}	
	
}
