/*
 * Swing action that does something only while the owner's next button is visible and enabled: it
 * moves focus to that button, then calls StepPanel.onNextPressed with a null event.
 */
package appmain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FocusSecondAction extends AbstractAction
{
    private StepPanel owner;

    FocusSecondAction(StepPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (owner.getNextButton().isVisible() && owner.getNextButton().isEnabled())
        {
            owner.getNextButton().requestFocusInWindow();
            StepPanel.onNextPressed(owner, null);
        }
    }
}
