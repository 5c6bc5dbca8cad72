// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the base font family of the markup (BaseFont, under its short name): its plain, bold and italic faces.
package rst.pdfbox.layout.text;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public enum c_2 {
    Helvetica(PDType1Font.HELVETICA, PDType1Font.HELVETICA_BOLD, PDType1Font.HELVETICA_OBLIQUE, PDType1Font.HELVETICA_BOLD_OBLIQUE);

    private final PDFont plain, bold, italic, boldItalic;

    c_2(PDFont plain, PDFont bold, PDFont italic, PDFont boldItalic) {
        this.plain = plain;
        this.bold = bold;
        this.italic = italic;
        this.boldItalic = boldItalic;
    }

    public PDFont font(boolean isBold, boolean isItalic) {
        return isBold ? (isItalic ? boldItalic : bold) : (isItalic ? italic : plain);
    }
}
