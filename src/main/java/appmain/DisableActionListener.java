/*
 * Forwards each action event to AttoFormPanel.onEditValue together with the AttoFormPanel it was
 * built for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableActionListener implements ActionListener
{
  private AttoFormPanel owner;

  DisableActionListener(AttoFormPanel owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AttoFormPanel.onEditValue(owner, e);
  }
}
