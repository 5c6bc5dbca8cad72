// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a position on the page, the upper left corner of a text.
package rst.pdfbox.layout.text;

public class Position extends A {
    public Position(float x, float y) {
        super(x, y);
    }
}
