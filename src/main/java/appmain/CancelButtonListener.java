/*
 * Forwards every action event, together with the AttachDialog given at construction, to the static
 * AttachDialog.confTypeChanged method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
    private AttachDialog m_Host = null;

    CancelButtonListener(AttachDialog aHost)
    {
        m_Host = aHost;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AttachDialog.confTypeChanged(m_Host, e);
    }

}
