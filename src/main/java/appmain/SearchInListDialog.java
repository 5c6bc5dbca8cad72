/*
 * Lets the user pick one entry from a list: the constructor copies the items from startIndex
 * onward into a single-selection JList, shows the row count, and places a search field, a search
 * button and confirm/cancel buttons at fixed coordinates. Enter in the field calls findItemIndex
 * through SearchInListEnterKeyListener to move the selection to the next row containing the text.
 * beforeShow preselects a row. The confirm listener writes the chosen row to selectedIndex and
 * hides the dialog.
 */
package appmain;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import app.form.FieldLabel;
import app.form.BoundedTextField;
import app.form.ScrollPane;
import app.form.StyledButton;

public final class SearchInListDialog extends AppDialog {
    JList list = null;
    private FieldLabel searchLabel = null;
    BoundedTextField searchField = null;
    private StyledButton searchButton = null;
    private FieldLabel countLabel = null;
    private StyledButton confirmButton = null, cancelButton = null;

    /**
     * Row r of the list shows items.elementAt(r + startIndex).toString(), so with startIndex 2,
     * row 0 is item 2.
     */
    private Vector items = null;
    private int startIndex = 0;
    
    /**
     * A row index in the list, not in items: it is passed in as the initial selection, overwritten
     * by the confirm listener, and -1 means none.
     */
    public int selectedIndex = -1;

    public SearchInListDialog(Vector items, int startIndex, int selectedIndex) {
        this(null, items, startIndex, selectedIndex);
    }

    public SearchInListDialog(Dialog dialog, Vector items, int startIndex, int selectedIndex) {
        super(dialog, true);

        this.items = items;
        this.startIndex = startIndex;
        this.selectedIndex = selectedIndex;

        SearchInListDialog frm = this;

        try {
            frm.setName("esFormSearchInList");
            // The size is set first because the list, count label and buttons take their positions
            // from getWidth and getHeight: at 760x580 the list is 720x460 starting at y 40, the
            // count label sits at y 510 and the buttons at y 515.
            frm.setSize(new Dimension(760, 580));
            frm.setResizable(false);
            frm.setTitle("Cerca");
            // With a null layout, every component is placed by its own setBounds call.
            frm.getContentPane().setLayout(null);

            searchLabel = AppConfig.createLabel("lbCerca", "Cerca", 20, 10, 60);
            frm.getContentPane().add(searchLabel);
            searchField = new BoundedTextField();
            searchField.setName("edCerca");
            searchField.setBounds(80, searchLabel.getY(), 300, AppConfig.defaultHeight);
            searchField.addKeyListener(new SearchInListEnterKeyListener(this));
            searchLabel.setLabelFor(searchField);
            frm.getContentPane().add(searchField);

            searchButton = new StyledButton();
            searchButton.setName("btCerca");
            searchButton.setText("Cerca");
            searchButton.setBounds(410, searchField.getY() - 2, 110, 28);
            searchButton.addActionListener(new SearchButtonListener(this));
            frm.getContentPane().add(searchButton);

            list = createResultList(getContentPane(), "", 20, 40, getWidth() - 40, getHeight() - 120);
            getContentPane().add(getConfirmButton());
            getContentPane().add(getCancelButton());

            countLabel = AppConfig.createLabel("lbNumRec", "n. righe: 0", 30, 40 + getHeight() - 120 + 10, 100);
            getContentPane().add(countLabel);

            // A startIndex at or past items.size() leaves the list empty, and beforeShow responds
            // by disabling confirm.
            DefaultListModel lm = (DefaultListModel) list.getModel();
            lm.clear();
            for (int i = this.startIndex; i < this.items.size(); i++) {
                lm.addElement(this.items.elementAt(i).toString());
            }

            if (countLabel != null) {
                countLabel.setText("n. righe: " + new Integer(lm.size()).toString());
            }

        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }

    /**
     * Builds an empty single-selection list inside a ScrollPane added to the given container and
     * returns the list, or null after showError if building failed.
     */
    private static JList createResultList(Container tabOrContent, String name, int x, int y, int width, int height) {
        JList list = null;
        try {
            DefaultListModel lm = new DefaultListModel();
            list = new JList(lm);
            list.setName(name);
            list.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setLayoutOrientation(JList.VERTICAL);
            list.setVisibleRowCount(-1);
            ScrollPane scrList = new ScrollPane(list, true);
            scrList.setBounds(20, 40, width, height);
            tabOrContent.add(scrList);
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
        return list;
    }

    /**
     * Created once; the cancel button reads this button's Y, so both share one row, with confirm
     * at x 460 and cancel at x 600.
     */
    private StyledButton getConfirmButton() {
        if (confirmButton == null) {
            confirmButton = new StyledButton();
            try {
                confirmButton.setName("btConferma");
                confirmButton.setText("Conferma");
                confirmButton.setBounds(460, getHeight() - 65, 110, 28);
                confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
                confirmButton.addActionListener(new SearchInListConfirmListener(this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return confirmButton;
    }

    private StyledButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new StyledButton();
            try {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Annulla");
                cancelButton.setBounds(600, getConfirmButton().getY(), 110, 28);
                cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
                cancelButton.addActionListener(new SearchInListCancelListener(this));
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return cancelButton;
    }

    /**
     * Case-insensitive substring search over the model: the text is trimmed and lowercased, and
     * null or blank text returns -1. A startRow below 0 or past the end becomes 0. Rows from
     * startRow to the end are tried first, then from row 0 if nothing matched and startRow was
     * above 0; for example, five rows matching at 1 and 3 with startRow 4 give no hit in the first
     * pass and 1 on the second.
     */
    public static int findItemIndex(String text, int startCol, int startRow, DefaultListModel lm) {
        int index = -1;

        if (text == null) return index;

        text = text.trim();
        text = text.toLowerCase();

        if (text.length() == 0) return index;

        if (startRow < 0) {
            startRow = 0;
        }
        if (startRow >= lm.size()) {
            startRow = 0;
        }

        for (int i = startRow; i < lm.size(); i++) {
            String cell = lm.elementAt(i).toString();
            if (cell != null) {
                cell = cell.toLowerCase();
                if (cell.contains(text)) {
                    index = i;
                    break;
                }
            }
        }

        // ricerca ripresa dall'inizio della lista
        if (index < 0 && startRow > 0) {
            // The second pass scans the whole list, rows already tried included, and stops at the
            // first match.
            for (int i = 0; i < lm.size(); i++) {
                String cell = lm.elementAt(i).toString();
                if (cell != null) {
                    cell = cell.toLowerCase();
                    if (cell.contains(text)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Runs as AppDialog's beforeShow hook: with rows present, a negative selectedIndex becomes 0
     * and that row is selected and scrolled into view. With no rows the confirm button is
     * disabled, so nothing can be confirmed.
     */
    @Override
    protected final void beforeShow() {
        DefaultListModel lm = ((DefaultListModel)list.getModel());
        if (lm.getSize() > 0) {
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            list.setSelectedIndex(selectedIndex);
            list.scrollRectToVisible(list.getCellBounds(selectedIndex, selectedIndex));
        } else {
            getConfirmButton().setEnabled(false);
        }
    }
}
