/*
 * Confirms the dialog with the list's current selection, copying the row index into selectedIndex.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchInListConfirmListener implements ActionListener {
    private SearchInListDialog dialog = null;

    SearchInListConfirmListener(SearchInListDialog dlg) {
        dialog = dlg;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.selectedIndex = dialog.list.getSelectedIndex();
        // With no row selected (index -1) the dialog stays open and confirmed is left unchanged,
        // though selectedIndex is still overwritten with -1.
        if (dialog.selectedIndex >= 0) {
            dialog.confirmed = true;
            dialog.setVisible(false);
        }
    }
}
