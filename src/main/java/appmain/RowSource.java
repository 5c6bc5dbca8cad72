package appmain;

/**
 * Sorgente delle righe di una tabella (v. TablePanel).
 */
public interface RowSource {
}
