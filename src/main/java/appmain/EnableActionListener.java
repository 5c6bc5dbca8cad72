/*
 * Forwards each action event to AttoFormPanel.onCategoryChanged together with the AttoFormPanel it
 * was built for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableActionListener implements ActionListener
{
  private AttoFormPanel owner;

  EnableActionListener(AttoFormPanel owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AttoFormPanel.onCategoryChanged(owner, e);
  }
}
