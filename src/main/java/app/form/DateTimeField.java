/*
 * Date-and-time entry field whose text follows the mask ##/##/#### ##:##, read as a date part
 * (first 10 characters) and a time part (from index 11). Both parts are normalized through
 * DateUtils; getFieldValue joins them with T, getEncodedValue with a space, and isAllowed checks
 * the date against the constructor bounds before the time. setFieldValue expects input with the
 * same positions.
 */
package app.form;

import appmain.DateUtils;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public final class DateTimeField extends FormattedFieldBase {

  private String lowerBound = null;
  private String upperBound = null;

  public DateTimeField(String dateLo, String dateHi) {
    super();
    lowerBound = dateLo;
    upperBound = dateHi;

    setColumns(16);
    try {
      MaskFormatter mask = new MaskFormatter("##/##/#### ##:##");
      mask.install(this);
    }
    catch (ParseException ex) {}
    addMouseListener(new DateTimeFieldClickListener(this));
  }


  //
  // Usata da getFieldValue(), isAllowed(), getEncodedValue()
  // e dal listener del mouse
  //
  public final String getDatePart() {
    String value = getText();
    // substring(0, 10) assumes the text is at least 10 characters long.
    value = DateUtils.normalizeDate(value.substring(0, 10));
    return value.trim();
  }


  private String getTimePart() {
    String value = getText();
    value = DateUtils.normalizeHourMinute(value.substring(11));
    return value.trim();
  }

  @Override
  public final String getFieldValue() {
    String value = DateUtils.toIsoDate(getDatePart());
    // The time is appended only when the date converts to a non-empty value.
    if (value!=null && value.length()>0)	
        value += "T" + DateUtils.toTimeColon(getTimePart());
    return value;
  }

  @Override
  public final void setFieldValue(String value) {
    if (value != null && value.trim().length() > 0) {	
      String date = DateUtils.toIsoDateFromSlashed(value.substring(0, 10));
      StringBuilder sb = new StringBuilder();
      // An 8-character compact date is rebuilt as characters 6-8, then 4-6, then 0-4 joined by
      // slashes; any other length leaves the date part empty.
      if (date.length() == 8) {
        sb.append(date.substring(6, 8));
        sb.append('/');
        sb.append(date.substring(4, 6));
        sb.append('/');
        sb.append(date.substring(0, 4));
      }
      String d = sb.toString();

      // The time is taken from index 11 onward, so input shorter than 11 characters fails here.
      value = DateUtils.toHhmmCompact(value.substring(11));
      value = DateUtils.toTimeDisplay(value);
      setText(d + " " + value);
    } else {
      setText("");
    }
  }


  @Override
  public final boolean isAllowed(String[] out_msg) {
    String value = getDatePart();
    if (!DateUtils.isValidDate(value, lowerBound, upperBound, out_msg))
      return false;

    value = getTimePart();
    if (!DateUtils.isValidTime(value, out_msg))
      return false;

    return true;
  }


  public final String getEncodedValue() {
    String value = DateUtils.toDisplayDate(getDatePart());
    if (value!=null && value.length()>0)
      value += " " + DateUtils.toTimeDisplay(getTimePart());
    return value;
  }
}
