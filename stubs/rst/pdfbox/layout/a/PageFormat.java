// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the page size (A4 portrait) and margins of a document.
package rst.pdfbox.layout.a;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PageFormat {
    final PDRectangle mediaBox = PDRectangle.A4;
    final float marginLeft, marginRight, marginTop, marginBottom;

    PageFormat(float marginLeft, float marginRight, float marginTop, float marginBottom) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    /** left margin */
    public float eO() {
        return marginLeft;
    }

    /** bottom margin */
    public float eR() {
        return marginBottom;
    }
}
