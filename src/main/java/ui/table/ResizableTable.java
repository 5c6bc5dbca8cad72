/*
 * JTable with fixed column order, no auto-resizing and single-row selection, whose model is
 * replaced as data changes. setColumnNames installs the column set with zero rows and must run
 * before the data setters, which read the current column names back from the table. setTableData
 * swaps in a new model, so column widths return to their defaults. setDataKeepWidths instead
 * refills the existing model and restores the saved widths.
 */
package ui.table;

import java.awt.KeyboardFocusManager;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class ResizableTable extends JTable {
	public ResizableTable() {
		super();
		initialize();
	}

	private void initialize() {
		getTableHeader().setReorderingAllowed(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Null makes the table inherit the traversal keys of its parent container instead of
		// keeping its own.
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}

	public final void setColumnNames(String[] subs) {
		setModel(new ReadOnlyTableModel(subs, 0));

		for (int i = 0; i < getColumnCount(); i++) {
			// Renderers are registered per column class on the table itself, so columns of the
			// same class share one renderer and the renderers outlast later model swaps.
			setDefaultRenderer(getColumnClass(i), new SelectionCellRenderer());
		}

		HeaderCellRenderer headerRenderer = new HeaderCellRenderer();
		getTableHeader().setDefaultRenderer(headerRenderer);
	}

	private String[] getColumnNames() {
		String[] names = new String[getColumnCount()];

		for (int i = 0; i < names.length; i++) {
			names[i] = getColumnName(i);
		}

		return names;
	}

	public final void setColumnWidths(int[] columnWidths) {
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumnModel m = getColumnModel();

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn col = m.getColumn(i);
			// columnWidths needs at least one entry per column, or this throws
			// ArrayIndexOutOfBoundsException.
			col.setPreferredWidth(columnWidths[i]);
		}
	}

	public final int[] getColumnWidths() {
		int[] width = new int[getColumnCount()];
		TableColumnModel m = getColumnModel();

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn col = m.getColumn(i);
			width[i] = col.getPreferredWidth();
		}

		return width;
	}

	public final void setDataKeepWidths(Object[][] dataMatrix) {
		int[] colWidths = getColumnWidths();

		((DefaultTableModel) getModel()).setDataVector(dataMatrix, getColumnNames());
		setColumnWidths(colWidths);
	}

	public final void setTableData(Object[][] dataMatrix) {
		setModel(new ReadOnlyTableModel(dataMatrix, getColumnNames()));
	}

	public final void setSingleColumnData(String[] data) {
		// Example: {"a", "b"} becomes {{"a"}, {"b"}}, one row per string.
		String[][] newTableData = new String[data.length][1];

		for (int i = 0; i < data.length; i++) {
			newTableData[i][0] = data[i];
		}

		setTableData(newTableData);
	}

	@Override
	public final void setEnabled(boolean flag) {
		super.setEnabled(flag);
		// The header is enabled in step with the table, so HeaderCellRenderer picks black or light
		// gray to match.
		getTableHeader().setEnabled(flag);

		revalidate();
		repaint();
	}
}
