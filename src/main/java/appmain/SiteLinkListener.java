/*
 * Opens one fixed web page through AppConfig.browseUrl on every mouse click the listener receives.
 */
package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SiteLinkListener extends MouseAdapter
{

    @Override
    public final void mouseClicked(final MouseEvent event)
    {
        AppConfig.browseUrl("https://www.vendor.example/web");
    }

}
