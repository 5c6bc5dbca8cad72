package app.form;

import appmain.ValidationRule;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Numeric input field with decimal number validation. Allows negative values only if explicitly specified.
 */
public final class NumericField extends TextFieldBase {
  
  private boolean allowNegative = false;
  private boolean flag = false;
  private char decimalSeparator = DecimalDocument.localDecimalSeparator();
  private char groupingSeparator = DecimalDocument.localGroupingSeparator();
  private int maxDecimals = 0;
  private int minDecimals = 0;
  private int maxLength = 32;
  private int minValue = 0;
  private int maxValue = 0;
  final DecimalFormat formatter = new DecimalFormat();
  private Vector validators = null;
  
  /**
   * Creates a NumericField component that accepts decimal numbers
   */
  public NumericField() {
    super();
    rebuildDocument();
    addFocusHandler(this);
  }
  
  /**
   * Creates a NumericField component that accepts decimal numbers
   *
   * @param maxDecimals     Maximum number of decimal digits
   * @param minDecimals     Minimum number of decimal digits
   * @param decimalSeparator     Character separating the integer part from the decimal part of the number.
   *                              Normally the decimal point (".") in the US or the comma (",") in Europe.
   * @param groupingSeparator     Character grouping digits of the integer part.
   * @param minValue     Optional minimum value allowed
   * @param maxValue     Optional maximum value allowed
   */
  public NumericField(int maxDecimals, int minDecimals, char decimalSeparator, char groupingSeparator, int minValue, int maxValue) {
    super();
    this.maxDecimals = maxDecimals;
    this.minDecimals = minDecimals;
    this.decimalSeparator = decimalSeparator;
    this.groupingSeparator = groupingSeparator;
    this.minValue = minValue;
    this.maxValue = maxValue;
    rebuildDocument();
    addFocusHandler(this);
  }
  
  /**
   * Initializes the document with the given parameters; the latter can be modified separately
   */
  private void rebuildDocument() {
    // Clamps the settings: negative counts become 0, and a minimum above the maximum is lowered to
    // it, e.g. min 4 and max 2 become 2 and 2.
    if (maxDecimals < 0) maxDecimals = 0;
    if (minDecimals < 0) minDecimals = 0;
    if (minDecimals > maxDecimals) minDecimals = maxDecimals;
    this.setHorizontalAlignment(JTextField.RIGHT);
    // Only digits, plus the decimal separator when decimals are allowed, can be typed. The
    // grouping separator is never accepted as input.
    DecimalDocument numDocument = new DecimalDocument("0123456789" + (maxDecimals > 0 ? Character.valueOf(decimalSeparator) : "") + "");
    numDocument.setAllowNegative(allowNegative);
    numDocument.setDecimalSeparator(decimalSeparator);
    numDocument.setMaxDecimals(maxDecimals);
    numDocument.setMaxLength(maxLength);
    // Each rebuild installs a new document, so every setter that calls this replaces the document.
    this.setDocument(numDocument);
  }
  
  private void updateFormat() {
    DecimalFormatSymbols sym = new DecimalFormatSymbols();
    sym.setDecimalSeparator(decimalSeparator);
    sym.setGroupingSeparator(groupingSeparator);
    formatter.setDecimalFormatSymbols(sym);
    if (maxDecimals > 0) {
      formatter.setMinimumFractionDigits(minDecimals);
      formatter.setMaximumFractionDigits(maxDecimals);
    } else {
      // Setting the maximum to 0 also lowers the minimum fraction digits to 0.
      formatter.setMaximumFractionDigits(0);
    }
    // Output has no grouping, e.g. 1234.5 with ',' as separator and two decimals is shown as
    // "1234,50".
    formatter.setGroupingUsed(false);
  }
  
  @Override
  public final String getFieldValue() {
    return getText();
  }
  
  @Override
  public final void setFieldValue(String s) {
    setText(s);
  }
  
  @Override
  public final boolean isAllowed(String[] ai) {
    BigDecimal value = parseValue();
    if (!allowNegative && value != null && value.compareTo(BigDecimal.valueOf(0L)) < 0) {
      // The message goes into ai[0] only when the caller passes a non-empty array.
      if (ai != null && ai.length > 0) {
        ai[0] = ": valore \"" + getText() + "\" non valido: non può essere negativo";
      }
      return false;
    }
    // Bounds apply only when greater than zero, so 0 disables them and a zero or negative bound
    // cannot be set. A null value (empty or unparsable text) skips every range check and goes
    // straight to the validators.
    if (minValue > 0 && value != null && value.compareTo(BigDecimal.valueOf(minValue)) < 0) {
      if (ai != null && ai.length > 0) {
        ai[0] = ": valore \"" + getText() + "\" non valido: non può essere inferiore a \"" + minValue + "\"";
      }
      return false;
    }
    if (maxValue > 0 && value != null && value.compareTo(BigDecimal.valueOf(maxValue)) > 0) {
      if (ai != null && ai.length > 0) {
        ai[0] = ": valore \"" + getText() + "\" non valido: non può essere superiore a \"" + maxValue + "\"";
      }
      return false;
    }
    if (!ValidationRule.validate(getText(), validators, ai)) return false;
    return true;
  }
  
  /**
   * Returns this field's content as a numeric value, using the current settings for the number of decimal digits
   */
  public final BigDecimal parseValue() {
    BigDecimal number = null;
    String s = getText();
    if (s == null || s.equals("")) return null;
    // Refreshes the separators and decimal counts so parsing follows the current settings.
    updateFormat();
    // Without BigDecimal parsing, parse returns a Long or Double, the cast would throw, and every
    // value would come back as null.
    formatter.setParseBigDecimal(true);
    try {
      number = (BigDecimal) formatter.parse(s);
    } catch (Exception e) {
      return null;
    }
    return number;
  }
  
  /**
   * Populates this field with a numeric value
   *
   * @param bd BigDecimal number
   */
  public final void setDecimalValue(BigDecimal bd) {
    // The value is formatted from its double form, rounded to maxDecimals digits.
    if (bd != null) setValue(bd.doubleValue()); else setText("");
  }
  
  /**
   * Populates this field with a numeric value
   *
   * @param d Double number
   */
  public final void setValue(double d) {
    updateFormat();
    setText(formatter.format(d));
  }
  
  /**
   * Populates this field with a numeric value
   *
   * @param i Integer number
   */
  public final void setValue(long i) {
    updateFormat();
    setText(formatter.format(i));
  }
  
  public final void setAllowNegative(boolean value) {
    allowNegative = value;
    rebuildDocument();
  }
  
  /**
   * Sets the maximum number of decimal digits to 8; the argument is not used
   */
  public final void setMaxDecimals(int value) {
    maxDecimals = 8;
    rebuildDocument();
  }
  
  /**
   * Sets the minimum number of decimal digits to 2; the argument is not used
   */
  public final void setMinDecimals(int value) {
    minDecimals = 2;
    rebuildDocument();
  }
  
  /**
   * Sets the maximum input length to 4; the argument is not used
   */
  public final void setMaxLength(int value) {
    maxLength = 4;
    rebuildDocument();
  }
  
  public final void setValidators(Vector rules) {
    validators = rules;
  }
  
  /**
   * Populates the passed text field with a listener to interpret input only when it gets/loses focus
   */
  private static void addFocusHandler(JTextField tb) {
    tb.addFocusListener(new NumericFieldFocusListener(tb));
  }
  
}
