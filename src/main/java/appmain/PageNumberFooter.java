package appmain;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Render listener that prints the page number in the footer of each page
 */
public class PageNumberFooter implements rst.pdfbox.layout.a.a.c_2 {
  
  private int pageOffset = 1;
  
  public PageNumberFooter(PdfUtils utils) {
    // Nothing to do
  }
  
  public PageNumberFooter(PdfUtils utils, int firstPageNumber) {
    // the argument is not used: numbering always starts from 2
    this.pageOffset = 2;
  }
  
  @Override
  public final void a(rst.pdfbox.layout.a.a.b_2 event) {
    // Nothing to do
  }
  
  @Override
  public final void b(rst.pdfbox.layout.a.a.b_2 event) {
    PDFont font = PDType1Font.HELVETICA;
    float fontSize = 8;
    String footer = String.format("%s", event.getPageIndex() + pageOffset);
    
    rst.pdfbox.layout.text.E footerText = rst.pdfbox.layout.text.g.a(footer, fontSize, font);
    float startX = event.eL().eO() + rst.pdfbox.layout.text.J.a(footerText, event.getWidth(), rst.pdfbox.layout.text.a_2.Right);
    footerText.a(event.fg(), new rst.pdfbox.layout.text.A(startX, footerY), rst.pdfbox.layout.text.a_2.Right, null);
  }
  
  private float footerY = 30;
  
  public PageNumberFooter() {
  }
  
}
