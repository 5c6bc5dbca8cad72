/*
 * Mouse listener that moves the caret to 0 when the clicked CodedTextField has a null or empty raw
 * value; an event source of another type fails the cast.
 */
package app.form;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class CodedTextFieldClickListener  extends MouseAdapter  {

  public CodedTextFieldClickListener(CodedTextField f) {
    super();
  }


  @Override
  public final void mouseClicked(MouseEvent e) {
    CodedTextField f = (CodedTextField)e.getSource();
    if(f == null) {
      return ;
    }

    String sCheck = f.getRawValue();
    if(sCheck==null || sCheck.length()<=0) {
      f.setCaretPosition(0);
    }
  }

}
