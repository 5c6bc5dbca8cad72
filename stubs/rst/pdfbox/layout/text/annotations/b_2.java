// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a piece of text with its font, size, colour and annotations (AnnotatedStyledText, under its short name).
package rst.pdfbox.layout.text.annotations;

import java.awt.Color;
import java.util.Collection;

import org.apache.pdfbox.pdmodel.font.PDFont;

public class b_2 {
    public final String text;
    public final float fontSize;
    public final PDFont font;
    public final Color color;
    public final float baselineOffset;
    public final Collection<n> annotations;

    public b_2(String text, float fontSize, PDFont font, Color color, float baselineOffset, Collection<n> annotations) {
        this.text = text;
        this.fontSize = fontSize;
        this.font = font;
        this.color = color;
        this.baselineOffset = baselineOffset;
        this.annotations = annotations;
    }
}
