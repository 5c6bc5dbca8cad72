/*
 * Tree selection listener that hands each selection change, together with its window, to the
 * static SignBustaWindow.treeSelectionChanged routine.
 */
package appmain;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class SignBustaTreeSelectionListener implements TreeSelectionListener {
			
	private SignBustaWindow owner = null;
	
	SignBustaTreeSelectionListener(SignBustaWindow panel) {
		this.owner = panel;
	}
	
	public final void valueChanged(TreeSelectionEvent evt) {
		SignBustaWindow.treeSelectionChanged(this.owner, evt);
	}
	
}
