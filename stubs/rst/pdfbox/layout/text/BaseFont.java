// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the base font family of the markup, as TextFlow.addMarkup takes it (same faces as c_2).
package rst.pdfbox.layout.text;

public enum BaseFont {
    Helvetica
}
