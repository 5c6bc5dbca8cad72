/*
 * Holder for two untyped vectors, of element and of attribute declarations, both null until
 * assigned.
 */
package appmain;

import java.util.Vector;

public final class SchemaComponentLists {
 public Vector elementDecls = null;
 public Vector attributeDecls = null;
}
