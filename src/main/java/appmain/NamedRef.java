/*
 * A package-visible triple of schemaName, id and a SimpleType target, all null at first.
 */
package appmain;

public final class NamedRef {
    String schemaName = null;
    String id = null;
    SimpleType referenceTarget = null;
}
