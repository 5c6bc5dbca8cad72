/*
 * Hour-minute entry field masked as ##:##, whose text is normalized by getTrimmedText and then
 * formatted through DateUtils for the stored value, the displayed value or validation.
 * setFieldValue converts incoming text to compact form and then to display form; null or blank
 * input clears the field.
 */
package app.form;

import appmain.DateUtils;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public final class TimeField extends FormattedFieldBase  {

  public TimeField() {
    super();
    setColumns(5);
    try {
      MaskFormatter msk = new MaskFormatter("##:##");
      msk.install(this);
    }
    catch (ParseException ex) { }
    addMouseListener(new TimeFieldClickListener(this));
  }

  public final String getTrimmedText() {
    String value = getText();
    value = DateUtils.normalizeHourMinute(value);
    return value.trim();
  }

  @Override
  public final String getFieldValue() {
    String value = getTrimmedText();
    // Empty text is returned unchanged, skipping the conversion.
    if (value!=null && value.length()>0)
      value = DateUtils.toTimeColon(value);
    return value;
  }

  @Override
  public final void setFieldValue(String value) {
    if (value != null && value.trim().length() > 0) {
      value = DateUtils.toHhmmCompact(value);
      value = DateUtils.toTimeDisplay(value);
      setText(value);
    } else {
      setText("");
    }
  }

  @Override
  public final boolean isAllowed(String[] out_msg) {
    String value = getTrimmedText();
    if (!DateUtils.isValidTime(value, out_msg))
      return false;
    return true;
  }

  public final String getEncodedValue() {
    String value = getTrimmedText();
    // As in getFieldValue, empty text is returned unchanged.
    if (value!=null && value.length()>0)
      value = DateUtils.toTimeDisplay(value);
    return value;
  }
}
