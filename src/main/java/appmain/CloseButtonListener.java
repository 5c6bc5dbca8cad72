/*
 * Forwards every action event, together with the AttachDialog given at construction, to the static
 * AttachDialog.typeChanged method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
    private AttachDialog m_Host = null;

    CloseButtonListener(AttachDialog aHost)
    {
        m_Host = aHost;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AttachDialog.typeChanged(m_Host, e);
    }

}
