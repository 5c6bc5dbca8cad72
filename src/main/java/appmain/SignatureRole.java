package appmain;

/**
 * Ruolo svolto dal soggetto nella procedura
 */
public enum SignatureRole {
    
    /**
     * Avvocato
     */
    qmAvvocato,
    
    /**
     * Delegato per le vendite
     */
    qmDelegatoVendita,
    
    /**
     * Custode giudiziario
     */
    qmCustodeGiudiziario
}
