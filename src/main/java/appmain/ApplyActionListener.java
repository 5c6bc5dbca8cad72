/*
 * Forwards each action event to AttoFormPanel.onEditAmount together with the AttoFormPanel it was
 * built for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener
{
  private AttoFormPanel owner;

  ApplyActionListener(AttoFormPanel owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AttoFormPanel.onEditAmount(owner, e);
  }
}
