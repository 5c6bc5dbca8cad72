package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter {
    private MainFrame frame = null;
    
    WindowCloseListener2(MainFrame frm) {
        super();
        frame = frm;
    }

    public final void windowClosing(WindowEvent e) {
        frame.exitApplication();
    }
}
