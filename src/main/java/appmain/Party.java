package appmain;

/**
 * Appoggio per il popolamento delle parti
 */
public final class Party {
	/**
	 * ID della Party
	 */
	public String ID = "";

	/**
	 * Nome
	 */
	public String firstName = "";

	/**
	 * Cognome
	 */
	public String lastName = "";

	/**
	 * Codice fiscale
	 */
	public String fiscalCode = "";

	/**
	 * Via/Piazza
	 */
	public String street = "";

	/**
	 * Comune
	 */
	public String city = "";

	/**
	 * CAP
	 */
	public String postalCode = "";

	/**
	 * Provincia
	 */
	public String province = "";

	/**
	 * Telefono
	 */
	public String phone = "";

	/**
	 * Recapito/indirizzo
	 */
	public FormData address = new FormData();
}
