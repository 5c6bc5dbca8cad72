/*
 * Confirms an AnagraficheDialog: it sets confirmed, calls getPartiPanel and discards the result,
 * then hides the dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener 
{	
	private AnagraficheDialog owner = null;
	
	ConfirmAction(AnagraficheDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{	
		owner.confirmed = true;
		owner.getPartiPanel();
		owner.setVisible(false);
	}
}
