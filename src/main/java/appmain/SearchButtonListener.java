/*
 * Handles the search button of a SearchInListDialog by looking up the dialog's search text in its
 * list model and selecting the result.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class SearchButtonListener implements ActionListener {
    private SearchInListDialog dialog = null;

    SearchButtonListener(SearchInListDialog dlg) {
        dialog = dlg;
    }

    public final void actionPerformed(ActionEvent e) {
        int index;
        // The search starts just after the current selection; with nothing selected
        // getSelectedIndex is -1, so it starts at 0, and a negative result leaves the selection
        // unchanged.
        if ((index = SearchInListDialog.findItemIndex(dialog.searchField.getText(), 0, dialog.list.getSelectedIndex() + 1, (DefaultListModel)dialog.list.getModel())) >= 0) {
            dialog.list.setSelectedIndex(index);
            // Scrolls the list so the newly selected cell is visible.
            dialog.list.scrollRectToVisible(dialog.list.getCellBounds(index, index));
        }
    }
}
