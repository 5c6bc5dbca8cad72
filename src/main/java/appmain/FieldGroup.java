package appmain;

public class FieldGroup {
    public AttoFormPanel valueRule;
    public int index;
    public ValidationRule[] validators;

    public FieldGroup(StepPanel owner) {
        this.valueRule = null;
        this.index = 0;
        this.validators = null;
    }

    public FieldGroup() {
    }
}
