package appmain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Azione che avvia la modifica della riga selezionata
 */
final class ActivateAction extends AbstractAction {
	/**
	 * La tabella di riferimento
	 */
	private TablePanel table;

	/**
	 * Costruttore
     *
     * @param table il pannello con la tabella
	 */
	ActivateAction(TablePanel table) {
		super();
		this.table = table;

	}

	/**
	 * Gestore dell'azione
	 *
     * @param actionEvent l'evento
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		if (this.table.editingAllowed) {
			// verificare il diritto ad editare
			if (this.table.getEditButton().isVisible() && this.table.getEditButton().isEnabled()) {
				this.table.editRow();
			}
		}
	}
}
