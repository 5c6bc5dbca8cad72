/*
 * A modal dialog that hosts a lazily built WizardContentPane. isCompleted shows the dialog and,
 * once the pane hides it, reports the confirmed flag the pane set on finish or cancel. Its size
 * comes from AppConfig reference dimensions, reduced for each nesting level and then scaled by
 * zoom.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import cyvotix.ESWebTheme;
import ui.window.WindowUtils;

public final class WizardDialog extends JDialog {
    private int level = 0;
    private WizardContentPane wizardPane = null;
    public boolean confirmed = false;

    public WizardDialog(int level) {
        this.level = level;
        setModalityType(JDialog.DEFAULT_MODALITY_TYPE);
        initialize();
    }

    public WizardDialog(Dialog dialog, int level) {
        super(dialog, true);
        this.level = level;
        initialize();
    }

    public final WizardContentPane getWizardPane() {
        if (this.wizardPane == null) {
            try {
                this.wizardPane = new WizardContentPane(this, this.level);
                this.wizardPane.setName("JDialogContentPane");
            } catch (Throwable th) {
                AppConfig.showError(th);
            }
        }
        return this.wizardPane;
    }

    public final WizardContentPane getEditorPanel() {
        return getWizardPane();
    }

    public final boolean isConfirmed() {
        return isCompleted();
    }

    /**
     * Both constructors make the dialog modal, so setVisible(true) blocks and confirmed is read
     * only after the dialog is hidden.
     */
    public final boolean isCompleted() {
        setLocationRelativeTo(getParent());
        WindowUtils.setParentWindow(this);
        setVisible(true);
        return this.confirmed;
    }

    private void initialize() {
        try {
            setName("esWizDialog");
            // Close operation 2 is DISPOSE_ON_CLOSE, but getWizardPane below builds a
            // WizardContentPane that switches it to 0.
            setDefaultCloseOperation(2);
            int width = AppConfig.referenceWidth;
            int height = AppConfig.referenceHeight - AppConfig.attachIndex;
            if (ESWebTheme.themeEnabled) {
                width += 170;
            }
            if (this.level > 0) {
                width -= AppConfig.maxRetries;
            }
            // At level 3, width loses maxRetries once for level above 0 and twice more here, and
            // height loses readTimeoutSeconds twice.
            if (this.level > 1) {
                int extraLevels = this.level - 1;
                width -= AppConfig.maxRetries * extraLevels;
                height -= AppConfig.readTimeoutSeconds * extraLevels;
            }
            setSize(new Dimension(AppConfig.scaleByZoom(width), AppConfig.scaleByZoom(height)));
            WindowUtils.centerOnScreen(this);
            setResizable(false);
            setContentPane(getWizardPane());
        } catch (Throwable th) {
            AppConfig.showError(th);
        }
    }
}
