/*
 * Table model that refuses every in-place cell edit and reports each column's type from its first
 * row's value.
 */
package ui.table;

import javax.swing.table.DefaultTableModel;

public final class ReadOnlyTableModel extends DefaultTableModel {
	public ReadOnlyTableModel(Object[] columns, int rows) {
		super(columns, 0);
	}

	public ReadOnlyTableModel(Object[][] data, Object[] columns) {
		super(data, columns);
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		// An empty table or a null first-row cell falls back to the default column class.
		if (getRowCount() > 0 && getValueAt(0, columnIndex) != null) {
			return (getValueAt(0, columnIndex)).getClass();
		} else {
			return super.getColumnClass(columnIndex);
		}
	}
}
