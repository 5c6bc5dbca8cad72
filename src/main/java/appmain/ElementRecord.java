/*
 * A mutable record of one element: its kind, its child, attribute and constraint lists (null until
 * assigned), its text and a nullable flag.
 */
package appmain;

import java.util.ArrayList;

public final class ElementRecord {
    public SignatureRole kind = SignatureRole.qmAvvocato;
    public ArrayList children = null;
    public ArrayList attributes = null;
    public ArrayList constraints = null;
    public String text = "";
    public boolean nullable = false;
}
