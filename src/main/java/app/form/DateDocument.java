/*
 * Keeps a fixed date mask inside a text field: 2, 2 and 4 digit slots split by separators, blank
 * as "  /  /    " with the default chars. Inserts and removes rewrite slots in place, so the
 * length stays 10, separators stay at 2 and 5, and the other slots hold digits or the blank char.
 * Replacing a selection takes two calls: remove() in overwrite mode records the length, and the
 * next insertString() deletes and refills that many slots. Caret moves need component set first.
 */
package app.form;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public final class DateDocument extends LimitedDocument {

  /**
   * The separator for slots 2 and 5, and the filler for empty digit slots; the constructor sets
   * them to '/' and ' '.
   */
  private char separator;
  private char defaultChar;

  //
  // Lunghezza rimossa da remove() in modalita' sovrascrittura
  //
  private int pendingLength;

  public DateDocument() {
    this('/', ' ');
  }


  private DateDocument(char _separator, char _default) {
    super();
    separator = '/';
    defaultChar = ' ';

    pendingLength = 0;

    // Calls LimitedDocument.insertString directly, so the mask goes in without this class's
    // parsing or caret moves, which would need component.
    try {
      super.insertString(0, emptyPattern(), null);
      overwriteMode = false;
    }
    catch (BadLocationException ex) {}
  }


  public final char getDefaultChar() {
    return defaultChar;
  }


  //
  // =============================================================================
  // private:
  //
  private String emptyFirstPart() {
    return String.copyValueOf(new char[] {defaultChar, defaultChar});
  }


  private String emptySecondPart() {
    return String.copyValueOf(new char[] {defaultChar, defaultChar});
  }


  private String emptyThirdPart() {
    return String.copyValueOf(new char[] {defaultChar, defaultChar, defaultChar, defaultChar});
  }


  /**
   * With the defaults this gives 10 characters: slots 0-1, a separator at 2, slots 3-4, a
   * separator at 5 (secondSeparatorPos, 2 + 1 + 2) and slots 6-9.
   */
  private String emptyPattern() {
    StringBuilder buffer = new StringBuilder();

    // Creo un modello da usare per i primi caratteri 
    // del controllo = gg/mm/aaaa
    buffer.append(emptyFirstPart());
    buffer.append(separator);
    buffer.append(emptySecondPart());
    buffer.append(separator);
    buffer.append(emptyThirdPart());

    return buffer.toString();
  }


  private static boolean isAllDigits(String str) {
    for (int i = 0; i< str.length(); i++) 
        if (!Character.isDigit(str.charAt(i))) 
          return false;

    return true;
  }


  private static int indexOfDigitFrom(int start, String str) {
    for (int i = start; i< str.length(); i++) 
        if (Character.isDigit(str.charAt(i))) 
          return i;

    return -1;
  }


  private int secondSeparatorPos() {
    return emptyFirstPart().length() + 1 + emptySecondPart().length();
  }


  //
  // =============================================================================
  // public:
  //
  @Override
  public final void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {
    if (str == null || offset > (emptyPattern().length() + 1))
      return;

    // Se e' stato copia/incollato un valore completo
    // lo applico.
    //
    str = str.trim();
    // A pasted full date such as "25/12/2023" loses its separators (index 2, then index 4 after
    // the first cut), which leaves "25122023" for the 8-character branch below.
    if (str.length() == emptyPattern().length() 
        && !Character.isDigit(str.charAt(emptyFirstPart().length()))
        && !Character.isDigit(str.charAt(secondSeparatorPos()))) {
      StringBuilder sb = new StringBuilder(str);
      sb.delete(emptyFirstPart().length(), emptyFirstPart().length() + 1);
      sb.delete(secondSeparatorPos() - 1, secondSeparatorPos());
      str = sb.toString();
    }

    // Tutto il documento
    if (str.length() == emptyFirstPart().length() + emptySecondPart().length() + emptyThirdPart().length()) {
      // Splits the value 2/2/4. A part that is neither all digits nor blank is blanked, so
      // "25ab2023" becomes "25/  /2023".
      String firstPart = str.substring(0, 2);
      String secondPart = str.substring(2, 4);
      String thirdPart = str.substring(4);

      if (!isAllDigits(firstPart) && !firstPart.equals(emptyFirstPart()))
        firstPart = emptyFirstPart();

      if (!isAllDigits(secondPart) && !secondPart.equals(emptySecondPart()))
        secondPart = emptySecondPart();

      if (!isAllDigits(thirdPart) && !thirdPart.equals(emptyThirdPart()))
        thirdPart = emptyThirdPart();

      super.remove(0, getLength());
      super.insertString(0, firstPart + separator + secondPart + separator + thirdPart, attributeSet);
      return;
    }

    // A carattere interno o tutto il documento in un colpo solo
    int idx = 0;
    int len = str.length();
    // In overwrite mode the preceding remove() only recorded the selection length, so that range
    // is deleted here and exactly that many slots are refilled. For example, selecting "12" at
    // offset 3 and typing "5" leaves '5' at 3 and a blank at 4.
    if (overwriteMode) {
      super.remove(offset, pendingLength);
      len = pendingLength;
    }

    for (int i = offset; i < (offset + len); i++) {
      // Separator slots get the separator back and use up no input character.
      if (i != emptyFirstPart().length() && i != secondSeparatorPos()) {
        if (idx < str.length()) {
          if (Character.isDigit(str.charAt(idx))) {
            insertCharAt(i, String.valueOf(str.charAt(idx)), overwriteMode);
          }
          else {
            // Skips ahead to the next digit in the input; if none is left, the slot is blanked.
            idx = indexOfDigitFrom(idx, str);
            if (idx >= 0) {
              insertCharAt(i, String.valueOf(str.charAt(idx)), overwriteMode);
            }
            else {
              insertCharAt(i, String.valueOf(defaultChar), overwriteMode);
            }
          }
          idx++;
        }
        else {
          insertCharAt(i, String.valueOf(defaultChar), overwriteMode);
        }
      }
      else
        insertCharAt(i, String.valueOf(separator), overwriteMode);
    }

    // Sistema il cursore saltando il separatore
    if ((offset + 1) < emptyPattern().length()) {
      // A caret that would land on a separator jumps past it: typing at offset 1 leaves it at 3,
      // and typing at offset 4 leaves it at 6.
      if ((offset + 1) == emptyFirstPart().length() || (offset + 1) == secondSeparatorPos()) {
        component.setCaretPosition(offset + str.length() + 1);
        return ;
      }
    }

    // Sistema il cursore
    component.setCaretPosition(offset + str.length());
  }


  /**
   * In normal mode this swaps the single character at offset, so the length is kept. In overwrite
   * mode the range is already gone, so it only inserts.
   */
  private void insertCharAt(int offset, String str, boolean replace) throws BadLocationException {
    if (!replace)
      super.remove(offset, str.length());
    super.insertString(offset, str, null);
  }


  @Override
  public final void remove(int offset, int len) throws BadLocationException {
    int saveOffset = component.getCaretPosition();

    if (overwriteMode) {
      pendingLength = len;
    }
    else {
      super.remove(offset, len);

      // Deleting everything restores the blank mask with the caret at 0.
      if (getLength() == 0) {
        super.insertString(0, emptyPattern(), null);
        component.setCaretPosition(0);
        return;
      }

      if (len == 1) {
        // A deleted separator is put straight back. If the caret was at offset (Delete), it moves
        // past the separator; otherwise it is set to offset, before the separator.
        if (offset == emptyFirstPart().length() || offset == secondSeparatorPos()) {
          super.insertString(offset, String.valueOf(separator), null);
          // Sistema il cursore
          if (saveOffset == offset) {
            component.setCaretPosition(offset + 1);
          }
          else {
            component.setCaretPosition(offset);
          }
        }
        else {
          super.insertString(offset, String.valueOf(defaultChar), null);
          // Sistema il cursore
          if (saveOffset > offset)
            component.setCaretPosition(offset);
        }
      }
      else {
        // Refills a multi-character deletion slot by slot: deleting 6 characters from offset 1 of
        // "25/12/2023" gives "2 /  / 023".
        for (int i = 0; i < len; i++) {
          if (offset + i == emptyFirstPart().length() || offset + i == secondSeparatorPos())
            super.insertString(offset + i, String.valueOf(separator), null);
          else
            super.insertString(offset + i, String.valueOf(defaultChar), null);
          component.setCaretPosition(offset);
        }
      }
    }
  }

}
