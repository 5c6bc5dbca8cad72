/*
 * Builds a bordered option group with absolutely positioned, column-laid-out radio buttons, laid
 * out once in the constructor. Optional groups put an enabling check box first, and the radios
 * stay disabled until it is ticked, so selection works only after enabling. Every index-based
 * method relies on the fixed child order (check box if optional, then title label, then radios)
 * and maps option n to child n plus an offset of 1 or 2. setReadOnly, setEnabled and
 * applyVisibility share the read-only flag, which stops later enabling.
 */
package appmain;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;

import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.OptionGroup;
import app.form.RadioButton;
import app.form.ResizeAwarePanel;

final class OptionGroupPanel extends ResizeAwarePanel
{
  /**
   * True when the group is mandatory; such groups get no enabling check box, so children start at
   * index 0 with the title label.
   */
  private boolean required = false;
  private OptionGroup radioGroup = null;

  /**
   * Stays null for mandatory groups; callers must check before use.
   */
  CheckBoxField enableCheck = null;
  private FieldLabel titleLabel = null;
  /**
   * While set, setEnabled does nothing and applyVisibility(true) is ignored.
   */
  private boolean isReadOnly = false;

  private AttoFormPanel owner;

  public OptionGroupPanel(AttoFormPanel owner, String name, String title, int startX, int startY, int width, String[] options, int desiredHeight, int maxOptionsForColumn, boolean mandatory)
  {
    this.owner = owner;

    this.required = mandatory;

    int optHeight = 21;

    // desiredHeight is used as the column count. With it unset, e.g. 25 options gives
    // ceil(25/10)=3 columns, capped to 2 with 13 per column.
    int optsPerColumn = options.length;

    // oltre 10 opzioni vengono aggiunte altre colonne
    if (desiredHeight <= 0)
    {
      // calcola il numero di colonne totali
      desiredHeight = 1;
      if (optsPerColumn <= 10)
        optsPerColumn = options.length;
      else
      {
        desiredHeight = ((options.length + 10 - 1) / 10);
        optsPerColumn = ((options.length + desiredHeight - 1) / desiredHeight);
        if (desiredHeight > 2)  // max 2 colonne
        {
          desiredHeight = 2;
          optsPerColumn = ((options.length + desiredHeight - 1) / desiredHeight);
        }
      }
    }
    else
    {
      // calcola il numero di opzioni per ogni colonna
      optsPerColumn = (desiredHeight + options.length - 1) / desiredHeight;
      if (desiredHeight > 8)      // max 8 colonne
      {
        // The recomputation uses the 8-column cap, e.g. 20 options over 12 requested columns
        // becomes 3 per column in 8 columns.
        optsPerColumn = (options.length + 8 - 1) / 8;
        desiredHeight = 8;
      }
    }

    try
    {
      OptionGroupPanel instance = this;

      instance.setName(name);
      instance.setBorder(new EtchedBorder());
      instance.setLayout(null);

      int y = 5;
      // Each row is 21 pixels. The extra 23 covers the top margin, and the check box and a
      // non-empty title each add 23 more.
      int height = 23 + optsPerColumn * optHeight;

      if (!instance.required)
      {
        // aggiunge la casella di abilitazione del gruppo
        height += 23;
        instance.enableCheck = owner.createCheckBox("", "Abilita la scelta", 10, y, width - 30);
        instance.enableCheck.setToolTipText(title);
        instance.enableCheck.addActionListener(new OptionToggleListener(instance, owner));
        instance.add(instance.enableCheck);
        y += 23;
      }

      if (title != null && title.length() > 0)
      {
        height += 23;
        instance.titleLabel = owner.createLabel("lb" + name, title, 10, y, instance.required);
        instance.add(instance.titleLabel);
        y += 23;
      }
      else
      {
        // The label is added even for an empty title, so the radio offset stays 1 or 2 whatever
        // the title.
        instance.titleLabel = owner.createLabel("lb" + name, title, 10, y, instance.required);
        instance.add(instance.titleLabel);
        y += 5;
      }

      instance.setBounds(startX, startY, width, height);
      instance.radioGroup = new OptionGroup();

      // Column width after the 30-pixel margin. Each radio is placed by column times this width.
      width = (width - 30) / desiredHeight;

      int col = 0;
      int row = 0;

      for (int i = 0; i < options.length; i++)
      {
        RadioButton radio = AttoFormPanel.createRadioButton(name + new Integer(i+1).toString(), options[i], 10 + (col * width), y + (row * optHeight), width);
        instance.radioGroup.add(radio);

        if (-1 == i)
          radio.setSelected(true);

        FontMetrics tmpMetr = radio.getFontMetrics(radio.getFont());
        // Text as wide as its column gets a tooltip, since it may be clipped.
        if (tmpMetr.stringWidth(radio.getText()) >= width)
          radio.setToolTipText(radio.getText());

        instance.add(radio);

        row++;
        // Fills each column top to bottom before moving to the next.
        if (row == optsPerColumn)
        {
          row = 0;
          col++;
        }
      }

      if (!instance.required)
        instance.setChildrenEnabled(false);
    }
    catch(Throwable e)
    {
      // Any failure is reported here, which may leave the panel partly built.
      AppConfig.showError(e);
    }
  }

  private void setChildrenEnabled(boolean enabled)
  {
    // Starting at 1 skips the first child (check box or, when mandatory, title label), and check
    // boxes are skipped anywhere.
    for (int i = 1; i < getComponentCount(); i++)
    {
      if (!(getComponent(i) instanceof CheckBoxField))
        getComponent(i).setEnabled(enabled);
    }
  }

  public final void onEnableToggled(ActionEvent e)
  {
    CheckBoxField chk = (CheckBoxField)e.getSource();
    // Assumes the event source is the enabling check box placed directly in this panel.
    OptionGroupPanel panel = (OptionGroupPanel)chk.getParent();
    panel.setChildrenEnabled(chk.isSelected());
    owner.setPanelEnabled(panel, chk.isSelected());
  }

  public final void selectEnabled(boolean selectRadios)
  {
    if (enableCheck != null)
    {
      enableCheck.setSelected(true);
      if (enableCheck.getActionListeners().length > 0)
      {
        ActionListener listener = enableCheck.getActionListeners()[0];
        // Calls the first listener directly, so the owner is notified just as on a click.
        listener.actionPerformed(new ActionEvent(enableCheck, 0, ""));
      }
    }
  }

  public final int countOptions()
  {
    int n = 0;
    int offset = 1;
    if (!required) // salta anche la casella di abilitazione
      offset++;
    for (int i = offset; i < getComponentCount(); i++)
    {
      if (getComponent(i) instanceof RadioButton)
        n++;
    }
    return n;
  }

  public final int getSelectedOption()
  {
    int offset = 1;
    if (!required) // salta anche la casella di abilitazione
      offset++;
    for (int i = offset; i < getComponentCount(); i++)
    {
      if (getComponent(i) instanceof RadioButton)
      {
        // Radios follow the offset with nothing between them, so i - offset is the option index.
        if (((RadioButton)getComponent(i)).isSelected())
          return i - offset;
      }
    }
    return -1;
  }

  public final void selectOption(int n)
  {
    int offset = 1;
    if (!required) // salta anche la casella di abilitazione
      offset++;
    if (n >= 0)
    {
      // Gives no range check; n must be below countOptions().
      RadioButton radio = (RadioButton)getComponent(n+offset);
      if (!radio.isVisible())
        return;
      radio.setSelected(true);

      if (radio.getActionListeners().length > 0)
      {
        ActionListener listener = radio.getActionListeners()[0];
        listener.actionPerformed(new ActionEvent(radio, 0, ""));
      }

      // The first option is not scrolled to, presumably because it already sits near the top.
      if (n > 0)
      {
        Container parent = getParent();
        if (parent != null && parent instanceof JComponent && parent instanceof JViewport)
        {
          JComponent comp = (JComponent)parent;
          comp.scrollRectToVisible(radio.getBounds());
        }
      }
    }
    else
    {
      // Besides clearing the group, each radio is deselected one by one.
      radioGroup.clearSelection(); 
      for (int i = 0; i < getComponentCount(); i++)
      {
        if (getComponent(i) instanceof RadioButton)
          ((RadioButton)getComponent(i)).setSelected(false);
      }
    }
  }

  public final RadioButton getOption(int n)
  {
    if (n >= 0)
    {
      int offset = 1;
      if (!required) // salta anche la casella di abilitazione
        offset++;
      RadioButton radio = (RadioButton)getComponent(n+offset);
      return radio;
    }

    return null;
  }

  public final boolean isRequired()
  {
    if (!required)
    {
      // An optional group counts as required once its check box is ticked.
      if (enableCheck != null && enableCheck.isSelected())
        return true;

      return false;
    }

    return true;
  }

  @Override
  public final void setEnabled(boolean enabled)
  {
    if (isReadOnly)
      return;

    super.setEnabled(enabled);

    if (enableCheck != null)
    {
      enableCheck.setEnabled(enabled);
      // On enabling, radios follow the check box state, so an unticked group stays locked.
      if (enabled)
        setChildrenEnabled(enableCheck.isSelected());
      else
        setChildrenEnabled(enabled);
    }
    else
      setChildrenEnabled(enabled);

    if (titleLabel != null)
      titleLabel.setEnabled(enabled);
  }

  public final void applyVisibility(boolean visible)
  {
    if (visible)
    {
      if (isReadOnly)
          return;
    }

    // Despite the name, this switches enabled state. Only the check box itself is hidden or shown.
    super.setEnabled(visible);

    setChildrenEnabled(visible);

    if (enableCheck != null)
      enableCheck.setVisible(visible);

    if (titleLabel != null && enableCheck != null)
      titleLabel.setEnabled(enableCheck.isSelected());
  }

  public final FieldLabel getTitleLabel()
  {
    return titleLabel;
  }

  public final void setReadOnly(boolean readOnly)
  {
    // The flag is set first so that clearing read-only is not blocked by the early return in
    // applyVisibility.
    isReadOnly = readOnly;
    applyVisibility(!readOnly);
  }
}
