package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener che invoca la chiusura della finestra delle anagrafiche
 */
final class ConfirmActionListener implements ActionListener {
	/**
	 * Riferimento alla finestra
	 */
	private AnagraficheDialog oDialog;

    /**
	 * Costruttore
     *
     * @param anagraficheDialog la finestra
	 */
	ConfirmActionListener(AnagraficheDialog anagraficheDialog) {
		this.oDialog = anagraficheDialog;
	}

	/**
	 * Gestore dell'evento
	 *
	 * @param actionEvent l'evento
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
        this.oDialog.cancel();
	}
}
