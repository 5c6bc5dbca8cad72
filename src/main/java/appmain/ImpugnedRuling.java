package appmain;

/**
 * Provvedimento impugnato letto da DatiAtto.xml (elemento Provvedimento)
 */
public class ImpugnedRuling
{
    /** Dati fascicolo: ufficio (autorita') */
    public String authority = "";
    /** Dati fascicolo: ruolo */
    public String role = "";
    /** Dati fascicolo: rito */
    public String rite = "";
    /** Dati fascicolo: numero di ruolo */
    public String registryNumber = "";
    /** Dati fascicolo: sub */
    public String registrySuffix = "";
    /** Dati fascicolo: anno */
    public String registryYear = "";
    /** Dati provvedimento: numero */
    public String rulingNumber = "";
    /** Dati provvedimento: bis */
    public String rulingSuffix = "";
    /** Dati provvedimento: anno */
    public String rulingYear = "";
    /** Dati provvedimento: natura (descrizione) */
    public String rulingKind = "";
    /** Dati provvedimento: tipo (descrizione) */
    public String rulingDetail = "";
    /** Dati provvedimento: data deposito */
    public String rulingDate = "";
}
