/*
 * Builds a DOM tree from the schema tree as the per-node step of the TreeWriter walk. Each
 * tnElement node with a non-null ifCondition becomes an element named by ifCondition. That element
 * is appended under the element returned for its parent, or becomes the document root when the
 * parent result is null. The shared SchemaTreeBuilder's namespace decides whether a plain or a
 * namespaced element is created.
 */
package appmain;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ElementBuilder extends TreeWriter {
    private SchemaTreeBuilder schemaContext;

    public ElementBuilder(SchemaTreeBuilder treeBuilder) {
        this.schemaContext = treeBuilder;
    }

    @Override // appmain.TreeWriter
    public final Object visitNode(SchemaNode selectedNode, Object p1, Object p2, Object parentResult) {
        Document doc = (Document) p1;
        Boolean boolean_ = (Boolean) p2;
        Element newElement = (Element) parentResult;
        // Skipped nodes hand their parent's element on, so the children of a sequence group under
        // element A are appended directly to A.
        if (selectedNode.ifCondition == null || selectedNode.nodeType != ModelGroupKind.tnElement) {
            return newElement;
        }
        // namespaced element when forced or when the node's namespace differs from the schema's
        if (boolean_ != null && boolean_ || !selectedNode.description.equals(this.schemaContext.namespace)) {
            newElement = doc.createElementNS(selectedNode.description, selectedNode.ifCondition);
        } else {
            newElement = doc.createElement(selectedNode.ifCondition);
        }
        // Tags each element with its schema node under the esSchemaRef key, with no data handler.
        newElement.setUserData("esSchemaRef", selectedNode, null);
        try {
            if (parentResult != null) {
                ((Element) parentResult).appendChild(newElement);
            } else {
                doc.appendChild(newElement);
            }
        } catch (Exception e) {
            // DOM failures, such as appending a second root to the document, are rethrown as
            // AppError carrying the exception text.
            throw new AppError(e.toString());
        }
        return newElement;
    }
}
