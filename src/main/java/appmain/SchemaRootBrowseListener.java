/*
 * Forwards each action event to the static AttoPanel.browseSchemaRoot, passing the panel given at
 * construction together with the event.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SchemaRootBrowseListener implements ActionListener {
	
	private AttoPanel owner = null;
	
	SchemaRootBrowseListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		AttoPanel.browseSchemaRoot(this.owner, evt);
	}
	
}
