/*
 * Passes every action event unchanged to AttestCustomDialog.confirm, which decides what the event
 * means.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableActionListener implements ActionListener 
{	
	private AttestCustomDialog owner = null;
	
	TableActionListener(AttestCustomDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{	
		owner.confirm(e); 
	}
}
