/*
 * Shows a list of Lawyer objects as rows of a TablePanel and keeps that list in step with the
 * rows. The constructor turns each lawyer into a four-cell row and selects the one whose fiscal
 * code matches. The panel calls getRowValues to insert or edit through a LawyerDialog and
 * onRowDeleted on deletion; both change the shared list, set modified and may write it to
 * Avvocati.xml.
 */
package appmain;

import java.util.Vector;

public final class AvvocatiTable extends TablePanel {
		
	/**
	 * Refers to the same Vector that was passed in, so changes made here also show in the caller's
	 * list.
	 */
	public Vector lawyers = null;	
	public boolean modified = false;


	public AvvocatiTable(String caption, Vector lawyers, String fiscalCode)
	{
		super (caption);
		this.setName("esAvvocatiTable");
								
		String headers[] = { "Mittente", "Cognome", "Nome", "Codice fiscale" };		
		this.addRow2(headers);
		
		// Defaults to the first row, which stays selected when there is no fiscal code or no
		// match; if several lawyers share the code, the last one wins.
		int selectedIndex = 0;
		if (lawyers != null)
		{
			// build the table from the stored lawyers
			this.lawyers = lawyers;
			String[][] lawyersInfo = new String[this.lawyers.size()][];
			for (int i = 0; i < this.lawyers.size(); i++)
			{
				Lawyer lawyer = (Lawyer)this.lawyers.elementAt(i);
				lawyersInfo[i] = toRow(lawyer);
				
				if (fiscalCode != null && fiscalCode.length() > 0 && fiscalCode.equals(lawyer.fiscalCode))
					selectedIndex = i;
			}			
			this.setRows(lawyersInfo);
		}
		else
		{
			// no lawyers stored
			this.lawyers = new Vector();
		}
		
		// outside evoslNone deletion is hidden, and insertion/editing too unless attiUpdateNeeded
		if (AppConfig.evosLevel != EvosLevel.evoslNone)
		{
			if (!AppConfig.attiUpdateNeeded)
			{
				getNewButton().setVisible(false);
				getEditButton().setVisible(false);
			}
			
			getDeleteButton().setVisible(false);
		}
		
		updateRowSelection(selectedIndex);
	}	
	
	private static String[] toRow(Lawyer lawyer)
	{
		String[] lawyerInfo = new String[4];
		lawyerInfo[0] = "    " + (lawyer.sender ? "S\u00ec" : "No");
		lawyerInfo[1] = lawyer.surname;
		lawyerInfo[2] = lawyer.firstName;
		lawyerInfo[3] = lawyer.fiscalCode;
		
		return lawyerInfo;
	}

	@Override
	protected final String[] getRowValues(EditMode mode, int numRow)
	{
		String[] row = null;
		
		try
		{
			// show the lawyer editing form
			String actionTitle = this.caption;
			Lawyer lawyer = null;
			if (mode == EditMode.tiInserimento)
			{
				actionTitle += ": inserimento";
				lawyer = new Lawyer();
			}
			else
			{
				actionTitle += ": modifica";
				// numRow indexes lawyers directly, so row order must match list order.
				lawyer = (Lawyer)lawyers.elementAt(numRow);
			}
			
			LawyerDialog lawDlg = new LawyerDialog(lawyer);
			lawDlg.setTitle(actionTitle);
				
			// The dialog edits the Lawyer in place; the list changes only when it is confirmed,
			// and otherwise row stays null.
			if (lawDlg.showDialog())
			{
				this.modified = true;
				
				if (mode == EditMode.tiInserimento)
					lawyers.add(lawyer);
				
				row = toRow(lawyer);
				
				// persist the modified data
				if (AppConfig.evosLevel == EvosLevel.evoslNone || EvoSlBridge.fromSlpw || EvoSlBridge.fromCassazioneNet || EvoSlBridge.fromGestioLex)
					LawyerXml.saveLawyers(AppConfig.baseDir + "Avvocati.xml", lawyers);
			}
				
			lawDlg.dispose();
		}
		catch (Throwable ex)
		{
			AppConfig.showError(ex);
		}
		
		return row;
	}

	@Override
	protected final void onRowDeleted(int numRow)
	{
		modified = true;
		// Removing by index shifts later lawyers down one place, so numRow must be the row's index
		// at the moment of deletion.
		lawyers.remove(numRow);
			
		// persist the modified data
		LawyerXml.saveLawyers(AppConfig.baseDir + "Avvocati.xml", lawyers);
	}
	 
}
