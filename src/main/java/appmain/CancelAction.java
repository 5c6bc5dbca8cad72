/*
 * Routes each action event to cancel() on the dialog passed at construction; the event's own
 * details are ignored.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener
{
    private ObjectSelectionDialog dialog = null;

    CancelAction(ObjectSelectionDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        dialog.cancel();
    }
}
