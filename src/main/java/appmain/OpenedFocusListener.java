package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener per il controllo dell'apertura della finestra, e di conseguenza alla presentazione all'utente dei controlli per l'impostazione dei dati
 */
final class OpenedFocusListener extends WindowAdapter {
  
  private CertificateDialog owner = null;
  
  OpenedFocusListener(CertificateDialog parent) {
    super();
    owner = parent;
  }
  
  @Override
  public final void windowOpened(WindowEvent e) {
    String currentPath = owner.filePathField.getText();
    if (currentPath == null || currentPath.length() == 0) {
      owner.browseButton.requestFocus();
    } else {
      owner.passwordField.requestFocus();
    }
  }
  
}
