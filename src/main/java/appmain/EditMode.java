package appmain;

/**
 * Modalita' di edit per le finestre
 */
public enum EditMode {
	/**
	 * Inserimento di un nuovo elemento
	 */
	tiInserimento,

	/**
	 * Modifica di un elemento esistente
	 */
	tiModifica
}
