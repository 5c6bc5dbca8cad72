/*
 * Forwards each action event it receives to the main frame's updateOfficeList, ignoring the event
 * details.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfficeListUpdateListener implements ActionListener {
    private MainFrame frame = null;

    OfficeListUpdateListener(MainFrame frm) {
        frame = frm;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.updateOfficeList();
    }
}
