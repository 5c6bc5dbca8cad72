/*
 * A ButtonGroup subclass that adds no state or behaviour.
 */
package app.form;

import javax.swing.ButtonGroup;

public final class OptionGroup extends ButtonGroup {
}
