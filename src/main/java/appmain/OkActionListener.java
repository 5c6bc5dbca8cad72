package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener del pulsante di modifica
 */
final class OkActionListener implements ActionListener {
    /**
     * La tabella
     */
    private TablePanel oTable;

    /**
     * Costruttore
     *
     * @param table la tabella
     */
    OkActionListener(TablePanel table) {
        this.oTable = table;
    }

    /**
     * Il gestore evento
     *
     * @param event l'evento
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        this.oTable.editRow();
    }
}
