/*
 * On each mouse click, hands one fixed website address to AppConfig.browseUrl, whatever the click
 * position or button.
 */
package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EsLogoWebsiteLinkListener extends MouseAdapter {
    EsLogoWebsiteLinkListener(PraticaPanel panel) {
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        AppConfig.browseUrl("https://www.vendor.example");
    }
}
