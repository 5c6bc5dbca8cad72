package app.form;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import cyvotix.ESWebTheme;

public final class ComboBoxField  extends JComboBox  {

  private boolean isReadOnly = false;

  public boolean required = false;

  public Object linkedComponent = null;
  public Object companion = null;
  public Object readOnlyLinked = null;

  public Vector descriptions = null;
  public Vector codes = null;

  public ComboBoxField() { 
    super(); 

    ESWebTheme.setComponentBackground(this, Color.WHITE);
  }


  public ComboBoxField(Vector anItems) { 
    super(anItems);

    ESWebTheme.setComponentBackground(this, Color.WHITE);
  }


  public final void setItems(Vector itemsDes, Vector itemsCod) {
    ActionListener al = null;
    if (getActionListeners().length > 0) {
      al = getActionListeners()[0];
      removeActionListener(al);
    }

    if(itemsCod != null)
       setModel(new DefaultComboBoxModel(itemsCod));
    else {
      if (itemsDes == null) 
         System.out.println("ESComboBox.setItems(): itemsDes e itemsCod null");
      setModel(new DefaultComboBoxModel(itemsDes));
    }
    descriptions = itemsDes;
    codes = itemsCod;
    setSelectedIndex(-1);

    if (al != null) 
       addActionListener(al);
  }


  public final String getSelectedItemText() {
    return (String)getSelectedItem();
  }


  public final String getValue() {
    if (descriptions != null) {
      int idx = getSelectedIndex();
      if (idx >= 0 && idx < descriptions.size())
         return (String) descriptions.elementAt(idx);
      return null;
    }
    else 
      return (String) ((ComboBoxField)this).getSelectedItem();
  }


  public final void setValue(String value) {
    if(value==null || descriptions==null || codes==null)
       setSelectedItem(value);
    else {
      for(int i=0;i < descriptions.size();i++) {
          if(((String)descriptions.elementAt(i)).equals(value)) {
             setSelectedItem((String)codes.elementAt(i));
             return;
          }
      }
      setSelectedItem(null);
    }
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
        ((Component) linkedComponent).setEnabled(value);

      if (readOnlyLinked != null) 
        ((Component) readOnlyLinked).setEnabled(value);
    }
  }


  public final void setReadOnly(boolean value) {
    isReadOnly = value;
    if (isReadOnly) {
      super.setEnabled(false);
      if (readOnlyLinked != null) 
        ((Component)readOnlyLinked).setEnabled(false);
    }
    else
      setEnabled(true);
  }
}
