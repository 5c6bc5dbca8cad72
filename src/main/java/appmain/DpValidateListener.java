/*
 * Answers each action event by calling cancel on the owning dialog, without reading anything from
 * the event itself.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DpValidateListener implements ActionListener {
    private RelataDialog owner;

    DpValidateListener(RelataDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.cancel();
    }
}
