/*
 * Action listener that asks its owning panel to refresh a tooltip through refreshCodFiscTooltip;
 * the event is not read.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshCodFiscTooltipListener implements ActionListener {
			
	private AttoPanel owner = null;
	
	RefreshCodFiscTooltipListener(AttoPanel panel) {
		this.owner = panel;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		this.owner.refreshCodFiscTooltip();
	}
	
}
