/*
 * Mouse listener that, on a click on a FieldLabel, copies the string held in the label's companion
 * field to the clipboard through AttoFormPanel.
 */
package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import app.form.FieldLabel;

public final class AttachmentClickListener extends MouseAdapter {
	private AttoFormPanel owner;

	public AttachmentClickListener(AttoFormPanel own) {
		super();
		owner = own;
	}
	public final void mouseClicked(MouseEvent e) {
		FieldLabel label = (FieldLabel) e.getSource();
		if (label != null) {
			String targetName = (String) label.companion;
			AttoFormPanel.copyToClipboard(targetName);
		}
	}
}
