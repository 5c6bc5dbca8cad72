/*
 * Forwards each action event it receives to the main frame's openCertificationDialog, ignoring the
 * event details entirely.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CertificationListener implements ActionListener {
    private MainFrame frame = null;

    CertificationListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.openCertificationDialog();
    }
}
