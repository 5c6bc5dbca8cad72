/*
 * Draws each row of the step list as an icon with its caption under it or, when the owner's
 * stepIcons array has no icon for that row, as a numbered text line. One label instance serves
 * every row: each call sets colors, icon, text, tooltip, font and enabled state again before
 * returning itself, so these values from the previous row do not remain.
 */
package appmain;

import java.awt.Component;
import java.awt.Font;

import app.form.FieldLabel;
import cyvotix.ESWebTheme;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class OfficeListCellRenderer extends FieldLabel implements ListCellRenderer
{
    private Font boldFont;
    private StepPanel owner;

    public OfficeListCellRenderer(StepPanel owner) {
        this.owner = owner;
        this.setOpaque(true);
        // Icon and text are centered both horizontally and vertically in the cell.
        this.setHorizontalAlignment(0);
        this.setVerticalAlignment(0);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
        } else {
            // Unselected rows use the theme colors only while the web theme is on; otherwise they
            // take the list's own colors.
            if (ESWebTheme.themeEnabled) {
                this.setBackground(ESWebTheme.foregroundColor);
                this.setForeground(ESWebTheme.selectionForeground);
            } else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }
        }

        ImageIcon o_Icon = null;
        int i_Index = -1;
        Font f = null;
        // Rows beyond the end of stepIcons, and index -1, get no icon and go through the text
        // branch below.
        if (index >= 0 && index < this.owner.stepIcons.length) {
            i_Index = index;
            o_Icon = this.owner.stepIcons[i_Index];
        }

        String sIndicatore = null;
        boolean v_Enabled = false;
        // A value that is not a ListItem leaves the caption null and draws the row disabled.
        if (value instanceof ListItem) {
            ListItem oItem = (ListItem)value;
            sIndicatore = oItem.text;
            v_Enabled = oItem.enabled;
        }

        this.setIcon(o_Icon);
        if (o_Icon != null) {
            this.setToolTipText(sIndicatore);
            this.setText(sIndicatore);
            this.setIconTextGap(0);
            this.setVerticalTextPosition(3);
            this.setHorizontalTextPosition(0);
            // With the theme on, the caption is a fixed 14 pt; otherwise it is 10 pt scaled by
            // AppConfig.defaultCapacity as a percentage, e.g. 125 gives 12.5 pt.
            if (ESWebTheme.themeEnabled) {
                f = list.getFont().deriveFont(14.0F);
            } else {
                f = list.getFont().deriveFont(10.0F * AppConfig.defaultCapacity / 100.0F);
            }
            this.setFont(f);
        } else {
            // Rows are numbered from 1: index 2 with caption "Sign" shows "3 - Sign (no image
            // available)", and a null caption prints as "null".
            String newValue = (new Integer(index + 1)).toString() + " - " + sIndicatore + " (no image available)";
            this.setToolTipText(newValue);
            f = list.getFont();
            String o_Text = newValue;
            OfficeListCellRenderer renderer = this;
            // The style-2 variant of the first list font seen is built once and kept, so later
            // rows reuse it even if the list font changes.
            if (this.boldFont == null) {
                renderer.boldFont = f.deriveFont(2);
            }

            f = renderer.boldFont;
            renderer.setFont(f);
            renderer.setText(o_Text);
        }

        // Disabled rows keep whatever icon and text were set above; only their enabled state
        // changes.
        this.setEnabled(v_Enabled);
        return this;
        
    }
}
