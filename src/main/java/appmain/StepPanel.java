/*
 * Drives a multi-step form wizard over an XML schema: it loads the schema into a node tree, builds
 * one AttoFormPanel page per schema step and moves through the pages with Back/Next buttons and a
 * clickable step list. Navigation state is a tree of ValidationRule histories, each holding a
 * 1-based position into a vector of FieldGroup entries; an entry whose page offers alternatives
 * owns an array of nested histories, one per alternative, and its index picks the active one. Most
 * navigation helpers recurse down this active chain, so the page, entry and history that count are
 * always the deepest reachable ones. The flow starts through loadSchemas or restoreFrom, which
 * build the first page (or, when exporting, every page) before the buttons are used.
 */
package appmain;

import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.parser.XSOMParser;
import com.sun.xml.xsom.util.DomAnnotationParserFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.ScrollPane;
import app.form.StyledButton;
import cyvotix.ESWebTheme;
import lombok.SneakyThrows;

/**
 * Swing panel holding the current page in the centre, the button bar at the bottom and the step
 * monitor at one side; child panels are created lazily by their getters and shared across pages.
 */
public class StepPanel extends ResizeAwarePanel {
    /**
     * When set, the Back button is re-enabled after goToStep lands on the first step, even though
     * showPage disables it there.
     */
    protected boolean backEnabledOnFirst = false;
    protected Dialog ownerDialog = null;
    /**
     * Zero selects the main themed layout (monitor on the east, taller buttons, coloured buttons);
     * any other value gets the plainer variant.
     */
    protected int panelMode;
    /**
     * Label given to the Next button once updateNavButtons finds no further step; the value
     * "Conferma" also swaps in the confirm icon.
     */
    protected String finishText;
    private StyledButton nextButton;
    private StyledButton backButton;
    private StyledButton cancelButton;
    private ResizeAwarePanel buttonPanel;
    protected ResizeAwarePanel monitorPanel;
    /**
     * True while the current page is the last one, so Next finishes instead of advancing; it also
     * makes showPage hide empty fields and the Back button on a first page.
     */
    protected boolean lastStep ;
    /**
     * Root of the navigation history tree; its startNode is the schema node the flow begins from
     * and its position is what the step list highlights.
     */
    protected ValidationRule navState ;
    /**
     * Set only by restoreFrom; createPage passes it on to the page only while the root is still at
     * its first step.
     */
    private boolean embedded;
    protected String schemaFile;
    protected String rootNamespace;
    protected String rootName;
    protected SchemaTreeModel schemaModel;
    private Object createFromData;
    private Object offsetData;
    private Object modelJsonData;
    /**
     * Attachment list handed to every page; loadSchemas fills it with copies of the global
     * attachments, restoreFrom takes the caller's vector as is.
     */
    protected Vector attachments;
    private ImageIcon forwardIcon;
    private ImageIcon confirmIcon;
    /**
     * Holds 30 icons, named step01 to step30.
     */
    protected ImageIcon[] stepIcons;
    protected JList stepList;
    protected ScrollPane stepScrollPane;
    private OfficeListCellRenderer stepRenderer;
    private OfficeSelectionListener stepSelectionListener;
    /**
     * Number of root-level steps listed in the monitor; it grows as the user advances and is cut
     * back when a page fails validation or a choice changes.
     */
    protected int visitedSteps;
    protected ResizeAwarePanel headerPanel;
    protected ResizeAwarePanel titlePanel;
    protected FieldLabel titleLabel;
    protected ResizeAwarePanel sidePanel;
    private ResizeAwarePanel marginPanel;
    /**
     * Created once by the first createPage that needs it, then shared by every later page.
     */
    protected ScrollPaneResizeListener resizeListener;

    /**
     * All setup errors are reported through AppConfig.showError instead of thrown, so a failure
     * leaves a partly built panel rather than no panel.
     */
    public StepPanel(int mode) {
       navState = new ValidationRule(this);
       embedded=false;
       stepIcons = new ImageIcon[30];
       finishText="Avanti";
       panelMode=0;
       visitedSteps=0;
       createFromData=null;
       offsetData=null;
       modelJsonData=null;
       attachments=null;
       forwardIcon=null;
       confirmIcon=null;
       stepList=null;
       stepScrollPane=null;
       stepRenderer=null;
       stepSelectionListener=null;
       lastStep = false;
       headerPanel=null;
       titlePanel=null;
       titleLabel=null;
       sidePanel=null;
       marginPanel=null;
       resizeListener=null;
       nextButton=null;
       backButton=null;
       cancelButton=null;
       buttonPanel=null;
       monitorPanel=null;

        panelMode = mode;

        try {
            // Icon names are zero-padded to two digits: i = 0 gives "1", padded to " 1", then
            // "step01"; i = 29 gives "step30".
            for (int i = 0; i < stepIcons.length; ++i){
                    String is = new Integer(i + 1).toString();
                    String s = "step" + String.format("%2s", is).replace(' ', '0');
                    stepIcons[i] = AppConfig.createImageIcon("images/" + s + ".png");
                }
                forwardIcon = AppConfig.createImageIcon("images/forward.png");
                confirmIcon = AppConfig.createImageIcon("images/dialog-ok-2.png");
                setLayout(new BorderLayout());
                // The button panel must be added after the icons are loaded, because getNextButton
                // reads forwardIcon when the button is first built.
                add(getButtonPanel(), BorderLayout.SOUTH);
                if (ESWebTheme.themeEnabled && (mode == 0))
                    add(getMonitorPanel(), BorderLayout.EAST);
                else
                    add(getMonitorPanel(), BorderLayout.WEST);
                // The listeners route to the static onBackPressed, onNextPressed and
                // onCancelPressed handlers at the end of the class.
                getBackButton().addActionListener(new BackPressedListener(this));
                getNextButton().addActionListener(new NextPressedListener(this));
                getCancelButton().addActionListener(new CancelPressedListener(this));
                if (AppConfig.keepAlive){
                    getBackButton().setToolTipText("ALT+I");
                    // WHEN_IN_FOCUSED_WINDOW makes the Alt shortcuts fire wherever focus sits
                    // inside the window, not only when the button has focus.
                    getBackButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK), "strShortcutIndietro");
                    getBackButton().getActionMap().put("strShortcutIndietro",new FocusFirstAction(this));
                    getNextButton().setToolTipText("ALT+V");
                    getNextButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK), "strShortcutAvanti");
                    getNextButton().getActionMap().put("strShortcutAvanti",new FocusSecondAction(this));
                    getCancelButton().setToolTipText("ALT+A");
                    getCancelButton().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK), "strShortcutAnnulla");
                    getCancelButton().getActionMap().put("strShortcutAnnulla",new FocusThirdAction(this));

                }
        }
        catch (Throwable throwable) {
            AppConfig.showError(throwable);
        }
    }

    /**
     * targetIndex is 0-based while navState.position is 1-based, so goToStep(2) from position 1
     * jumps forward to position 3 and first validates the current page with alerts, aborting if it
     * fails; a backward jump validates silently and ignores the result, and a jump to the current
     * step skips validation.
     */
    protected final void goToStep(int targetIndex) {
       if (navState.position < targetIndex + 1) {
            if (!validatePage(currentPage(navState), true)) {
                return;
            }
        } else if (navState.position > targetIndex + 1) {
            validatePage(currentPage(navState), false);
        }

       navState.position = targetIndex + 1;
        AttoFormPanel formPanel = currentPage(navState);

       lastStep = false;
        getNextButton().setText("Avanti");

        // A fresh, zeroed selection buffer is needed because resolveNext and the pages record
        // their findings in it; flags[0] = true means stop, indexes[0] > 0 means the page offers
        // that many alternatives, and counts[0] is the 1-based alternative chosen.
        SelectionBuffers flags = new SelectionBuffers(this);
        flags.flags[0] = false;
        flags.indexes[0] = 0;
        flags.counts[0] = 0;
        SchemaNode nodeAfter = resolveNext(navState, flags);
        // Recomputing the following node decides whether the page just reached is the last step
        // and relabels Next accordingly.
        updateNavButtons(nodeAfter);
        showPage(formPanel, false);

        if (backEnabledOnFirst && (navState.position == 1))
            getBackButton().setEnabled(true);

        return;
    }

    private static JList createStepList(String sId) {
       DefaultListModel<Object> model = new DefaultListModel<>();
        JList list = new JList<>(model);
       try{
        list.setName(sId);
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so one step at a time can be selected.
        list.setSelectionMode(0);
        list.setLayoutOrientation(JList.VERTICAL);
        list.setVisibleRowCount(-1);
       }
       catch (Throwable e) {
            AppConfig.showError(e);
	}
        return list;
    }

    /**
     * Buttons are placed by absolute bounds, so the panel uses a null layout and its height is the
     * only size that matters: 55, or 95 for the themed main mode.
     */
    protected final ResizeAwarePanel getButtonPanel() {
        if (buttonPanel == null){
            try{
                buttonPanel = new ResizeAwarePanel();
                if (ESWebTheme.themeEnabled == false){
                    buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
                }
                buttonPanel.setName("pnButtons");
                int rightReserve = 55;
                if (ESWebTheme.themeEnabled && (panelMode == 0))
                    rightReserve += 40;
                buttonPanel.setPreferredSize(new Dimension(0, rightReserve));
                buttonPanel.setLayout(null);
                // The cancel button must be built first because the back and next buttons take
                // their y, width and height from it.
                buttonPanel.add(getCancelButton(), getCancelButton().getName());
                buttonPanel.add(getBackButton(), getBackButton().getName());
                buttonPanel.add(getNextButton(), getNextButton().getName());
                // Cancel starts hidden; restoreFrom moves it into the Back slot when it is shown
                // and Back is not.
                getCancelButton().setVisible(false);
                // Without the theme, a capacity above 100 scales the panel and its children by the
                // zoom factor.
                if ((!ESWebTheme.themeEnabled) && (AppConfig.defaultCapacity > 100)) {
                    buttonPanel.setPreferredSize(new Dimension(AppConfig.scaleByZoom(buttonPanel.getPreferredSize().width), AppConfig.scaleByZoom(buttonPanel.getPreferredSize().height)));
                    AppConfig.scaleContainer(buttonPanel, AppConfig.defaultCapacity);
                }
            }
            catch (Throwable e) {
                   AppConfig.showError(e);
	}
        }
        return buttonPanel;
    }

    /**
     * Builds the side panel with the step list: 100 wide, or 250 with the theme, which also adds a
     * header above the list.
     */
    protected final ResizeAwarePanel getMonitorPanel() {
        if (monitorPanel == null){
            try{
                monitorPanel = new ResizeAwarePanel();
                monitorPanel.setName("pnMonitor");
                int cellheight = 100;
                if (ESWebTheme.themeEnabled){
                    cellheight += 150;
                }
                monitorPanel.setPreferredSize(new Dimension(cellheight, 0));
                monitorPanel.setLayout(new BorderLayout());
                if (ESWebTheme.themeEnabled){
                    headerPanel = ESWebTheme.createHeaderPanel(null);
                    monitorPanel.add(headerPanel, BorderLayout.NORTH);
                }
                boolean vBar = true;
                if (ESWebTheme.themeEnabled)
                    vBar = false;
                stepList = createStepList("");
                stepScrollPane = new ScrollPane(stepList, vBar);
                if (ESWebTheme.themeEnabled && panelMode == 0)
                    stepList.setBackground(ESWebTheme.foregroundColor);
                monitorPanel.add(stepScrollPane, BorderLayout.CENTER);
                stepRenderer = new OfficeListCellRenderer(this);
                int h = 65;
                if (ESWebTheme.themeEnabled == true)
                    h = 85;

                // Each list cell is 20 narrower than the panel and 65 tall, or 85 with the theme,
                // so 80 by 65 or 230 by 85.
                stepRenderer.setPreferredSize(new Dimension(monitorPanel.getPreferredSize().width - 20, h));
                stepList.setCellRenderer(stepRenderer);
                if ((!ESWebTheme.themeEnabled) && (AppConfig.defaultCapacity > 100)) {
                    // The bounds-sync callback is only armed in the scaled, non-themed case,
                    // together with zooming the panel and the renderer.
                    monitorPanel.resizeCallback = new BoundsSyncListener(this);
                    monitorPanel.armResizeListener();
                    monitorPanel.setPreferredSize(new Dimension(AppConfig.scaleByZoom(monitorPanel.getPreferredSize().width), AppConfig.scaleByZoom(monitorPanel.getPreferredSize().height)));
                    AppConfig.scaleContainer(monitorPanel, AppConfig.defaultCapacity);
                    stepRenderer.setPreferredSize(new Dimension(AppConfig.scaleByZoom(stepRenderer.getPreferredSize().width), AppConfig.scaleByZoom(stepRenderer.getPreferredSize().height)));
                }
                // The selection listener is attached last, after the list, renderer and scaling
                // are ready, so clicks on steps only reach a complete monitor.
                stepSelectionListener = new OfficeSelectionListener(this);

                ListSelectionModel listSelectionModel = stepList.getSelectionModel();
                listSelectionModel.addListSelectionListener(stepSelectionListener);
            }
            catch (Throwable e){
                   AppConfig.showError(e);
        }
        }
        return monitorPanel;
    }

    /**
     * Sits 10 pixels to the right of Back, with the same size and y as Cancel: 580 without the
     * theme, 750 in themed mode 0 and 730 otherwise.
     */
    protected final StyledButton getNextButton() {
        if (nextButton == null) {
            nextButton = new StyledButton();
            try {
                nextButton.setName("btAvanti");
    nextButton.setText("Avanti");
    nextButton.setBounds(getBackButton().getX() + getBackButton().getWidth() + 10, getCancelButton().getY(), getCancelButton().getWidth(), getCancelButton().getHeight());
                if (ESWebTheme.themeEnabled){
                    nextButton.setFont(getCancelButton().getFont());
                    if (panelMode == 0){
                        nextButton.setBackground(ESWebTheme.selectionBackground);
                        nextButton.setForeground(ESWebTheme.disabledBackground);
                    }
                }
                else {
                    nextButton.setIcon(forwardIcon);
                }
                // Text left of the icon is the forward-arrow look; updateNavButtons flips it to
                // the right when showing the confirm icon.
                nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
            } catch (Throwable error) {
                AppConfig.showError(error);
            }
        }
        return nextButton;
    }

        /**
         * Sits 10 pixels to the right of Cancel: at 460 without the theme, 620 in themed mode 0
         * and 610 otherwise.
         */
        protected final StyledButton getBackButton() {
        if (backButton == null) {
            backButton = new StyledButton();
            try {
                backButton.setName("btIndietro");
                backButton.setText("Indietro");

                backButton.setBounds(getCancelButton().getX() + getCancelButton().getWidth() + 10, getCancelButton().getY(), getCancelButton().getWidth(), getCancelButton().getHeight());
                if (ESWebTheme.themeEnabled){
                    backButton.setFont(getCancelButton().getFont());
                    if (panelMode == 0){
                        backButton.setBackground(ESWebTheme.selectionBackground);
                        backButton.setForeground(ESWebTheme.disabledBackground);
                    }
                }
                else {
                        backButton.setIcon(AppConfig.createImageIcon("images/back.png"));
                }
            } catch (Throwable error) {
                AppConfig.showError(error);
            }
        }
        return backButton;
    }

        /**
         * Its bounds anchor the whole button row: x 490 in the themed layouts and 340 otherwise,
         * with a 120 by 38 size only in themed mode 0.
         */
        protected final StyledButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new StyledButton();
            try {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Annulla");
                if (ESWebTheme.themeEnabled){
                    if (panelMode == 0)
                        cancelButton.setBounds(490, 13, 120, 38);
                    else
                        cancelButton.setBounds(490, 13, 110, 32);
                    Font buttonFont = cancelButton.getFont();
                    cancelButton.setFont(buttonFont.deriveFont(14.0f));
                }
                else {
                    cancelButton.setBounds(340, 13, 110, 32);
                    cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
                }
            } catch (Throwable error) {
                AppConfig.showError(error);
            }
        }
        return cancelButton;
    }

    /**
     * Rewinds a history to its first entry and, for each entry with a chosen alternative, rewinds
     * that sub-history and then sets its position to 0, so the sub-flow is not entered until Next
     * moves into it again; an empty history is left as is.
     */
    public final void resetStates(ValidationRule state) {
        if (state.entries == null || state.entries.size() == 0)
            return;

        state.position = 1;

        for (int i = 0; i < state.entries.size(); ++i) {
            FieldGroup entry = (FieldGroup) state.entries.elementAt(i);
            if (entry.index > 0 && entry.subStates != null) {
                resetStates(entry.subStates[entry.index - 1]);

                entry.subStates[entry.index - 1].position = 0;
            }
        }
        return;
    }

    /**
     * True when every history along the active chain sits on its last entry, meaning no built page
     * lies ahead and Next must create one; for example a root at position 3 of 3 whose entry chose
     * a sub-history at position 1 of 2 is not complete.
     */
    private boolean isComplete(ValidationRule state) {
        while (true) {
            if (state.position < state.entries.size())
                return false;
            if (state.position <= 0)
                return true;
            FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
            // Only an entry with a chosen alternative continues the walk; any other entry ends the
            // chain as complete.
            if (entry.index > 0 && entry.subStates != null) {
                state = entry.subStates[entry.index - 1];
            } else
                return true;
        }
    }

    /**
     * True when the flow is on its first page: root position 0, or position 1 with no active
     * sub-history past position 0; showPage uses this to disable Back and createPage to pass the
     * embedded flag.
     */
    public static boolean canNavigate(ValidationRule state) {
        if (state.position > 1)
            return false;
        if (state.position == 1) {
            FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
            if (entry.index > 0 && entry.subStates != null) {
    if (entry.subStates[entry.index - 1].position > 0)
                    return false;
                else
                    return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns the page at the deepest active position, or null when the root is still at position
     * 0.
     */
    public final AttoFormPanel currentPage(ValidationRule state) {
        if (state.position > 0) {
            FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
            if (entry.index > 0 && entry.subStates != null) {
                AttoFormPanel currentPage = currentPage(entry.subStates[entry.index - 1]);
                if (currentPage != null)
                    return currentPage;
                else
                    return entry.valueRule;
            }
            return entry.valueRule;
        } else
            return null;
    }

    /**
     * Forward: from position 0 it enters the first entry; otherwise it first tries to step inside
     * the active sub-history and only when that is exhausted moves to the next sibling, returning
     * null at the end. Backward: it steps back inside an active sub-history, and when that leaves
     * the sub-history returns the page that opened it; otherwise it decrements and returns the
     * page now current, which is null once position reaches 0.
     */
    public final AttoFormPanel movePage(Direction direction, ValidationRule state) {
        if (state.entries.size() > 0) {
            if (direction == Direction.wdAvanti) {
                if (state.position > state.entries.size()) {
                    return null;
                }
                if (state.position == 0) {
                    state.position++;
                    if (state.position > state.entries.size())
                        return null;

                    FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
                    return entry.valueRule;
                }
                FieldGroup historyEntry = (FieldGroup) state.entries.elementAt(state.position - 1);
                if (historyEntry.index > 0 && historyEntry.subStates != null) {
                    AttoFormPanel nextPage = movePage(direction, historyEntry.subStates[historyEntry.index - 1]);
                    if (nextPage != null)
                        return nextPage;
                    if (state.position < state.entries.size()) {
                        state.position++;
                        FieldGroup myEntry = (FieldGroup) state.entries.elementAt(state.position - 1);
                        return myEntry.valueRule;
                    } else
                        return null;
                }
                if (state.position < state.entries.size()) {
                    state.position++;
                    FieldGroup myEntry = (FieldGroup) state.entries.elementAt(state.position - 1);
                    return myEntry.valueRule;
                } else
                    return null;
            } else if (state.position > 0) {
                FieldGroup historyEntry = (FieldGroup) state.entries.elementAt(state.position - 1);
                if (historyEntry.index > 0 && historyEntry.subStates != null) {
                    ValidationRule subState = historyEntry.subStates[historyEntry.index - 1];
                    if (subState.position > 0) {
                        AttoFormPanel nextPage = movePage(direction, subState);
                        if (nextPage != null)
                            return nextPage;
                        // The sub-history has just dropped back to position 0, so the entry that
                        // owns it becomes current again.
                        return historyEntry.valueRule;
                    }
                }
                state.position--;
                return currentPage(state);
            } else
                return null;
        } else
            return null;
    }

    /**
     * Finds the deepest history along the active chain that is not finished, falling back to the
     * nearest unfinished ancestor, or null when all are finished; new pages are appended to the
     * history it returns.
     */
    private ValidationRule findActiveHistory(ValidationRule state) {
        if (state.position > 0) {
            FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
            if (entry.index > 0 && entry.subStates != null) {
                ValidationRule subState = findActiveHistory(entry.subStates[entry.index - 1]);
                if (subState != null)
                    return subState;
                else if (!state.finished)
                    return state;
                else
                    return null;
            }
            else if (!state.finished)
                return state;
            else
                return null;
        }
        else if (!state.finished)
            return state;
        else
            return null;
    }

    /**
     * Same descent as currentPage, but returns the FieldGroup entry so callers can read or set its
     * alternative index and sub-histories.
     */
    public final FieldGroup currentEntry(ValidationRule stateArg) {
        ValidationRule state = stateArg;

        if (state.position > 0) {
            FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
            if (entry.index > 0 && entry.subStates != null) {
                FieldGroup currentEntry = currentEntry(entry.subStates[entry.index - 1]);
                if (currentEntry != null)
                    return currentEntry;
                else
                    return entry;
            }
            return entry;
        } else
            return null;
    }

    // Returns the node of the next step, or null (marking the state finished) when the flow ends here.
    private SchemaNode resolveNext(ValidationRule state, SelectionBuffers flags) {
        // A node counts as a next step only when its level is deeper than the history's startNode;
        // for example with startNode at level 2, a selected node at level 2 is a sibling and ends
        // the flow, one at level 3 continues it. Position 0 simply yields startNode.
        if (state.position > 0) {
            FieldGroup entry = (FieldGroup) state.entries.elementAt(state.position - 1);
            if (entry.index > 0 && entry.subStates != null) {
                SchemaNode nextNode = resolveNext(entry.subStates[entry.index - 1], flags);
                if (nextNode != null)
                    return nextNode;
                // When the sub-flow has ended, the owning page is asked where to go after it, and
                // that node is used only if it is still inside this history's subtree.
                SchemaNode currentNode = entry.valueRule.getCurrentNode(flags);
                if (currentNode != null && state.startNode.getLevel() < currentNode.getLevel())
                    return currentNode;
                else {
                    state.finished = true;
                    return null;
                }
            }
            SchemaNode selectedNode = entry.valueRule.getSelectedNode(flags);
            // The history is only closed when the page offered no alternatives; with alternatives
            // the selected node is returned as is, even null, so advance can open a sub-history.
            if (flags != null && flags.indexes[0] == 0 && (selectedNode == null || state.startNode.getLevel() >= selectedNode.getLevel())) {
                state.finished = true;
                return null;
            }
            return selectedNode;
        } else
            return state.startNode;
    }

    // Moves the entry at the given index to position 4, shifting the entries in between.
    private static void moveEntry(ValidationRule state, int indexArg, int targetIndex) {
       int index = indexArg;

        FieldGroup entry;
        if (targetIndex != index && state != null) {
            // Moving towards the front: each entry from targetIndex up to index - 1 shifts one
            // slot back, then the saved entry lands at targetIndex.
            if (index > targetIndex) {
                entry = (FieldGroup) state.entries.get(index);

                for (int i = index; i > targetIndex; --i)
                    state.entries.set(i, state.entries.get(i - 1));

                state.entries.set(targetIndex, entry);
            }
            else {
                entry = (FieldGroup) state.entries.get(index);

                for (int i = index; i < targetIndex; ++i)
                    state.entries.set(i, state.entries.get(i + 1));

                state.entries.set(4, entry);
            }
            // After a move the selection on the page of the last entry is cleared.
            if (state.entries.size() > 0) {
                entry = (FieldGroup) state.entries.get(state.entries.size() - 1);
                if (entry.valueRule != null) {
                    entry.valueRule.clearSelection();
                }
            }
        }
        return;
    }

    // Builds all pages of the flow at once, then shows the first one.
    private void restartFlow() {
        // Exporting mode path: pages are created in a loop, and since createPage appends each new
        // entry and makes it current, every resolveNext reads the page just built; the loop stops
        // when the flow reports no next node.
        AppConfig.setBusyCursor(true, this);
        SelectionBuffers entry = new SelectionBuffers(this);
        entry.flags[0] = false;
        entry.indexes[0] = 0;
        entry.counts[0] = 0;
        SchemaNode nextNode = navState.startNode;
        ValidationRule activeState = findActiveHistory(navState);
        createPage(nextNode, activeState);
        nextNode = resolveNext(activeState, entry);

        for (; nextNode != null; nextNode = resolveNext(activeState, entry)) {
            createPage(nextNode, activeState);
        }

        // Every built page counts as visited, then the history is rewound to its first page and
        // reopened so goToStep can move through it.
        visitedSteps = activeState.position;
        activeState.finished = false;
        activeState.position = 1;

        // For certain recipient codes under the confirm-exit setting, an entry is relocated within
        // the built history before the first page is shown.
        if (AppConfig.confirmExit) {
            if (((panelMode == 0) && AppConfig.recipientName.contains("/siecic/concorsuali/introduttivi/")) &&
                    (AppConfig.recipientCode.equals("RicorsoLiquidazioneGiudizialeCCIPU") ||
                    AppConfig.recipientCode.equals("RicorsoLiquidazioneControllataCCIPU") ||
                    AppConfig.recipientCode.equals("RicorsoDichiarazioneInsolvenzaCCIPU"))) {
                moveEntry(activeState, 8, 4);
            }
            if (AppConfig.dryRun2 && (panelMode == 0) && AppConfig.recipientCode.equals("RichiestaPignoramento")) {
                moveEntry(activeState, 3, 4);
            }
        }
        // goToStep(0) from position 1 performs no validation and shows the first page with the
        // correct button state.
        goToStep(0);
        AppConfig.setBusyCursor(false, this);
    }

    /**
     * Appends a new entry for the page to the given history and makes it the current position
     * before loading the form, so later navigation calls already see it.
     */
    private AttoFormPanel createPage(SchemaNode sNode, ValidationRule state) {
       AttoFormPanel m_currentPage = new AttoFormPanel(ownerDialog, panelMode, attachments);
        FieldGroup entry = new FieldGroup(this);
        entry.valueRule = m_currentPage;
        state.entries.add(entry);
        state.position = state.entries.size();
        boolean m_embedded = embedded;

        // An embedded flow passes its embedded flag only to a page created while the root is still
        // at its first step.
        if (m_embedded)
            if (!canNavigate(navState))
                m_embedded = false;

        if (AppConfig.defaultCapacity > 100) {
            if (resizeListener == null)
                resizeListener = new ScrollPaneResizeListener(this);

            // In the scaled layout, Next is disabled while the page is being loaded.
            getNextButton().setEnabled(false);
        }
        m_currentPage.loadForm(sNode, m_embedded, createFromData, offsetData, modelJsonData, schemaModel, resizeListener);
        return m_currentPage;
    }

    /**
     * Only one AttoFormPanel may sit in the centre, so the first one found is removed before the
     * new page is added.
     */
    protected final void showPage(AttoFormPanel page, boolean lookups) {
        int index;
        for(index=0; index < getComponentCount(); ++index) {
            Component component = getComponent(index);
            if (component instanceof AttoFormPanel) {
                remove(getComponent(index));
                break;
            }
        }
        // Marking the page modified makes its step row enabled in the list built by
        // refreshStepList.
        page.modified = true;

        if (lastStep)
            page.hideEmpty = true;

        // On the first page Back is disabled, and hidden outright when that page is also the last;
        // anywhere else a visible Back is enabled.
        if (canNavigate(navState)) {
            if (lastStep)
                getBackButton().setVisible(false);

            if (getBackButton().isVisible())
                getBackButton().setEnabled(false);

        } else if (getBackButton().isVisible())
            getBackButton().setEnabled(true);

        // Lookups are refreshed before initializeForm so the form starts with current lookup
        // values.
        if (lookups)
            page.refreshLookups();

        page.initializeForm();
        refreshStepList();
        add(page, BorderLayout.CENTER);
        // Adding the shared side, margin or title panel to the new page moves it there from the
        // previous page, since a Swing component has only one parent.
        if (ESWebTheme.themeEnabled) {
            if (sidePanel != null){
                page.add(sidePanel, BorderLayout.WEST);
            }
            if (panelMode > 0) {
                if (marginPanel == null) {
                    marginPanel = new ResizeAwarePanel();
                    marginPanel.setPreferredSize(new Dimension(20, 0));
                }
                page.add(marginPanel, BorderLayout.WEST);
            } else if (titlePanel != null) {
                if (titleLabel != null)
                    titleLabel.setText(page.title);

                page.add(titlePanel, BorderLayout.NORTH);
            }
        }
        revalidate();
        repaint();
        return;
    }

    /**
     * Called when Next is pressed with no step after the current one; it does nothing here.
     */
    public void onNoNextStep() {
    }

    /**
     * Returns true and switches Next into finish mode when the given node is null or not deeper
     * than the root start node; the other branch only restores the forward icon and text position,
     * leaving the label to the caller.
     */
    private boolean updateNavButtons(SchemaNode nodeArg) {
        if (nodeArg == null || navState.startNode.getLevel() >= nodeArg.getLevel()) {
            navState.finished = true;
            lastStep = true;
            getNextButton().setText(finishText);

            if (finishText.equals("Conferma")) {
                if (!ESWebTheme.themeEnabled)
                    getNextButton().setIcon(confirmIcon);

                getNextButton().setHorizontalTextPosition(SwingConstants.RIGHT);
            }
            return true;
        } else {
            if (!ESWebTheme.themeEnabled)
                getNextButton().setIcon(forwardIcon);

            getNextButton().setHorizontalTextPosition(SwingConstants.LEFT);
            return false;
        }
    }

    /**
     * The selection listener and renderer are detached while the model is rebuilt so clearing and
     * refilling the list does not fire step selections.
     */
    protected final void refreshStepList() {
       ListSelectionModel selModel = stepList.getSelectionModel();
        selModel.removeListSelectionListener(stepSelectionListener);
        stepList.setCellRenderer(null);
        DefaultListModel<Object> model = (DefaultListModel<Object>) stepList.getModel();
        model.clear();
        int selectedIndex = navState.position;

        // visitedSteps never drops below the current root position, so the current step is always
        // listed.
        if (visitedSteps < selectedIndex)
            visitedSteps = selectedIndex;

        if (selectedIndex > 0)
            --selectedIndex;

        int myinteger1 = 0;

        // Empty pages are skipped, so list rows and root positions differ: with visitedSteps 4,
        // position 3 and entry 1 empty, rows hold entries 0, 2 and 3 and the selection maps from
        // entry 2 to row 1.
        for (int i = 0; i < visitedSteps; ++i) {
            ListItem listItem = new ListItem(this);
            FieldGroup entry = (FieldGroup) navState.entries.elementAt(i);
            if (entry.valueRule.empty) {
                continue;
            }
            if (i == selectedIndex) {
                selectedIndex = myinteger1;
            }
            listItem.index = i;
            listItem.text = entry.valueRule.helpText;
            listItem.enabled = entry.valueRule.modified;
            model.addElement(listItem);
            myinteger1++;
        }

        if (model.getSize() > 0) {
            // A selected index past the end is clamped to the last row.
            if (selectedIndex >= model.getSize())
                selectedIndex = model.getSize() - 1;

            stepList.setSelectedIndex(selectedIndex);
            stepList.setCellRenderer(stepRenderer);
            java.awt.Rectangle rect = stepList.getCellBounds(selectedIndex, selectedIndex);
            if (rect != null) {
                stepList.scrollRectToVisible(rect);
            }
            stepList.invalidate();
            selModel.addListSelectionListener(stepSelectionListener);
        }
    }


    /**
     * A null page counts as valid; otherwise the page is reloaded before checkForm, which can
     * return an error message through the one-slot array.
     */
    private boolean validatePage(AttoFormPanel page, boolean alert) {
        if (page != null) {
            AttoFormPanel.reloadAll(page);
            String[] errors = new String[1];
            boolean valid = page.checkForm(errors, alert);
            if (!valid) {
                FieldGroup entry;

                // While exporting, a failed page marks all later non-empty pages unmodified so
                // their steps show disabled; otherwise later steps are dropped from the list by
                // cutting visitedSteps to the current position.
                if (AppConfig.exporting) {
                    int i = navState.position;

                    for(; i < navState.entries.size(); ++i) {
                       entry = (FieldGroup) navState.entries.elementAt(i);
                        if (!entry.valueRule.empty)
                            entry.valueRule.modified = false;
                    }
                } else {
                    visitedSteps = navState.position;
                }
      	       refreshStepList();
               // The message is only shown for an alerting check and a non-empty text.
               if (alert && (errors[0] != null) && (errors[0].length() > 0)) {
                    AppConfig.showMessage(page, errors[0], 0);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps advancing past empty pages until a non-empty one is shown or advance returns null.
     */
    public void advanceNext() {
        AttoFormPanel formPanel = advance();
        while (formPanel != null && formPanel.empty) {
            formPanel = advance();
        }
        return;
    }

    /**
     * Moves Next one step; when the active chain is complete a new page has to be created,
     * otherwise an existing page ahead is reused, unless the current page's alternative choice
     * changed and needs a new sub-flow. Returns the page shown, or null when validation fails, the
     * flow ends or the page asks to stop.
     */
    protected AttoFormPanel advance() {
        SelectionBuffers entry = new SelectionBuffers(this);
        entry.flags[0] = false;
        entry.indexes[0] = 0;
        entry.counts[0] = 0;

        AttoFormPanel currentPage = currentPage(navState);

        if (!validatePage(currentPage, true))
            return null;
        // A null current page means nothing has been built yet, which is handled here by starting
        // from the root start node.
        if (currentPage == null || isComplete(navState)) {
            if (lastStep) {
                onNoNextStep();
                return null;
            }
            ValidationRule targetState = findActiveHistory(navState);
            SchemaNode child;

            if (currentPage != null) {
                child = resolveNext(navState, entry);
                if (entry.flags[0])
                    return null;
                // The current page offers alternatives: the sub-history array is sized by their
                // count, and the chosen one either exists already, so Next just walks into it, or
                // is created with the resolved node as its start and becomes the target for the
                // new page.
                if (entry.indexes[0] > 0) {
                    FieldGroup array = currentEntry(navState);
                    if (array.subStates == null)
                        array.subStates = new ValidationRule[entry.indexes[0]];

                    array.index = entry.counts[0];

                    if (array.index > 0) {
                        if (array.subStates[array.index - 1] != null) {
                            currentPage = movePage(Direction.wdAvanti, navState);
                            if (isComplete(navState))
                                updateNavButtons(resolveNext(navState, entry));

                            showPage(currentPage, true);
                            return currentPage;
                        }
                        array.subStates[array.index - 1] = new ValidationRule(this);
                        array.subStates[array.index - 1].startNode = child;

                        targetState = array.subStates[array.index - 1];
                    }
                }
            } else
                child = navState.startNode;

            if (child != null && targetState != null) {
                currentPage = createPage(child, targetState);
                updateNavButtons(resolveNext(navState, entry));

                // A page that opened a sub-flow cannot be the last step, so finish mode set by
                // updateNavButtons is undone.
                if (entry.indexes[0] > 0 && lastStep) {
                    lastStep = false;
                    getNextButton().setText("Avanti");
                }
                showPage(currentPage, false);
                return currentPage;
            } else {
                onNoNextStep();
                return null;
            }
        } else {
            // Pages ahead already exist, so only a changed alternative needs handling; an
            // unchanged one falls through to a plain forward move.
            SchemaNode child = currentPage.getSelectedNode(entry);
            if (entry.flags[0])
                return null;
            if (entry.indexes[0] > 0) {
                FieldGroup array = currentEntry(navState);
                if (array.index != entry.counts[0]) {
                    // Changing the alternative invalidates the steps after this one in the list.
                    visitedSteps = navState.position;
                    array.index = entry.counts[0];
                    if (array.index > 0) {
                        if (array.subStates == null)
                            array.subStates = new ValidationRule[entry.indexes[0]];

                        // A previously chosen alternative keeps its sub-history and pages, so only
                        // a first visit builds a new one.
                        if (array.subStates[array.index - 1] == null) {
                            array.subStates[array.index - 1] = new ValidationRule(this);
                            array.subStates[array.index - 1].startNode = child;
                            currentPage = createPage(child, array.subStates[array.index - 1]);
                            updateNavButtons(resolveNext(navState, entry));

                            showPage(currentPage, false);

                            return currentPage;
                        }
                    } else if (child == null) {
                        onNoNextStep();
                        return null;
                    }
                }
            }
        }
        // Shared forward move over existing pages; when that lands on the end of the chain the
        // button state is recomputed.
        currentPage = movePage(Direction.wdAvanti, navState);

        if (isComplete(navState)) {
            updateNavButtons(resolveNext(navState, entry));

            if (entry.indexes[0] > 0 && lastStep) {
                lastStep = false;
                getNextButton().setText("Avanti");
            }
        }

        // Lookups are refreshed here because the page being shown may depend on values entered on
        // earlier pages.
        showPage(currentPage, true);
        return currentPage;
    }

    /**
     * Keeps stepping back past empty pages, stopping at a non-empty one or null.
     */
    public void goBack() {
        AttoFormPanel formPanel = retreat();
        while (formPanel != null && formPanel.empty) {
            formPanel = retreat();
        }
        return;
    }

    /**
     * The page being left is validated without alerts and the result ignored, so leaving a
     * half-filled page is allowed; a page reached going back is never the last step, so Next
     * returns to its forward look.
     */
    protected AttoFormPanel retreat() {
        AttoFormPanel m_currentPage = currentPage(navState);
        validatePage(m_currentPage, false);
        m_currentPage = movePage(Direction.wdIndietro, navState);
        lastStep = false;
    getNextButton().setText("Avanti");

        if (!ESWebTheme.themeEnabled)
            getNextButton().setIcon(forwardIcon);

        getNextButton().setHorizontalTextPosition(SwingConstants.LEFT);
        showPage(m_currentPage, false);
        return m_currentPage;
    }

    /**
     * Called by the cancel button's handler; it does nothing here.
     */
    public void onConfirm() {
    }

    /**
     * SneakyThrows lets the IOException and parser exceptions escape without being declared.
     */
    @SneakyThrows
    public static void parseSchema(XSOMParser m_parser, String systemId) {
        java.io.InputStream tempIs=null;
            boolean found = false;
           // Ids with the resource prefix are read from the class-path resources; the system id is
           // set to the resource's URL so relative includes and imports in the schema resolve next
           // to it.
           if (systemId.startsWith(AppConfig.resourcePrefix)==true){
                systemId = systemId.substring(AppConfig.resourcePrefix.length());
                tempIs = AppConfig.getResourceAsStream(systemId);
                if(tempIs==null){
                    throw new  IOException("Impossibile leggere dalle risorse " + systemId);
                }
                try{
                    InputSource source = new InputSource(tempIs);
                    source.setSystemId(AppConfig.findResource("resources/" + systemId).toString());
                    m_parser.parse(source);
                }
                finally{
                    // The stream is closed even when parsing throws.
                    tempIs.close();
                }
                found = true;
            }
           // Any id without the prefix is treated as a file path.
           if (found == false) {
               m_parser.parse(new File(systemId));
           }
        }

    /**
     * Returns the built tree, or null when parsing gives no schema set or raises a SAXException,
     * which is reported first; parser errors also go to standard output.
     */
    public static SchemaTreeModel loadSchemaModel(String filePath, String typesNs, String namespaceURI) {
        XSOMParser parser = new XSOMParser();
        parser.setErrorHandler(new PrintErrorHandler(System.out));
        // The DOM annotation parser keeps schema annotations as DOM so the tree builder can read
        // them.
        parser.setAnnotationParser(new DomAnnotationParserFactory());
        SchemaTreeModel result;
        try {
            parseSchema(parser, filePath);
            XSSchemaSet schemaSet = parser.getResult();
            if (schemaSet == null) {
                System.out.println("calcolaSchemaModel: null XSSchemaSet");
                return null;
            } else {
                SchemaTreeBuilder schemaTreeBuilder = new SchemaTreeBuilder(filePath, typesNs, schemaSet);
                schemaTreeBuilder.resolveKeyRefs(namespaceURI);
                return schemaTreeBuilder.getTree();
            }
        } catch (SAXException saxe) {
            AppConfig.showError(saxe);
            result = null;
        }

        return result;
    }

    @SneakyThrows
    public final void loadSchemas(String elemFree, String namespaceURI, String newfile) {
        schemaFile = elemFree;
        rootNamespace = namespaceURI;
        rootName = newfile;
        // The shared AppConfig values are blanked first so none from a previous schema survives.
        AppConfig.pendingNote = "";
        AppConfig.namespaceUri = "";
        AppConfig.namespacePrefixKey = "";
        AppConfig.pendingReference = "";
        schemaModel = loadSchemaModel(elemFree, namespaceURI, newfile);
        if (schemaModel == null) {
            throw new Exception(elemFree + ": errore di parsing schemi");
        }
        AttachmentInfo act;
        if (AppConfig.confirmExit) {
            AppConfig.pendingNote = schemaModel.documentNamespace;
            AppConfig.namespaceUri = schemaModel.baseNamespace;
            AppConfig.pendingTime = schemaModel.sourceNamespace;
            AppConfig.namespacePrefixKey = schemaModel.wsdlNamespace;
            if (AppConfig.pendingNote == null || AppConfig.pendingNote.length() <= 0) {
                boolean x = AppConfig.debugOutput;
            }
            if (AppConfig.namespaceUri == null || AppConfig.namespaceUri.length() <= 0){
                if (AppConfig.debugOutput){
                    AppConfig.showMessage((Object) "Namespace tipi-atti non utilizzato da questo rootElement", 2);
                    AppConfig.showMessage((Object) "Namespace tipi-atti non specificato", 2);
                }
            }
            // The comparison is a plain string order on the configured schema version.
            if (AppConfig.schemaVersion.compareTo("Schema20131120") > 0) {
                if ("http://schemi.processotelematico.giustizia.it/tipi/atti".equals(AppConfig.namespaceUri)) {
                    AppConfig.bustaValid = false;
                } else if (AppConfig.namespacePrefixKey != null && AppConfig.namespacePrefixKey.length() > 0) {
                    if (schemaModel.xmlnsUri != null && schemaModel.xmlnsUri.length() > 0) {
                        AppConfig.pendingReference = XmlUtil.uriToDirectoryPath(schemaModel.xmlnsUri);
                    } else {
                        throw new Exception("SystemID per tipi-allegati non specificato");
                    }
                } else {
                    AppConfig.bustaValid = false;
                    AppConfig.showMessage((Object) "ATTENZIONE:\r\nnamespace tipi-allegati non specificato,\r\nquindi sara' utilizzato il vecchio formato per indice busta", 2);
                }
            }
        }

        // The flow starts at the node after the root, so the root element itself gets no page.
        navState.startNode = (SchemaNode) schemaModel.getRoot();
    if (navState.startNode != null) {
            navState.startNode = (SchemaNode) navState.startNode.getNextNode();
        }

        if (attachments == null) {
            attachments = new Vector();
        }

        // Attachments are rebuilt from each global entry's copy(), so pages edit the copies rather
        // than the global list.
        attachments.clear();
        int i = 0;
        for (; i < AppConfig.attachments2.size(); ++i) {
            act = (AttachmentInfo) AppConfig.attachments2.elementAt(i);
            attachments.add(act.copy());
        }
        // Data comes from the first source that exists: a saved data file in the base path, then
        // the PraticaPanel record, then a parameters resource named after the current type.
        if (AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml")) {
            SchemaTreeBuilder.loadFromString(schemaModel, AppConfig.basePath + "DatiAtto.xml", false, true, attachments);
            PraticaPanel.readPratica(schemaModel);
        } else if (PraticaPanel.readPratica(schemaModel) == false) {
            String f = "";
            if (AppConfig.currentType.length() > 0) {
                f = AppConfig.readResourceText("parameters/" + AppConfig.currentType + ".xml");
                if (f.length() > 0) {
                    SchemaTreeBuilder.loadFromUrl(schemaModel, f, false, true, attachments);
                }
            }
        }
        // Starting from zero visited steps lets the first page build the step list from scratch.
        visitedSteps = 0;
        if (AppConfig.exporting)
            restartFlow();
        else
            advanceNext();
    }

       /**
        * Starts an embedded flow on a clone of the given subtree; unlike loadSchemas, the clone's
        * root is the start node, and the caller's data, offsets and attachment vector are kept for
        * every page.
        */
       public final void restoreFrom(SchemaNode sNode, boolean embedded, SchemaTreeModel parent, Object createFrom, Object offset, Object modelJson, Vector storedData) {
         schemaModel = SchemaTreeBuilder.cloneTreeOf(sNode);
        schemaModel.parentModel = parent;
        navState.startNode = (SchemaNode) schemaModel.getRoot();
        this.embedded = true;
        createFromData = createFrom;
        offsetData = offset;
        modelJsonData = modelJson;
        attachments = storedData;
        visitedSteps = 0;
        if (AppConfig.exporting)
            restartFlow();
        else
            advanceNext();
        // When Back ended up hidden, as on a single-page flow, a visible Cancel takes its place in
        // the row.
        if (getCancelButton().isVisible() && !getBackButton().isVisible())
       getCancelButton().setLocation(getBackButton().getX(), getBackButton().getY());
        }

       public final SchemaTreeModel getSchemaModel() {
        return schemaModel;
    }

    /**
     * Errors from navigation are shown to the user instead of escaping into the Swing event
     * thread; onNextPressed and onCancelPressed do the same.
     */
    static void onBackPressed(StepPanel panel, ActionEvent event) {
        try {
            panel.goBack();
        } catch (Throwable error) {
            AppConfig.showError(error);
        }
    }

    static void onNextPressed(StepPanel panel, ActionEvent event) {
        try {
            panel.advanceNext();
        } catch (Throwable error) {
            AppConfig.showError(error);
        }
    }

    static void onCancelPressed(StepPanel panel, ActionEvent event) {
        try {
            panel.onConfirm();
        } catch (Throwable error) {
            AppConfig.showError(error);
        }
    }

 }
