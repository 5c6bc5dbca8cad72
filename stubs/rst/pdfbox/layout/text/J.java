// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// text measures (TextSequenceUtil, under its short name).
package rst.pdfbox.layout.text;

import java.io.IOException;
import java.io.UncheckedIOException;

public class J {
    /** width of the text in the given font and size */
    public static float a(String text, FontDescriptor font) {
        try {
            return font.getFont().getStringWidth(text) / 1000 * font.getSize();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** horizontal offset that places the flow with the given alignment in targetWidth */
    public static float a(E flow, float targetWidth, a_2 alignment) {
        switch (alignment) {
            case Right: return targetWidth - flow.getWidth();
            case Center: return (targetWidth - flow.getWidth()) / 2;
            default: return 0;
        }
    }
}
