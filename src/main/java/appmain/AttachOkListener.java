/*
 * Passes every action event, together with the AttachDialog given at construction, to the static
 * AttachDialog.confirm.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttachOkListener implements ActionListener
{
    private AttachDialog m_Host = null;

    AttachOkListener(AttachDialog aHost)
    {
        m_Host = aHost;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AttachDialog.confirm(m_Host, e);
    }

}
