/*
 * Routes the window close button to the content pane's onConfirm, which may ask first and then
 * closes the dialog unconfirmed.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WizardWindowAdapter extends WindowAdapter {
    private WizardContentPane owner;

    WizardWindowAdapter(WizardContentPane contentPane) {
        this.owner = contentPane;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        this.owner.onConfirm();
    }
}
