// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// makes a text flow from plain text (TextFlowUtil, under its short name).
package rst.pdfbox.layout.text;

import org.apache.pdfbox.pdmodel.font.PDFont;

public class g {
    public static E a(String text, float fontSize, PDFont font) {
        E flow = new E();
        flow.add(text, fontSize, font, null, 0, null);
        return flow;
    }
}
