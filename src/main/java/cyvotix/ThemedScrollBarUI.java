/*
 * Basic scroll bar UI whose thumb takes ESWebTheme.scrollThumbColor when its colours are
 * configured.
 */
package cyvotix;

import javax.swing.plaf.basic.BasicScrollBarUI;

final class ThemedScrollBarUI extends BasicScrollBarUI {
	@Override
	protected final void configureScrollBarColors() {
		this.thumbColor = ESWebTheme.scrollThumbColor;
	}
}
