// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a text flow (TextSequence, under its short name): runs of styled text, word-wrapped into lines
// and drawn with pdfbox, with alignment, line spacing and hyperlinks.
package rst.pdfbox.layout.text;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

import rst.pdfbox.layout.text.annotations.n;
import rst.pdfbox.layout.text.annotations.o;

/**
 * Collects styled runs of text through add and addMarkup, then lays them out and draws them with
 * pdfbox. lines breaks the runs at newlines and, given a positive width, before a word that would
 * overflow or inside an overlong word, giving Line objects whose height and descent come from the
 * fonts' bounding boxes; getWidth takes the widest of them at maxWidth. drawLine writes each group
 * of pieces sharing a source run as one string, shifting for alignment and spreading justified
 * space through word spacing; a steps down by each line's height times lineSpacing and draws every
 * line.
 */
public class E {

    /** a piece of text in one style */
    public static class Run {
        final String text;
        final PDFont font;
        final float size, rise, height, descent;
        float width;
        final Color color;
        final n link;
        Run source = this;

        Run(String text, float size, PDFont font, Color color, float rise, n link) {
            this.text = text;
            this.size = size;
            this.font = font;
            this.color = color == null ? Color.BLACK : color;
            this.rise = rise;
            this.link = link;
            try {
                BoundingBox box = font.getBoundingBox();
                height = box.getHeight() / 1000 * size;
                descent = -box.getLowerLeftY() / 1000 * size;
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }

        /** a piece of this run's text (without line breaks), measured */
        Run part(String part) {
            Run piece = new Run(part, size, font, color, rise, link);
            try {
                piece.width = font.getStringWidth(part) / 1000 * size;
                piece.source = source;
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            return piece;
        }
    }

    /** a line of text, as laid out by lines() */
    public static class Line {
        final List<Run> pieces = new ArrayList<>();
        public float width, height, descent;
        boolean hardEnd, softStart;

        void fit(Run r) {
            height = Math.max(height, r.height);
            descent = Math.max(descent, r.descent);
        }

        void add(Run r) {
            fit(r);
            pieces.add(r);
            width += r.width;
        }

        boolean isBlank() {
            return pieces.stream().allMatch(r -> r.text.equals(" "));
        }

        void trim() {
            while (!pieces.isEmpty() && pieces.get(pieces.size() - 1).text.equals(" ")) {
                width -= pieces.remove(pieces.size() - 1).width;
            }
        }
    }

    protected final List<Run> runs = new ArrayList<>();
    private float maxWidth = -1;
    private float lineSpacing = 1;

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    protected void add(String text, float size, PDFont font, Color color, float rise, n link) {
        runs.add(new Run(text.replace("\r", "").replace('\t', ' '), size, font, color, rise, link));
    }

    /** adds text with markup: *bold*, _italic_, {color:#rrggbb}, a backslash escapes the next character */
    protected void addMarkup(String markup, float size, c_2 baseFont) {
        boolean bold = false, italic = false;
        Color color = null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < markup.length(); i++) {
            char ch = markup.charAt(i);
            int end = markup.startsWith("{color:#", i) ? markup.indexOf('}', i) : -1;
            if (ch == '\\' && i + 1 < markup.length()) {
                text.append(markup.charAt(++i));
            } else if (ch == '*' || ch == '_' || end > 0) {
                add(text.toString(), size, baseFont.font(bold, italic), color, 0, null);
                text.setLength(0);
                if (ch == '*') bold = !bold;
                else if (ch == '_') italic = !italic;
                else {
                    color = Color.decode(markup.substring(i + 7, end));
                    i = end;
                }
            } else {
                text.append(ch);
            }
        }
        add(text.toString(), size, baseFont.font(bold, italic), color, 0, null);
    }

    /** breaks the text into lines at '\n' and, when width > 0, where a line would get wider than width */
    public List<Line> lines(float width) {
        List<Line> lines = new ArrayList<>();
        Line line = new Line();
        lines.add(line);
        for (Run run : runs) {
            for (String token : run.text.split("(?<=[ \n])|(?=[ \n])")) {
                if (token.isEmpty()) continue;
                if (token.equals("\n")) {
                    line.fit(run);
                    line.hardEnd = true;
                    line = new Line();
                    lines.add(line);
                    continue;
                }
                if (token.equals(" ") && line.softStart && line.pieces.isEmpty()) continue;
                Run piece = run.part(token);
                while (width > 0 && !token.equals(" ") && line.width + piece.width > width
                        && !(line.isBlank() && token.length() < 2)) {
                    if (line.isBlank()) {
                        // a word longer than the line: split it where it overflows
                        int cut = token.length() - 1;
                        while (cut > 1 && run.part(token.substring(0, cut)).width > width - line.width) cut--;
                        line.add(run.part(token.substring(0, cut)));
                        token = token.substring(cut);
                        piece = run.part(token);
                    }
                    line.trim();
                    line = new Line();
                    line.softStart = true;
                    lines.add(line);
                }
                line.add(piece);
            }
        }
        if (lines.size() > 1 && line.pieces.isEmpty()) lines.remove(line);
        for (Line l : lines) l.trim();
        lines.get(lines.size() - 1).hardEnd = true;
        return lines;
    }

    /** width of the widest line */
    public float getWidth() {
        float width = 0;
        for (Line line : lines(maxWidth)) width = Math.max(width, line.width);
        return width;
    }

    /** draws a line with its baseline at y, aligned in width; links are added to page when it is given */
    public void drawLine(PDPageContentStream cs, PDPage page, Line line, float x, float y, float width, a_2 alignment) {
        float spaceExtra = 0;
        if (alignment == a_2.Right) x += width - line.width;
        else if (alignment == a_2.Center) x += (width - line.width) / 2;
        else if (alignment == a_2.Justify && !line.hardEnd) {
            long spaces = line.pieces.stream().filter(r -> r.text.equals(" ")).count();
            if (spaces > 0) spaceExtra = (width - line.width) / spaces;
        }
        try {
            for (int i = 0; i < line.pieces.size(); ) {
                // the pieces of one run go out in one string, justified through the word spacing
                Run r = line.pieces.get(i);
                StringBuilder text = new StringBuilder();
                float w = 0;
                for (; i < line.pieces.size() && line.pieces.get(i).source == r.source; i++) {
                    Run piece = line.pieces.get(i);
                    text.append(piece.text);
                    w += piece.width + (piece.text.equals(" ") ? spaceExtra : 0);
                }
                cs.beginText();
                cs.setFont(r.font, r.size);
                cs.setNonStrokingColor(r.color);
                cs.setWordSpacing(spaceExtra);
                cs.newLineAtOffset(x, y + r.rise);
                cs.showText(text.toString());
                cs.endText();
                if (r.link != null) {
                    if (r.link.getLinkStyle() == o.ul) {
                        cs.setStrokingColor(r.color);
                        cs.setLineWidth(r.size / 20);
                        cs.moveTo(x, y + r.rise - r.size / 10);
                        cs.lineTo(x + w, y + r.rise - r.size / 10);
                        cs.stroke();
                    }
                    if (page != null) {
                        PDAnnotationLink link = new PDAnnotationLink();
                        link.setRectangle(new PDRectangle(x, y + r.rise - r.descent, w, r.height));
                        PDBorderStyleDictionary border = new PDBorderStyleDictionary();
                        border.setWidth(0);
                        link.setBorderStyle(border);
                        PDActionURI action = new PDActionURI();
                        action.setURI(r.link.getHyperlink());
                        link.setAction(action);
                        List<PDAnnotation> annotations = page.getAnnotations();
                        annotations.add(link);
                        page.setAnnotations(annotations);
                    }
                }
                x += w;
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** draws the text with its upper left corner at upperLeft (drawText) */
    public void a(PDPageContentStream contentStream, A upperLeft, a_2 alignment, Object drawListener) {
        // In this stub drawListener is never used and drawLine gets a null page, so no hyperlink
        // annotation is ever added; pdfbox-layout's drawText instead reports each drawn piece of
        // text to the listener when one is given.
        List<Line> lines = lines(maxWidth);
        float width = getWidth();
        float y = upperLeft.getY();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            y -= line.height * (i == 0 ? 1 : lineSpacing);
            drawLine(contentStream, null, line, upperLeft.getX(), y + line.descent, width, alignment);
        }
    }
}
