package app.form;

import appmain.ValidationRule;

import java.util.Vector;

/**
 * Text field with length control
 */
public final class BoundedTextField extends TextFieldBase {
  
  private int minLength = 0;
  private int maxLength = 0;
  private Vector validators = null;
  
  /**
   * Creates a default text field with no length limitation
   */
  public BoundedTextField() {
    this(0, 0, false, null);
  }
  
  /**
   * Creates a text field with specific length limits and optional validation rules
   *
   * @param mnl       Minimum length; no user input can be shorter than this (0 means no minimum)
   * @param mxl       Maximum length; no user input can be longer than this (0 means no maximum)
   * @param fixsize   Flag passed on to the document
   * @param validator Vector containing optional validation rules for the content entered by the user
   */
  public BoundedTextField(int mnl, int mxl, boolean fixsize, Vector validator) {
    super();
    minLength = mnl;
    maxLength = mxl;
    validators = validator;
    setDocument(new LengthLimitedDocument(mxl, fixsize));
  }
  
  @Override
  public final String getFieldValue() {
    return getText();
  }
  
  @Override
  public final void setFieldValue(String text) {
    if (maxLength > 0 && text != null && text.length() > maxLength) {
      text = text.substring(0, maxLength);
      this.setText(text);
    } else {
      this.setText(text);
    }
  }
  
  @Override
  public final boolean isAllowed(String[] p_error) {
    if (minLength > 0) {
      String fldStr = getText();
      if (fldStr == null || fldStr.length() < minLength) {
        if (p_error != null && p_error.length > 0) {
          if (minLength > 1) p_error[0] = ": la lunghezza non deve essere inferiore a " + minLength + " caratteri";
          else p_error[0] = ": si deve specificare un valore";
        }
        return false;
      }
    }
    if (!ValidationRule.validate(getText(), validators, p_error)) return false;
    return true;
  }
  
}
