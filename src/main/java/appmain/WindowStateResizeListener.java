/*
 * When the main frame's window state changes, such as on maximise or restore, this re-lays out the
 * header from the frame's content pane, which must be a PraticaPanel.
 */
package appmain;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class WindowStateResizeListener implements WindowStateListener {
    private PraticaPanel owner;

    WindowStateResizeListener(PraticaPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void windowStateChanged(WindowEvent event) {
        MainFrame component = (MainFrame) event.getComponent();
        PraticaPanel contentPane = (PraticaPanel) component.getContentPane();
        PraticaPanel.layoutHeader(this.owner, contentPane);
    }
}
