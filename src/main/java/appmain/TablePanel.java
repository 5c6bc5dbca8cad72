/*
 * Shows a table in a scroll pane above a bar holding a row-count label and three buttons, all
 * built lazily by getters that the constructor triggers. Inserting and editing ask the overridable
 * getRowValues for cell values and write them into the table's DefaultTableModel. Deleting asks
 * for confirmation first. After each change, updateRowSelection selects a row, enables or disables
 * the edit and delete buttons and refreshes the count. Data and column setup pass straight through
 * to the ResizableTable, and setEnabled cascades to the table, the bar and an optional linked
 * component.
 */
package appmain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.ScrollPane;
import app.form.StyledButton;
import ui.table.ResizableTable;

/**
 *
 * riquadro con tabella
 */
public class TablePanel extends ResizeAwarePanel {

  /**
   * Held as Object but cast to Component in setEnabled, so anything stored here must be a
   * Component; it is enabled and disabled together with the panel.
   */
  public Object linkedComponent = null;
  /**
   * Public and created by getButtonPanel, so it is null until that runs or if outside code clears
   * it; every use here checks for null first.
   */
  public FieldLabel recordCountLabel = null;
  private FieldLabel separatorLabel = null;
  private ScrollPane scrollPane = null;
  private ResizableTable table = null;
  private StyledButton newButton = null;
  private StyledButton editButton = null;
  private StyledButton deleteButton = null;
  private ResizeAwarePanel buttonPanel = null;

  protected String caption = null;
  protected boolean editingAllowed = true;
  protected RowSource rowSource = null;

  /**
   * getScrollPane runs first and, through its call to getTable, also builds the table; the button
   * bar follows. Any Throwable during setup goes to AppConfig.showError, so construction still
   * completes with a partly built panel.
   */
  public TablePanel(String caption) {
    super();
    this.caption = caption;
    try {
      this.setLayout(new BorderLayout());
      this.add(getScrollPane(), BorderLayout.CENTER);
      this.add(getButtonPanel(), BorderLayout.SOUTH);
      getTable().addMouseListener(new TableDoubleClickListener(this));
      String enter = "strEnterAction";
      KeyStroke enterK = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter fire while the table or one of its
      // descendants, such as an open cell editor, has focus, and this entry takes precedence over
      // the table's default Enter handling.
      getTable().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enterK, enter);
      getTable().getActionMap().put(enter, new ActivateAction(this));
      AccessibleContext accessibleContext = this.getAccessibleContext();
      accessibleContext.setAccessibleDescription(this.caption);
      AccessibleContext tableAccessibleContext = getTable().getAccessibleContext();
      tableAccessibleContext.setAccessibleDescription(this.caption);
    } catch (Throwable e) {
      AppConfig.showError(e); // eccezione critica
    }
  }

  /**
   * Selects the given row and scrolls it into view only when the table has rows, and edit and
   * delete are enabled only in that case. Callers are expected to pass an index inside the table
   * whenever it has rows. The label is rewritten in both branches, e.g. "n. righe: 3" for three
   * rows.
   */
  public void updateRowSelection(int selected) {
    int rows = getTable().getRowCount();
    if (rows > 0) {
      // seleziona riga specificata
      getTable().getSelectionModel().setSelectionInterval(selected, selected);
      getTable().scrollRectToVisible(getTable().getCellRect(selected, 0, true));
      getEditButton().setEnabled(true);
      getDeleteButton().setEnabled(true);
    } else {
      getEditButton().setEnabled(false);
      getDeleteButton().setEnabled(false);
    }
    if (recordCountLabel != null) {
      recordCountLabel.setText("n. righe: " + new Integer(getTable().getRowCount()).toString());
    }
    getTable().revalidate();
    getTable().repaint();
  }

  /**
   * Hook for subclasses: returns cell values for a new row (tiInserimento, index -1) or for the
   * selected row (tiModifica). Returning null or an empty array cancels the insert or edit. This
   * base version always returns null, so inserting does nothing unless it is overridden.
   */
  protected String[] getRowValues(EditMode mode, int selected) {
    return null;
  }

  /**
   * Called after the model row is removed and before the selection moves, with the index the
   * removed row had.
   */
  protected void onRowDeleted(int rowIndex) {
    // (ridefinire se necessario)
  }

  /**
   * The new row is appended at the end of the model, so the selection moves to the last index:
   * with 4 rows before, the new row becomes index 4.
   */
  public final void insertRow() {
    String[] row = getRowValues(EditMode.tiInserimento, -1);
    if (row != null && row.length > 0) {
      ((DefaultTableModel) getTable().getModel()).addRow(row);
      updateRowSelection(getTable().getRowCount() - 1);
    }
    // Focus goes back to the table whether or not a row was added.
    getTable().requestFocus();
  }

  public final void editRow() {
    int selected = getTable().getSelectedRow();
    if (selected >= 0) {
      String[] row = getRowValues(EditMode.tiModifica, selected);
      if (row != null && row.length > 0) {
        // Values are written from column 0 onward; a shorter array leaves the remaining cells of
        // the row unchanged.
        for (int col = 0; col < row.length; col++) {
          ((DefaultTableModel) getTable().getModel()).setValueAt(row[col],
                  selected, col);
        }
        updateRowSelection(selected);
      }
    }
    getTable().requestFocus();
  }

  public void deleteRow() {
    // (può essere ridefinito nelle classi derivate)
    int selected = getTable().getSelectedRow();
    if (selected >= 0) {
      int confirmation = AppConfig.askConfirm(this,
              "Confermare eliminazione della riga selezionata?",
              JOptionPane.YES_NO_OPTION);
      // JOptionPane gives OK_OPTION and YES_OPTION the same value, 0, so this accepts the Yes
      // answer of the YES_NO dialog.
      if (confirmation == JOptionPane.OK_OPTION) {
        ((DefaultTableModel) getTable().getModel()).removeRow(selected);
        onRowDeleted(selected);
        // Keeps the selection at the same position, or moves it to the new last row when the last
        // row went. Deleting index 4 of 5 rows leaves 4 rows, so 4 becomes 3. Deleting the only
        // row gives -1, which updateRowSelection treats as an empty table.
        if (selected >= getTable().getRowCount()) {
          selected -= 1;
        }
        updateRowSelection(selected);
      }
    }
    getTable().requestFocus();
  }

  /**
   * This method initializes newButton
   *
   * @return app.form.StyledButton
   */
  protected final StyledButton getNewButton() {
    // Built once and cached, so later calls return the same button and the listener is attached
    // only once; the edit and delete getters follow the same pattern.
    if (newButton == null) {
      newButton = new StyledButton();
      try {
        newButton.setName("btNuovo");
        newButton.setPreferredSize(new Dimension(100, 25));
        newButton.setText("Nuovo");
        newButton.setIcon(AppConfig.createImageIcon("images/list-add-4.png"));
        // Clicks reach insertRow, which relies on the getRowValues hook.
        newButton.addActionListener(new InsertListener(this));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return newButton;
  }

  /**
   * This method initializes editButton
   *
   * @return app.form.StyledButton
   */
  protected final StyledButton getEditButton() {
    if (editButton == null) {
      editButton = new StyledButton();
      try {
        editButton.setName("btVaria");
        editButton.setPreferredSize(new Dimension(100, 25));
        editButton.setText("Varia");
        editButton.setIcon(AppConfig.createImageIcon("images/pencil.png"));
        editButton.addActionListener(new OkActionListener(this));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return editButton;
  }

  /**
   * This method initializes deleteButton
   *
   * @return app.form.StyledButton
   */
  protected final StyledButton getDeleteButton() {
    if (deleteButton == null) {
      deleteButton = new StyledButton();
      try {
        deleteButton.setName("btElimina");
        deleteButton.setPreferredSize(new Dimension(100, 25));
        deleteButton.setText("Elimina");
        deleteButton.setIcon(AppConfig.createImageIcon("images/list-remove-4.png"));
        deleteButton.addActionListener(new CancelActionListener(this));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return deleteButton;
  }

  /**
   * This method initializes buttonPanel
   *
   * @return app.form.ResizeAwarePanel
   */
  protected final ResizeAwarePanel getButtonPanel() {
    if (buttonPanel == null) {
      try {
        buttonPanel = new ResizeAwarePanel();
        buttonPanel.setName("pnButtons");
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        // The initial text matches the format updateRowSelection writes, so the count reads 0
        // until data is loaded.
        recordCountLabel = AppConfig.createLabel("lbNumRec", "n. righe: 0",
                0, 0, 100);
        buttonPanel.add(recordCountLabel);
        separatorLabel = AppConfig.createLabel("lbSep", "              ",
                0, 0, 100);
        buttonPanel.add(separatorLabel);
        // The names set in the button getters are passed as constraints, which FlowLayout does not
        // use.
        buttonPanel.add(getNewButton(), getNewButton().getName());
        buttonPanel.add(getEditButton(), getEditButton().getName());
        buttonPanel.add(getDeleteButton(), getDeleteButton().getName());
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return buttonPanel;
  }

  /**
   * This method initializes scrollPane
   *
   * @return app.form.ScrollPane
   */
  private ScrollPane getScrollPane() {
    if (scrollPane == null) {
      try {
        // The field is assigned before getTable is called below. Since getTable calls
        // getScrollPane in turn, the non-null field stops the two lazy getters from recursing.
        scrollPane = new app.form.ScrollPane();
        scrollPane.setName("ScrollPaneTable");
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(getTable());
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return scrollPane;
  }

  /**
   * This method initializes table
   *
   * @return ui.table.ResizableTable
   */
  protected final ResizableTable getTable() {
    if (table == null) {
      try {
        // Assigned before getScrollPane is called below, so if that getter has to build the pane
        // and asks for the table, it gets this instance instead of creating a second one.
        table = new ResizableTable();
        // Foreground is black when AppConfig.exportEnabled is set and white otherwise.
        if (AppConfig.exportEnabled) {
          table.setForeground(Color.BLACK);
        } else {
          table.setForeground(Color.WHITE);
        }
        Font font = table.getFont();
        // Cell and header fonts keep the table's default family but take AppConfig.columnCount as
        // their point size.
        table.setFont(new Font(font.getName(), Font.PLAIN, AppConfig.columnCount));
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setFont(new Font(font.getName(), Font.PLAIN, AppConfig.columnCount));
        table.setRowHeight(18);
        table.setName("Table");
        getScrollPane().setColumnHeaderView(table.getTableHeader());
        getScrollPane().getViewport().putClientProperty("EnableWindowBlit",
                Boolean.TRUE);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setBounds(0, 0, 440, 110);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return table;
  }

  /**
   * Copies every column of the given row into a new array. Each cell must hold a String or null,
   * or the cast fails, and the row index must exist.
   */
  public final String[] getRow(int row) {
    String[] rowData = new String[getTable().getColumnCount()];
    for (int col = 0; col < rowData.length; col++) {
      rowData[col] = (String) getTable().getValueAt(row, col);
    }
    return rowData;
  }

  public final int getSelectedRow() {
    return getTable().getSelectedRow();
  }

  public final int getRowCount() {
    return getTable().getRowCount();
  }

  public final String getCaption() {
    return caption;
  }

  /**
   * Hands the values to the table's setColumnNames; no row is added to the model here.
   */
  public final void addRow2(String[] values) {
    getTable().setColumnNames(values);
  }

  /**
   * Hands the array to setColumnWidths, so it is read as column widths, not as row indices.
   */
  public final void removeRows(int[] rows) {
    getTable().setColumnWidths(rows);
  }

  /**
   * Swaps the data through setDataKeepWidths, then selects rowIndex, which must fit the new row
   * count.
   */
  public final void replaceData(Object[][] values, int rowIndex) {
    getTable().setDataKeepWidths(values);
    updateRowSelection(rowIndex);
  }

  /**
   * Loads the rows and selects the first one, which also refreshes the count label and the button
   * state.
   */
  public final void setRows(String[][] rows) {
    getTable().setTableData(rows);
    updateRowSelection(0);
  }

  public final void updateRow(String[] values) {
    getTable().setSingleColumnData(values);
  }

  /**
   * The argument is not read; each call leaves editingAllowed false.
   */
  public final void disableEditing(boolean disable) {
    this.editingAllowed = false;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (linkedComponent != null) {
      ((Component) linkedComponent).setEnabled(enabled);
    }
    if (recordCountLabel != null) {
      recordCountLabel.setEnabled(enabled);
    }
    if (separatorLabel != null) {
      separatorLabel.setEnabled(enabled);
    }
    getTable().setEnabled(enabled);
    // This loop covers only the pane's direct children, while the table gets its own call above.
    for (int index = 0; index < getScrollPane().getComponentCount(); index++) {
      getScrollPane().getComponent(index).setEnabled(enabled);
    }
    for (int index = 0; index < getButtonPanel().getComponentCount(); index++) {
      getButtonPanel().getComponent(index).setEnabled(enabled);
    }
    if (enabled) {
      updateRowSelection(0);
    }
  }

}
