package app.form;

import java.awt.event.ComponentAdapter;

import javax.swing.JPanel;

import cyvotix.ESWebTheme;

/**
 * Panel that notifies a callback the first time it is resized to a non-empty size
 */
public class ResizeAwarePanel extends JPanel {
  
  public boolean awaitingResize = false;
  ComponentAdapter resizeListener = null;
  public ResizeCallback resizeCallback = null;
  
  public ResizeAwarePanel() {
    super();
    ESWebTheme.resetBackground(this);
  }
  
  /**
   * Registers the listener that will notify if this panel has a non-null size
   */
  public final void armResizeListener() {
    if (resizeListener == null) {
      resizeListener = new PanelResizeListener(this);
    }
    this.addComponentListener(resizeListener);
    awaitingResize = true;
  }
  
}
