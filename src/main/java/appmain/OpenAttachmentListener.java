/*
 * Routes each action event to BustaPanel.openSelectedAttachment, ignoring the event's details and
 * leaving the panel to resolve the current selection.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenAttachmentListener implements ActionListener {

    private BustaPanel owner = null;

    OpenAttachmentListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.openSelectedAttachment();
    }
}
