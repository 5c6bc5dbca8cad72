/*
 * Forwards each action event it receives to the main frame's checkUpdates, ignoring the event
 * details altogether.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCheckListener implements ActionListener {
    private MainFrame frame = null;

    UpdateCheckListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.checkUpdates();
    }
}
