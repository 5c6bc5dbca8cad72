/*
 * Forwards each action event it receives to the main frame's exitApplication, ignoring the event
 * itself.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {
    private MainFrame frame = null;

    ExitListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.exitApplication();
    }
}
