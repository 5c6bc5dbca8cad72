package appmain;

/**
 * Record interno con i valori di un elemento
 */
public final class ItemRecord {
    String label = null;
    String value = null;

    String type = null;

    String description = null;

    /**
     * Posizione dell'elemento, -1 se non impostata
     */
    int index = -1;
}
