/*
 * On resize, scales the panel's contents by AppConfig.defaultCapacity. When the panel sits in a
 * viewport inside a JScrollPane, it then sets the panel's preferred height through
 * AppConfig.scaleByZoom and revalidates the scroll pane. It enables the owner's next button in
 * every case, including a null panel.
 */
package appmain;

import java.awt.Dimension;

import app.form.ResizeAwarePanel;
import app.form.ResizeCallback;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

final class ScrollPaneResizeListener implements ResizeCallback
{
    private StepPanel owner;

    ScrollPaneResizeListener(StepPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onResized(ResizeAwarePanel panel)
    {
        if (panel != null) {
            AppConfig.scaleContainer(panel, AppConfig.defaultCapacity);
            JViewport view = (JViewport)panel.getParent();
            if (view != null) {
                JScrollPane p = (JScrollPane)view.getParent();
                if (p != null) {
                    panel.setPreferredSize(new Dimension(0, AppConfig.scaleByZoom(panel.getPreferredSize().height)));
                    p.revalidate();
                }
            }
        }

        this.owner.getNextButton().setEnabled(true);
    }
}
