// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a position on the page, the upper left corner of a text (Position, under its short name).
package rst.pdfbox.layout.text;

public class A {
    private final float x, y;

    public A(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
