/*
 * Combo box that can show one vector of labels while reporting a parallel vector of values matched
 * by index. setItems installs both and clears the selection; getValue and setValue translate
 * between the two. Read-only mode blocks re-enabling and is passed on to the linked components.
 */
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

  public Vector values = null;
  public Vector labels = null;

  public ComboBoxField() { 
    super(); 

    ESWebTheme.setComponentBackground(this, Color.WHITE);
  }


  public ComboBoxField(Vector anItems) { 
    super(anItems);

    ESWebTheme.setComponentBackground(this, Color.WHITE);
  }


  public final void setItems(Vector itemValues, Vector itemLabels) {
    // Only the first action listener is detached while the model is replaced and the selection
    // cleared, so setItems does not fire it; it is re-attached afterwards.
    ActionListener al = null;
    if (getActionListeners().length > 0) {
      al = getActionListeners()[0];
      removeActionListener(al);
    }

    // When labels are given the list displays them, so values must keep the same order for the
    // index lookups below to match.
    if(itemLabels != null)
       setModel(new DefaultComboBoxModel(itemLabels));
    else {
      if (itemValues == null) 
         System.out.println("ESComboBox.setItems(): itemValues e itemLabels null");
      setModel(new DefaultComboBoxModel(itemValues));
    }
    values = itemValues;
    labels = itemLabels;
    setSelectedIndex(-1);

    if (al != null) 
       addActionListener(al);
  }


  public final String getSelectedItemText() {
    return (String)getSelectedItem();
  }


  public final String getValue() {
    if (values != null) {
      // With labels [Red, Blue] and values [R, B], selecting Blue gives index 1 and returns B; no
      // selection or an index past the values gives null.
      int idx = getSelectedIndex();
      if (idx >= 0 && idx < values.size())
         return (String) values.elementAt(idx);
      return null;
    }
    else 
      return (String) getSelectedItem();
  }


  public final void setValue(String value) {
    // Without both vectors the value itself is treated as the displayed item.
    if(value==null || values==null || labels==null)
       setSelectedItem(value);
    else {
      for(int i=0;i < values.size();i++) {
          if(((String)values.elementAt(i)).equals(value)) {
             setSelectedItem((String)labels.elementAt(i));
             return;
          }
      }
      // A value with no match clears the selection.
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
