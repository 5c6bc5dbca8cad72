/*
 * Plain holder for a form panel, an index and sub-rules; the owner constructor sets them to null,
 * 0 and null.
 */
package appmain;

public class FieldGroup {
    public AttoFormPanel valueRule;
    public int index;
    public ValidationRule[] subStates;

    public FieldGroup(StepPanel owner) {
        this.valueRule = null;
        this.index = 0;
        this.subStates = null;
    }

    public FieldGroup() {
    }
}
