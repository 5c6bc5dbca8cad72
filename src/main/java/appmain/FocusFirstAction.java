/*
 * Swing action that does something only while the owner's back button is visible and enabled: it
 * moves focus to that button, then calls StepPanel.onBackPressed with a null event.
 */
package appmain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FocusFirstAction extends AbstractAction
{
    private StepPanel owner;

    FocusFirstAction(StepPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (owner.getBackButton().isVisible() && owner.getBackButton().isEnabled())
        {
            owner.getBackButton().requestFocusInWindow();
            StepPanel.onBackPressed(owner, null);
        }
    }
}
