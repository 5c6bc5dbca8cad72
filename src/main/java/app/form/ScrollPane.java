/*
 * Scroll pane that sets both scroll bars to one shared thickness and applies ESWebTheme colours.
 * The constructors without a flag apply the colours and remove the border only when
 * ESWebTheme.themeEnabled is set. The constructors with a flag apply the colours even when the
 * theme is off.
 */
package app.form;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

import cyvotix.ESWebTheme;

/**
 * Scroller supporting themes and default properties
 */
public final class ScrollPane extends JScrollPane {
  
  /**
   * Static, so every ScrollPane gets the same value, used as the vertical bar's width and the
   * horizontal bar's height.
   */
  private static int scrollBarWidth = 17;
  
  /**
   * Only the thickness is replaced; each bar keeps the preferred length its UI reported.
   */
  private final void applyScrollBarWidth() {
    Dimension dim = this.getVerticalScrollBar().getPreferredSize();
    Dimension dim2 = this.getHorizontalScrollBar().getPreferredSize();
    dim.width = scrollBarWidth;
    dim2.height = scrollBarWidth;
    this.getVerticalScrollBar().setPreferredSize(dim);
    this.getHorizontalScrollBar().setPreferredSize(dim2);
  }
  
  public ScrollPane() {
    super();
    applyScrollBarWidth();
    if (ESWebTheme.themeEnabled) {
      configureScrollBars(false);
    }
  }
  
  public ScrollPane(Component view) {
    super(view);
    applyScrollBarWidth();
    if (ESWebTheme.themeEnabled) {
      configureScrollBars(false);
    }
  }
  
  public ScrollPane(boolean viewSize) {
    super();
    applyScrollBarWidth();
    // the argument is not used: the border is always kept
    configureScrollBars(true);
  }
  
  /**
   * viewSize true keeps the default border and false removes it, and the theme colours are applied
   * whatever themeEnabled says.
   */
  public ScrollPane(Component view, boolean viewSize) {
    super(view);
    applyScrollBarWidth();
    configureScrollBars(viewSize);
  }
  
  private void configureScrollBars(boolean viewSize) {
    if (!viewSize) this.setBorder(null);
    ESWebTheme.setComponentBackground(this, ESWebTheme.whiteSmoke);
    ESWebTheme.setComponentBackground(this.getVerticalScrollBar(), ESWebTheme.lightGray);
    ESWebTheme.setComponentBackground(this.getHorizontalScrollBar(), ESWebTheme.lightGray);
    ESWebTheme.setScrollBarColor(this.getVerticalScrollBar(), ESWebTheme.scrollBarColor);
    ESWebTheme.setScrollBarColor(this.getHorizontalScrollBar(), ESWebTheme.scrollBarColor);
  }
  
}
