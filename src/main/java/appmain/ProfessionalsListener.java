/*
 * Forwards each action event it receives to the main frame's openProfessionalsDialog, ignoring the
 * event details entirely.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfessionalsListener implements ActionListener {
    private MainFrame frame = null;

    ProfessionalsListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.openProfessionalsDialog();
    }
}
