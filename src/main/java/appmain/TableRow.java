package appmain;

/**
 * Una linea della tabella
 */
final class TableRow {
    /**
     * Il ruolo
     */
    public String role = null;

    /**
     * Il documento 
     */
    public RelataData document = null;
}
