// Stand-in for the pdfbox-layout library (rst.pdfbox.layout), not served by any registry;
// a listener called on each page the document renders (RenderListener, under its short name).
package rst.pdfbox.layout.a.a;

public interface c_2 {
    /** before the page is filled */
    void a(b_2 renderContext);

    /** after the page is filled */
    void b(b_2 renderContext);
}
