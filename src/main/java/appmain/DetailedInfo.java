/*
 * Adds documentation, annotation, sourceUri and a mixed flag to the base attributes.
 */
package appmain;

public final class DetailedInfo extends BaseInfo {
    public String documentation = "";
    public String annotation = "";
    public String sourceUri = "";
    public boolean mixed = false;
}
