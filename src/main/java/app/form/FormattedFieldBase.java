/*
 * Abstract formatted-field base with a required flag and value accessors. setEnabled also enables
 * or disables linkedComponent, which must be a java.awt.Component.
 */
package app.form;

import java.awt.Component;

import javax.swing.JFormattedTextField;

public abstract class FormattedFieldBase extends JFormattedTextField {

  public boolean required = false;

  public Object linkedComponent = null;

  @Override
  public void setEnabled(boolean parm1) {
    super.setEnabled(parm1);
    if (linkedComponent != null) 
      ((Component)linkedComponent).setEnabled(parm1);
  }

  public abstract String getFieldValue();

  public abstract void setFieldValue(String val);

  public abstract boolean isAllowed(String[] msg);

}
