/*
 * Forwards each action event to the static AttoFormPanel.onCopyFieldPath, supplying the
 * AttoFormPanel held since construction as its first argument.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FieldPathCopyListener implements ActionListener {
    private AttoFormPanel owner;

    FieldPathCopyListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onCopyFieldPath(this.owner, event);
    }
}
