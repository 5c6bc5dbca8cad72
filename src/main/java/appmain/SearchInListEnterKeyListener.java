/*
 * On Enter in the search field, moves the list selection to the next row containing the typed
 * text.
 */
package appmain;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;

public final class SearchInListEnterKeyListener extends KeyAdapter {
    private SearchInListDialog dialog = null;

    public SearchInListEnterKeyListener(SearchInListDialog dlg) {
        super();
        dialog = dlg;
    }
    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            int index;
            // Search starts one row after the current selection, or at row 0 when nothing is
            // selected (-1 + 1); a miss leaves the selection unchanged, and repeated Enter steps
            // through the matches, wrapping to the top.
            if ((index = SearchInListDialog.findItemIndex(dialog.searchField.getText(), 0, dialog.list.getSelectedIndex() + 1, (DefaultListModel)dialog.list.getModel())) >= 0) {
                dialog.list.setSelectedIndex(index);
                dialog.list.scrollRectToVisible(dialog.list.getCellBounds(index, index));
            }
        }
    }
}
