/*
 * A flat holder of one item's attributes, including localName, documentation and annotation, all
 * defaulting to empty strings or false.
 */
package appmain;

public final class DocumentInfo {
    public boolean optional = false;
    public String prefix = "";
    public String localName = "";
    public String typeName = "";
    public String namespace = "";
    public String defaultValue = "";
    public String documentation = "";
    public String annotation = "";
}
