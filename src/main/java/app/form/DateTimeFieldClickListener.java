/*
 * Mouse listener that moves the caret to 0 when the clicked DateTimeField's date part is null or
 * empty; other sources fail the cast.
 */
package app.form;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DateTimeFieldClickListener  extends MouseAdapter  {

  public DateTimeFieldClickListener(DateTimeField f) {
    super();
  }


  @Override
  public final void mouseClicked(MouseEvent e) {
    DateTimeField f = (DateTimeField) e.getSource();
    if (f == null) 
      return ;

    String sCheck = f.getDatePart();
    if (sCheck == null || sCheck.length() <= 0) 
      f.setCaretPosition(0);

  }

}
