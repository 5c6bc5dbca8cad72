/*
 * Passes each action event to the static AttoFormPanel.onOpenIndicePa, along with the
 * AttoFormPanel captured by the constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IndicePaOpenListener implements ActionListener {
    private AttoFormPanel owner;

    IndicePaOpenListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AttoFormPanel.onOpenIndicePa(this.owner, event);
    }
}
