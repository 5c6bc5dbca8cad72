/*
 * Action listener that passes each action event unchanged to the owning panel's onVaryAttachment
 * handler.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaryAttachmentListener implements ActionListener {
	
	private BustaPanel owner = null;
	
	VaryAttachmentListener(BustaPanel panel) {
		this.owner = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		this.owner.onVaryAttachment(evt);
	}
}
