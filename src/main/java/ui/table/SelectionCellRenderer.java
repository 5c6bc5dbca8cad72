/*
 * Draws table cells with 2 pixels of left padding and colours set by enabled and selected state.
 * Text is light gray when disabled; otherwise it is white (or the table's explicit foreground)
 * when selected, and black when not.
 */
package ui.table;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public final class SelectionCellRenderer extends DefaultTableCellRenderer {
	public SelectionCellRenderer() {
		super();
	}

	@Override
	public final java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int column) {
		// Super sets the text, default colours and a fresh border, which the lines below override.
		super.getTableCellRendererComponent(table, value, isSelected, isFocus, row, column);

		// Wraps the border that super just set, so the padding does not stack across repeated
		// calls.
		setBorder(new CompoundBorder(getBorder(), new EmptyBorder(new Insets(0, 2, 0, 0))));

		if (table != null) {
			if (table.isEnabled()) {
				if (isSelected) {
					if (table.isForegroundSet()) {
						setForeground(table.getForeground());
					} else {
						setForeground(Color.WHITE);
					}
				} else {
					setForeground(Color.BLACK);

				}
			} else {
				setForeground(Color.LIGHT_GRAY);
			}

			if (isSelected) {
				setBackground(UIManager.getColor("List.selectionBackground"));
			} else {
				setBackground(table.getBackground());
			}
		}

		return this;
	}
}
