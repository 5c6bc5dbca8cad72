package appmain;

/**
 * Righe del titolo esecutivo per la nota di iscrizione a ruolo (esecuzioni)
 */
public class TemplateStore
{
    /** Tipologia del titolo (esecutivo o non esecutivo) */
    public String titleNote = "";
    /** Descrizione del titolo */
    public String titleDescription = "";
    /** Creditore */
    public String creditorLine = "";
    /** Debitore */
    public String debtorLine = "";
}
