/*
 * Resize callback that stretches the owner's stepScrollPane to fill monitorPanel, hiding the pane
 * while setBounds runs and showing it again afterwards.
 */
package appmain;

import app.form.ResizeAwarePanel;
import app.form.ResizeCallback;

final class BoundsSyncListener implements ResizeCallback
{
    private StepPanel owner;

    BoundsSyncListener(StepPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onResized(ResizeAwarePanel panel)
    {
        this.owner.stepScrollPane.setVisible(false);
        this.owner.stepScrollPane.setBounds(0, 0, this.owner.monitorPanel.getWidth(), this.owner.monitorPanel.getHeight());
        this.owner.stepScrollPane.setVisible(true);
    }
}
