/*
 * Callback that receives a ResizeAwarePanel once it reaches a non-zero size.
 */
package app.form;

/**
 * @see ResizeAwarePanel
 */
public interface ResizeCallback {
  
  public void onResized(ResizeAwarePanel panel);
  
}
