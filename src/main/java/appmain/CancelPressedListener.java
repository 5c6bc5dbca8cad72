/*
 * Passes each action event to the static StepPanel.onCancelPressed, along with the StepPanel
 * captured by the constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelPressedListener implements ActionListener {
    private StepPanel owner;

    CancelPressedListener(StepPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StepPanel.onCancelPressed(this.owner, event);
    }
}
