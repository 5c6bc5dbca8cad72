/*
 * Plain holder that groups an OptionGroupPanel, a selected flag, a header panel and a panel array,
 * all starting null or false.
 */
package appmain;

import app.form.ResizeAwarePanel;

final class OptionGroupEntry
{
  public OptionGroupPanel group = null;
  public boolean selected = false;
  public ResizeAwarePanel headerPanel = null;
  public ResizeAwarePanel[] panels = null;

  public OptionGroupEntry(AttoFormPanel owner)
  {
  }
}
