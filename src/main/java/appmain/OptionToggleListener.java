/*
 * Routes each action event to the onEnableToggled method of the OptionGroupPanel given at
 * construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionToggleListener implements ActionListener
{
  private OptionGroupPanel group;

  OptionToggleListener(OptionGroupPanel group, AttoFormPanel owner)
  {
    this.group = group;
  }

  public final void actionPerformed(ActionEvent e)
  {
    group.onEnableToggled(e);
  }
}
