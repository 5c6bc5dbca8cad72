/*
 * Holds static lookup tables for attachments (per-type code and description arrays, conformity
 * descriptions, and groups of allowed file extensions with their filter labels) plus three helpers
 * that read them. The statusCodes and attachmentDescriptions arrays each have 43 entries, matching
 * the 43 AttachmentType constants position by position. getConfDescription indexes its table by
 * ConformityType ordinal, so table order must follow that enum's declaration order.
 * isReceiptOrAttestation compares against three constants, and isTextMediaExtension scans a
 * private extension list; none of the three methods changes any field.
 */
package appmain;

/**
 * Only static members. The statusCodes array repeats many values and ends with four empty strings,
 * which fall at the positions of the last four AttachmentType constants, taAttoDaNotificareAvv
 * through taRelataNotificaAuto.
 */
public final class AttachmentCatalog
{
    //* Codici di classificazione degli allegati
    public static final String[] statusCodes = {"SM", "PL", "IR", "SM", "RT", "SM",
                                                "SM", "SM", "SM", "SM", "SM", "SM",
                                                "SM", "SM", "SM", "SM", "SM", "SM",
                                                "SM", "SM", "SM", "SM", "SM", "SM",
                                                "SM", "SM", "SM", "SM", "SM", "SM",
                                                "PC", "D", "A", "IA", "SM",
                                                "SM", "SM", "SM", "SM", "", "", "", ""};

    //* Descrizioni dei tipi di file allegati certificati
    public static final String[] attachmentDescriptions = {"allegato semplice", "procura alle liti", "nota di iscrizione a ruolo", "ricevuta pagamento contributo unificato NON telematica", "ricevuta di pagamento telematico",
                                                           "ricevuta di accettazione (PEC)", "ricevuta di avvenuta consegna (PEC)", "attestazione di conformità", "attestazione di conformità prodotta da utente",
                                                           "attestazione di conformità automatica", "nota di richiesta di parte ex art.21", "istanza 492-bis cpc depositata",
                                                           "autorizzazione del Pres. Del Tribunale", "comunicazione del verbale redatto dall'uff. giud.", "comunicazione dell'uff. giud. di rigetto istanza",
                                                           "copia conforme del processo verbale nelle espropriazioni mobiliari presso il debitore", "copia conforme dell'atto di citazione nelle espropriazioni mobiliari presso terzi",
                                                           "copia conforme dell'atto di pignoramento nelle espropriazioni immobiliari", "copia conforme dell'atto di trascrizione del pignoramento nelle espropriazioni immobiliari",
                                                           "copia conforme del titolo esecutivo nelle esecuzioni forzate", "copia conforme del precetto nelle esecuzioni forzate", "ordinanza di inizio TSO",
                                                           "certificato del medico richiedente", "certificato del medico convalidante", "accettazione del paziente",
                                                           "proroga AUSL", "revoca AUSL", "comunicazione AUSL", "atto veicolato", "atto di delega dell'ufficio di prossimità",
                                                           "procura in calce/margine", "procura speciale", "copia autentica del provvedimento impugnato", "istanza ex art. 369 c.p.c.",
                                                           "istanza per il gratuito patrocinio", "istanza per sollecitare la fissazione dell'udienza", "istanza per la riunione di ricorsi",
                                                           "patrocinio a spese dello stato", "procura atto pubblico", "atto da notificare predisposto dall'avvocato", "atto/documento/provvedimento da notificare estratto dal fascicolo informatico",
                                                           "atto scansionato / copia autentica della Cancelleria", "relata di notifica via pec"};

    //* Descrizioni dei tipi di conformità
    private static String[] confDescriptions = {"nessuna", "automatica per scansione", "automatica per scansione di originale", "automatica per scansione di copia", "automatica per copia informatica",
                                                "automatica per duplicato informatico", "automatica per iscr. a ruolo esecuzioni", "automatica per scansione di originale nei processi esecutivi", "automatica per scansione di copia nei processi esecutivi",
                                                "prodotta da utente" };

    //* Estensioni file allegati certificati AMMESSI
    public static String[] docExtensions = {".pdf", ".rtf", ".txt", ".p7m"};
    /**
     * The label for docExtensions is a separate literal, so adding an extension to the array does
     * not change this text.
     */
    public static String docDescription = "Documenti PDF, RTF, TXT, P7M";
    /**
     * The .dcm extension sits here among the images and is also listed in textMediaExtensions, so
     * it passes both checks.
     */
    public static String[] imageExtensions = {".jpg", ".jpeg", ".gif", ".dcm", ".tiff", ".tif"};
    public static String imageDescription = "Immagini JPG, JPEG, GIF, DICOM, TIFF, TIF";
    public static String[] videoExtensions = {".mp4", ".m4v", ".mov", ".mpg", ".mpeg", ".avi"};
    public static String videoDescription = "Video MPEG2, MPEG4, AVI (.mp4, .m4v, .mov, .mpg, .mpeg, .avi)";
    public static String[] audioExtensions = {".mp3", ".flac", ".raw", ".wav", ".aiff", ".aif"};
    public static String audioDescription = "File audio MP3, FLAC, RAW, WAV, AIFF";
    /**
     * This group holds the message formats .eml and .msg alongside the markup types; all five are
     * also in textMediaExtensions.
     */
    public static String[] markupExtensions = {".xml", ".html", ".htm", ".eml", ".msg"};
    public static String markupDescription = "XML, HTML, EML, MSG";
    /**
     * Archive extensions appear only here and in allExtensions; none of them is in
     * textMediaExtensions, so isTextMediaExtension returns false for them.
     */
    public static String[] archiveExtensions = {".zip", ".rar", ".arj"};
    public static String archiveDescription = "ZIP, RAR, ARJ";

    /**
     * This private list is read only by isTextMediaExtension. It holds .txt from the document
     * group, .dcm from the images and every video, audio and markup extension, but not .pdf, .rtf,
     * .p7m, any other image extension or any archive extension.
     */
    private static String[] textMediaExtensions = {".txt", ".xml", ".html", ".htm", ".eml", ".msg", ".dcm", ".mp4", ".m4v", ".mov", ".mpg", ".mpeg", ".avi", ".mp3", ".flac", ".raw", ".wav", ".aiff", ".aif"};

    /**
     * This is the union of the six category arrays, written out in the order doc, image, video,
     * audio, markup, archive (4+6+6+6+5+3 = 30 entries). It is its own literal and must be edited
     * by hand whenever a category array changes.
     */
    public static String[] allExtensions = {".pdf", ".rtf", ".txt", ".p7m", ".jpg", ".jpeg", ".gif", ".dcm", ".tiff", ".tif", ".mp4", ".m4v", ".mov", ".mpg", ".mpeg", ".avi", ".mp3", ".flac", ".raw", ".wav", ".aiff", ".aif", ".xml", ".html", ".htm", ".eml", ".msg", ".zip", ".rar", ".arj"};

    /**
     * Funzione che permette di individuare quelli tra i tipi allegati che sono
     * da considerare l'attestazione di una notifica
     *
     * @param aAtt tipo allegato aAtt (Attachment)
     *
     * @return true se si tratta di un allegato che attesta una notifica
     */
    public static boolean isReceiptOrAttestation(AttachmentType aAtt)
    {
        // This is a reference comparison with three constants. A null argument matches none of
        // them and returns false, and related types such as taAttestConfByUser or taAttestConfAuto
        // also return false.
        if ( aAtt == AttachmentType.taNotificaAccettazione || aAtt == AttachmentType.taNotificaConsegna || aAtt == AttachmentType.taAttestazioneConformita )
        {
            return true;
        }
        else return false;
    }

    /**
     * Funzione che permette di ottenere la descrizione testuale di un tipo di
     * conformità
     *
     * @param conf tipo di conformità (ConformityType)
     *
     * @return stringa
     */
    public static String getConfDescription(ConformityType conf)
    {
        // The lookup goes by declaration position. The table has 10 entries, so a constant with
        // ordinal 10 or higher throws ArrayIndexOutOfBoundsException. A null argument throws
        // NullPointerException when ordinal() is called.
        return confDescriptions[conf.ordinal()];
    }

    /**
     * Funzione di ausilio per confronto estensione
     * @param ext
     * @return true o false
     */
    public static boolean isTextMediaExtension(String ext)
    {
        // This variable stays false throughout; only the early return inside the loop yields true.
        boolean result = false;
        // Null and empty input skip the scan and return false.
        if ( ext != null && ext.length() > 0 )
        {
            for ( int g=0; g<textMediaExtensions.length; g++ )
            {
                // The match is exact and case-sensitive and includes the leading dot: ".mp4"
                // returns true, while "mp4" or ".MP4" return false. Callers must therefore pass a
                // lowercase extension with its dot.
                if ( ext.equals(textMediaExtensions[g]) )
                {
                    return true;
                }
            }
        }
        return result;
    }
}
