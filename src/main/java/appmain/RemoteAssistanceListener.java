/*
 * Forwards each action event it receives to the main frame's openRemoteAssistance, ignoring the
 * event details entirely.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoteAssistanceListener implements ActionListener {
    private MainFrame frame = null;

    RemoteAssistanceListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.openRemoteAssistance();
    }
}
