/*
 * A plain holder of schema item attributes, all starting as empty strings or false.
 */
package appmain;

public class BaseInfo {
    public boolean optional = false;
    public String prefix = "";
    public String typeName = "";
    public String namespace = "";
    public String defaultValue = "";
}
