package appmain;

import java.util.Vector;

/**
 * Deposito complementare: cartella DepCompl&lt;N&gt;, atto principale, allegati e file firmati
 */
public class Busta
{
    /** Cartella del deposito */
    public String folderPath;
    /** Atto principale */
    public String actPath;
    /** Identificativo dell'atto principale */
    public String attoId;
    /** Allegati (AttachmentInfo) */
    public Vector attachments;
    /** Atto principale firmato */
    public String signedActPath;
    /** DatiAtto.xml firmato */
    public String signedDatiPath;
    /** Deposito gia' inviato */
    public boolean sent;
}
