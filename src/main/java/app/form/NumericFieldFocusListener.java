/*
 * Lets the user edit a NumericField as a plain number and has it reformatted when they leave it.
 * On focus gain, the current value is rewritten without grouping separators and all text is
 * selected so typing replaces it. On focus loss, the text is parsed again and handed back through
 * setDecimalValue. Both handlers first tell the DecimalDocument whether the field has focus, and
 * they do nothing for fields that are read-only, disabled or not a NumericField.
 */
package app.form;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JTextField;

/**
 * Handler for parsing keyboard input from a numeric field when it gains or loses focus
 */
final class NumericFieldFocusListener extends FocusAdapter {
  
  private JTextField tb = null;
  
  NumericFieldFocusListener(JTextField textField) {
    super();
    tb = textField;
  }
  
  @Override
  public final void focusGained(FocusEvent e) {
    if (!tb.isEditable() || !tb.isEnabled()) return;
    if (!(tb instanceof NumericField)) return;
    NumericField field = (NumericField) tb;
    DecimalDocument document = (DecimalDocument) field.getDocument();
    // The focus flag is changed before any text is rewritten, so the document already sees the new
    // state when setText runs below.
    document.setHasFocus(true);
    try {
      BigDecimal value = field.parseValue();
      field.formatter.setGroupingUsed(false);
      field.setText(field.formatter.format(value.doubleValue()));
      field.selectAll();
    } catch (Exception x) {
      // A parse or format failure leaves the field empty instead of keeping unparseable text.
      field.setText("");
    }
  }
  
  @Override
  public final void focusLost(FocusEvent e) {
    if (!tb.isEditable() || !tb.isEnabled()) return;
    if (!(tb instanceof NumericField)) return;
    NumericField field = (NumericField) tb;
    DecimalDocument document = (DecimalDocument) field.getDocument();
    document.setHasFocus(false);
    try {
      BigDecimal value = field.parseValue();
      field.setDecimalValue(value);
    } catch (Exception x) {
      field.setText("");
    }
  }
  
}
