/*
 * Filters inserted numeric text. Text is rejected if it exceeds maxLength, uses characters outside
 * allowedChars, misplaces a minus, adds a second decimal separator, or gives more than maxDecimals
 * decimals. Length, separator and decimal-count rejections beep; character and minus rejections
 * are silent.
 */
package app.form;

import java.awt.Toolkit;
import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class DecimalDocument extends PlainDocument {

  //
  // I caratteri permessi
  //
  private String allowedChars = null;

  //
  // Flag sul segno
  //
  private boolean allowNegative = false;

  //
  // Separatore decimale precedentemente rilevato
  //
  private char decimalSeparator = localDecimalSeparator();

  //
  // Cifre decimali permesse
  //
  private int maxDecimals = 0;

  //
  // Cifre totali permesse
  //
  private int maxLength = 32;

  //
  // Flag in focus
  //
  private boolean hasFocus = false;

  public DecimalDocument(String allowedInput) {
    super();
    allowedChars = allowedInput;
  }


  public static char localDecimalSeparator() {
    DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
    return df.getDecimalFormatSymbols().getDecimalSeparator();
  }


  public static char localGroupingSeparator() {
    DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
    return df.getDecimalFormatSymbols().getGroupingSeparator();
  }


  // 
  // =============================================================================
  // public:
  // 
  public final void setAllowNegative(boolean value) {
    // Appends '-' to the allowed set on every call with true; passing false does not remove it.
    allowNegative = value;
    if (allowNegative) 
      allowedChars += "-";
  }


  public final void setDecimalSeparator(char value) {
    decimalSeparator = value;
  }


  public final void setMaxDecimals(int value) {
    maxDecimals = value;
  }


  public final void setMaxLength(int value) {
    maxLength = value;
  }


  public final void setHasFocus(boolean value) {
    hasFocus = value;
  }


  @Override
  public final void insertString(int offset, String str, AttributeSet attributeSet)
      throws BadLocationException {
    int i = 0;

    if (str == null) {
      return;
    }

    // While focused, '.' or ',' is rewritten to the active separator, so pasting "1.5" with
    // separator ',' inserts "1,5".
    if (hasFocus) {
      if (decimalSeparator == ',')
        str = str.replace('.',',');
      else if (decimalSeparator == '.')
        str = str.replace(',','.');
    }

    if (getLength() + str.length() > maxLength) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    while (i < str.length()) {
      if (allowedChars.indexOf(String.valueOf(str.charAt(i))) == -1) 
         return;
      i++;
    }

    // A minus must start the inserted text, and the text must go at offset 0.
    if (allowNegative && str.indexOf("-") != -1) {
      if (str.indexOf("-") != 0 || offset != 0) 
        return;
    }

    int decimalIndex = getText(0, getLength()).indexOf(decimalSeparator);
    if (decimalIndex != -1 && str.indexOf(decimalSeparator) != -1) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Covers typing after an existing separator: with "12,3" and maxDecimals 2, inserting "45" at
    // offset 4 counts 1 + 2 = 3 decimals and beeps.
    if (decimalIndex != -1 && offset > decimalIndex) {
      if ((getLength() - decimalIndex - 1) + str.length() > maxDecimals) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }

    // Inserting a separator turns the text after offset into decimals as well: with "1234" and
    // maxDecimals 2, inserting "," at offset 1 gives 4 - 1 + 1 - 0 - 1 = 3 and beeps.
    if (str.indexOf(decimalSeparator) != -1) {
      if ((getLength() - offset + str.length() - str.indexOf(decimalSeparator) - 1) >
          maxDecimals) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }

    super.insertString(offset, str, attributeSet);
  }
}
