/*
 * Mouse listener that moves the clicked TimeField's caret to 0 when the owner's trimmed text is
 * null or empty. The text is read from the owner given at construction, while the caret is set on
 * the event source.
 */
package app.form;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class TimeFieldClickListener extends MouseAdapter {

  private TimeField owner;

  public TimeFieldClickListener(TimeField owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    TimeField f = (TimeField) e.getSource();
    if (f == null) 
      return ;

    String value = owner.getTrimmedText();
    if (value == null || value.length() <= 0) 
      f.setCaretPosition(0);
  }

}
