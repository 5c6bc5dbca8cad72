/*
 * Recolours a StyledButton from theme colours as keyboard focus arrives and leaves, and does not
 * keep the panel passed to its constructor. The focused colour pair here is the same pair that
 * FieldHoverStyler restores when the mouse leaves a focused button.
 */
package appmain;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import app.form.StyledButton;
import cyvotix.ESWebTheme;

final class FieldFocusStyler extends FocusAdapter {
    FieldFocusStyler(PraticaPanel panel) {
    }

    @Override
    public final void focusGained(FocusEvent event) {
        ((StyledButton) event.getSource()).setBackground(ESWebTheme.tableGridColor);
        ((StyledButton) event.getSource()).setForeground(ESWebTheme.buttonForeground);
    }

    @Override
    public final void focusLost(FocusEvent event) {
        ((StyledButton) event.getSource()).setBackground(ESWebTheme.tableBorderColor);
        ((StyledButton) event.getSource()).setForeground(ESWebTheme.buttonBackground);
    }
}
