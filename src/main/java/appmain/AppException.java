package appmain;

/**
 * Classe speciale per la gestione delle eccezioni di pct
 */
public final class AppException extends Exception {

	/**
	 * Costruttore
	 *
	 * @param message messaggio di errore
	 */
	public AppException(String message) {
		super(message);
	}

	/**
	 * Costruttore
	 *
	 * @param message messaggio di errore
	 * @param cause   causa dell'errore
	 */
	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
