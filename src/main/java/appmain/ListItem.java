/*
 * Row data for the step list; the renderer draws text as the caption and greys the row unless
 * enabled.
 */
package appmain;

public final class ListItem {
    public int index = 0;
    public String text = "";
    public boolean enabled = false;

    protected ListItem(StepPanel parent) {
    }
}
