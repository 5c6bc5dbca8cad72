package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener3 implements ActionListener {
    private SearchInListDialog dialog = null;

    CancelListener3(SearchInListDialog dlg) {
        dialog = dlg;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
