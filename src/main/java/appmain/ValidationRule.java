/*
 * Holds a rule's start node, position, entry list and finished flag, and offers a static check of
 * a string against a list of regular expressions.
 */
package appmain;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationRule {
    public SchemaNode startNode;
    public int position;
    public Vector entries;
    public boolean finished;

    public ValidationRule(StepPanel owner) {
        startNode = null;
        position = 0;
        entries = new Vector();
        finished = false;
    }

    public ValidationRule() {
    }

    /**
     * Returns true when vpattern is null or empty, or when val fully matches any pattern; the
     * first match stops the loop and clears applog[0]. Otherwise it returns false, with applog[0]
     * describing the first pattern that failed. Example: patterns "\\d+" and "[a-z]+" with "abc"
     * fail the first, match the second and return true with an empty log. A malformed pattern
     * makes Pattern.compile throw.
     */
    public static boolean validate(String val, Vector vpattern, String[] applog) {
        boolean ok = true;
        if (vpattern != null && vpattern.size() > 0) {
            if (applog != null && applog.length > 0) {
                applog[0] = "";
            }

            for(int i = 0; i < vpattern.size(); ++i) {
                String thePattern = vpattern.elementAt(i).toString();
                // Every "\\p{Is" is rewritten to "\\p{In", so java.util.regex reads these names as
                // Unicode blocks.
                if (thePattern.indexOf("\\p{Is") >= 0) {
                    thePattern = thePattern.replace("\\p{Is", "\\p{In");
                }

                Pattern p = Pattern.compile(thePattern);
                Matcher m = p.matcher(val);
                if (ok = m.matches()) {
                    if (applog != null && applog.length > 0) {
                        applog[0] = "";
                    }
                    break;
                }

                if (applog != null && applog.length > 0 && applog[0].length() == 0) {
                    applog[0] = ": valore \"" + val + "\" non valido rispetto al pattern \"" + thePattern + "\"";
                }
            }
        }

        return ok;
    }
}
