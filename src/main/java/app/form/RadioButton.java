package app.form;

import javax.swing.JRadioButton;

import cyvotix.ESWebTheme;

/**
 * Default radio button, including themes and default properties
 */
public final class RadioButton extends JRadioButton {
  
  public RadioButton() {
    ESWebTheme.resetBackground(this);
  }
  
}
