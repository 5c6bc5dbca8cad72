/*
 * Abstract single-line field base that holds a required flag and free object slots. It forwards
 * enabled state to linkedComponent, which must be a java.awt.Component, and hooks up
 * LimitedDocument subclasses. Subclasses supply the value accessors and isAllowed.
 */
package app.form;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.text.Document;

public abstract class TextFieldBase extends JTextField {

  public boolean required = false;

  public Object linkedComponent = null;
  public Object companion = null;
  public Object auxiliary = null;

  @Override
  public void setEnabled(boolean parm1) {
    super.setEnabled(parm1);
    if (linkedComponent != null) 
      ((Component)linkedComponent).setEnabled(parm1);
  }

  public abstract String getFieldValue();

  public abstract void setFieldValue(String val);

  public abstract boolean isAllowed(String[] msg);


  /**
   * Overwrite mode is on only while a non-empty selection is being replaced, which lets
   * DateDocument refill just the selected slots.
   */
  @Override
  public void replaceSelection(String aStr) {
    boolean overwrite = false;
    if (getDocument() instanceof LimitedDocument) {
      if (getSelectedText() != null && getSelectedText().length() > 0)
        overwrite = true;
      ((LimitedDocument) getDocument()).setOverwriteMode(overwrite);
    }

    super.replaceSelection(LimitedDocument.toLatin9(aStr));

    if (getDocument() instanceof LimitedDocument)
      ((LimitedDocument)getDocument()).setOverwriteMode(false);
  }


  /**
   * Registers this field on a LimitedDocument before installing it; DateDocument's caret moves and
   * setMaxLength's resizing depend on this.
   */
  @Override
  public void setDocument(Document document) {
    if (document instanceof LimitedDocument)
      ((LimitedDocument)document).setComponent(this);

    super.setDocument(document);
  }
}
