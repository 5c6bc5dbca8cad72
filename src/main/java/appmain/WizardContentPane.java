/*
 * Step panel used as a wizard dialog's content. The close button is wired to onConfirm, which
 * closes the dialog unconfirmed. The last step closes the dialog confirmed and loads the schema
 * model into the form through AttoFormPanel.loadFromTree. getFormText pages through all steps and
 * joins their text.
 */
package appmain;

import java.awt.Container;
import java.awt.Dialog;
import java.util.Vector;

import app.form.StyledButton;

public final class WizardContentPane extends StepPanel {
    public WizardContentPane(Dialog dialog, int depth) {
        super(depth);
        this.ownerDialog = dialog;
        this.panelMode = depth;
        this.finishText = "Conferma";
        getCancelButton().setVisible(true);
        // Close operation 0 is DO_NOTHING_ON_CLOSE, so closing only runs windowClosing, which
        // calls onConfirm, and that may leave the dialog open.
        if (this.ownerDialog instanceof WizardDialog) {
            ((WizardDialog) this.ownerDialog).setDefaultCloseOperation(0);
        }
        this.ownerDialog.addWindowListener(new WizardWindowAdapter(this));
    }

    @Override // appmain.StepPanel
    public final void onConfirm() {
        Container parent;
        // The three getParent calls climb from the content pane through the layered and root panes
        // to the dialog; any other nesting makes this a no-op.
        if ((parent = getParent().getParent().getParent()) != null && parent instanceof WizardDialog) {
            // ask before discarding changes unless an Atto.enc file already exists
            if (!AppConfig.fileExists(String.valueOf(AppConfig.basePath) + "Atto.enc") && AppConfig.askConfirm(this, "ATTENZIONE\r\nAnnullare le eventuali modifiche?", 0) != 0) {
                return;
            }
            ((WizardDialog) parent).confirmed = false;
            ((WizardDialog) parent).setVisible(false);
        }
    }

    @Override // appmain.StepPanel
    public final void onNoNextStep() {
        Container parent;
        if ((parent = getParent().getParent().getParent()) != null && parent instanceof WizardDialog) {
            ((WizardDialog) parent).confirmed = true;
            ((WizardDialog) parent).setVisible(false);
            AttoFormPanel.loadFromTree(this.schemaModel);
        }
    }

    public final void loadForm(SchemaNode sNode, boolean embedded, SchemaTreeModel parent, Object createFrom, Object offset, Object modelJson, Vector storedData) {
        restoreFrom(sNode, embedded, parent, createFrom, offset, modelJson, storedData);
    }

    public final StyledButton getOkButton() {
        return getNextButton();
    }

    public final SchemaTreeModel getTree() {
        return getSchemaModel();
    }

    public final String getFormText() {
        // Without navigation state or entries, the literal <empty> is returned rather than an
        // empty string.
        if (this.navState == null || this.navState.entries.size() <= 0) {
            return "<empty>";
        }
        String pageText = "";
        resetStates(this.navState);
        FieldGroup group = (FieldGroup) this.navState.entries.elementAt(0);
        for (AttoFormPanel panel = group.valueRule; panel != null; panel = movePage(Direction.wdAvanti, this.navState)) {
            String text = panel.getPageText().trim();
            if (text != null && text.length() > 0) {
                // Pages with text "A", "" and "B" give "A - B", because blank pages add no
                // separator.
                if (pageText != null && pageText.length() > 0) {
                    pageText = String.valueOf(pageText) + " - ";
                }
                pageText = String.valueOf(pageText) + text;
            }
        }
        return pageText;
    }
}
