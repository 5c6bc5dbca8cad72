package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContentPaneAction2Listener implements ActionListener {
    private StepPanel owner;

    ContentPaneAction2Listener(StepPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StepPanel.onNextPressed(this.owner, event);
    }
}
