package appmain;

/**
 * Caratteristiche dell'edizione del programma (v. AboutDialog).
 */
final class Branding {

	/**
	 * Se vero, nella finestra "Informazioni su" non sono indicati i contatti
	 */
	static boolean hideContacts = false;
}
