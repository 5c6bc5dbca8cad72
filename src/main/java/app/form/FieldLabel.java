/*
 * A JLabel carrying one public, untyped companion reference.
 */
package app.form;

import javax.swing.JLabel;

public class FieldLabel extends JLabel
{
  public Object companion = null;

  public FieldLabel() { super(); }

  public FieldLabel(String label) { super(label); }
}
