package app.form;

import java.awt.Component;

import javax.swing.JCheckBox;

import cyvotix.ESWebTheme;

public final class CheckBoxField extends JCheckBox  {

  // 
  // Se impostato il controllo e' considerato Read Only
  // 
  private boolean isReadOnly = false;

  // 
  // Usate per legare un componente associato
  // 
  public Object linkedComponent = null;
  public Object companion = null;

  public CheckBoxField() { 
    super();

    ESWebTheme.resetBackground(this);
  } 

  @Override
  public final void setEnabled(boolean value) {
    // 
    // Se impostato il controllo e' considerato 
    // Read Only
    // 
    if (!value || !isReadOnly) {
      super.setEnabled(value);
      if (linkedComponent != null)
        ((Component)linkedComponent).setEnabled(value);
    }
  }

  public final void setReadOnly(boolean value) {
    isReadOnly = value;
    if (isReadOnly)
      super.setEnabled(false);
    else
      setEnabled(true);
  }
}
