package appmain;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Utility methods for PDF files
 */
public class PdfUtils {
  
  /**
   * Conta il numero di immagini contenute nel documento. Se è superiore a 0, l'allegato contiene immagini.
   *
   * @param doc the PDF document to analyse
   * @return number of images in the pdf file
   */
  private static int countImages(PDDocument doc) {
    int nrImg = 0;
    for (PDPage page : doc.getPages()) {
      PDResources pdResources = page.getResources();
      for (COSName c : pdResources.getXObjectNames()) {
        if (page.getResources().isImageXObject(c)) {
          nrImg++;
        }
      }
    }
    return nrImg;
  }
  
  /**
   * Controlla se il contenuto del pdf (atto principale, non allegati) è conforme alle regole (no immagini, solo testo, quantità minima di testo).
   *
   * @param pdfPath the PDF file path
   * @return true if the document is compliant or could not be analysed
   */
  public static boolean checkPdfContent(String pdfPath) {
    try {
      File pdfFile = new File(pdfPath);
      PDDocument document = PDDocument.load(pdfFile);
      String text = null;
      int nrImages = 0;
      try {
        PDFTextStripper stripper = new PDFTextStripper();
        text = stripper.getText(document);
        nrImages = countImages(document);
      } finally {
        document.close();
      }
      if (nrImages <= 0 && text.length() >= 100) {
        return true;
      }
      String messageText = "ATTENZIONE\r\n\r\n" +
              "Il PDF dell'atto principale può contenere elementi non testuali ma NON deve essere acquisito con lo scanner.\r\n" +
              "L'atto principale deve essere ottenuto dalla trasformazione di un documento di testo.\r\n" +
              "Premere OK e proseguire se non si tratta di una scansione.";
      AppConfig.showMessage((Object) messageText, JOptionPane.WARNING_MESSAGE);
      return false;
    } catch (Throwable ex) {
      String errMsg = "pdfCheckContent: file " + pdfPath + "\r\n" + ex.getMessage() + "\r\n";
      AppConfig.logger.warning(errMsg);
      return true;
    }
  }
  
  /**
   * Adds a left-aligned paragraph; the size argument is not used, 12 is always applied
   */
  protected final void addParagraph(String text, rst.pdfbox.layout.a.e layout, float width, PDFont font) {
    addParagraphWithSpacing(text, layout, 12.0f, font, rst.pdfbox.layout.text.a_2.Left, 0);
  }
  
  /**
   * Adds an aligned paragraph; the size argument is not used, 12 is always applied
   */
  protected final void addParagraphAligned(String text, rst.pdfbox.layout.a.e layout, float width, PDFont font, rst.pdfbox.layout.text.a_2 align) {
    addParagraphWithSpacing(text, layout, 12.0f, font, align, 0);
  }
  
  protected final void addParagraphWithSpacing(String text, rst.pdfbox.layout.a.e layout, float width, PDFont font, rst.pdfbox.layout.text.a_2 align, float lineSpacing) {
    rst.pdfbox.layout.a.k para = createParagraph(text, width, font, align, lineSpacing);
    layout.a(para);
  }
  
  protected static rst.pdfbox.layout.a.k createParagraph(String text, float width, PDFont font, rst.pdfbox.layout.text.a_2 align, float lineSpacing) {
    rst.pdfbox.layout.a.k para = new rst.pdfbox.layout.a.k();
    para.b(text, width, font);
    para.a(align);
    if (lineSpacing > 0) {
      para.setLineSpacing(lineSpacing);
    } else {
      para.setLineSpacing(1.5f);
    }
    return para;
  }
  
  /**
   * Sets the value of a field in a pdf form
   *
   * @param pdfForm   the pdf document form
   * @param fieldName the name of the field to find
   * @param value     content to put in the field
   * @exception  IOException if the field is not present in the document form
   */
  public static void setFormField(PDAcroForm pdfForm, String fieldName, String value) throws IOException {
    if (pdfForm == null) return;
    PDField pdfField = pdfForm.getField(fieldName);
    if (pdfField != null) {
      pdfField.setValue(value);
    } else {
      throw new IOException("Field '" + fieldName + "' non presente nel file pdf");
    }
  }
  
}
