package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContentPaneAction3Listener implements ActionListener {
    private StepPanel owner;

    ContentPaneAction3Listener(StepPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StepPanel.onCancelPressed(this.owner, event);
    }
}
