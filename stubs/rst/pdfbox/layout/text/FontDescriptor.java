// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a font with its size.
package rst.pdfbox.layout.text;

import org.apache.pdfbox.pdmodel.font.PDFont;

public class FontDescriptor {
    private final PDFont font;
    private final float size;

    public FontDescriptor(PDFont font, float size) {
        this.font = font;
        this.size = size;
    }

    public PDFont getFont() {
        return font;
    }

    public float getSize() {
        return size;
    }
}
