/*
 * Handles the confirm button: it marks the dialog confirmed, copies the table's modified flag into
 * changed, then hides the dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AvvocatiConfirmListener implements ActionListener 
{
	private AvvocatiDialog owner = null;
	
	AvvocatiConfirmListener(AvvocatiDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{	
		owner.confirmed = true;
		owner.changed = owner.getAvvocatiTable().modified;

		owner.setVisible(false);
	}
}
