/*
 * Forwards each action event it receives to the main frame's openAboutDialog, ignoring the event
 * itself.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener {
    private MainFrame frame = null;

    AboutListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.openAboutDialog();
    }
}
