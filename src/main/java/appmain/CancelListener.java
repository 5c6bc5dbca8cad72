package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Gestisce il bottone di rinuncia all'impostazione dei dati
 */
final class CancelListener implements ActionListener {
  
  private CertificateDialog owner = null;
  
  CancelListener(CertificateDialog parent) {
    super();
    owner = parent;
  }
  
  /**
   * Invoked when the ActionEvent is detected
   *
   * @param e the ActionEvent object containing the event description
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.cancel();
  }
  
}
