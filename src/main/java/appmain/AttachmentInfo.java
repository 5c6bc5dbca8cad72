package appmain;

/**
 * Record descrittore del file allegato certificato
 */
public final class AttachmentInfo implements Cloneable
{
    /**
     * Nome file
     */
    String fileName = null;
    /**
     * Descrizione testuale
     */
    String desc = null;
    /**
     * Tipo di allegato
     */
    AttachmentType type = AttachmentType.taSemplice;
    /**
     * Tipo di conformità
     */
    ConformityType confType = ConformityType.aConfNone;
    /**
     * Percorso file
     */
    String filePath = null;
    /**
     * Indica se è stato ottenuto da scansione
     */
    boolean scanned = false;
    /**
     * Indica se convertito in pdf
     */
    boolean converted = false;
    /**
     * Tipo MIME
     */
    String mimeType = null;
    /**
     * Note o avvertimenti
     */
    String notes = null;
    /**
     * Sola lettura
     */
    boolean readOnly = false;
    /**
     * Titolare / Proprietario del file
     */
    String owner = null;
    /**
     * Indica se cancellato
     */
    boolean deleted = false;
    /**
     * Estremi della firma
     */
    String signature = null;
    /**
     * Dimensioni file
     */
    int size = 0;

    /**
     * Funzione riservata per copiatura dei dati
     * @return copia del record
     * @throws CloneNotSupportedException
     */
    public final AttachmentInfo copy() throws CloneNotSupportedException
    {
        return (AttachmentInfo) super.clone();
    }

    /**
     * Eredità di clonazione
     * @return record clonato
     * @throws CloneNotSupportedException
     */
    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        AttachmentInfo att = (AttachmentInfo) super.clone();

        return att;
    }

} //* Fine della classe degli allegati certificati
