package app.form;

/**
 * Document with maximum content size control
 */
public final class LengthLimitedDocument extends LimitedDocument {
  
  public LengthLimitedDocument() {
    super(0, false);
  }
  
  public LengthLimitedDocument(int maxLength, boolean upperCase) {
    super(maxLength, upperCase);
  }
  
}
