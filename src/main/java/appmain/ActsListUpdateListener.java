/*
 * Forwards each action event it receives to the main frame's updateActsList, ignoring the event
 * details.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActsListUpdateListener implements ActionListener {
    private MainFrame frame = null;

    ActsListUpdateListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.updateActsList();
    }
}
