// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the page being rendered, as a render listener sees it (RenderContext, under its short name).
package rst.pdfbox.layout.a.a;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.a.PageFormat;

public class b_2 {
    private final PageFormat pageFormat;
    private final PDPageContentStream contentStream;
    private final int pageIndex;
    private final float width;

    public b_2(PageFormat pageFormat, PDPageContentStream contentStream, int pageIndex, float width) {
        this.pageFormat = pageFormat;
        this.contentStream = contentStream;
        this.pageIndex = pageIndex;
        this.width = width;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** width between the left and right margins */
    public float getWidth() {
        return width;
    }

    /** the page format */
    public PageFormat eL() {
        return pageFormat;
    }

    /** the page's content stream */
    public PDPageContentStream fg() {
        return contentStream;
    }
}
