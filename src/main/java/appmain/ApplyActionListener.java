package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener
{
  private CertOptionsWindow owner;

  ApplyActionListener(CertOptionsWindow owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    owner.onApply(e);
  }
}
