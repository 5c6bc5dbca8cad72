/*
 * Forwards the exit button's click to AvvocatiDialog.cancel, which records any table edits and
 * hides the dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AvvocatiCancelListener implements ActionListener 
{
	private AvvocatiDialog owner = null;
	
	AvvocatiCancelListener(AvvocatiDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{	
		owner.cancel();
	}
}
