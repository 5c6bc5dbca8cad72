/*
 * Routes each action event to BustaPanel.editSelectedAttachment, so the panel, not this listener,
 * decides which attachment is selected.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditAttachmentListener implements ActionListener {

    private BustaPanel owner = null;

    EditAttachmentListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.editSelectedAttachment();
    }
}
