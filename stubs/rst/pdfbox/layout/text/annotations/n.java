// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a hyperlink on a piece of text (HyperlinkAnnotation, under its short name).
package rst.pdfbox.layout.text.annotations;

public class n {
    private final String hyperlink;
    private final o linkStyle;

    public n(String hyperlink, o linkStyle) {
        this.hyperlink = hyperlink;
        this.linkStyle = linkStyle;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public o getLinkStyle() {
        return linkStyle;
    }
}
