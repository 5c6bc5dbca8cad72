/*
 * Passes each action event to the static StepPanel.onNextPressed, along with the StepPanel
 * captured by the constructor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPressedListener implements ActionListener {
    private StepPanel owner;

    NextPressedListener(StepPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StepPanel.onNextPressed(this.owner, event);
    }
}
