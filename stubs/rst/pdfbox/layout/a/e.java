// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a document (Document, under its short name): paragraphs laid out top to bottom on A4 pages between the
// margins, a new page where the next line does not fit, the render listeners called before and after each page.
package rst.pdfbox.layout.a;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.a.a.b_2;
import rst.pdfbox.layout.a.a.c_2;
import rst.pdfbox.layout.text.E.Line;

public class e {
    private final PageFormat pageFormat;
    private final List<k> paragraphs = new ArrayList<>();
    private final List<c_2> renderListeners = new ArrayList<>();

    private PDDocument document;
    private PDPage page;
    private PDPageContentStream contentStream;
    private b_2 renderContext;
    private float y;

    public e(float marginLeft, float marginRight, float marginTop, float marginBottom) {
        pageFormat = new PageFormat(marginLeft, marginRight, marginTop, marginBottom);
    }

    /** adds a render listener */
    public void a(c_2 listener) {
        renderListeners.add(listener);
    }

    /** adds a paragraph */
    public void a(k paragraph) {
        paragraphs.add(paragraph);
    }

    /** the page format */
    public PageFormat eL() {
        return pageFormat;
    }

    /** width between the left and right margins */
    public float getPageWidth() {
        return pageFormat.mediaBox.getWidth() - pageFormat.marginLeft - pageFormat.marginRight;
    }

    /** renders the paragraphs into a new PDF document */
    public PDDocument eM() {
        try {
            document = new PDDocument();
            contentStream = null;
            for (k paragraph : paragraphs) {
                float width = paragraph.getMaxWidth() > 0 ? paragraph.getMaxWidth() : getPageWidth();
                List<Line> lines = paragraph.lines(width);
                if (contentStream == null) newPage();
                boolean absolute = paragraph.getAbsolutePosition() != null;
                float x = absolute ? paragraph.getAbsolutePosition().getX() : pageFormat.marginLeft;
                float lineY = absolute ? paragraph.getAbsolutePosition().getY() : y;
                for (int i = 0; i < lines.size(); i++) {
                    Line line = lines.get(i);
                    float advance = line.height * (i == 0 ? 1 : paragraph.getLineSpacing());
                    if (!absolute && lineY - advance < pageFormat.marginBottom && lineY < topY()) {
                        newPage();
                        lineY = y;
                        advance = line.height;
                    }
                    lineY -= advance;
                    paragraph.drawLine(contentStream, page, line, x, lineY + line.descent, width, paragraph.getAlignment());
                }
                if (!absolute) y = lineY;
            }
            if (contentStream == null) newPage();
            endPage();
            return document;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** renders the document and writes it to output */
    public void save(OutputStream output) {
        try (PDDocument rendered = eM()) {
            rendered.save(output);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private float topY() {
        return pageFormat.mediaBox.getHeight() - pageFormat.marginTop;
    }

    private void newPage() throws IOException {
        int index = -1;
        if (contentStream != null) {
            index = renderContext.getPageIndex();
            endPage();
        }
        page = new PDPage(pageFormat.mediaBox);
        document.addPage(page);
        contentStream = new PDPageContentStream(document, page);
        renderContext = new b_2(pageFormat, contentStream, index + 1, getPageWidth());
        y = topY();
        for (c_2 listener : renderListeners) listener.a(renderContext);
    }

    private void endPage() throws IOException {
        for (c_2 listener : renderListeners) listener.b(renderContext);
        contentStream.close();
    }
}
