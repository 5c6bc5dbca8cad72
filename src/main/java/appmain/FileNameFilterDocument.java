/*
 * A text document that accepts an insertion only if every character in it is a letter, a digit or
 * one of - _ space . ( ).
 */
package appmain;

import app.form.LimitedDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public final class FileNameFilterDocument extends LimitedDocument {

    public FileNameFilterDocument(AttoPanel panel, int maxsize, boolean upperCase) {
        super(60, false);
    }

    @Override
    public final void insertString(int i, String s, AttributeSet attributeset) throws BadLocationException {
        String fileName = s;
        String filterChars = "-_ .()";
        char tempChar;
        for (int t = 0; t < fileName.length(); t++) {
            tempChar = fileName.charAt(t);
            // One bad character rejects the entire string, so pasting a/b.pdf inserts nothing
            // while report (1).pdf passes; an empty string goes straight to the superclass.
            if (!Character.isLetterOrDigit(tempChar) && filterChars.indexOf(tempChar) < 0) {
                return;
            }
        }
        super.insertString(i, s, attributeset);
    }

}
