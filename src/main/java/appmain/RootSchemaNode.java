/*
 * Schema node whose superclass constructor receives an empty string and null.
 */
package appmain;

public final class RootSchemaNode extends SchemaNode {

    public RootSchemaNode() {
		super("", null);
    }
}
