/*
 * A holder of an ID, localName, ref, typeName, documentation and annotation, all empty by default.
 */
package appmain;

public final class IdentityInfo {
    public String ID = "";
    public String localName = "";
    public String ref = "";
    public String typeName = "";
    public String documentation = "";
    public String annotation = "";
}
