/*
 * Mouse listener that opens a fixed website address through AppConfig.browseUrl on every click.
 */
package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WebsiteLinkListener extends MouseAdapter {
	
	WebsiteLinkListener(AttoPanel panel) {
		super();
	}
	
	@Override
	public final void mouseClicked(MouseEvent evt) {
		AppConfig.browseUrl("https://www.vendor.example");
	}
	
}
