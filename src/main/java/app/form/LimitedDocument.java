/*
 * Base document that caps text length, can upper-case input, and carries the overwrite flag and
 * owning component that subclasses and text fields use. TextFieldBase sets component; both text
 * fields switch overwriteMode around replaceSelection and pass text through toLatin9 first.
 */
package app.form;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public abstract class LimitedDocument extends PlainDocument {

  /**
   * A value of 0 or less means no limit.
   */
  private int maxLength = 0;
  private boolean upperCase = false;
  protected boolean overwriteMode = false;
  protected JTextComponent component = null;

  public LimitedDocument() {
    this(0, false);
  }


  /**
   *
   * @param maxLimit Lunghezza max
   * @param isUpper Carattere maiuscolo
   */
  public LimitedDocument(int maxLimit, boolean isUpper) {
    this.maxLength = maxLimit;
    this.upperCase = isUpper;
  }


  /**
   * Converte il carattere nel corrispondente codice Latin9
   *
   * @param s
   *          String
   * @return String
   */
  public static String toLatin9(String s) {
    // Round-trips text through ISO-8859-15 and drops characters it cannot encode. A coding error
    // prints its message and returns the input unchanged.
    Charset latin9 = Charset.forName("iso-8859-15");
    CharsetDecoder decoder = latin9.newDecoder();
    CharsetEncoder encoder = latin9.newEncoder();
    encoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
    String outputString = s;
    try {
      CharBuffer uCS2Buffer = decoder.decode(encoder.encode(CharBuffer.wrap(s)));
      outputString = uCS2Buffer.toString();
    }
    catch (CharacterCodingException e) {
      String msgString = e.getMessage().toString();
      System.out.println(msgString);
    }
    return outputString;
  }


  /*
   * Esegue il vero inserimento
   */
  @Override
  public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
    if (s == null)
      return ;

    String newValue = s;

    // Over-long input is refused with a beep when the document already has content. Into an empty
    // document it is cut instead: maxLength 5 and "abcdefg" inserts "abcde".
    if (maxLength > 0 && getLength() + s.length() > maxLength) {
      if (getLength() > 0) {
        // Se gia' presente non puo' sostituirlo
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // Se vuoto puo' inserire una parte
      newValue = s.substring(0, maxLength);
    }

    if (upperCase)
      newValue = newValue.toUpperCase();

    super.insertString(offset, newValue, attributeSet);
  }


  public final void setMaxLength(int length) {
    maxLength = length;

    if (maxLength > 0 && component != null) {
      Font font = component.getFont();
      FontMetrics metrics = component.getFontMetrics(font);
      int charWidth = metrics.charWidth('W');
      Rectangle r = component.getBounds();
      // Widens the component to fit maxLength + 1 'W' glyphs, capped at 630 pixels; 8-pixel glyphs
      // and maxLength 10 give 88. Without setComponent first, only the limit changes.
      r.width = charWidth * (maxLength + 1);
      if (r.width > 630)
        r.width = 630;
      component.setBounds(r);
    }
  }


  public final void setOverwriteMode(boolean value) {
    overwriteMode = value;
  }


  public final void setComponent(JTextComponent value) {
    component = value;
  }

}
