// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a paragraph (Paragraph, under its short name): a text flow with an alignment, optionally at an absolute position.
package rst.pdfbox.layout.a;

import org.apache.pdfbox.pdmodel.font.PDFont;

import rst.pdfbox.layout.text.A;
import rst.pdfbox.layout.text.E;
import rst.pdfbox.layout.text.a_2;
import rst.pdfbox.layout.text.c_2;
import rst.pdfbox.layout.text.annotations.n;

public class k extends E {
    private a_2 alignment = a_2.Left;
    private A absolutePosition;

    /** adds plain text */
    public void b(String text, float fontSize, PDFont font) {
        add(text, fontSize, font, null, 0, null);
    }

    /** adds text with markup */
    public void b(String markup, float fontSize, c_2 baseFont) {
        addMarkup(markup, fontSize, baseFont);
    }

    /** adds styled text */
    public void a(rst.pdfbox.layout.text.annotations.b_2 styled) {
        n link = null;
        // Keeps only the last annotation, unlike pdfbox-layout, which keeps every annotation of
        // the text.
        for (n annotation : styled.annotations) link = annotation;
        add(styled.text, styled.fontSize, styled.font, styled.color, styled.baselineOffset, link);
    }

    public void a(a_2 alignment) {
        this.alignment = alignment;
    }

    public a_2 getAlignment() {
        return alignment;
    }

    /** draws the paragraph at this upper left corner of the page, outside the flow of the document */
    public void a(A absolutePosition) {
        this.absolutePosition = absolutePosition;
    }

    public A getAbsolutePosition() {
        return absolutePosition;
    }
}
