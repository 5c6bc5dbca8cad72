// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the alignment of the lines of a text, as TextFlow.drawText takes it.
package rst.pdfbox.layout.text;

public enum Alignment {
    Left
}
