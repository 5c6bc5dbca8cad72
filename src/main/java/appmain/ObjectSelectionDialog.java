/*
 * Builds a modal dialog for picking an object under a role from a catalog tree, with a search box,
 * the tree and confirm and cancel buttons at fixed pixel positions. The constructor stores the
 * initial role and object, plus the key and filter the tree model is built from, before any
 * component is created. The confirm and search listeners read and write the package-visible tree,
 * search field and result fields directly. beforeShow preselects the stored object, expecting
 * root, role section, group and object levels.
 */
package appmain;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.form.BoundedTextField;
import app.form.FieldLabel;
import app.form.ScrollPane;
import app.form.StyledButton;

public final class ObjectSelectionDialog extends AppDialog
{
    private FieldLabel searchLabel = null;
    BoundedTextField searchField = null;
    private StyledButton searchButton = null;
    private StyledButton confirmButton = null;
    private StyledButton cancelButton = null;
    JTree objectTree = null;
    private ScrollPane treeScroll = null;

    /* Usati per salvare il risultato dell'operazione */
    public String selectedRole = "";
    /**
     * Both are seeded from the constructor arguments and overwritten by the confirm listener.
     * selectedObject can change even when confirmation stops for lack of a role ancestor.
     */
    public String selectedObject = "";

    /* Utilizzate in fase di impostazione, per configurare l'albero */
    private String treeKey = "";
    /**
     * The key and filter are only passed to the tree model constructor, so changing them after the
     * tree exists does not affect it.
     */
    private String treeFilter = "";

    /**
     * The fields are assigned first because getObjectTree reads treeKey and treeFilter when it
     * builds the model. Any Throwable during layout is shown through AppConfig.showError and
     * construction stops, so later components are not added.
     */
    public ObjectSelectionDialog(String initialRole, String initialObject, String keyPath, String filter)
    {
        selectedRole = initialRole;
        selectedObject = initialObject;
        treeKey = keyPath;
        treeFilter = filter;

        setModalityType(ModalityType.APPLICATION_MODAL);

        try
        {
            this.setName("esOggettoDialog");
            this.setSize(new Dimension(770, 520));
            this.setResizable(false);
            this.setTitle("Selezionare un oggetto");
            // With no layout manager, every component below places itself with setBounds inside
            // the 770x520 size set above.
            this.getContentPane().setLayout(null);

            searchLabel = AppConfig.createLabel("lbCerca", "Cerca", 10, 5, 60);
            this.getContentPane().add(searchLabel);

            searchField = new BoundedTextField();
            searchField.setName("edCerca");
            searchField.setBounds(60, searchLabel.getY(), 300, AppConfig.defaultHeight);
            searchField.addKeyListener(new SearchKeyListener(this));
            searchLabel.setLabelFor(searchField);
            this.getContentPane().add(searchField);

            searchButton = new StyledButton();
            searchButton.setName("btCerca");
            searchButton.setText("Cerca");
            searchButton.setBounds(400, searchField.getY() - 2, 110, 25);
            searchButton.addActionListener(new SearchAction(this));
            this.getContentPane().add(searchButton);

            // The getters create the buttons lazily. The cancel getter also calls getConfirmButton
            // to copy its y position, so the order of these two calls does not matter.
            this.getContentPane().add(getConfirmButton());
            this.getContentPane().add(getCancelButton());

            treeScroll = new ScrollPane(getObjectTree(), true);
            // The height leaves room for the button row: 520 - 28 - 70 = 422 pixels starting at
            // y=30, and the width is 770 - 12 = 758.
            treeScroll.setBounds(0, 30, this.getWidth() - 12, this.getHeight() - getConfirmButton().getHeight() - 70);
            this.getContentPane().add(treeScroll);
        } catch(Throwable error) {
            AppConfig.showError(error);
            return;
        }
    }

    /**
     * Creates the button once and caches it. If configuration throws, the partly set-up button is
     * still cached and returned, so a later call does not retry.
     */
    private StyledButton getConfirmButton()
    {
        if(confirmButton == null)
        {
            confirmButton = new StyledButton();
            try
            {
                confirmButton.setName("btConferma");
                confirmButton.setText("Conferma");
                confirmButton.setBounds(450, 460, 110, 28);
                confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
                confirmButton.addActionListener(new ObjectSelectionConfirmListener(this));
            } catch(Throwable error) {
                AppConfig.showError(error);
                return confirmButton;
            }
        }
        return confirmButton;
    }

    private StyledButton getCancelButton()
    {
        if(cancelButton == null)
        {
            cancelButton = new StyledButton();
            try
            {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Annulla");
                // Uses the confirm button's y of 460 so both buttons share one row.
                cancelButton.setBounds(580, getConfirmButton().getY(), 110, 28);
                cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
                cancelButton.addActionListener(new CancelAction(this));
            } catch(Throwable error) {
                AppConfig.showError(error);
                return cancelButton;
            }
        }
        return cancelButton;
    }

    private JTree getObjectTree()
    {
        if(objectTree == null)
        {
            try
            {
                // If this throws, objectTree stays null and the getter returns null.
                objectTree = new JTree(new RuoliTreeModel(treeKey, treeFilter));
                Font fnt = objectTree.getFont();
                // Keeps the current font family in plain style, with the size taken from
                // AppConfig.columnCount.
                objectTree.setFont(new Font(fnt.getName(), Font.PLAIN, AppConfig.columnCount));
                // Single selection keeps getLastSelectedPathComponent unambiguous for the confirm
                // and search listeners.
                objectTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            } catch(Throwable error) {
                AppConfig.showError(error);
                return objectTree;
            }
        }
        return objectTree;
    }

    /**
     * Does nothing when no object code is stored. With a role, only the role section whose code
     * matches is searched. Without a role, sections are tried in order and the first match wins.
     */
    @Override
    protected final void beforeShow()
    {
        boolean selectFound = false;
        if(selectedObject != null && selectedObject.length() > 0)
        {
            CatalogNode rootNode = (CatalogNode)objectTree.getModel().getRoot();
            CatalogNode childNode = null;
            if(selectedRole != null && selectedRole.length() > 0)
            {
                /* Cerco la sottosezione con il ruolo indicato */
                for(int i = 0; i < rootNode.countChildren(); i++)
                {
                    CatalogNode roleNode = (CatalogNode)rootNode.childAt(i);
                    if(roleNode.getKind() != CatalogNodeKind.trRuolo)
                    {
                        continue;
                    }
                    // There is no break, so if several role sections share the code, the last one
                    // found is used.
                    if(roleNode.getCode().equals(selectedRole))
                    {
                        childNode = roleNode;
                    }
                }
                /* Davanti a un nodo valido, eseguo la ricerca dell'oggetto */
                if(childNode != null)
                {
                    selectFound = selectMatchingPath(rootNode, childNode, selectedObject);
                }
                /* Se non ho trovato un nodo valido, non eseguo ricerche */
            } else {
                /* Eseguo la ricerca per ciascuna delle sottosezioni */
                for(int i = 0; i < rootNode.countChildren(); i++)
                {
                    // Every root child is tried here, whatever its kind.
                    if(selectMatchingPath(rootNode, (CatalogNode)rootNode.childAt(i), selectedObject))
                    {
                        /* A quel punto, sara' gia' stato evidenziato il percorso, quindi tronco la ricerca */
                        selectFound = true;
                        break;
                    }
                }
            }
        }
        if(selectFound)
        {
            // Scrolls back to the left edge, since scrollPathToVisible may have shifted the view
            // sideways.
            treeScroll.getHorizontalScrollBar().setValue(0);
        }
    }

    /**
     * Looks exactly two levels below baseNode, group and then object, comparing codes with equals.
     * Objects at other depths are not found. For example, root > role R > group G > object O
     * yields the path [root, R, G, O].
     */
    private boolean selectMatchingPath(CatalogNode root, CatalogNode baseNode, String searchCode)
    {
        /* Escludo codici vuoti e nodi nulli */
        if(searchCode == null || searchCode.length() <= 0 || baseNode == null)
        {
            return false;
        }

        /* Cerco l'oggetto tra i figli di ciascuna sottosezione e seleziono il primo trovato */
        for(int i = 0; i < baseNode.countChildren(); i++)
        {
            CatalogNode childNode = (CatalogNode)baseNode.childAt(i);
            for(int j = 0; j < childNode.countChildren(); j++)
            {
                if(((CatalogNode)childNode.childAt(j)).getCode().equals(searchCode))
                {
                    // setSelectionPath needs every node from the root. The match always sits three
                    // levels below root, so a fixed four-element path suffices.
                    CatalogNode[] nodePath = new CatalogNode[4];
                    nodePath[0] = root;
                    nodePath[1] = baseNode;
                    nodePath[2] = childNode;
                    nodePath[3] = (CatalogNode)childNode.childAt(j);
                    TreePath unrolledPath = new TreePath(nodePath);
                    /* Termino l'elaborazione della funzione, visto che ho trovato l'oggetto */
                    objectTree.setSelectionPath(unrolledPath);
                    objectTree.scrollPathToVisible(unrolledPath);
                    return true;
                }
            }
        }

        /* Oggetto non trovato */
        return false;
    }
}
