/*
 * A node of the schema tree that holds one declaration's name, type, occurrence bounds and
 * component lists, and can deep-copy itself. cloneNode starts from the shallow tree-node clone and
 * replaces the attributes, the attribute entries and the nested child-entry lists with fresh
 * copies whose cachedValue points back at the new node. It also gathers every copied declaration
 * into allAttributeEntries. Child tree models are cloned through SchemaTreeBuilder.cloneTree
 * unless the caller skips them, and the copy is left without a model.
 */
package appmain;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Locator;

public class SchemaNode extends DefaultMutableTreeNode implements Cloneable {

	public SchemaNode(String id, Locator locator) {
		super();
		this.name = id;
		this.fileName = SchemaTreeBuilder.getSystemId(locator);
		if (locator != null) {
			int line = locator.getLineNumber();
        }
      // Back-reference, so that anything holding the attributes object can reach this node.
      attributes.cachedValue = this;
    }

	// Nome del nodo
    private String name = null;
	// Nome dell'elemento xml (o del compositore per i gruppi); null per i nodi che non producono elementi
	public String ifCondition = null;
	// Valore del nodo: per i contenitori opzionali indica se sono stati selezionati (Boolean)
	public Object userData = null;
    String fileName = null;

	protected SchemaTreeModel model = null;
	/**
	 * SchemaTreeModel's constructor sets this for its root node; cloneNode clears it.
	 */
	public final void setModel(SchemaTreeModel y) {model = y;}
    public final SchemaTreeModel getModel() {return model;}

	/*
    Copia ricorsivamente le liste di componenti di srcArr in dstArr,
    assegnando le copie delle dichiarazioni a newNode
    */
	private void cloneEntries(SchemaNode newNode, Vector srcArr, Vector dstArr, boolean keepAnnotations)
		throws CloneNotSupportedException {

		// One SchemaComponentLists is added per source entry before it is filled, so the source
		// and copy positions line up.
		for(int entry = 0; entry < srcArr.size(); entry++) {
			SchemaComponentLists mcl = new SchemaComponentLists();
			dstArr.add(mcl);
			final SchemaComponentLists sourceEntry = (SchemaComponentLists)srcArr.elementAt(entry);
			if (sourceEntry.elementDecls != null && sourceEntry.elementDecls.size() > 0 ) {
				mcl.elementDecls = new Vector();
				for(int c = 0; c < sourceEntry.elementDecls.size(); c++) {
					// Each copied declaration points back at newNode and is also appended to
					// newNode.allAttributeEntries, so that flat list gathers copies from every
					// nesting level.
					final AttributeDeclaration ad = (AttributeDeclaration)sourceEntry.elementDecls.elementAt(c);
					final AttributeDeclaration copy =
                     (AttributeDeclaration)ad.copy(keepAnnotations);
					copy.cachedValue = newNode;
					mcl.elementDecls.add(copy);
					if (newNode.allAttributeEntries == null)
					  newNode.allAttributeEntries = new Vector();
					newNode.allAttributeEntries.add(copy);
				}
			}
			if (sourceEntry.attributeDecls != null && sourceEntry.attributeDecls.size() > 0 ) {
				mcl.attributeDecls = new Vector();
				// attributeDecls holds further SchemaComponentLists, which are copied by recursion
				// to the same depth as the source.
				cloneEntries(newNode, sourceEntry.attributeDecls, mcl.attributeDecls, keepAnnotations);
			}
		}
    }

	/**
	 * Clona il nodo copiando le dichiarazioni; i modelli figli vengono
	 * copiati solo se withoutChildModels e' false.
	 */
	public final SchemaNode cloneNode(boolean withoutChildModels, boolean keepAnnotations) {
		// DefaultMutableTreeNode.clone returns a copy with no parent or children, but it still
		// shares every other field reference with this node.
		SchemaNode copy = (SchemaNode) super.clone();
		try {
			copy.attributes = attributes.copy(keepAnnotations);
			copy.attributes.cachedValue = copy;
			// These are cleared because the shallow clone shares them with the original. They are
			// rebuilt below only when the source has content, so an empty source list becomes null
			// in the copy.
			copy.attributeEntries = null;
			copy.childEntries = null;
			copy.allAttributeEntries = null;
			copy.childModels = null;
			copy.model = null;
			if (childEntries != null && childEntries.size() > 0) {
				copy.childEntries = new Vector();
				cloneEntries(copy, childEntries, copy.childEntries, keepAnnotations);
			}
			if (attributeEntries != null && attributeEntries.size() > 0) {
				copy.attributeEntries = new Vector();
				for (int i = 0; i < attributeEntries.size(); i++) {
					final AttributeDeclaration decl = (AttributeDeclaration) attributeEntries.elementAt(i);
					final AttributeDeclaration declCopy = (AttributeDeclaration) decl.copy(keepAnnotations);
					declCopy.cachedValue = copy;
					copy.attributeEntries.add(declCopy);
					// allAttributeEntries may already hold copies gathered from childEntries, so
					// direct attribute copies are appended after them.
					if (copy.allAttributeEntries == null)
						copy.allAttributeEntries = new Vector();
					copy.allAttributeEntries.add(declCopy);
				}
			}
		} catch (CloneNotSupportedException e) {
			// The checked exception is rethrown unchecked, so callers need no throws clause.
			throw new AppError("Errore in ESSchemaTreeNode.clone(): " + e.toString());
		}
		// When child models are skipped or absent, copy.childModels stays null.
		if (!withoutChildModels && childModels != null) {
			copy.childModels = new Vector();
			for (int i = 0; i < childModels.size(); i++) {
				SchemaTreeModel modelCopy = SchemaTreeBuilder.cloneTree((SchemaTreeModel) childModels.elementAt(i));
				copy.childModels.add(modelCopy);
			}
		}
		return copy;
	}

	public final String getName() {
		return name;
	}

	public String type = null;
    public String description = null;
    public ModelGroupKind nodeType = ModelGroupKind.tnElement;
	public TypeCategory extensionType = TypeCategory.teNone;
    public String documentation = null;
	public String source = null;
    public String defaultValue = null;
    public String fixedValue = null;
    public boolean required;
    public SimpleType attributes = new SimpleType();
    public Object cache = null;
    public Object parentModelId = null;
    public String elementRef = null;
    public int minOccurs = 1, maxOccurs = 1;
    public Vector attributeEntries = null;
    public Vector childEntries = null;
    public Vector allAttributeEntries = null;
    public boolean mixed;
	public boolean fromReference = false;
    public boolean nillable;
    public boolean abstractFlag = false;
    public Object defaultInstance = null;
    public String elementSourceId = null;
	public Vector childModels = null; // Vector di SchemaTreeModel
    public String version = null;
}
