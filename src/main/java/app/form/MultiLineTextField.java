/*
 * Multi-line text area with a required flag, enabled state forwarded to linkedComponent, and
 * field-value accessors over its text.
 */
package app.form;

import java.awt.Component;

import javax.swing.JTextArea;

public final class MultiLineTextField extends JTextArea {

  public boolean required = false;

  public Object linkedComponent = null;

  @Override
  public final void setEnabled(boolean parm1) {
    super.setEnabled(parm1);
    if (linkedComponent != null) 
      ((Component)linkedComponent).setEnabled(parm1);
  }

  @Override
  public final void replaceSelection(String aStr) {
    // A LimitedDocument is put in overwrite mode only while a non-empty selection is being
    // replaced, and is reset afterwards. The text is filtered to Latin-9 first.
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

  public final String getFieldValue()  {
    return getText();
  }

  public final void setFieldValue(String val)  {
    setText(val);
  }
}
