/*
 * Forwards an action event to the dialog's cancel method, keeping only a reference to the dialog
 * it was built for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchInListCancelListener implements ActionListener {
    private SearchInListDialog dialog = null;

    SearchInListCancelListener(SearchInListDialog dlg) {
        dialog = dlg;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
