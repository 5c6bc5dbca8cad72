/*
 * Forwards each action event to AttoFormPanel.onAction together with the AttoFormPanel it was
 * built for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener
{
  private AttoFormPanel owner;

  ToggleActionListener(AttoFormPanel owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AttoFormPanel.onAction(owner, e);
  }
}
