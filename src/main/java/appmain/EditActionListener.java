/*
 * Forwards every action event, together with the AttachDialog given at construction, to the static
 * AttachDialog.browse method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListener implements ActionListener
{
    private AttachDialog m_Host = null;

    EditActionListener(AttachDialog aHost)
    {
        m_Host = aHost;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AttachDialog.browse(m_Host, e);
    }

}
