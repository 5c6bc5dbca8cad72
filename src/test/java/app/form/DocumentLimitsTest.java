package app.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DocumentLimitsTest {

  @Test
  void lengthLimitTruncatesOnlyAnEmptyField() throws Exception {
    // Eight letters come out as the first five in upper case; a sixth character on the full field
    // is dropped.
    LengthLimitedDocument doc = new LengthLimitedDocument(5, true);
    doc.insertString(0, "abcdefgh", null);
    assertEquals("ABCDE", doc.getText(0, doc.getLength()));
    doc.insertString(5, "x", null);
    assertEquals("ABCDE", doc.getText(0, doc.getLength()));
  }

  @Test
  void decimalAcceptsOneSeparatorAndItsDecimals() throws Exception {
    // After "12,5" a second separator, "07" (three decimals) and a letter are refused; one more
    // digit makes the second decimal.
    DecimalDocument doc = new DecimalDocument("0123456789,");
    doc.setDecimalSeparator(',');
    doc.setMaxDecimals(2);
    doc.insertString(0, "12,5", null);
    doc.insertString(4, ",", null);
    doc.insertString(4, "07", null);
    doc.insertString(4, "a", null);
    assertEquals("12,5", doc.getText(0, doc.getLength()));
    doc.insertString(4, "0", null);
    assertEquals("12,50", doc.getText(0, doc.getLength()));
  }

  @Test
  void dateKeepsItsPatternAndDropsNonDigits() throws Exception {
    DateDocument doc = new DateDocument();
    doc.setComponent(new JTextField());
    assertEquals("  /  /    ", doc.getText(0, doc.getLength()));
    // Input stops at the first non-digit: only 1203 lands, the 024 after the x does not.
    doc.insertString(0, "1203x024", null);
    assertEquals("12/03/    ", doc.getText(0, doc.getLength()));
    // Inserting at 0 fills the mask positions instead of shifting them, so the length stays 10.
    doc.insertString(0, "12032024", null);
    assertEquals("12/03/2024", doc.getText(0, doc.getLength()));
  }
}
