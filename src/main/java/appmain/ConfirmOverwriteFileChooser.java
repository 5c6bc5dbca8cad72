/*
 * File chooser that asks the user before approving a file that already exists.
 */
package appmain;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

final class ConfirmOverwriteFileChooser extends JFileChooser
{
    private Component parentComponent;

    ConfirmOverwriteFileChooser(Component parent) {
        this.parentComponent = parent;
    }

    @Override
    public final void approveSelection()
    {
        File f = this.getSelectedFile();
        if (f != null && f.exists()) {
            int confirmed = AppConfig.confirmOverwrite(this.parentComponent, f);
            // A result of 1 from confirmOverwrite returns without calling super.approveSelection,
            // so the chooser stays open for another choice.
            if (confirmed == 1) {
                return;
            }
        }

        super.approveSelection();
    }
}
