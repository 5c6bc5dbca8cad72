/*
 * A JButton built with a plain font of size fontSize and with its background reset by ESWebTheme.
 */
package app.form;

import java.awt.Font;

import javax.swing.JButton;

import cyvotix.ESWebTheme;

public final class StyledButton  extends JButton  {

  /**
   * The constructor reads this, so a change applies to buttons built after it.
   */
  public static int fontSize = 11;
  public Object tag = null;

  public StyledButton() {
    super();

    Font aFont = getFont();
    setFont(new Font(aFont.getName(), Font.PLAIN, fontSize));
    ESWebTheme.resetBackground(this);
  }
}
