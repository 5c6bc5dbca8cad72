/*
 * Forwards each action event unchanged to the owning dialog's okButtonPressed method, so the
 * dialog decides what the action means.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DpActionRelay implements ActionListener {
    private RelataDialog owner;

    DpActionRelay(RelataDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.okButtonPressed(event);
    }
}
