/*
 * Moves the owning step panel to whichever enabled step entry the user selects, and refreshes the
 * list when a disabled entry is picked.
 */
package appmain;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class OfficeSelectionListener implements ListSelectionListener
{
    private StepPanel owner;

    OfficeSelectionListener(StepPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        // The source is cast to ListSelectionModel, so this listener must be registered on the
        // selection model.
        ListSelectionModel l = (ListSelectionModel)e.getSource();
        int idx = l.getMinSelectionIndex();
        // No selection gives -1.
        if (idx < 0) {
            return;
        }
        DefaultListModel m = (DefaultListModel)this.owner.stepList.getModel();
        ListItem item = (ListItem)m.getElementAt(idx);
        int selected = item.index;
        // Entries with a negative index trigger nothing.
        if (selected >= 0) {
            if (item.enabled) {
                this.owner.goToStep(selected);
            } else {
                this.owner.refreshStepList();
            }
        }
    }
}
