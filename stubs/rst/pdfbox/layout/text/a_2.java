// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the alignment of the lines of a text (Alignment, under its short name).
package rst.pdfbox.layout.text;

public enum a_2 {
    Left, Center, Right, Justify
}
