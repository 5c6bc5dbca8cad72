/*
 * Renders table header cells as centred text whose colours follow the table's enabled state and
 * the theme flag.
 */
package ui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import cyvotix.ESWebTheme;

public final class HeaderCellRenderer extends DefaultTableCellRenderer {
	public HeaderCellRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object cellContent, boolean isSelected, boolean isFocus, int row, int column) {
		JTableHeader header = null;
		// Without a table or header, colours and font stay as last set, and only the text and
		// border are updated.
		if ((table != null) && ((header = table.getTableHeader()) != null)) {
			if (table.isEnabled()) {
				// The header's own foreground is changed first, then copied to this renderer, so
				// both track the enabled state.
				header.setForeground(Color.BLACK);
			} else {
				header.setForeground(Color.LIGHT_GRAY);
			}

			this.setForeground(header.getForeground());

			if (ESWebTheme.themeEnabled && table.isEnabled()) {
				setBackground(ESWebTheme.brightWhite);
			} else {
				setBackground(header.getBackground());
			}

			setFont(header.getFont());
		}

		// A null cell value renders as empty text.
		setText((cellContent == null) ? "" : cellContent.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		return this;
	}
}
