package app.form;

import javax.swing.JPasswordField;

/**
 * Field for entering passwords, with protected content
 */
public final class PasswordField extends JPasswordField {
  
  /**
   * @return Password field content as a string
   */
  public final String getPasswordText() {
    char[] pwd = this.getPassword();
    if (pwd != null) return new String(pwd);
    return "";
  }
  
}
