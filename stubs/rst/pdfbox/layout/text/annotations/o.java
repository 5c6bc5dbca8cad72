// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// the look of a hyperlink: underlined (LinkStyle, under its short name).
package rst.pdfbox.layout.text.annotations;

public enum o {
    ul
}
