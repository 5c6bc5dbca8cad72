/*
 * Lets the user edit one of six text sections in the owner dialog's relataText. The combo's
 * selected index leads, through owner.elements, to a RelationKind, and a switch on that kind picks
 * the field to read. An EditCustomElementDialog shows that text, and only if it is confirmed does
 * a second, matching switch write the result back and set owner.modified5. Errors raised while the
 * dialog runs are passed to AppConfig.showError.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditButtonListener implements ActionListener
{
	private RelataDialog owner = null;
	
	EditButtonListener(RelataDialog dlg)
	{
		super();

		owner = dlg;
		
		return;
	}
	
	@Override
	public final void actionPerformed(ActionEvent arg0) 
	{
		int index = owner.getElementCombo().getSelectedIndex();
		// getSelectedIndex is -1 when nothing is selected, so the user gets a message and no
		// dialog opens.
		if (index < 0)
		{
			AppConfig.showMessage((Object) "specificare una sezione da personalizzare", 
					0);
			return;
		}

		String toEdit = null;
		// The combo index is used as a position in owner.elements, so both must list their entries
		// in the same order.
		RelationKind item = owner.elements.elementAt(index);
		switch (item)
		{
			case relEleIni:
				toEdit = owner.relataText.firstText;
				break;
			case relEleNotifica: 
				toEdit = owner.relataText.secondText;
				break;
			case relEleDichiara: 
				toEdit = owner.relataText.thirdText;
				break;
			case relEleAttesta: 
				toEdit = owner.relataText.fourthText;
				break;
			case relEleFirma: 
				toEdit = owner.relataText.fifthText;
				break;
			case relElePiede: 
				toEdit = owner.relataText.sixthText;
				break;
			default:
				break;
		}
		

		// toEdit stays null for any kind outside the six cases, or when the chosen field is null,
		// and then nothing is shown.
		if (toEdit != null)
		{
			try
			{
				EditCustomElementDialog editDialog = new EditCustomElementDialog(owner, toEdit, 480, 500);
				// The title suffix comes from relataSections by ordinal, so that array must follow
				// the enum's declaration order.
				editDialog.setTitle("Relata di notifica automatica: " + 
						CourtFilingPdfWriter.relataSections[item.ordinal()]);
				if (editDialog.showDialog())
				{
					toEdit = editDialog.text;
					switch (item)
					{
						case relEleIni:
							owner.relataText.firstText = toEdit;
							break;
						case relEleNotifica: 
							owner.relataText.secondText = toEdit;
							break;
						case relEleDichiara: 
							owner.relataText.thirdText = toEdit;
							break;
						case relEleAttesta: 
							owner.relataText.fourthText = toEdit;
							break;
						case relEleFirma: 
							owner.relataText.fifthText = toEdit;
							break;
						case relElePiede: 
							owner.relataText.sixthText = toEdit;
							break;
						default:
							break;
					}
					// modification occurred
					owner.modified5 = true;
				}
				// The dialog is disposed whether the edit was confirmed or cancelled.
				editDialog.dispose();
			}
			catch (Throwable e)
			{
				AppConfig.showError(e);
			}
		}
	}
}
