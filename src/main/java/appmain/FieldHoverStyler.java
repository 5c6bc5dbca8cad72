/*
 * Gives a StyledButton hover colours while the mouse is over it. On exit it restores either the
 * focused or the idle theme colours.
 */
package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.form.StyledButton;
import cyvotix.ESWebTheme;

final class FieldHoverStyler extends MouseAdapter {
    FieldHoverStyler(PraticaPanel panel) {
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
        ((StyledButton) event.getSource()).setBackground(ESWebTheme.scrollBarColor);
        ((StyledButton) event.getSource()).setForeground(ESWebTheme.linkColor);
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        // The focus check keeps a focused button in the same colours FieldFocusStyler sets,
        // instead of dropping to the idle pair while it still holds focus.
        if (((StyledButton) event.getSource()).hasFocus()) {
            ((StyledButton) event.getSource()).setBackground(ESWebTheme.tableGridColor);
            ((StyledButton) event.getSource()).setForeground(ESWebTheme.buttonForeground);
            return;
        }
        ((StyledButton) event.getSource()).setBackground(ESWebTheme.tableBorderColor);
        ((StyledButton) event.getSource()).setForeground(ESWebTheme.buttonBackground);
    }
}
