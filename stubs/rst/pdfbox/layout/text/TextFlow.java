// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a text flow with markup, drawn at a position.
package rst.pdfbox.layout.text;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class TextFlow extends E {
    public void addMarkup(String markup, float fontSize, BaseFont baseFont) {
        addMarkup(markup, fontSize, c_2.valueOf(baseFont.name()));
    }

    public void drawText(PDPageContentStream contentStream, Position upperLeft, Alignment alignment, Object drawListener) {
        a(contentStream, upperLeft, a_2.valueOf(alignment.name()), drawListener);
    }
}
