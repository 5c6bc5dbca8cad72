package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener3 implements ActionListener {
    private SearchInListDialog dialog = null;

    ConfirmListener3(SearchInListDialog dlg) {
        dialog = dlg;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.selectedIndex = dialog.list.getSelectedIndex();
        if (dialog.selectedIndex >= 0) {
            dialog.confirmed = true;
            dialog.setVisible(false);
        }
    }
}
