/*
 * Passes each action event to the static StepPanel.onBackPressed, along with the StepPanel
 * captured by the constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackPressedListener implements ActionListener {
    private StepPanel owner;

    BackPressedListener(StepPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StepPanel.onBackPressed(this.owner, event);
    }
}
