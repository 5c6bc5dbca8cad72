package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener del pulsante di cancellazione
 */
final class CancelActionListener implements ActionListener {
    /**
     * La tabella
     */
    private TablePanel oTable;

    /**
     * Il costruttore
     *
     * @param table La tabella
     */
    CancelActionListener(TablePanel table) {
        this.oTable = table;
    }

    /**
     * Il gestore dell'evento
     *
     * @param actionEvent l'evento
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.oTable.deleteRow();
    }
}
