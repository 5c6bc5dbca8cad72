/*
 * Date entry field that keeps its text in a DateDocument model and converts it through DateUtils.
 * getRawValue swaps the model's placeholder character for spaces, normalizes and trims, and
 * getFieldValue, isAllowed and getEncodedValue all start from that raw text. setFieldValue goes
 * the other way, turning a non-blank value into display form, while the bounds from the
 * constructor feed only the validity check.
 */
package app.form;

import appmain.DateUtils;

import javax.swing.text.Document;

public final class CodedTextField extends TextFieldBase  {

  private String lowerBound = null;
  private String upperBound = null;

  public CodedTextField(String lowerLimit, String higherLimit) {
    super();

    lowerBound = lowerLimit;
    upperBound = higherLimit;

    addMouseListener(new CodedTextFieldClickListener(this));
  }


  @Override
  protected final Document createDefaultModel() {
    return new DateDocument();
  }


  public final String getRawValue() {
    String str = getText();
    // The cast relies on createDefaultModel having supplied a DateDocument as this field's model.
    str = str.replace(((DateDocument)getDocument()).getDefaultChar(), ' ');
    return DateUtils.normalizeDate(str).trim();
  }


  @Override
  public final String getFieldValue() {
    return DateUtils.toIsoDate(getRawValue());
  }


  @Override
  public final void setFieldValue(String value) {
    if(value != null && value.trim().length()>0) {
      value = DateUtils.toIsoDateFromSlashed(value);
      value = DateUtils.toDisplayDate(value);
      setText(value);
    } else {
      // Null or blank input clears the field.
      setText("");
    }
  }


  @Override
  public final boolean isAllowed(String[] out_msg) {
    String value = getRawValue();
    if (!DateUtils.isValidDate(value, lowerBound, upperBound, out_msg))
      return false;

    return true;
  }


  public final String getEncodedValue() {
    String value = getRawValue();
    return DateUtils.toDisplayDate(value);
  }


}
