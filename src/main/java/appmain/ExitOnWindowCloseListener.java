/*
 * Forwards the main frame's window-closing event to exitApplication, which decides whether the
 * application actually quits.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnWindowCloseListener extends WindowAdapter {
    private MainFrame frame = null;
    
    ExitOnWindowCloseListener(MainFrame frm) {
        super();
        frame = frm;
    }

    public final void windowClosing(WindowEvent e) {
        frame.exitApplication();
    }
}
