/*
 * Read-only, transparent HTML pane drawn in the label font; activating a link opens it through
 * AppConfig.browseUrl.
 */
package appmain;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/**
 * Messaggio html con collegamenti apribili nel browser
 */
public class MessageText extends JEditorPane
{
    public MessageText(String html)
    {
        super("text/html", html);
        setEditable(false);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        // With HONOR_DISPLAY_PROPERTIES the HTML text uses the component font set above instead of
        // the HTML default.
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        addHyperlinkListener(e -> {
            // Only activation (a click) opens a link; when the href is not a valid URL, getURL is
            // null and the raw description is passed instead.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                AppConfig.browseUrl(e.getURL() != null ? e.getURL().toString() : e.getDescription());
        });
    }
}
