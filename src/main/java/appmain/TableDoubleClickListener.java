package appmain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Gestore dell'evento di doppio click sulla tabella
 */
final class TableDoubleClickListener extends MouseAdapter {
    /**
     * La tabella
     */
    private TablePanel oTable;

	/**
	 * Costruttore
     *
     * @param table il pannello con la tabella
	 */
	TableDoubleClickListener(TablePanel table) {
		super();
		this.oTable = table;
	}

	/**
	 * Metodo per la gestione del doppio click
	 *
	 * @param clickEvent evento di click
	 */
	@Override
	public final void mouseClicked(MouseEvent clickEvent) {
		// Se l'utente ha fatto il doppio click
		if (clickEvent.getClickCount() == 2) {
			if (this.oTable.editingAllowed) {
                // otteniamo il riferimento alla JTable
				JTable jTable = (JTable) clickEvent.getSource();
				if (jTable.equals(this.oTable.getTable())) {
					// verifichiamo il diritto ad editare
					if (this.oTable.getEditButton().isVisible() && this.oTable.getEditButton().isEnabled()) {
						this.oTable.editRow();
					}
				}
			}
		}
	}
}
