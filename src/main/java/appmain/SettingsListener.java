/*
 * Forwards each action event it receives to the main frame's openSettingsDialog, ignoring the
 * event details.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsListener implements ActionListener {
    private MainFrame frame = null;

    SettingsListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.openSettingsDialog();
    }
}
