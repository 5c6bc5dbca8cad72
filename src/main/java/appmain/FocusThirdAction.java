/*
 * Swing action that does something only while the owner's cancel button is visible and enabled: it
 * moves focus to that button, then calls StepPanel.onCancelPressed with a null event.
 */
package appmain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FocusThirdAction extends AbstractAction
{
    private StepPanel owner;

    FocusThirdAction(StepPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (owner.getCancelButton().isVisible() && owner.getCancelButton().isEnabled())
        {
            owner.getCancelButton().requestFocusInWindow();
            StepPanel.onCancelPressed(owner, null);
        }
    }
}
