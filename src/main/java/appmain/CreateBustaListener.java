/*
 * Turns each action event into a call to the owning BustaPanel's createBusta, ignoring the event's
 * source and details.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateBustaListener implements ActionListener {

    private BustaPanel owner = null;

    CreateBustaListener(BustaPanel main) {
        super();
        this.owner = main;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.createBusta();
    }
}
