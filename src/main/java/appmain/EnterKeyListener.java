/*
 * Starts the owning panel's search when Enter is pressed, ignoring other keys. It does this by
 * passing a synthetic action event, sourced from the panel's search button, to the static search
 * routine.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class EnterKeyListener extends KeyAdapter {
	
	private AttoPanel owner = null;
	
	/**
	 * Costruttore.
	 * 
	 * @param panel Pannello proprietario
	 */
	public EnterKeyListener(AttoPanel panel) {
		super();
		this.owner = panel;
	}
	
	public final void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			AttoPanel.searchAtti(this.owner, new ActionEvent(this.owner.cercaButton, 0, null));
		}
	}
	
}
