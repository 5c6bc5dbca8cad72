package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContentPaneAction1Listener implements ActionListener {
    private StepPanel owner;

    ContentPaneAction1Listener(StepPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StepPanel.onBackPressed(this.owner, event);
    }
}
