/*
 * Keeps the whole program state in static fields and provides static helpers that build, save and
 * reload one filing envelope ("busta") kept in the folder basePath. The envelope is made of
 * attachments2, busta.ini and bustaAttestConf.ini, the IndiceBusta of DatiAtto.xml, and DepComplN
 * subfolders that hold complementary deposits. Lookup tables turn codes into labels, and the to...
 * filing-type lookups need initTables to run first. Reading goes loadEnvelope, then
 * readAttachments, then loadBustaDatiAtto, then loadDepCompls; writing goes through
 * persistEnvelope and saveBusta. Other helpers cover dialogs, widgets, file I/O, downloads, update
 * checks, mail hand-off and UI scaling.
 */
package appmain;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import org.xml.sax.SAXParseException;
import java.awt.Cursor;
import java.util.UUID;
import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import envelope.MimeAssembler;
import java.awt.Dialog;
import java.io.IOException;
import java.util.Properties;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import app.form.StyledButton;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.bouncycastle.util.encoders.Base64;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import app.form.NumericField;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import javax.swing.ImageIcon;
import org.xml.sax.InputSource;
import app.form.ResizeAwarePanel;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import ui.table.ResizableTable;
import ui.window.LoadingWindow;
import ui.window.WindowUtils;

/**
 * Application-wide configuration and session state holder.
 *
 * <p>Holds runtime configuration (service endpoints, proxy settings, paths,
 * feature flags), per-session fields and the lookup tables used by the
 * forms, all as public or private static fields.
 */
public class AppConfig {

    /** Tipi di allegato predefiniti */
    public static AttachmentType[] commonActTypes = {
        AttachmentType.taSemplice,
        AttachmentType.taProcuraLiti,
        AttachmentType.taNIR,
        AttachmentType.taRicPagContribUni,
        AttachmentType.taRicTelematica
    };

    /** URL base da cui scaricare altri file */
    public static String baseUrl = "https://downloads.example/slpct/Area_download/";

    public static boolean debugMode = false;

    /**
     * When true, openStream asks for an "SSL" context with PlatformHostnameVerifier instead of a
     * TLSv1.2 context. openUrlStreamWithFallback may then retry an https download over plain http
     * after a connection reset, and that retry rewrites baseUrl, so every later download uses http
     * too.
     */
    public static boolean legacySsl = false;

    /**
     * On macOS, checkForUpdates reads this flag to add the "_x64" suffix to the installer name.
     * When the flag is false, the user is first warned that only the 64-bit build will be
     * downloadable.
     */
    public static boolean askOverwrite = false;

    /** Se true, il programma e' in modalita' debug */
    public static boolean debugEnabled = false;

    /**
     * When true, buildIndiceBusta and editAttachment print the XML they produce to standard output
     * before it is validated or saved. This is the only place the intermediate document becomes
     * visible.
     */
    public static boolean debugOutput = false;

    /** Se true, autosalva */
    public static boolean autoSave = true;

    public static boolean strictMode = false;

    /** Se true, controlla aggiornamenti */
    public static boolean checkUpdates = true;

    /** Log level (default INFO) */
    public static Level logLevel = Level.INFO;

    /** Logger dell'applicazione */
    public static final Logger logger = Logger.getLogger( AppConfig.class.getName() );

    public static boolean dirty2 = false;

    /** Se true, la busta e' valida */
    public static boolean bustaValid = true;

    /** Se true, chiede conferma prima di uscire */
    public static boolean confirmExit = true;

    /** Se true, c'e' un download pendente */
    public static boolean downloadPending = false;

    /** Se true, l'interfaccia e' bloccata */
    public static boolean locked = false;

    /** Modalita' relata di notifica via PEC (SLPCT_RELATANOTIFICA) */
    public static boolean attiUpdateNeeded = false;

    /** Se true, abilita il log di debug */
    public static boolean debugLog = false;

    public static boolean forceLogin = false;

    public static boolean mailDraftMode = false;

    /** Se true, operazione annullata dall'utente */
    public static boolean cancelled = false;

    /** Modalita' automatica */
    public static boolean autoDetect = true;

    /** Se true, e' in esportazione */
    public static boolean exporting = false;

    public static boolean forceMailto = false;

    public static boolean autoConnect = false;

    /** Se true, l'applicazione sta uscendo */
    public static boolean closing = false;

    /** Se true, consente selezione multipla */
    public static boolean multiSelect = false;

    /** Se true, mostra tutte le procedure */
    public static boolean allProcedures = false;

    /** Schema personalizzato (GSAWE) */
    public static boolean dirtyFlag = false;

    /** Cartella dello schema personalizzato (GSAWE-schema-path) */
    public static String lastError = "";

    /** Schemi disponibili, nell'ordine rilasciati */
    private static String[] schemaNames = {"Schema20090710","Schema20130906","Schema20131024","Schema20131113","Schema20131120","Schema20140506","Schema20150316","Schema20150805","Schema20151016","Schema20170216","Schema20170515","Schema20180907","Schema20201207","Schema20210426","Schema20210804","Schema20211015","Schema20211217","Schema20220412","Schema20220630","Schema20220919","Schema20221227","Schema20230227","Schema20230523"
        ,"Schema20241119"
    };

    /** Versione dello schema usato per ciascuno degli schemi disponibili */
    public static String[] schemaVersions = {"Schema20090710","Schema20130906","Schema20131120","Schema20131120","Schema20131120","Schema20150316","Schema20150316","Schema20150805","Schema20151016","Schema20170216","Schema20170515","Schema20180907","Schema20201207","Schema20210426","Schema20210804","Schema20211015","Schema20211217","Schema20220412","Schema20220630","Schema20220919","Schema20221227","Schema20230227","Schema20230523"
        ,"Schema20241119"
    };

    /** Coppie di schemi associati */
    private static String[][] SCHEMA_VERSION_MAP = { 
       {"Schema20210426","Schema20201207"}
       ,{"Schema20211217","Schema20211015"}
    };

    /** Versione corrente dello schema (l'ultima disponibile) */
    public static String currentSchema = AppConfig.schemaVersions[AppConfig.schemaVersions.length - 1];

    /**
     * Name of the active schema. Many methods compare it with other schema names through
     * String.compareTo; this orders them by release because every name shares the "Schema" prefix
     * followed by a fixed-width digit stamp. While it is empty it sorts before every name, so
     * toLegacyCode still applies the "ALL_" codes and getAttiTableName chooses the unversioned
     * table.
     */
    public static String schemaVersion = "";

    public static boolean pendingRicorso = false;

    /** Host del proxy HTTP */
    public static String proxyHost = "";

    /** Porta del proxy HTTP */
    public static int proxyPort = 8080;

    /** Utente per autenticazione proxy */
    public static String proxyUser = "";

    /** Password per autenticazione proxy */
    public static String proxyPassword = "";

    /** Keystore PKCS11 (keystore-pkcs11) */
    public static boolean ricorsoFlag = false;

    /** Firma PAdES (FirmaPades) */
    public static boolean acceptCookies = false;

    /** Firma PAdES grafica (FirmaPadesGraphic) */
    public static boolean introFlag = false;

    public static boolean cassazioneFlag = false;

    public static boolean lockScreen = false;

    public static boolean enableSignature;

    public static boolean enableTimestamp;

    /** Font name */
    public static String FONT_NAME = "Dialog";

    /** Input font name */
    public static String inputFontName = "DialogInput";

    /** Font size */
    public static int FONT_SIZE = 12;

    public static int columnCount = 11;

    /** Altezza di default delle righe */
    public static int defaultHeight = 23;

    /**
     * Reference window width that clampScales multiplies by the zoom percentage. If the scaled
     * width would exceed the screen width, the zoom is lowered so that it fits.
     */
    public static int referenceWidth = 800;

    /**
     * Reference window height, checked by clampScales against the screen height in the same way as
     * referenceWidth.
     */
    public static int referenceHeight = 600;

    public static int copyCounter = 0;

    public static int attachmentIndex = 0;

    public static int attachIndex = 0;

    /** Retry counter */
    public static int retryCount = 0;

    /** Maximum retries */
    public static int maxRetries = 10;

    /** Read timeout in seconds */
    public static int readTimeoutSeconds = 30;

    /**
     * Platform switch read by the mail, file-opening, browser and update helpers. When both this
     * flag and isMac are false, those helpers take their generic branch: xdg-open, the Desktop
     * API, or an error message.
     */
    public static boolean isWindows = false;

    /**
     * macOS switch: it selects the "open" command, the AppleScript mail path in sendMailNative,
     * and the macOS installer names in checkForUpdates.
     */
    public static boolean isMac = false;

    /**
     * Puts the mail helpers in a restricted mode. mailViaThunderbird runs the plain "thunderbird"
     * command from the PATH instead of a configured executable, and mailViaOutlookCmdline refuses
     * to run. sendMail on platforms other than Windows and macOS works only when this flag is
     * true.
     */
    public static boolean exportEnabled = false;

    /**
     * Text placed after the version in the XML comment that addVersionComment writes.
     */
    public static String extraFileName = "";

    /** Path base dell'applicazione */
    public static String appBasePath = "";

    /** Ultimo path usato */
    public static String lastPath = "";

    /**
     * Folder of the settings file. getConfigFilePath appends the file name with no separator, so
     * the value must end with one.
     */
    public static String configDir = "";

    /**
     * Root folder from which buildPath starts. Prefix, year and index are appended directly, so
     * the value should end with a separator.
     */
    public static String baseDir = "";

    /**
     * Working folder of the current envelope. Nearly every envelope method builds names such as
     * basePath + "busta.ini" or basePath + "DatiAtto.xml", so the value must end with the file
     * separator. removeStaleFiles, loadDepCompls and clearBusteFolders strip that separator before
     * listing the folder.
     */
    public static String basePath = "";

    /** Directory degli atti */
    public static String attiDir = "";

    public static String logPath = "";

    /**
     * Folder that installOffices passes to OfficeRegistry.updateCertificates.
     */
    public static String certPath = "";

    /** Directory di installazione */
    public static String installDir = "";

    /**
     * Date text of the last update check, or "" after setLastCheckUpdate(true). The same text is
     * stored under "last-checkupdate" in the settings file.
     */
    public static String lastCheckUpdate = "";

    /** Data dell'ultimo aggiornamento dell'elenco atti (last-checkupdateatti) */
    public static String configPath = "";

    public static boolean dryRun = false;

    /** Codice fiscale del mittente (last-codfisc-sender) */
    public static String accountKey = "";

    public static String mailSubject = "";

    public static AnnotationType annotationType = AnnotationType.tdAnnoData;

    /**
     * When false, openFileLow skips the Desktop API and launches the platform open command
     * directly.
     */
    public static boolean showDialogs = true;

    /**
     * Chooses how showDatiAttoXml displays the rendered DatiAtto.xml. True writes a temporary HTML
     * file and opens it externally; false shows the page in an HtmlViewerDialog.
     */
    public static boolean showHtmlPreview = false;

    public static boolean keepAlive = true;

    /** Percorso di Thunderbird (thunderbird-path) */
    public static String customerCode = "";

    /** Percorso di MS Outlook (msoutlook-path) */
    public static String appPath = "";

    /** Tipo di client di posta */
    public static MailClient mailClient = MailClient.mcDefault;

    /**
     * When true, mailViaDesktopApi leaves out the reminder text that lists the files the user must
     * attach by hand.
     */
    public static boolean ignoreAttachments = false;

    /** Applicazione inizializzata */
    public static boolean initialized = false;

    /** Dati modificati */
    public static boolean modified = false;

    /**
     * Makes getVisibleProcedures filter on the special identifiers: TM/PM for MIN, PM in
     * chainMode, or the OR/PC/SD/CA/PG/SC set otherwise. It takes priority over every other filter
     * flag.
     */
    public static boolean filterSpecial = false;

    /** Campi della maschera: valori letti senza spazi iniziali e finali */
    public static boolean trimFieldValues = false, trimReadValues = false;

    /** Notifica legata al ruolo scelto nella maschera; ufficio ancora quello predefinito */
    public static boolean notificaMode = false, sendNotifica = false, defaultUfficio = true;

    /** Modifiche pendenti */
    public static boolean dirty = false;

    /** Importazione in corso */
    public static boolean importing = false;

    /** Aggiornamento in corso */
    public static boolean refreshing = false;

    /** Selezione in corso */
    public static boolean selecting = false;

    /** Atto per la Corte di Cassazione */
    public static boolean filterCc = false;

    /** Conformità degli allegati ammessa anche per la Corte di Cassazione */
    public static boolean allowConformity = false;

    /** Filtraggio in corso */
    public static boolean filtering = false;

    /** Ordinamento in corso */
    public static boolean sorting = false;

    /** Raggruppamento attivo */
    public static boolean grouping = false;

    /**
     * In buildDatiAtto, forces the second branch of a v11 Cassazione complementary deposit even
     * when the act is introductory.
     */
    public static boolean forceRito = false;

    /** Tipo di deposito complementare */
    public static CsszDepCompl csszDepCompl = CsszDepCompl.csszDepCompl_none;

    /**
     * Created lazily by buildDatiAtto for Cassazione complementary deposits and then reused. Its
     * namespace, root name and schema file are overwritten on every call.
     */
    private static SchemaInfo activeSubmission = null;

    /**
     * Gate read by matchesFilter. When false, sections containing "cassazione" never pass
     * isEligibleCassazione or isEligibleIntroductory.
     */
    public static boolean allowRetry = true;

    /** Atto per il Giudice di pace (SIGP) */
    public static boolean filterGp = false;

    /** Atto UNEP */
    public static boolean dryRun2 = false;

    public static boolean batchMode = false;

    /**
     * In getVisibleProcedures, when filterSpecial is set and the section is not MIN, limits the
     * list to records whose notes are "PM".
     */
    public static boolean chainMode = false;

    public static boolean listening = false;

    public static boolean connected = false;

    /** URL del server */
    public static String serverUrl = "";

    /**
     * Cleared after buildIndiceBusta rebuilds the index and set after insertAttachment stores an
     * edit. It therefore tells whether attachments2 changed since the last index build.
     */
    public static boolean changed = false;

    public static boolean archiveEnabled = false;

    /** Firma differita (FirmaDifferita) */
    public static boolean notifyByEmail = false;

    /**
     * When true, buildIndiceBusta sets createComplementary as soon as one attachment is flagged
     * deleted, and clearBusteFolders also removes leftover DepCompl folders found on disk.
     */
    public static boolean cleanupOld = false;

    /**
     * RefId written on the root of DatiAtto.xml when complementary deposits exist: a random UUID
     * with its dashes removed, i.e. 32 lowercase hex digits. buildDatiAtto copies it into each
     * deposit's DatiAtto. It is null when no deposit exists.
     */
    private static String refId = null;

    /**
     * True when the envelope has complementary deposits. buildIndiceBusta sets it from flagged
     * attachments, and loadBustaDatiAtto sets it from the "complementare" attribute.
     * createComplementaryDeposits and refreshTree read it.
     */
    public static boolean createComplementary = false;

    /** Deposito principale gia' inviato (depositi con buste complementari) */
    public static boolean principalSent = false;

    /** Busta di sola consultazione: nessuna modifica, firma o invio dal riepilogo */
    public static boolean notificationBustaMode = false;

    /**
     * Reset to false every time clearBusteFolders runs.
     */
    public static boolean cleanupPending = false;

    /** Elenco degli atti */
    public static ArrayList acts = null;

    /** Schemi dei depositi complementari SICID, SIECIC e SIGP */
    public static SchemaInfo sicidDepCompl = null;

    /**
     * Schema that buildDatiAtto uses for complementary deposits when dirty is set.
     */
    public static SchemaInfo siecicDepCompl = null;

    /**
     * Schema that buildDatiAtto uses for complementary deposits when filterGp is set and no
     * Cassazione complementary type is active.
     */
    public static SchemaInfo sigpDepCompl = null;

    /** Tipo di atto corrente */
    public static String currentType = "";

    public static String senderCode = "";

    public static String selectedType = "";

    public static String selectedCode = "";

    public static ArrayList pendingItems = new ArrayList();

    public static ArrayList selectedItems = new ArrayList();

    /**
     * Records searched by resolveEntryName, which casts each element to AttachmentRecord.
     */
    public static Vector entries = new Vector();

    public static Vector selectedEntries = new Vector();

    public static Vector removedEntries = new Vector();

    public static ArrayList extraItems = new ArrayList();

    public static String entryLabel = "";

    public static String entryValue = "";

    public static Vector entryRows = new Vector();

    public static Vector cachedRows = null;

    /**
     * Read by getVisibleProcedures to detect the MIN section through isMinorenni.
     */
    public static String currentProcedure = "";

    /**
     * Section code that getVisibleProcedures also compares with "MIN". buildDatiAtto uses it as
     * the "ruolo" attribute for Cassazione and GP filings.
     */
    public static String currentCategory = "";

    /** Tipo di documento */
    public static String docType = "";

    /** Anno documento */
    public static String docYear = "";

    /** Codice oggetto */
    public static String oggettoCode = "";

    /** Codice dell'ufficio destinatario (last-uff-cod) */
    public static String partyFiscalCode = "";

    /** Grado */
    public static String grado = "";

    /** Sezione di default */
    public static String defaultSection = "";

    /** Descrizione dell'oggetto */
    public static String oggettoDescription = "";

    /** Prefisso */
    public static String messagePrefix = "";

    public static Vector parties = new Vector();

    /** Avvocati */
    public static Vector lawyers = new Vector();

    /** Tribunali */
    public static Vector courts = new Vector();

    /** Sezioni */
    public static Vector sections = new Vector();

    /** Aule */
    public static Vector rooms = new Vector();

    /** Tipo parte: A (attore/ricorrente), C (convenuto/resistente), T (terzo) */
    public static String hearingDate = "";

    /** Tipo atto: C (citazione), A (altro) */
    public static String hearingTime = "";

    /** Nome giudice */
    public static String judgeName = "";

    /** Se true, ha un'udienza */
    public static boolean hasHearing = false;

    /** Codice della causa */
    public static String caseNumber = "";

    /** Anno della causa */
    public static String caseYear = "";

    /** Tipo di causa */
    public static String caseType = "";

    /** Oggetto della causa */
    public static String caseSubject = "";

    public static TemplateStore templateStore = new TemplateStore();

    /** Nome template */
    public static String templateName = "";

    /** elenco dei template */
    public static Vector templates = null;

    /** Relata principale */
    public static RelataData primaryDocument = null;

    /** Relata secondaria */
    public static RelataData secondaryDocument = null;

    /** Path del documento */
    public static String documentPath = "";

    /** Form */
    public static FormState formState = new FormState();

    /** ID della procedura */
    public static String procedureId = "";

    /** Codice della procedura */
    public static String procedureCode = "";

    /** Tipo di procedura */
    public static String procedureType = "";

    /** Note della procedura */
    public static String procedureNote = "";

    /** Stato della procedura */
    public static String procedureStatus = "";

    /** Directory corrente */
    public static String currentDirectory = "";

    /** Tribunale della procedura */
    public static String procedureCourt = "";

    public static boolean procedureOpen = false;

    /** Nome del ricorrente */
    public static String plaintiffName = "";

    /** Nome del resistente */
    public static String defendantName = "";

    /** Nome del terzo */
    public static String thirdPartyName = "";

    /** Anno procedura */
    public static String anno = "";

    /** Elenco ricorrenti */
    public static Vector plaintiffs = new Vector();

    /** Elenco resistenti */
    public static Vector defendants = new Vector();

    /** Elenco terzi chiamati */
    public static Vector thirdParties = new Vector();

    /** Elenco garanti */
    public static Vector guarantors = new Vector();

    /**
     * checkForUpdates compares this with evoslNone, together with a non-empty EvoSlBridge.dbPath,
     * to choose the alternative version file and Windows installer.
     */
    public static EvosLevel evosLevel = EvosLevel.evoslNone;

    /** Contatti */
    public static Vector contacts = new Vector();

    /** Indirizzi */
    public static Vector addresses = new Vector();

    /** Numeri di telefono */
    public static Vector phones = new Vector();

    /** Record dell'elemento */
    public static ElementRecord attachmentSpec = null;

    /** Uffici */
    public static String[][] officeTypes = {
        {"SIGP","Giudice di pace"}
    };

    /** Sezioni */
    public static String[][] sectionCodes = {
        {"CC","Contenzioso Civile"},
        {"VG","Volontaria Giurisdizione"},
        {"LAV","Diritto del Lavoro"},
        {"MIN","Minorenni"},
        {"SGNZMIN","Segnalazioni Procura Minorenni"},
        {"EC","Esecuzioni Mobiliari"},
        {"EI","Esecuzioni Immobiliari"},
        {"PRCONC","Procedure Concorsuali"},
        {"CSSZ","Cassazione"},
        {"SIGP","Giudice di pace"},
        {"UNEP","Atti UNEP"}
    };

    /** Gruppi di elementi */
    public static String[][] allElementCodes = {
        {
            "ALL_SICID","SICID (tutti gli elementi)"
        },
        {
            "ALL_SGNZMIN","Segnalazioni Procura Minorenni (tutti gli elementi)"
        },
        {
            "ALL_ESEC","Esecuzioni (tutti gli elementi)"
        },
        {
            "ALL_CONC","Concorsuali (tutti gli elementi)"
        },
        {
            "ALL_CSSZ","Cassazione (tutti gli elementi)"
        },
        {
            "ALL_SIGP","Giudice di pace (tutti gli elementi)"
        },
        {
            "ALL_UNEP","UNEP (tutti gli elementi)"
        }
    };

    /**
     * Codes that toLegacyCode rewrites as "ALL_" + code while the active schema is old enough.
     */
    private static String[][] executionCodes = {
        {"SICID","SICID (tutti gli elementi)"},
        {"ESEC","Esecuzioni (tutti gli elementi)"},
        {"CONC","Concorsuali (tutti gli elementi)"},
        {"CSSZ","Cassazione (tutti gli elementi)"}
    };

    /**
     * Code/label pairs searched by toDisplayName. It must be assigned before toDisplayName is
     * called with a non-blank code, because that loop reads its length.
     */
    public static String[][] currentCodes = null;

    public static String[] phaseNames = {"PRIMO","SECONDO"};

    /**
     * First of five parallel arrays filled by initTables. Row i holds the filing type name, its
     * code, a short code, a long section title and a short section title. All five stay null until
     * initTables runs, so every to... lookup built on them needs that call first.
     */
    private static String[] filingTypes = null;
    private static String[] codes = null;
    private static String[] filingLabels = null;

    private static String[] noticeCodes = null;
    private static String[] noticeLabels = null;

    /**
     * Pairs of {short code, section title} built by initTables. It holds only the first eight
     * fixed sections plus the "B" and "C" entries, and no catalogue procedures.
     */
    public static ArrayList codeList = null;

    // Procedure: codice, nome, descrizione e, dove presenti, codice oggetto e nome dell'atto
    private static String[][] proceedingCatalog = {
        {"A","PreFallimentare","Prefallimentare"},
        {"B","Fallimentare","Fallimentare (vecchio rito)"},
        {"C","NuovoFallimentare","Fallimentare (nuovo rito)"},
        {"D","NuovoConcordatoPreventivo","Nuovo concordato preventivo"},
        {"E","ConcordatoPreventivo","Concordato preventivo"},
        {"F","AmministrazioneControllata","Amministrazione controllata"},
        {"G","LiquidazioneCoattaAmministrativa","Liquidazione coatta amministrativa"},
        {"H","AmministrazioneGrandiImprese","Amministrazione straordinaria delle grandi imprese"},
        {"I","AmministrazioneMarzano","Amministrazione straordinaria Legge Marzano"},
        {"L","Ristrutturazione","Accordi di ristrutturazione"},
        {"J","Cassazione","Ricorsi in cassazione"},
        {"K","AttoCivileAPagamento","Notifica atto civile a pagamento"},
        {"M","AttoCivileEsenteLavoro","Atto civile esente materia lavoro"},
        {"N","GiudiceDiPaceEsente","Atto Giudice di pace esente minore di 1100 euro"},
        {"O","AttoPenaleAPagamento","Atto penale a pagamento"},
        {"P","Esecuzioni","Notifica esecuzioni"},
        {"Q","EsecuzioniLavoro","Notifica esecuzioni materia lavoro"},
        {"R","PianoConsumatore","Piano del Consumatore"},
        {"S","AccordoComposizioneCrisi","Accordo di Composizione della Crisi"},
        {"T","LiquidazionePatrimonioDebitore","Liquidazione del Patrimonio del Debitore"},
        {"U","ConcordatoSemplificato","Concordato Semplificato","471423","IscrizioneRuoloConcordatoSemplificato"},
        {"V","EsdebitazioneDebitoreIncapiente","Esdebitazione del Debitore Incapiente"},
        {"W","SegnalazioniProcuraMinorenni","Segnalazioni alla Procura presso il Tribunale per i Minorenni"},
        {"PU01","PULiquidazioneGiudiziale","Ricorso per liquidazione giudiziale PU","473451","RicorsoLiquidazioneGiudizialeCCIPU"},
        {"PU02","PUFissazioneTermineDepositoPropAcco","Ricorso fissazione termine per deposito proposta CP o accordi PU","473452","RicorsoFissazioneTerminePropostaOAccordiCCIPU"},
        {"PU03","PUConcordatoPreventivo","Ricorso per ammissione concordato preventivo PU","473453","RicorsoAmmissConcordatoPreventivoCCIPU"},
        {"PU04","PUAccordiRistrutturazione","Ricorso per omologa accordi di ristrutturazione PU","473454","RicorsoOmologaAccordiRistrutturazCCIPU"},
        {"PU05","PUDichiarazioneStatoInsolvenzaLCA","Ricorso per la dichiarazione stato insolvenza (LCA) PU","473455","RicorsoDichiarazioneInsolvenzaCCIPU"},
        {"PU06","PUDichiarazioneStatoInsolvenzaASP","Ricorso per la dichiarazione stato insolvenza (ASP) PU","473456","RicorsoDichiarazioneInsolvenzaCCIPU"},
        {"PU07","PUDichiarazioneStatoInsolvenzaASM","Ricorso per la dichiarazione stato insolvenza (ASM) PU","473457","RicorsoDichiarazioneInsolvenzaCCIPU"},
        {"PU08","PURistrutturazioneDebitiConsumatore","Ricorso ristrutturazione debiti del consumatore PU","473458","RicorsoRistruttDebitiConsumatoreCCIPU"},
        {"PU09","PUConcordatoMinore","Ricorso concordato minore PU","473459","RicorsoConcordatoMinoreCCIPU"},
        {"PU10","PULiquidazioneControllata","Ricorso liquidazione controllata PU","473460","RicorsoLiquidazioneControllataCCIPU"},
        {"PU11","PUPianoRistrutturazione","Ricorso per omologa piano di ristrutturazione PU","473461","RicorsoOmologaPianoRistrutturazioneCCIPU"},
        {"CCI01","EsdebitazioneDebitoreIncapienteCCI","Esdebitazione del Debitore Incapiente CCI","171404","RicorsoEDI"},
        {"CCI02","LiquidazioneGiudizialeCCI","Liquidazione giudiziale CCI"},
        {"CCI03","ConcordatoPreventivoOmologatoCCI","Concordato Preventivo Omologato CCI"},
        {"CCI04","AccordiRistrutturazioneCCI","Accordi di Ristrutturazione CCI"},
        {"CCI05","LiquidazioneControllataCCI","Liquidazione Controllata CCI"},
        {"CCI06","RistrutturazioneDebitiCCI","Ristrutturazione dei Debiti CCI"},
        {"CCI07","AmministrazioneStraordinariaProdiBisCCI","Amministrazione Straordinaria Prodi Bis CCI"},
        {"CCI08","LiquidazioneCoattaAmministrativaCCI","Liquidazione Coatta Amministrativa CCI"},
        {"CCI09","ConcordatoMinoreCCI","Concordato Minore CCI"},
        {"CCI10","AmministrazioneStraordinariaMarzanoCCI","Amministrazione Straordinaria legge Marzano CCI"},
        {"CCI11","AccordiPianoRistrutturazioneCCI","Piano di Ristrutturazione Omologato CCI","471425"},
        {"CCI12","ConcordatoSemplificatoCCI","Concordato Semplificato CCI","471424","IscrizioneRuoloConcordatoSemplificatoCCI"}
    };

    // Registri
    private static String[] registryKeys = {"INIPEC-professionisti","RegistroImprese","RegInde","IPA","altro"};
    /**
     * Descriptions matched to registryKeys by position; toRegistryDescription returns the entry at
     * the index of the matching key.
     */
    private static String[] registryDescriptions = {"Registro indirizzi PEC delle imprese e dei professionisti (INI-PEC)","Registro delle imprese (http://www.registroimprese.it)","Registro Generale degli Indirizzi Elettronici (ReGIndE)","Registro degli indirizzi elettronici delle Pubbliche Amministrazioni","altro"};
    /**
     * Registry codes matched by position to codeLetters and registryDescriptionsFull. Compared
     * with registryKeys, it splits public administrations into PPAA and IPA and adds INAD.
     */
    private static String[] registryCodes = {"INIPEC-professionisti","RegistroImprese","RegInde","PPAA","IPA","INAD"};
    // Sigle dei registri, nello stesso ordine di registryCodes e registryDescriptionsFull
    private static String[] codeLetters = {"P","I","R","A","O","D"};
    private static String[] registryDescriptionsFull = {"Registro indirizzi PEC delle imprese e dei professionisti (INI-PEC)","Registro delle imprese (http://www.registroimprese.it)","Registro Generale degli Indirizzi Elettronici (ReGIndE)","Registro degli indirizzi elettronici delle Pubbliche Amministrazioni PP.AA.","Registro IPA https://indicepa.gov.it/documentale/index.php in quanto non presente nel registro PP.AA. ai sensi dell'art. 28 DL. 76/2020","Registro nazionale dei domicili digitali (INAD) https://domiciliodigitale.gov.it/"};

    /** Sigle dei tipi di parte, nello stesso ordine di partyTypeLabels */
    public static String[] actCodes = {"PFI","PGI","DIM","SOC","SOP","COM","CON","ASS","CND","COP","ISC","EIS","ENP","EDG","PAS","OSE","PUM","PAM","SPP","ACA","NA"};

    /** Denominazioni dei tipi di parte */
    public static String[] partyTypeLabels = {"Persona fisica","Persona giuridica","Ditta individuale","Societa'","Societa' di persone","Comitato","Consorzio","Associazione","Condominio","Cooperativa","Istituto di Credito","Ente religioso","Ente pubblico","Enti di gestione","Partito o sindacato","Organizzazione o stato estero","Pubblico Ministero","Pubblica amministrazione","Ufficio di prossimit\u00e0","Org./Ass. Class Action","Non specificata"};

    /** Codici dei diritti sugli immobili */
    private static String[] floorCodes = {"1","1s","2","2a","3","3s","4","5","6","7","7s","8","8s","9"};

    /** Diritti sugli immobili */
    private static String[] ownershipRights = {"Proprieta`","Proprieta` superficiataria","Nuda proprieta`","Nuda proprieta` superficiataria","Abitazione","Abitazione su proprieta` superficiataria","del concedente","dell'enfiteuta","Superficie","Uso","Uso su proprieta` superficiataria","Usufrutto","Usufrutto su proprieta` superficiataria","Servitu`"};
    /** Codici dei tipi di documento */
    private static String[] registerCodes = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","99"};

    /** Tipi di documento */
    private static String[] documentTypes = {"Sentenza di condanna I grado","Sentenza di condanna II grado","Decreto ingiuntivo","Cambiale","Ordinanza","Ordinanza in corso di causa (art.186 quater cpc)","Ingiunzione in corso di causa (art. 183 ter cpc)","Omologa Separazione Consensuale","Verbale di Conciliazione","Cartella Esattoriale","Assegno","Contratto di Finanziamento","Contratto di Vendita","Contratto di Sovvenzione","Polizza di Pegno","Fattura","Mutuo Fondiario","Mutuo Ipotecario","Atto notarile","Lodo Arbitrale","Scrittura contabile autenticata","Atto da specificare"};
    /** Codici dei tipi di debito */
    private static String[] debtCodes = {"22","23","24","25","26"};
    /** Tipi di debito */
    private static String[] debtNatures = {"Sequestro","Diritto di pegno","Diritto di prelazione risultante da pubblici registri","Somma di denaro risultante da scritture contabili","Altro"};
    /** Categorie catastali */
    private static String[] cadastralCategories = {"A1","A2","A3","A4","A5","A6","A7","A8","A9","A10","A11","B1","B2","B3","B4","B5","B6","B7","B8","C1","C2","C3","C4","C5","C6","C7","D1","D2","D3","D4","D5","D6","D7","D8","D9","D10","E1","E2","E3","E4","E5","E6","E7","E8","E9","A","AP","C","CA","CC","CL","CN","CO","CP","D","E","EU","F","G","I","K","L","LA","LE","M","N","P","PA","PG","PO","PS","Q","R","S","SB","T","U","V","X"};
    /**
     * Building descriptions matched to cadastralCategories by position and read by toDebtDetail.
     * The two arrays must keep the same length and order.
     */
    private static String[] buildingTypes = {"Abitazione di tipo signorile","Abitazione di tipo civile","Abitazione di tipo economico","Abitazione di tipo popolare","Abitazione di tipo ultrapopolare","Abitazione di tipo rurale","Abitazione in villini","Abitazione in ville","Castelli, palazzi di eminenti pregi artistici","Uffici e studi privati","Abitazioni e alloggi tipici dei luoghi","Collegi, ospizi, conventi, caserme","Case di cura e ospedali","Prigioni o riformatori","Uffici pubblici","Scuole e laboratori scientifici","Biblioteche, musei, gallerie, accademie","Cappelle e oratori non destinati al pubblico","Magazzini sotterranei, deposito di derrate","Negozi, botteghe","Magazzini e locali di deposito","Laboratori per arti e mestieri","Fabbricisti e locali per esercizi sportivi","Stabilimenti balneari e di acque curative","Stalle, scuderie, rimesse, autorimesse","Tettoie chiuse o aperte","Opifici","Alberghi e pensioni","Teatri, cinematografi, sale per concerti","Case di cura e ospedali con fini di lucro","Istituto di credito, cambio e assicurazioni","Fabbricati, locali sportivi con fini di lucro","Fabbricati costruiti per esigenze industriali","Fabbricati costruiti per esigenze commerciali",
        "Edifici galleggianti o sospesi fissati al suolo",
        "Fabbricati per attivita` agricole",
        "Stazioni per servizi di trasporto",
        "Ponti comunali e provinciali a pedaggio",
        "Costruzione fabbri per esigenze pubbliche",
        "Recinti chiusi per speciali esigenze pubbliche",
        "Fabbricati fortificati e loro dipendenze",
        "Fari, semafori, torri di orologi comunali",
        "Fabbricati pubblici destinati al culto",
        "Fabbricati e costruzioni nei cimiteri","Edifici a destinazione particolare",
        "Appartamento","Albergo e pensione","Fabbricato in corso di costruzione","Castello, immobile di pregio artistico e storico","Casa di cura o ospedale","Convento, convitto o istituto similare","Cantina","Corte o resede","Cappella o oratorio","Deposito","Ente comune","Ente urbano","Bene futuro","Garage o autorimessa","Opificio industriale","Palco teatrale","Lastrico solare","Laboratorio artigiano","Lotto edificabile","Magazzino","Negozio","Porzione di immobile","Posto auto","Prigione o riformatorio","Pozzo","Palestra o altro immobile di uso sportivo","Porzione di fabbricato in corso di costruzione","Fabbricato rurale","Scuola, laboratorio scientifico o similari","Stabilimento balneare","Terreno","Ufficio","Villa","Fabbricato"};
    /** Tipi di decisione */
    private static String[] decisionCodes = {"Definitivo","NonDefinitivo","GiudizioPendente"};
    /**
     * Labels matched to decisionCodes by position and read by toDecisionStatus.
     */
    private static String[] decisionLabels = {"Provvedimento definitivo","Provvedimento non definitivo","Provvedimento con giudizio pendente"};
    /** Tipi di provvedimento */
    private static String[] judgmentCodes = {"PR","SE","AL","OR","DC","DE","GP"};
    /**
     * Labels matched to judgmentCodes by position and read by toProvisionType.
     */
    private static String[] judgmentLabels = {"Provvedimento","Sentenza","Altro","Ordinanza","Decreto","Decisione","Giudizio pendente"};

    public static String pendingNote = "";

    /**
     * Namespace of the act types, found among the root attributes of DatiAtto.xml by
     * loadBustaDatiAtto. buildIndiceBusta turns it into the prefix of IndiceBusta through
     * lookupPrefix, and buildDatiAtto uses it as the root namespace for Cassazione deposits.
     */
    public static String namespaceUri = "";

    /**
     * URI that buildDatiAtto turns into the folder of ESDepositoComplementare.xsd for Cassazione
     * complementary deposits. An empty value makes that call throw.
     */
    public static String pendingTime = "";

    /**
     * Namespace of the attachment types found on the root of DatiAtto.xml. Its prefix, for example
     * "all:", qualifies AttoPrincipale, AttestazioneConformita, AllegatoConforme and every
     * attachment row.
     */
    public static String namespacePrefixKey = "";

    /**
     * Folder prefix to which editAttachment appends the XSD name of each XML-backed attachment
     * type, so it must end with a separator.
     */
    public static String pendingReference = "";





    /**
     * array di coppie di stringhe contenenti: URI spazio nomi, prefisso
     */
    private static String[][] namespaceTypes = {
            {"http://schemi.processotelematico.giustizia.it/tipi", "bt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/v1", "bt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/v2", "bt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/v3", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v1", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v2", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v3", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v4", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v5", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v6", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v7", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v8", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v11", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v12", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v13", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v14", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v15", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v16", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v17", "bt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/v18", "bt"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/v1", "bt"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/v2", "bt"},
            {"http://schemi.processotelematico.giustizia.it/unep/tipi", "bt"},
            {"http://schemi.processotelematico.giustizia.it/unep/tipiBaseUnep", "bu"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v1", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v2", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v3", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v4", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v5", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v6", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/atti/v7", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v1", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v2", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v3", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v4", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v5", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v6", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v7", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v8", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v11", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v12", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v13", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v14", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v15", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v16", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v17", "pt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/atti/v18", "pt"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/atti/v1", "pt"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/atti/v2", "pt"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/atti/v3", "pt"},
            {"http://schemi.processotelematico.giustizia.it/unep/tipi/atti/v1", "pt"},
            {"http://schemi.processotelematico.giustizia.it/uac/sicid/segnalazioni/tipi/v1", "pt"},
            {"http://schemi.processotelematico.giustizia.it/uac/sicid/segnalazioni/tipi/v2", "pt"},
            {"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche", "at"},
            {"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche/v1", "at"},
            {"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche/v2", "at"},
            {"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche/v3", "at"},
            {"http://schemi.processotelematico.giustizia.it/tipi/anagrafiche/v4", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v1", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v2", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v3", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v4", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v5", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v6", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v7", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v8", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v11", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v12", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v13", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v14", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v15", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v16", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v17", "at"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/anagrafiche/v18", "at"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/anagrafiche/v1", "at"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/anagrafiche/v2", "at"},
            {"http://schemi.processotelematico.giustizia.it/unep/tipi/anagrafiche", "at"},
            {"http://schemi.processotelematico.giustizia.it/eventi/parte", "evp"},
            {"http://schemi.processotelematico.giustizia.it/eventi/parte/v1", "evp"},
            {"http://schemi.processotelematico.giustizia.it/eventi/parte/v2", "evp"},
            {"http://schemi.processotelematico.giustizia.it/eventi/parte/v3", "evp"},
            {"http://schemi.processotelematico.giustizia.it/eventi/magistrato", "evm"},
            {"http://schemi.processotelematico.giustizia.it/eventi/udienza", "evu"},
            // tipi base di siecic, con prefisso "st"
            {"http://schemi.processotelematico.giustizia.it/siecic/tipibase", "st"},
            {"http://schemi.processotelematico.giustizia.it/siecic/tipibase/v2", "st"},
            {"http://schemi.processotelematico.giustizia.it/siecic/tipibase/v3", "st"},
            {"http://schemi.processotelematico.giustizia.it/siecic/tipibase/v4", "st"},
            {"http://schemi.processotelematico.giustizia.it/unep/siecic/tipibase", "st"},
            {"http://schemi.processotelematico.giustizia.it/eventi/notaio", "evt"},
            {"http://schemi.processotelematico.giustizia.it/siecic/eventi", "evt"},
            // namespace per evento con elemento crisiimpresa
            {"http://schemi.processotelematico.giustizia.it/eventi/crisiimpresa", "evtCC"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v1", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v2", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v3", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v4", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v5", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v6", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v7", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v8", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v11", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v12", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v13", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v14", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v15", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v16", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v17", "evt"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/eventi/v18", "evt"},
            {"http://schemi.processotelematico.giustizia.it/eventi/professionista", "evt"},
            {"http://schemi.processotelematico.giustizia.it/sigp/eventi/parte/v1", "evp"},
            {"http://schemi.processotelematico.giustizia.it/sigp/eventi/parte/v2", "evp"},
            {"http://schemi.processotelematico.giustizia.it/sigp/eventi/professionista", "evt"},
            // uri allegati
            {"http://schemi.processotelematico.giustizia.it/tipi/allegati/v1", "all"},
            {"http://schemi.processotelematico.giustizia.it/tipi/allegati/v2", "all"},
            {"http://schemi.processotelematico.giustizia.it/tipi/allegati/v3", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v1", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v2", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v3", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v4", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v5", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v6", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v7", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v8", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v11", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v12", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v13", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v14", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v15", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v16", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v17", "all"},
            {"http://schemi.processotelematico.giustizia.it/cassazione/tipi/allegati/v18", "all"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/allegati/v1", "all"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/allegati/v2", "all"},
            {"http://schemi.processotelematico.giustizia.it/sigp/tipi/allegati/v3", "all"},
            {"http://schemi.processotelematico.giustizia.it/unep/tipi/allegati/v1", "all"}
    };

    public static AttachmentType[] baseDocTypes = {AttachmentType.taSemplice, AttachmentType.taProcuraLiti,
            AttachmentType.taNIR, AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica};
    public static AttachmentType[] standardDocTypes = {AttachmentType.taSemplice, AttachmentType.taProcuraLiti,
            AttachmentType.taNIR, AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica,
            AttachmentType.taNotificaAccettazione, AttachmentType.taNotificaConsegna, AttachmentType.taAttoVeicolato,
            AttachmentType.taDelegaSportelloProssimita, AttachmentType.taAttestConfByUser};
    public static AttachmentType[] tsoDocTypes = {AttachmentType.taOrdinanzaInizioTSO,
            AttachmentType.taCertificatoMedicoRichiedente, AttachmentType.taCertificatoMedicoConvalidante,
            AttachmentType.taAccettazionePaziente, AttachmentType.taRichiestaProrogaAUSL,
            AttachmentType.taRichiestaRevocaAUSL, AttachmentType.taComunicazioneAUSL};
    public static AttachmentType[] istanza492bisDocTypes = {AttachmentType.taIstanza492bis,
            AttachmentType.taAutorizzazionePresidenteTribunale, AttachmentType.taComunicazioneVerbaleUfficioGiudiziario,
            AttachmentType.taComunicazioneUfficioGiudiziarioRigettoIstanza};
    public static AttachmentType[] executionDocTypes = {AttachmentType.taSemplice, AttachmentType.taProcuraLiti,
            AttachmentType.taNIR, AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica,
            AttachmentType.taProcessoVerbale, AttachmentType.taAttoCitazione, AttachmentType.taPignoramento,
            AttachmentType.taTrascrizionePignoramento, AttachmentType.taTitoloEsecutivo, AttachmentType.taPrecetto,
            AttachmentType.taNotificaAccettazione, AttachmentType.taNotificaConsegna, AttachmentType.taIstanza492bis,
            AttachmentType.taAutorizzazionePresidenteTribunale, AttachmentType.taComunicazioneVerbaleUfficioGiudiziario,
            AttachmentType.taComunicazioneUfficioGiudiziarioRigettoIstanza, AttachmentType.taAttoVeicolato,
            AttachmentType.taDelegaSportelloProssimita, AttachmentType.taAttestConfByUser};
    public static AttachmentType[] cassationDocTypes = {AttachmentType.taSemplice, AttachmentType.taNIR,
            AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica, AttachmentType.taProcuraCalce,
            AttachmentType.taProcuraSpeciale, AttachmentType.taCopiaProvvedimento, AttachmentType.taIstanzaExArt369};
    public static AttachmentType[] cassationNotifyDocTypes = {AttachmentType.taSemplice, AttachmentType.taNIR,
            AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica, AttachmentType.taProcuraCalce,
            AttachmentType.taProcuraSpeciale, AttachmentType.taCopiaProvvedimento, AttachmentType.taIstanzaExArt369,
            AttachmentType.taNotificaAccettazione, AttachmentType.taNotificaConsegna};
    public static AttachmentType[] cassationExtDocTypes = {AttachmentType.taSemplice, AttachmentType.taNIR,
            AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica, AttachmentType.taProcuraSpeciale,
            AttachmentType.taCopiaProvvedimento, AttachmentType.taIstanzaExArt369,
            AttachmentType.taIstanzaGratuitoPatrocinio, AttachmentType.taIstanzaSollecitaFissazione,
            AttachmentType.taIstanzaRiunioneRicorsi, AttachmentType.taPatrocinioSpeseStato,
            AttachmentType.taProcuraAttoPubblico, AttachmentType.taNotificaAccettazione,
            AttachmentType.taNotificaConsegna, AttachmentType.taAttestConfByUser};
    public static AttachmentType[] cassationReducedDocTypes = {AttachmentType.taSemplice, AttachmentType.taNIR,
            AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica, AttachmentType.taProcuraSpeciale,
            AttachmentType.taCopiaProvvedimento, AttachmentType.taIstanzaSollecitaFissazione,
            AttachmentType.taIstanzaRiunioneRicorsi, AttachmentType.taPatrocinioSpeseStato,
            AttachmentType.taProcuraAttoPubblico, AttachmentType.taNotificaAccettazione,
            AttachmentType.taNotificaConsegna, AttachmentType.taAttestConfByUser};
    public static AttachmentType[] citationDocTypes = {AttachmentType.taSemplice, AttachmentType.taProcuraLiti,
            AttachmentType.taNIR, AttachmentType.taRicPagContribUni, AttachmentType.taRicTelematica,
            AttachmentType.taNotificaAccettazione, AttachmentType.taNotificaConsegna, AttachmentType.taAttestConfByUser,
            AttachmentType.taAttoVeicolato, AttachmentType.taAttoCitazione, AttachmentType.taTitoloEsecutivo,
            AttachmentType.taPrecetto};
    public static AttachmentType[] seizureDocTypes = {AttachmentType.taSemplice, AttachmentType.taRicPagContribUni,
            AttachmentType.taRicTelematica, AttachmentType.taPignoramento, AttachmentType.taPrecetto};
    public static AttachmentType[] art21DocTypes = {AttachmentType.taRichiestaParteExArt21};
    public static AttachmentType[] notificationDocTypes = {AttachmentType.taAttoDaNotificareAvv,
            AttachmentType.taAttoDaNotificarePW, AttachmentType.taAttoDocScanned, AttachmentType.taProcuraLiti};

    /**
     * Finds the position of sName in schemaNames and returns schemaVersions at that same index, so
     * the two arrays must keep the same length and order. Several names share one version: the
     * third, fourth and fifth names all return the fifth name. A null, blank or unknown name gives
     * "".
     */
    public static String lookupType(String sName) {
        if (sName != null && sName.trim().length() > 0) {
            // cerca lo schema riconosciuto
            for (int i = 0; i < AppConfig.schemaNames.length; i++) {
                if (AppConfig.schemaNames[i].equals(sName)) {
                    return AppConfig.schemaVersions[i];
                }
            }
        }
        return "";
    }

    public static void showMessage(Component component, Object message, int messageType) {
        // A null component falls back to WindowUtils.getParentWindow, so the dialog belongs to the
        // application window rather than to Swing's shared hidden frame. Every dialog from these
        // helpers has the same fixed title.
        if (component == null) {
            component = WindowUtils.getParentWindow();
        }
        JOptionPane.showMessageDialog(component, message, "SL pct", messageType);
    }

    public static void showMessage(Object message, int messageType) {
        showMessage(null, message, messageType);
    }

    public static int askOption(Component component, Object message, int optionType, int nDefaultOption,
                                String[] options, int messageType) {
        // Returns the chosen index as JOptionPane reports it: 0 for the first button, 1 for the
        // second, 2 for the third, and -1 when the dialog is closed. Any other option type shows
        // an error and also returns -1, so callers that test "== 0" treat both cases as a refusal.
        if (component == null) {
            component = WindowUtils.getParentWindow();
        }
        switch (optionType) {
            case JOptionPane.YES_NO_OPTION: {
                // The options must match the button count. A null or wrongly sized array is
                // silently replaced by the default labels instead of being rejected.
                if (options == null || options.length != 2) {
                    options = new String[]{"S\u00ec", "No"};
                }
                // An out-of-range default selects the last button, so -1 preselects "No" (or
                // "Annulla"). Callers that pass JOptionPane.PLAIN_MESSAGE (-1) as the fourth
                // argument of the short overload therefore get "No" preselected, and pressing
                // Enter declines.
                if (nDefaultOption < 0 || nDefaultOption >= options.length) {
                    nDefaultOption = options.length - 1;
                }
                return JOptionPane.showOptionDialog(component, message, "SL pct", optionType,
                        messageType, null, options, options[nDefaultOption]);
            }
            case JOptionPane.YES_NO_CANCEL_OPTION: {
                if (options == null || options.length != 3) {
                    options = new String[]{"S\u00ec", "No", "Annulla"};
                }
                if (nDefaultOption < 0 || nDefaultOption >= options.length) {
                    nDefaultOption = options.length - 1;
                }
                return JOptionPane.showOptionDialog(component, message, "SL pct", optionType,
                        messageType, null, options, options[nDefaultOption]);
            }
            default:
                // Reached for OK_CANCEL_OPTION, DEFAULT_OPTION or any other value. No question is
                // asked; only the error is shown.
                showMessage(component, "AppConfirmDlg: parametro non valido: " + optionType,
                        JOptionPane.ERROR_MESSAGE);
                break;
        }
        return -1;
    }

    public static int askOption(Component component, Object message, int optionType, int nDefaultOption) {
        // Uses the default button labels and a warning icon. nDefaultOption is clamped the same
        // way, so -1 selects the last button.
        return askOption(component, message, optionType, nDefaultOption, null, JOptionPane.WARNING_MESSAGE);
    }

    public static int askConfirm(Component component, Object message, int optionType) {
        // Passes -1 as the default, so the last button ("No" or "Annulla") is preselected and
        // pressing Enter declines.
        return askOption(component, message, optionType, -1);
    }

    /**
     * mostra un messaggio di errore a partire dall'eccezione catturata
     *
     * @param component parent component
     * @param exc       il riferimento all'eccezione
     */
    public static void showError(Component component, Throwable exc) {
        // estrai il testo dello stack di chiamate
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stack trace is rendered into memory so the same text can be logged at SEVERE level
        // before the user sees the short message.
        PrintStream ps = new PrintStream(baos);
        exc.printStackTrace(ps);
        ps.close();
        logger.severe(baos.toString());
        // stampa su console l'errore
        exc.printStackTrace(System.out);

        String ename = exc.getClass().getName();

        String msg = "";
        // For XML parse errors the message shows public id, system id, line and column before the
        // parser text. Each part appears only when the parser supplied it; -1 means line or column
        // is unknown.
        if (exc instanceof SAXParseException) {
            SAXParseException spe = (SAXParseException) exc;
            StringBuilder strBuffer = new StringBuilder();
            String s = spe.getLocalizedMessage();

            if (spe.getPublicId() != null) {
                strBuffer.append("publicId: ").append(spe.getPublicId()).append("\r\n");
            }
            if (spe.getSystemId() != null) {
                strBuffer.append("systemId: ").append(spe.getSystemId());
            }
            if (spe.getLineNumber() != -1) {
                strBuffer.append("; lineNumber: ").append(spe.getLineNumber());
            }
            if (spe.getColumnNumber() != -1) {
                strBuffer.append("; columnNumber: ").append(spe.getColumnNumber());
            }
            if (s != null) {
                strBuffer.append("\r\n").append(s);
            }
            msg = strBuffer.toString();
        } else {
            msg = exc.getLocalizedMessage();
        }
        if (msg != null) {
            // This class throws plain java.lang.Exception for its user-facing messages, so that
            // class name is dropped and only the text is shown. Other types keep their class name
            // as a prefix: an IOException with text "x" is shown as "java.io.IOException:"
            // followed by a line break and "x".
            if (ename.equals("java.lang.Exception")) {
                ename = "";	// toglie il nome dell'eccezione!
            }
            if (ename.length() > 0) {
                msg = ename + ":\r\n" + msg;
            }
        } else {
            // With no message at all, the dialog shows the class name alone.
            msg = ename;
        }
        AppConfig.showMessage(component, msg, JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(Throwable exc) {
        showError(null, exc);
    }

    /**
     * mostra la finestra di dialogo per selezionare un percorso di salvataggio file
     *
     * @param component   parent component
     * @param initialFile il percorso iniziale da visualizzare
     * @return stringa vuota se utente preme cancel o altrimenti il file selezionato
     */
    public static String chooseSaveFile(Component component, String initialFile) {
        // Returns the absolute path of the chosen file, or "" when the user cancels. The initial
        // file preselects both the folder and the name shown in the chooser.
        if (component == null) {
            component = WindowUtils.getParentWindow();
        }
        String fileName = "";
        JFileChooser fileChooser = new ConfirmOverwriteFileChooser(component);
        fileChooser.setSelectedFile(new File(initialFile));
        if (fileChooser.showSaveDialog(component) == JFileChooser.APPROVE_OPTION) {
            fileName = fileChooser.getSelectedFile().getAbsolutePath();
        }
        return fileName;
    }

    /**
     * mostra la finestra di dialogo di sovrascrittura file in salvataggio
     *
     * @param component   parent component
     * @param destination il percorso del file in salvataggio da usare per estrarre il nome
     * @return l'indice dell'opzione scelta dall'utente
     */
    public static int confirmOverwrite(Component component, File destination) {
        // The second button is the default, so pressing Enter answers "No". The result is 0 for
        // yes, 1 for no and -1 when the dialog is closed.
        Object btnOption[] = {"S\u00ec", "No"};
        return JOptionPane.showOptionDialog(
                component, "File \"" + destination.getAbsolutePath() + "\" gia' esistente. Sovrascriverlo?",
                "SL pct", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                btnOption, btnOption[1]);
    }

    //
    // prefisso indicatore di uri file in resources
    //
    public static String resourcePrefix = "resources:";
    
    /**
     * Value that decodeTriplets mirrors each character code against, after subtracting
     * decodeOffset.
     */
    private static int byteMask = 0xff;

    /**
     * Subtracted by decodeTriplets from every three-digit group before mirroring. Groups that fall
     * outside 0 to byteMask are dropped.
     */
    private static int decodeOffset = 33;
    /**
     * shiftA, shiftB and radix are offsets after the "SLPWINFO" prefix at which checkRemoteStatus
     * expects charKeyA, charKeyB and charKeyC respectively.
     */
    private static int shiftA = 5;
    private static int shiftB = 8;
    private static int radix = 10;
    private static char charKeyA = '3';
    private static char charKeyB = '4';
    private static char charKeyC = '1';

    /**
     * Window zoom percentage used by scaleByZoom and createDialog. clampScales keeps it at 100 or
     * more and small enough for the reference size to fit the screen.
     */
    public static int defaultCapacity = 100;
    /**
     * Font zoom percentage used by scaleByFontPercent. clampScales keeps it between 100 and 200
     * and never above defaultCapacity.
     */
    public static int fontPercent = 100;
    public static boolean defaultFlag = true;




    static {
        // Static initialisers run in textual order, so this block recomputes the value the
        // currentSchema initialiser already set, and leaves schemaVersion empty until a schema is
        // chosen.
        currentSchema = schemaVersions[schemaVersions.length - 1];
        schemaVersion = "";
    }
    public static boolean proceduresLoaded = false;
    public static String currentLabel = "";
    public static boolean configFlag;
    /**
     * Records scanned by getVisibleProcedures, findProcedure and resolveProcedureName. loadOffices
     * calls the office loader only while this vector is empty, so clearing it forces the next call
     * to reload.
     */
    public static Vector attachments3 = new Vector<>();
    /**
     * Records searched by findAppealProcedure; each element must be an AttachmentRecord with a
     * non-null code.
     */
    public static Vector appealProcedures = new Vector<>();
    /**
     * Records searched by findEnforcementProcedure and resolveEnforcementName; each element must
     * be an AttachmentRecord with a non-null code.
     */
    public static Vector enforcementProcedures = new Vector<>();

    public static void setBusyCursor(boolean mode, Component view) {
        // The view must not be null. createDialog and disposeDialog pair the two calls on the
        // loading window, and sendMail does the same around launching the mail client.
        if (mode) {
            view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            view.setCursor(Cursor.getDefaultCursor());
        }
    }

    public static void sleepMillis(long l) {
        try {
            Thread.sleep(l);
        } catch (InterruptedException ie) {
            // The sleep returns early without an exception. Restoring the interrupt flag still
            // lets callers further up notice the interruption.
            logger.warning(ie.toString());
            Thread.currentThread().interrupt();
        }
    }

    /** Rilancia l'eccezione senza doverla dichiarare */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so any checked exception passes
        // through without being declared. The RuntimeException return type only lets callers write
        // "throw rethrow(e)" so the compiler sees the branch end; the method never returns
        // normally.
        throw (T) thrown;
    }

    /** Crea la cartella se non esiste */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents. For "a/b/c" with only "a" present, both b and c are
        // created. The result is true when the folder existed or creation succeeded.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String withTrailingSeparator(String s) {
        String toReturn = s;
        // A null or empty input is returned unchanged. Otherwise exactly one platform separator is
        // ensured: on Windows "C:\\busta" becomes "C:\\busta\\", and "C:\\busta\\" is left as it
        // is.
        if (s != null && toReturn.length() > 0 && !toReturn.endsWith(Character.toString(File.separatorChar))) {
            toReturn = toReturn + File.separatorChar;
        }
        return toReturn;
    }

    public static String withoutTrailingSeparator(String s) {
        String toReturn = s;
        // Removes one trailing separator only, so "/tmp/busta/" becomes "/tmp/busta". The argument
        // must not be null.
        if (s.endsWith(File.separator)) {
            toReturn = toReturn.substring(0, toReturn.length() - 1);
        }
        return toReturn;
    }

    public static String identity(String s) {
        return s;
    }

    public static String identityCopy(String s) {
        return s;
    }

    private static boolean isUnitaryProcedure(String s) {
        // True only for catalogue codes that start with "PU", i.e. PU01 to PU11. initTables uses
        // it to file those procedures under "ProcedimentoUnitario". The loop does not stop at a
        // match; codes are unique, so the result is the same.
        boolean result = false;
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < proceedingCatalog.length; i++) {
                if (proceedingCatalog[i][0].equals(s) && s.startsWith("PU")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isCciOrUnitary(String s) {
        // Accepts only codes present in proceedingCatalog that start with "CCI" or "PU". A
        // prefixed code missing from the catalogue, such as "PU99", gives false.
        boolean result = false;
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < proceedingCatalog.length; i++) {
                if (proceedingCatalog[i][0].equals(s) && (s.startsWith("CCI") || s.startsWith("PU"))) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String lookupRegistryCode(String procedura, String tipoRegistro) {
        // Returns the act code in column 3 of the catalogue row whose procedure code is procedura
        // and whose act name (column 4) is tipoRegistro. For example ("PU06",
        // "RicorsoDichiarazioneInsolvenzaCCIPU") gives "473456". Rows with only three or four
        // columns are skipped by the length check. A null or blank procedura gives "471400".
        String toReturn = "471400";
        if (procedura != null && procedura.trim().length() > 0) {
            boolean found = false;
            for (int i = 0; i < proceedingCatalog.length; i++) {
                if (proceedingCatalog[i].length > 4 && proceedingCatalog[i][0].equals(procedura) && proceedingCatalog[i][4] != null && proceedingCatalog[i][4].equals(tipoRegistro)) {
                    if (proceedingCatalog[i][3] != null && proceedingCatalog[i][3].trim().length() > 0) {
                        toReturn = proceedingCatalog[i][3];
                        found = true;
                    }
                    // The first pass stops at the first row with both keys matching, even when its
                    // code column is blank.
                    break;
                }
            }
            // fall back to any entry of the same registry type
            if (!found) {
                // The fallback takes the first row with the same act name and a non-blank code,
                // whatever the procedure. ("PU05", "RicorsoLiquidazioneGiudizialeCCIPU") finds
                // nothing in the first pass and returns PU01's "473451".
                for (int i = 0; i < proceedingCatalog.length; i++) {
                    if (proceedingCatalog[i].length > 4 && proceedingCatalog[i][4] != null && proceedingCatalog[i][4].equals(tipoRegistro) && proceedingCatalog[i][3] != null && proceedingCatalog[i][3].trim().length() > 0) {
                        return proceedingCatalog[i][3];
                    }
                }
            }
        }
        return toReturn;
    }

    public static void addProcedureCodes(Vector table) {
        // Appends every catalogue code in catalogue order without clearing table, so a second call
        // duplicates every code.
        for (int i = 0; i < proceedingCatalog.length; i++) {
            table.add(proceedingCatalog[i][0]);
        }
    }

    public static void initTables() {
        // Rows 0 to 9 are fixed sections and row i + 10 belongs to catalogue entry i, so each
        // array gets 10 more slots than there are catalogue entries. The method can be called
        // again: it replaces all five arrays and codeList.
        filingTypes = new String[proceedingCatalog.length + 10];
        codes = new String[filingTypes.length];
        filingLabels = new String[filingTypes.length];
        noticeCodes = new String[filingTypes.length];
        noticeLabels = new String[filingTypes.length];
        filingTypes[0] = "Speciale";
        filingTypes[1] = "Contenzioso";
        filingTypes[2] = "Lavoro";
        filingTypes[3] = "Agraria";
        filingTypes[4] = "VolontariaGiurisdizione";
        filingTypes[5] = "EsecuzioniCivili";
        filingTypes[6] = "EspropriazioniImmobiliari";
        filingTypes[7] = "";
        filingTypes[8] = "ProcedimentoUnitario";
        filingTypes[9] = "Minorenni";
        codes[0] = "0";
        codes[1] = "1";
        codes[2] = "2";
        codes[3] = "3";
        codes[4] = "4";
        codes[5] = "5";
        codes[6] = "6";
        codes[7] = "7";
        codes[8] = "PU";
        codes[9] = "MIN";
        filingLabels[0] = "0";
        filingLabels[1] = "1";
        filingLabels[2] = "2";
        filingLabels[3] = "3";
        filingLabels[4] = "4";
        filingLabels[5] = "5";
        filingLabels[6] = "6";
        filingLabels[7] = "7";
        filingLabels[8] = "4";
        filingLabels[9] = "B";
        noticeCodes[0] = "PROCEDIMENTI SPECIALI SOMMARI";
        noticeCodes[1] = "GENERALE DEGLI AFFARI CIVILI CONTENZIOSI";
        noticeCodes[2] = "CONTROVERSIE IN MATERIA DI LAVORO, PREV., ASSIST. OBBLIG.";
        noticeCodes[3] = "CONTROVERSIE AGRARIE";
        noticeCodes[4] = "GENERALE DEGLI AFFARI DI VOLONTARIA GIURISDIZIONE";
        noticeCodes[5] = "GENERALE DELLE ESECUZIONI CIVILI";
        noticeCodes[6] = "GENERALE DELLE ESPROPRIAZIONI IMMOBILIARI";
        noticeCodes[7] = "GENERALE DEGLI AFFARI AMMINISTRATIVI, STRAGIUDIZIALI E NON CONTENZIOSI";
        noticeCodes[8] = "PROCEDIMENTO UNITARIO";
        noticeCodes[9] = "MINORENNI";
        noticeLabels[0] = "PROCEDIMENTI SPECIALI SOMMARI";
        noticeLabels[1] = "AFFARI CIVILI CONTENZIOSI";
        noticeLabels[2] = "DIRITTO DEL LAVORO";
        noticeLabels[3] = "CONTROVERSIE AGRARIE";
        noticeLabels[4] = "VOLONTARIA GIURISDIZIONE";
        noticeLabels[5] = "ESECUZIONI CIVILI";
        noticeLabels[6] = "ESPROPRIAZIONI IMMOBILIARI";
        noticeLabels[7] = "AFFARI AMMINISTRATIVI, STRAGIUDIZIALI E NON CONTENZIOSI";
        noticeLabels[8] = "PROCEDIMENTO UNITARIO";
        noticeLabels[9] = "MINORENNI";
        // Eight numeric sections plus "B" and "C" entries; the short codes match filingLabels rows
        // 0 to 7 and 9.
        codeList = new ArrayList();
        codeList.add(new String[]{"0", noticeCodes[0]});
        codeList.add(new String[]{"1", noticeCodes[1]});
        codeList.add(new String[]{"2", noticeCodes[2]});
        codeList.add(new String[]{"3", noticeCodes[3]});
        codeList.add(new String[]{"4", noticeCodes[4]});
        codeList.add(new String[]{"5", noticeCodes[5]});
        codeList.add(new String[]{"6", noticeCodes[6]});
        codeList.add(new String[]{"7", noticeCodes[7]});
        codeList.add(new String[]{"B", "MINORENNI"});
        codeList.add(new String[]{"C", "MINORI O ALTRO"});
        // Catalogue entry "A" lands at row 10 as "VolontariaGiurisdizione". "PU01", the 24th
        // entry, lands at row 33 as "ProcedimentoUnitario". Its long and short titles are both the
        // catalogue description, e.g. "Prefallimentare" for "A".
        for (int i = 0; i < proceedingCatalog.length; i++) {
            proceedingCatalog[i][0] = proceedingCatalog[i][0];
            if (isUnitaryProcedure(proceedingCatalog[i][0])) {
                filingTypes[i + 10] = "ProcedimentoUnitario";
            } else {
                filingTypes[i + 10] = "VolontariaGiurisdizione";
            }
            codes[i + 10] = proceedingCatalog[i][0];
            // Catalogue rows get an empty short code, so toDigitCode("A") returns "".
            // toCategoryCode never maps a short code back to a catalogue code, because blank input
            // returns early.
            filingLabels[i + 10] = "";
            noticeCodes[i + 10] = proceedingCatalog[i][2];
            noticeLabels[i + 10] = proceedingCatalog[i][2];
        }
    }

    public static boolean isKnownProcedure(String s) {
        // Exact, case-sensitive match against the first catalogue column; null or blank gives
        // false.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < proceedingCatalog.length; i++) {
                if (proceedingCatalog[i][0].equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isConcorsuale(String s) {
        // Accepts both the section code "PRCONC" and the group code "ALL_CONC", so it works before
        // and after toLegacyCode.
        if (s != null && s.trim().length() > 0) {
            if (s.equals("PRCONC") || s.equals("ALL_CONC")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainCategory(String s) {
        // True for exactly CC, VG, LAV and MIN; the comparison is case-sensitive.
        if (s != null && s.trim().length() > 0) {
            if (s.equals("CC") || s.equals("VG") || s.equals("LAV") || s.equals("MIN")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVolontariaGiurisdizione(String s) {
        if (s != null && s.trim().length() > 0) {
            if (s.equals("VG")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMinorenni(String s) {
        if (s != null && s.trim().length() > 0) {
            if (s.equals("MIN")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEsecuzione(String s) {
        // True for the two execution sections of sectionCodes, EC and EI.
        if (s != null && s.trim().length() > 0) {
            if (s.equals("EC") || s.equals("EI")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSigp(String s) {
        // Accepts both the section code "SIGP" and the group code "ALL_SIGP".
        if (s != null && s.trim().length() > 0) {
            if (s.equals("SIGP") || s.equals("ALL_SIGP")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKnownSchema(String s) {
        // True when s equals one of the group codes in allElementCodes, such as "ALL_CSSZ". Plain
        // section codes like "CSSZ" give false.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < allElementCodes.length; i++) {
                if (allElementCodes[i][0].equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String toLegacyCode(String s) {
        String toReturn = s;
        // Applies only while schemaVersion sorts at or before the compatibility schema name, which
        // includes the empty initial value. Then "CSSZ" becomes "ALL_CSSZ"; any other code, or any
        // newer schema, returns s unchanged.
        if (schemaVersion.compareTo("Schema20131120") <= 0) {
            if (s != null && s.trim().length() > 0) {
                for (int i = 0; i < executionCodes.length; i++) {
                    if (executionCodes[i][0].equals(s)) {
                        return "ALL_" + executionCodes[i][0];
                    }
                }
            }
        }
        return toReturn;
    }

    public static String toDisplayName(String s) {
        String toReturn = s;
        if (s != null && s.trim().length() > 0) {
            // Unknown codes come back unchanged, so the displayed text falls back to the raw code.
            for (int i = 0; i < currentCodes.length; i++) {
                if (currentCodes[i][0].equals(s)) {
                    return currentCodes[i][1];
                }
            }
        }
        return toReturn;
    }

    public static String toSectionName(String s) {
        if (s != null && s.trim().length() > 0) {
            // Under filterCc or filterGp the argument is treated as a schema label and passed
            // through normalizeLabel. Otherwise the case-insensitive match on the type name
            // returns the long section title: "lavoro" gives "CONTROVERSIE IN MATERIA DI LAVORO,
            // PREV., ASSIST. OBBLIG.". "VolontariaGiurisdizione" stops at fixed row 4 before any
            // catalogue row.
            if (filterCc || filterGp) {
                return normalizeLabel(s);
            } else {
                for (int i = 0; i < filingTypes.length; i++) {
                    if (filingTypes[i].toLowerCase().equals(s.toLowerCase())) {
                        return noticeCodes[i];
                    }
                }
            }
        }
        return s;
    }

    public static String toDigitCode(String s) {
        if (s != null && s.trim().length() > 0) {
            // Case-insensitive code to short code: "PU" gives "4", "MIN" gives "B", "5" gives "5"
            // and catalogue codes give "". Unknown input is returned as is; initTables must have
            // run.
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].toLowerCase().equals(s.toLowerCase())) {
                    return filingLabels[i];
                }
            }
        }
        return s;
    }

    public static String toCategoryCode(String s) {
        if (s != null && s.trim().length() > 0) {
            // Reverse of toDigitCode, taking the first matching row: "4" gives "4" because row 4
            // comes before row 8, and "B" gives "MIN". Unknown input gives "" rather than the
            // argument.
            for (int i = 0; i < filingLabels.length; i++) {
                if (filingLabels[i].toLowerCase().equals(s.toLowerCase())) {
                    return codes[i];
                }
            }
        }
        return "";
    }

    public static String toSectionLabel(String s) {
        if (s != null && s.trim().length() > 0) {
            // Case-insensitive code to long title: "PU" gives "PROCEDIMENTO UNITARIO" and
            // catalogue code "A" gives "Prefallimentare". Unknown input is returned unchanged.
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].toLowerCase().equals(s.toLowerCase())) {
                    return noticeCodes[i];
                }
            }
        }
        return s;
    }

    public static String toShortSectionName(String s) {
        // Under filterCc or filterGp, returns defaultSection whatever s is. Otherwise the code is
        // mapped to the short title, e.g. "1" gives "AFFARI CIVILI CONTENZIOSI".
        if (filterCc || filterGp) {
            return defaultSection;
        } else if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].toLowerCase().equals(s.toLowerCase())) {
                    return noticeLabels[i];
                }
            }
        }
        return s;
    }

    public static String toCategoryName(String s) {
        // Unlike its neighbours this match is case-sensitive: "A" gives "VolontariaGiurisdizione"
        // while "a" gives "".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].equals(s)) {
                    return filingTypes[i];
                }
            }
        }
        return "";
    }

    public static String toCodeFromName(String s) {
        // Returns the first row with that type name: "ProcedimentoUnitario" gives "PU" because
        // fixed row 8 precedes the PU catalogue rows, and "VolontariaGiurisdizione" gives "4".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < filingTypes.length; i++) {
                if (filingTypes[i].equals(s)) {
                    return codes[i];
                }
            }
        }
        return "";
    }

    public static String getProcedureDescription(String s) {
        // Returns the second catalogue column, the camel-case name, not the readable description:
        // "U" gives "ConcordatoSemplificato".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < proceedingCatalog.length; i++) {
                if (proceedingCatalog[i][0].equals(s)) {
                    return proceedingCatalog[i][1];
                }
            }
        }
        return "";
    }

    public static boolean isEspropriazioneOrEsecuzione(String s) {
        // Compares against the type names of initTables rows 5 and 6; null gives false.
        if (s != null) {
            if (s.equals("EspropriazioniImmobiliari") || s.equals("EsecuzioniCivili")) {
                return true;
            }
        }
        return false;
    }

    public static String toRegistryDescription(String s) {
        // Case-insensitive, so "ipa" finds "IPA". Unknown input comes back unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < registryKeys.length; i++) {
                if (registryKeys[i].toLowerCase().equals(s.toLowerCase())) {
                    return registryDescriptions[i];
                }
            }
        }
        return s;
    }

    public static boolean isPublicAdministration(String s) {
        // Used by toRegistryKind to fold both public-administration codes into "IPA".
        if (s != null) {
            if (s.equals("IPA") || s.equals("PPAA")) {
                return true;
            }
        }
        return false;
    }

    public static String toRegistryKind(String s) {
        // Maps a registry letter to a key that toRegistryDescription accepts: "P" gives
        // "INIPEC-professionisti", "A" gives "PPAA" and then "IPA", "O" gives "IPA", and "D" gives
        // "INAD" and then "altro". Unknown letters come back unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < codeLetters.length; i++) {
                if (codeLetters[i].equals(s)) {
                    String toReturn = registryCodes[i];
                    if (isPublicAdministration(toReturn)) {
                        toReturn = "IPA";
                    } else if (toReturn != null && toReturn.equals("INAD")) {
                        toReturn = "altro";
                    }
                    return toReturn;
                }
            }
        }
        return s;
    }

    public static String toRegistryName(String s) {
        // Same letter lookup without folding, so "A" gives "PPAA" where toRegistryKind returns
        // "IPA".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < codeLetters.length; i++) {
                if (codeLetters[i].equals(s)) {
                    return registryCodes[i];
                }
            }
        }
        return s;
    }

    public static String toRegistryCode(String s) {
        // Case-insensitive code to full description, e.g. "inad" gives the INAD entry. Unknown
        // input comes back unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < registryCodes.length; i++) {
                if (registryCodes[i].toLowerCase().equals(s.toLowerCase())) {
                    return registryDescriptionsFull[i];
                }
            }
        }
        return s;
    }

    public static String toActCategoryName(String s) {
        // Case-insensitive party-type code to label, e.g. "pfi" gives "Persona fisica". Unknown
        // input comes back unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < actCodes.length; i++) {
                if (actCodes[i].toLowerCase().equals(s.toLowerCase())) {
                    return partyTypeLabels[i];
                }
            }
        }
        return s;
    }

    public static String toSubcategory1Name(String s) {
        // Exact match: "1s" gives "Proprieta` superficiataria", while "1S" comes back unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < floorCodes.length; i++) {
                if (floorCodes[i].equals(s)) {
                    return ownershipRights[i];
                }
            }
        }
        return s;
    }

    public static String toSubcategory2Name(String s) {
        // Codes run from "1" to "21" and then jump to "99", which gives "Atto da specificare".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < registerCodes.length; i++) {
                if (registerCodes[i].equals(s)) {
                    return documentTypes[i];
                }
            }
        }
        return s;
    }

    public static String toDebtNature(String s) {
        // Codes "22" to "26" continue the numbering of registerCodes: "22" gives "Sequestro".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < debtCodes.length; i++) {
                if (debtCodes[i].equals(s)) {
                    return debtNatures[i];
                }
            }
        }
        return s;
    }

    public static String toDebtDetail(String s) {
        // Case-sensitive: "A1" gives "Abitazione di tipo signorile", while "a1" comes back
        // unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < cadastralCategories.length; i++) {
                if (cadastralCategories[i].equals(s)) {
                    return buildingTypes[i];
                }
            }
        }
        return s;
    }

    public static String toDecisionStatus(String s) {
        // "NonDefinitivo" gives "Provvedimento non definitivo"; unknown values come back
        // unchanged.
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < decisionCodes.length; i++) {
                if (decisionCodes[i].equals(s)) {
                    return decisionLabels[i];
                }
            }
        }
        return s;
    }

    public static String toProvisionType(String s) {
        // "SE" gives "Sentenza" and "GP" gives "Giudizio pendente".
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < judgmentCodes.length; i++) {
                if (judgmentCodes[i].equals(s)) {
                    return judgmentLabels[i];
                }
            }
        }
        return s;
    }

    public static ArrayList getVisibleProcedures() {
        // Returns a new list of AttachmentRecord from attachments3; the records themselves are
        // shared, not copied.
        ArrayList subDocs = new ArrayList();
        if (!allProcedures) {
            for (int i = 0; i < attachments3.size(); i++) {
                AttachmentRecord record = (AttachmentRecord) attachments3.elementAt(i);
                String id = "";
                if (record.notes != null && record.notes.length() > 0) {
                    id = record.notes;
                }
                boolean allowed = false;
                // The flags are checked in a fixed order: filterSpecial, then dirty, filterGp,
                // filterCc and dryRun2. Only the first one set decides. With none set, no record
                // passes unless allProcedures is true. The record's notes field holds the
                // identifier compared here.
                if (filterSpecial) {
                    if (isMinorenni(currentProcedure) || (currentCategory != null && currentCategory.equals("MIN"))) {
                        // Under MIN, the record with code "987654321V" is admitted whatever its
                        // notes say.
                        if (id.equals("TM") || id.equals("PM") || record.code != null && record.code.equals("987654321V")) {
                            allowed = true;
                        }
                    } else if (chainMode) {
                        if (id.equals("PM")) {
                            allowed = true;
                        }
                    } else {
                        if (id.equals("OR") || id.equals("PC") || id.equals("SD") || id.equals("CA") || id.equals("PG") || id.equals("SC")) {
                            allowed = true;
                        }
                    }
                } else if (dirty) {
                    if (id.equals("OR") || id.equals("SD")) {
                        allowed = true;
                    }
                } else if (filterGp) {
                    if (id.equals("GP")) {
                        allowed = true;
                    }
                } else if (filterCc) {
                    if (id.equals("CC")) {
                        allowed = true;
                    }
                } else if (dryRun2) {
                    if (id.equals("UP")) {
                        allowed = true;
                    }
                }
                if (allowed) {
                    subDocs.add(record);
                }
            }
        } else {
            // allProcedures bypasses every filter and copies all records in order.
            for (int i = 0; i < attachments3.size(); i++) {
                subDocs.add(attachments3.elementAt(i));
            }
        }
        return subDocs;
    }

    public static AttachmentRecord findProcedure(String code) {
        // Every record's code must be non-null, since equals is called on it. Returns null when
        // nothing matches.
        for (int i = 0; i < attachments3.size(); i++) {
            AttachmentRecord record = (AttachmentRecord) attachments3.elementAt(i);
            if (record.code.equals(code)) {
                return record;
            }
        }
        return null;
    }

    public static String resolveProcedureName(String code) {
        // Falls back to the code itself, so a caller always gets a displayable string.
        String toReturn = code;
        for (int i = 0; i < attachments3.size(); i++) {
            if (((AttachmentRecord) attachments3.elementAt(i)).code.equals(code)) {
                toReturn = ((AttachmentRecord) attachments3.elementAt(i)).description;
                break;
            }
        }
        return toReturn;
    }

    public static AttachmentRecord findAppealProcedure(String code) {
        for (int i = 0; i < appealProcedures.size(); i++) {
            AttachmentRecord record = (AttachmentRecord) appealProcedures.elementAt(i);
            if (record.code.equals(code)) {
                return record;
            }
        }
        return null;
    }

    public static AttachmentRecord findEnforcementProcedure(String code) {
        for (int i = 0; i < enforcementProcedures.size(); i++) {
            AttachmentRecord record = (AttachmentRecord) enforcementProcedures.elementAt(i);
            if (record.code.equals(code)) {
                return record;
            }
        }
        return null;
    }

    public static String resolveEnforcementName(String code) {
        String toReturn = code;
        for (int i = 0; i < enforcementProcedures.size(); i++) {
            if (((AttachmentRecord) enforcementProcedures.elementAt(i)).code.equals(code)) {
                toReturn = ((AttachmentRecord) enforcementProcedures.elementAt(i)).description;
                break;
            }
        }
        return toReturn;
    }

    public static String resolveEntryName(String code) {
        String toReturn = code;
        for (int i = 0; i < entries.size(); i++) {
            if (((AttachmentRecord) entries.get(i)).code.equals(code)) {
                toReturn = ((AttachmentRecord) entries.get(i)).description;
                break;
            }
        }
        return toReturn;
    }

    public static boolean isTestCode(String s) {
        // Codes treated as test offices. persistEnvelope refuses to save some of them as the last
        // office code, and saveBusta replaces "ES_MO_SIGP" in GP debug runs.
        if (s != null) {
            if (s.equals("987654321V") || s.equals("987654321Z") || s.equals("ES_MO_SIGP") || s.equals("99999CSCMO") || s.equals("98765432SH")) {
                return true;
            }
        }
        return false;
    }



	/**
	 * Full path of the main act of the envelope, or "" when none. loadEnvelope sets it to basePath
	 * plus the name stored under "attoprinc", and persistEnvelope clears it when the file no
	 * longer exists.
	 */
	public static String attoFileName = "";
	/**
	 * The envelope's AttachmentInfo list, in the order written to busta.ini as attach0, attach1
	 * and so on. The same positions are used in bustaAttestConf.ini and for the attachment rows of
	 * the tree, and most envelope methods read or modify this vector directly.
	 */
	public static Vector attachments2 = new Vector();

    public static String joinPath(String base, String sub, String name) {
    	// Always joins with "/" and trims every part: joinPath(" /tmp ", "", "a.pdf") gives
    	// "/tmp/a.pdf". A blank base or name gives "".
    	if (base != null && base.trim().length() > 0 && name != null && name.trim().length() > 0) {
    		if (sub != null && sub.trim().length() > 0) return base.trim() + "/" + sub.trim() + "/" + name.trim();
    		return base.trim() + "/" + name.trim();
    	}
    	return "";
    }

    public static String lookupPrefix(String namespace, boolean withColon) {
    	// Returns the first exact match. Many versions share one prefix: every
    	// ".../tipi/allegati/vN" URI maps to "all". An unknown namespace returns "" in both modes,
    	// so element names end up unprefixed; only the colon form reports the problem to the user.
    	if (namespace != null && namespace.trim().length() > 0) {
    		for (int i = 0; i < namespaceTypes.length; i++) {
    			if (namespaceTypes[i][0].equals(namespace)) {
    				if (withColon) return namespaceTypes[i][1] + ":";
    				return namespaceTypes[i][1];
    			}
    		}
    		if (withColon) showMessage(null, "Impossibile trovare il prefisso per il namespace\r\n" + namespace, 0);
    	}
    	return "";
    }

    public static String prefixWithColon(String namespace) {
    	return lookupPrefix(namespace, true);
    }

    public static boolean hasAllegatoConforme(String id, String xml) {
    	if (xml != null && xml.length() > 0) {
    		try {
    			// getElementsByTagName matches qualified names literally, so the XML must use the
    			// same prefix that namespacePrefixKey maps to. The result is true when any
    			// AllegatoConforme carries the given id; parse errors are shown and give false.
    			String nkPrefix = lookupPrefix(namespacePrefixKey, true);
    			Document xmlDoc = XmlUtil.parseXmlString(xml);
    			NodeList conformi = xmlDoc.getElementsByTagName(nkPrefix + "AllegatoConforme");
    			if (conformi != null && conformi.getLength() > 0) {
    				for (int i = 0; i < conformi.getLength(); i++) {
    					Element conforme = (Element)conformi.item(i);
    					if (id.equals(conforme.getAttribute("id"))) return true;
    				}
    				return false;
    			}
    			return false;
    		} catch(Throwable e) {
    			showError(null, e);
    			return false;
    		}
    	}
    	return false;
    }
    
    public static boolean updateAttestazione() {
    	// Decides whether the generated conformity attestation, or the generated relata in
    	// attiUpdateNeeded mode, must be in attachments2. It then adds, moves or removes that
    	// entry and returns the decision.
    	boolean needed = false;
    	int pos = -1;
    	for (int i = 0; i < attachments2.size(); i++) {
    		AttachmentInfo ai = (AttachmentInfo)attachments2.elementAt(i);
    		// Any attachment whose conformity is automatic, i.e. neither by-user nor none, needs
    		// the generated attestation.
    		switch(ai.confType) {
    		case aConfByUser:
    		case aConfNone:
    			break;
    		default:
    			needed = true;
    			break;    		
    		}
    		// pos ends as the index of the last generated attestation attachment or, in relata
    		// mode, of the generated relata.
    		if (ai.type == AttachmentType.taAttestConfAuto) pos = i;
    		// In relata mode every attachment other than the generated relata sets needed, so the
    		// relata is needed whenever any other attachment exists.
    		if (attiUpdateNeeded) {
	    		if (ai.type == AttachmentType.taRelataNotificaAuto) pos = i;
	    		else needed = true;
    		} 
    	}
    	String fileName = AppConfig.basePath + "AttestazioneConformita.pdf";
    	if (attiUpdateNeeded) fileName = AppConfig.basePath + "RelataNotifica.pdf";
    	// The generated document must be the last attachment. If it sits anywhere else it is
    	// removed with its files and re-added at the end below, so [A, ATT, B] becomes [A, B,
    	// ATT].
    	if (needed && pos >= 0 && pos < AppConfig.attachments2.size() - 1) {
			// cancella file relativi e allegato attestazione
			CadesPadesSigner.deleteOutputs(AppConfig.basePath, fileName);
			AppConfig.deleteFile(fileName);
			AppConfig.attachments2.remove(pos);
			pos = -1;
     	}
    	// The new entry only points at the fixed PDF name in basePath; generateAttestazione or
    	// generateRelataNotifica produce the PDF itself.
    	if (needed && pos < 0) {
    		// modifica dati o aggiungi allegato attestazione
			AttachmentInfo ai = new AttachmentInfo();
			ai.fileName = fileName;
			ai.desc = "";
			ai.type = AttachmentType.taAttestConfAuto;
			if (attiUpdateNeeded) ai.type = AttachmentType.taRelataNotificaAuto;
			ai.notes = "";
			AppConfig.attachments2.add(ai);
    	} else if (!needed && pos >= 0) {
			// elimina dati attestazione e rimuovi allegato
			CadesPadesSigner.deleteOutputs(AppConfig.basePath, fileName);
			AppConfig.deleteFile(fileName);
			AppConfig.attachments2.remove(pos);
    	}
    	return needed;
    }

    public static void generateAttestazione(boolean interactive) {

		// Earlier signed outputs are deleted first because they would no longer match the
		// regenerated PDF. Clearing scanned makes the entry be written as "N" in busta.ini.
		CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath + "AttestazioneConformita.pdf");
		int autoAconf = AppConfig.indexOfType(AttachmentType.taAttestConfAuto, -1);
		if (autoAconf >= 0) {
			AttachmentInfo aci = (AttachmentInfo)AppConfig.attachments2.elementAt(autoAconf);
			aci.scanned = false;
		}
		CourtFilingPdfWriter courtFilingPdfWriter = new CourtFilingPdfWriter();
		courtFilingPdfWriter.writeAttestazioneConformita(AppConfig.basePath + "AttestazioneConformita.pdf", interactive);
	}	

    public static void generateNotaDeposito(boolean interactive) {

   		// Writes NotaDeposito.pdf in basePath after removing its previous signed outputs. No
   		// attachment entry is created here.
   		CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath + "NotaDeposito.pdf");
   		CourtFilingPdfWriter courtFilingPdfWriter = new CourtFilingPdfWriter();
   		courtFilingPdfWriter.writeNotaDeposito(AppConfig.basePath + "NotaDeposito.pdf", false);
   	}
    
    public static void generateRelataNotifica(boolean interactive) {

		// Same sequence as generateAttestazione, for RelataNotifica.pdf and the generated relata
		// entry.
		CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath + "RelataNotifica.pdf");
		int autoRelNot = AppConfig.indexOfType(AttachmentType.taRelataNotificaAuto, -1);
		if (autoRelNot >= 0) {
			AttachmentInfo aci = (AttachmentInfo)AppConfig.attachments2.elementAt(autoRelNot);
			aci.scanned = false;
		}
		CourtFilingPdfWriter courtFilingPdfWriter = new CourtFilingPdfWriter();
		courtFilingPdfWriter.writeRelataNotifica(AppConfig.basePath + "RelataNotifica.pdf", interactive);
	}	

	public static void removeStaleFiles() {
		// Deletes every plain file in basePath that is not part of the envelope. A null listing,
		// for a missing folder, does nothing.
		File dir = new File(withoutTrailingSeparator(basePath));
		File[] list = dir.listFiles();
		if (list == null) return;
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) continue;
			String path = list[i].getAbsolutePath();
			String fName = getFileName(path);
			// The main act is kept under every name form: as stored, with and without the .p7m
			// extension, and as signed PDF.
			String aName = getFileName(attoFileName);
			if (fName.equals(aName) || fName.equals(CadesPadesSigner.withP7mExtension(aName)) || fName.equals(CadesPadesSigner.stripP7mExtension(aName))
					|| fName.equals(CadesPadesSigner.withSignedPdfName(aName))) continue;
			// Control files and the generated attestation are always kept. Any other file name
			// must belong to an attachment.
			if (fName.equals("DatiAtto.xml") || fName.equals("DatiAtto.ini") || fName.equals("busta.ini") || fName.equals("DatiExtraNIR.txt")) continue;
			if (fName.equals("AttestazioneConformita.pdf")) continue;
			int row = -1;
			// indexOfFileName compares names case-insensitively, so "Doc.PDF" keeps "doc.pdf".
			// Subfolders such as the DepCompl folders are skipped.
			row = indexOfFileName(attachments2, fName, row);
			if (row < 0) list[i].delete();
		}
	}

	/**
	 * Reloads the DatiAtto.xml of cartellaAtto, rebuilds its IndiceBusta from attachments and
	 * validates it against xsdSchema. Only a valid result is written back. includeSensibili
	 * selects the main envelope: stale-file cleanup and busta.ini are written only in that case.
	 */
	@SneakyThrows
	public static void saveBusta(String cartellaAtto, String xsdSchema, String atto, Vector attachments, boolean includeSensibili) {
		String fName = AppConfig.withTrailingSeparator(cartellaAtto) + "DatiAtto.xml";
		String mdlString = AppConfig.readFileText(fName);
		if (AppConfig.filterGp && AppConfig.debugEnabled) {
			// In GP debug runs the test office code is replaced both in attribute values and in
			// element text before validation.
			String sub = mdlString.replace("\"ES_MO_SIGP\"", "\"0550230150\"");
			mdlString = sub.replace(">ES_MO_SIGP<", ">0550230150<");
		}
		Document xmlDoc = XmlUtil.parseXmlString(mdlString);
		AppConfig.buildIndiceBusta(xmlDoc, atto, true, attachments, includeSensibili);
		XmlErrorHandler xeh = new XmlErrorHandler();
		String xmlString = XmlUtil.documentToString(xmlDoc);
		// Validation runs on the text held in memory, so nothing is deleted or written when the
		// rebuilt index is invalid.
		XmlUtil.validateXml(xsdSchema, xmlString, xeh, xeh);
		if (xeh.valid) {
			// Stale files are removed before saving. Partial builds, as from buildDatiAtto,
			// neither clean up nor write busta.ini.
			if (includeSensibili) removeStaleFiles();
			try {
				XmlUtil.saveDocument(fName, xmlDoc);
				if (includeSensibili) AppConfig.persistEnvelope();
			} catch(Throwable e) {
				showError(null, e);
			}
		} else throw new Exception("schema non valido");
	}
	
	@SneakyThrows
	public static void buildIndiceBusta(Document xmlDoc, String atto, boolean fullBuild, Vector attachments, boolean includeSensibili) {
		xmlDoc.setXmlStandalone(true);
		String nsPrefix = AppConfig.lookupPrefix(namespaceUri, true);
		String nkPrefix = AppConfig.lookupPrefix(namespacePrefixKey, true);
		// For Cassazione complementary deposits, the index is searched without a prefix when the
		// root declares the act namespace as default xmlns. getElementsByTagName matches
		// "pt:IndiceBusta" and "IndiceBusta" as different names.
		if (csszDepCompl != CsszDepCompl.csszDepCompl_none && !includeSensibili) {
			Element root = xmlDoc.getDocumentElement();
			if (root != null) {
				String xmlns = root.getAttribute("xmlns");
				if (xmlns != null && xmlns.equals(AppConfig.namespaceUri)) nsPrefix = "";
			}
		}
		NodeList indiceBusta = xmlDoc.getElementsByTagName(nsPrefix + "IndiceBusta");
		if (indiceBusta != null && indiceBusta.getLength() == 1) {
			Element indice = (Element)indiceBusta.item(0);
			// Element children are removed first and the leftover text is cleared, so old
			// whitespace does not accumulate around the newly indented rows.
			Vector nodes_toDelete = XmlUtil.elementChildrenVector(indice);
			if (nodes_toDelete != null && nodes_toDelete.size() > 0) {
				for (int i = 0; i < nodes_toDelete.size(); i++) indice.removeChild((Element)nodes_toDelete.elementAt(i));
			}
			indice.setTextContent("");
			// The main act row always comes first in the index.
			Element atto_principale = XmlUtil.createElement(xmlDoc, nkPrefix + "AttoPrincipale", null, new String[]{"id"}, new String[]{atto});
			XmlUtil.appendChildIndented(indice, atto_principale, 4);
			boolean hasUserAconf = false, hasAutoAconf = false, hasAutomatica = false;
			Element aConformeUser = null, aConformeAuto = null;
			// Two AttestazioneConformita elements are collected: one lists attachments certified
			// by the user, the other attachments with automatic conformity. Each AllegatoConforme
			// carries the owner id of the certified attachment.
			if (includeSensibili) {
				for (int i = 0; i < AppConfig.attachments2.size(); i++) {
					AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
					switch (ai.confType) {
						case aConfByUser: {
							if (aConformeUser == null) aConformeUser = XmlUtil.createElement(xmlDoc, nkPrefix + "AttestazioneConformita", null, null, null);
							Element ac = XmlUtil.createElement(xmlDoc, nkPrefix + "AllegatoConforme", null, new String[]{"id"}, new String[]{ai.owner});
							XmlUtil.appendChildIndented(aConformeUser, ac, 5);
							break;
							}
						case aConfAutoScansione:
						case aConfAutoScanOrig:
						case aConfAutoScanCopia:
						case aConfAutoCopiaInf:
						case aConfAutoDupInf:
						case aConfAutoEsecOrig:
						case aConfAutoEsecCopia: {
							hasAutomatica = true;
							if (aConformeAuto == null) aConformeAuto = XmlUtil.createElement(xmlDoc, nkPrefix + "AttestazioneConformita", null, null, null);
							Element ac = XmlUtil.createElement(xmlDoc, nkPrefix + "AllegatoConforme", null, new String[]{"id"}, new String[]{ai.owner});
							XmlUtil.appendChildIndented(aConformeAuto, ac, 5);
							break;
							} 
						default:
							break;
					}
					// Records whether the attestation attachments that the two lists belong to are
					// present.
					switch (ai.type) {
						case taAttestConfByUser: hasUserAconf = true; break;
						case taAttestConfAuto: hasAutoAconf = true; break;
					}
				}
				if (fullBuild) {
					// A user list needs a user attestation attachment, and a user attestation
					// attachment needs at least one reference. Both checks run only on full
					// builds.
					if (aConformeUser != null && !hasUserAconf) throw new Exception("Allegato di tipo attestazione di conformità prodotta da utente non presente");
					if (aConformeUser == null && hasUserAconf) throw new Exception("E' presente un allegato di tipo attestazione di conformità prodotta da utente\r\nma nessun allegato che fa riferimento a tale attestazione");	
					// Automatic conformity needs the generated attestation. updateAttestazione
					// adds it when missing, and the PDF is regenerated on every full build.
					if (hasAutomatica) {
						if (!hasAutoAconf) AppConfig.updateAttestazione();
						AppConfig.generateAttestazione(false);
					} 	
					// A fresh nota deposito follows a generated attestation. If that fails, the
					// error is shown and the method returns with only AttoPrincipale in the index,
					// leaving changed as it was.
					if (CourtFilingPdfWriter.attestazioneGenerated) {
						try {
							AppConfig.generateNotaDeposito(false);
						} catch(Throwable e) {
							showError(null, e);
							return;
						}
					}	
				}	
			}
			ArrayList idAllegatiAttestazioni = new ArrayList(), attestazioniContenutori = new ArrayList();			
			if (includeSensibili) {
				// Each sensitive build starts with no RefId and no complementary flag and deletes
				// the complementary deposit folders, because both are recomputed from the
				// attachment flags below.
				refId = null;
				createComplementary = false;
				clearBusteFolders();
			}
			for (int i = 0; i < attachments.size(); i++) {
				AttachmentInfo ai = (AttachmentInfo)attachments.elementAt(i);
				// With cleanupOld, a single attachment flagged deleted is enough to require
				// complementary deposits.
				if (AppConfig.cleanupOld && fullBuild && includeSensibili && ai.deleted) createComplementary = true;
				Element allegato = null;
				String tipoAllegato = "";
				switch (ai.type) {
		    		case taNIR: tipoAllegato = "NotaIscrizioneRuolo"; break;
		    		case taProcuraLiti: tipoAllegato = "ProcuraLiti"; break;
		    		case taNotificaAccettazione:
		    		case taNotificaConsegna:
					case taAttestazioneConformita: {
						switch (ai.type) {
							case taNotificaAccettazione: tipoAllegato = "NotificaAccettazione"; break;
							case taNotificaConsegna: tipoAllegato = "NotificaConsegna"; break;
							case taAttestazioneConformita: tipoAllegato = "AttestazioneConformita"; break;
						}
						// These three types keep their XML element in the attachment's signature
						// field. The stored element is imported instead of a new one being built,
						// after dropping any old "complementare" attribute.
						if (ai.owner != null && ai.owner.length() > 0 && ai.signature != null && ai.signature.length() > 0) {
							Document infoDoc = XmlUtil.parseXmlString(ai.signature);
							NodeList infoNodes = infoDoc.getElementsByTagName(nkPrefix + tipoAllegato);
							if (infoNodes != null && infoNodes.getLength() == 1) {
								Element info = (Element)infoNodes.item(0);
								info.removeAttribute("complementare");
								// Checks on a user-supplied attestation. Every AllegatoConforme id
								// must name an existing attachment that is not itself an
								// attestation. It must appear once in this attestation and in no
								// earlier one, and the referenced attachment must have no
								// conformity type of its own.
								if (fullBuild && includeSensibili && ai.type == AttachmentType.taAttestazioneConformita) {
									// verifica i riferimenti dell'attestazione agli allegati
									String attName = getFileName(ai.fileName);
									NodeList conformi = infoDoc.getElementsByTagName(nkPrefix + "AllegatoConforme");
									ArrayList idAllegatiCorrenti = new ArrayList();
									if (conformi != null && conformi.getLength() > 0) {
										for (int j = 0; j < conformi.getLength(); j++) {
											Element conforme = (Element)conformi.item(j);
											String idConforme = conforme.getAttribute("id");
											int row = indexOfAttachmentPath(idConforme, -1);
											if (row < 0) throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
													+ "riferimento ad allegato con id \"" + idConforme + "\" non ritrovato," + "\r\n"
													+ "posizionarsi su tale allegato e variare le informazioni associate" + "\r\n"
													+ "eliminando il riferimento all'allegato non più presente.");
											AttachmentInfo ref = (AttachmentInfo)attachments2.elementAt(row);
											switch (ref.type) {
												case taAttestConfByUser:
												case taAttestConfAuto:
												case taAttestazioneConformita:
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento ad allegato \"" + ref.fileName + "\"" + "\r\n"
															+ "di tipo non consentito.");
											}
											for (int k = 0; k < idAllegatiCorrenti.size(); k++) {
												if (((String)idAllegatiCorrenti.get(k)).equals(idConforme)) {
													String refName = "";
													int dup = indexOfAttachmentPath(idConforme, -1);
													if (dup >= 0) refName = ((AttachmentInfo)attachments2.elementAt(dup)).fileName;
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + refName + "\" duplicato.");
												}
											}
											// idAllegatiAttestazioni and attestazioniContenutori
											// grow together, so position k names the attestation
											// that already claimed the id.
											for (int k = 0; k < idAllegatiAttestazioni.size(); k++) {
												if (((String)idAllegatiAttestazioni.get(k)).equals(idConforme)) {
													String refName = "";
													int dup = indexOfAttachmentPath(idConforme, -1);
													if (dup >= 0) refName = ((AttachmentInfo)attachments2.elementAt(dup)).fileName;
													String contenitore = getFileName((String)attestazioniContenutori.get(k));
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + refName + "\"" + "\r\n"
															+ "già presente nell'attestazione di conformità \"" + contenitore + "\".");
												}
											}
											int refRow = indexOfAttachmentPath(idConforme, -1);
											if (refRow >= 0) {
												AttachmentInfo refAi = (AttachmentInfo)attachments2.elementAt(refRow);
												if (refAi.type == AttachmentType.taAttestConfByUser || refAi.type == AttachmentType.taAttestConfAuto) {
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + getFileName(refAi.fileName) + "\"" + "\r\n"
															+ "a sua volta di tipo attestazione di conformità non consentito.");
												}
												// An attachment with its own conformity type is
												// already listed in one of the two generated
												// AttestazioneConformita elements built above, so a
												// second reference is rejected.
												if (refAi.confType != ConformityType.aConfNone) {
													String tipoConf;
													if (refAi.confType == ConformityType.aConfByUser) tipoConf = "prodotta da utente";
													else tipoConf = "automatica";
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + getFileName(refAi.fileName) + "\"" + "\r\n"
															+ "già presente nell'attestazione di conformità " + tipoConf + ".");
												}
											}
											idAllegatiCorrenti.add(idConforme);
											idAllegatiAttestazioni.add(idConforme);
											attestazioniContenutori.add(attName);
										}
									}
								}
								allegato = (Element)xmlDoc.importNode(info, true);
							}
						}
						// Without stored XML the user is told to re-add the attachment. In partial
						// builds the blanked type also stops the fallback element below from being
						// created.
						if (allegato == null) {
							if (!fullBuild) tipoAllegato = "";
							showMessage(null, "Allegato \"" + ai.fileName + "\" senza informazioni aggiuntive:" + "\r\n"
									+ "è necessario eliminare e reinserire tale allegato", 0);
						}
						break; }
					case taAttestConfByUser: {
						// The prebuilt list becomes this attachment's row, identified by the
						// attachment's owner id. When no attachment referenced it, nothing comes
						// from this branch.
						if (aConformeUser != null) {
							aConformeUser.setAttribute("id", ai.owner);
							allegato = aConformeUser;
						}
						break; }
					case taAttestConfAuto: {
						if (aConformeAuto != null) {
							aConformeAuto.setAttribute("id", ai.owner);
							allegato = aConformeAuto;
						}
						break; }
		    		case taRicTelematica: tipoAllegato = "RicevutaPagamento"; break;
		    		case taRichiestaParteExArt21: tipoAllegato = "RichiestaParteExArt21"; break;
		    		case taIstanza492bis: tipoAllegato = "Istanza492bis"; break;
		    		case taAutorizzazionePresidenteTribunale: tipoAllegato = "AutorizzazionePresidenteTribunale"; break;
		    		case taComunicazioneVerbaleUfficioGiudiziario: tipoAllegato = "ComunicazioneVerbaleUfficioGiudiziario"; break;
		    		case taComunicazioneUfficioGiudiziarioRigettoIstanza: tipoAllegato = "ComunicazioneUfficioGiudiziarioRigettoIstanza"; break;
		    		case taProcessoVerbale: tipoAllegato = "ProcessoVerbale"; break;		
		    		case taAttoCitazione: tipoAllegato = "AttoCitazione"; break;		
		    		case taPignoramento: tipoAllegato = "Pignoramento"; break;		
		    		case taTrascrizionePignoramento: tipoAllegato = "TrascrizionePignoramento"; break;		
		    		case taTitoloEsecutivo: tipoAllegato = "TitoloEsecutivo"; break;		
		    		case taPrecetto: tipoAllegato = "Precetto"; break;
		    		case taOrdinanzaInizioTSO: tipoAllegato = "OrdinanzaInizioTSO"; break;
					case taCertificatoMedicoRichiedente: tipoAllegato = "CertificatoMedicoRichiedente"; break;
					case taCertificatoMedicoConvalidante: tipoAllegato = "CertificatoMedicoConvalidante"; break;
					case taAccettazionePaziente: tipoAllegato = "AccettazionePaziente"; break;
					case taRichiestaProrogaAUSL: tipoAllegato = "RichiestaProrogaAUSL"; break;
					case taRichiestaRevocaAUSL: tipoAllegato = "RichiestaRevocaAUSL"; break;
					case taComunicazioneAUSL: tipoAllegato = "ComunicazioneAUSL"; break;
					case taAttoVeicolato: tipoAllegato = "AttoVeicolato"; break;
		    		case taDelegaSportelloProssimita: tipoAllegato = "DelegaSportelloProssimita"; break;
					case taProcuraCalce: tipoAllegato = "ProcuraCalce"; break;
					case taProcuraSpeciale: tipoAllegato = "ProcuraSpeciale"; break;
					case taCopiaProvvedimento: tipoAllegato = "CopiaProvvedimento"; break;
					case taIstanzaExArt369: tipoAllegato = "IstanzaExArt369"; break;
					case taIstanzaGratuitoPatrocinio: tipoAllegato = "IstanzaGratuitoPatrocinio"; break;
					case taIstanzaSollecitaFissazione: tipoAllegato = "IstanzaSollecitaFissazione"; break;
					case taIstanzaRiunioneRicorsi: tipoAllegato = "IstanzaRiunioneRicorsi"; break;
					case taPatrocinioSpeseStato: tipoAllegato = "PatrocinioSpeseStato"; break;
					case taProcuraAttoPubblico: tipoAllegato = "ProcuraAttoPubblico"; break;
		    		// Every other type, taSemplice included, is written as AllegatoSemplice.
		    		default: tipoAllegato = "AllegatoSemplice";
				}
				// Full builds always emit a row. Partial builds emit one only when both the
				// element name and the owner id are known.
				if (allegato == null && (fullBuild || (tipoAllegato.length() > 0 && ai.owner != null && ai.owner.length() > 0))) allegato = XmlUtil.createElement(xmlDoc, nkPrefix + tipoAllegato, null, new String[]{"id"}, new String[]{ai.owner});
				if (allegato != null) {
					// Attachments moved to complementary deposits stay listed in the main index,
					// marked complementare="true".
					if (fullBuild && includeSensibili && ai.deleted) allegato.setAttribute("complementare", "true");
					XmlUtil.appendChildIndented(indice, allegato, 4);
				}
			}
			XmlUtil.appendIndent(indice, 3);
			if (fullBuild && includeSensibili) {
				Element atto_complementare = xmlDoc.getDocumentElement();
				// The RefId on the root links the main DatiAtto to its deposits. It is 32
				// lowercase hex digits, taken from a random UUID without dashes, and buildDatiAtto
				// copies it into each deposit.
				if (createComplementary) {
					String uuid = UUID.randomUUID().toString();
					refId = uuid.replace("-", "");
					atto_complementare.setAttribute("RefId", refId);
				} else atto_complementare.removeAttribute("RefId");
			}
			if (debugOutput) System.out.println(XmlUtil.documentToString(xmlDoc) + "\n\r");
			changed = false;
		} else {
			// A missing or repeated IndiceBusta makes full builds fail, while partial builds only
			// mark the envelope invalid.
			if (fullBuild) {
				throw new Exception("Elemento IndiceBusta non unico o non trovato");
			} else {
				bustaValid = false;
				changed = false;
			}
		}
	}


    /**
    * Classe di configurazione globale
    */

	// Parametri di configurazione
	public static boolean doForceHashes = false;
	public static boolean silentMode = false;
	public static boolean traceEnabled = false;
	public static boolean testMode = false;
	public static int httpPort = 8080;
	public static int fontSize = 11;
	public static int windowX = 0;
	public static int windowY = 0;
	public static int maxRecentFiles = 10;
	public static boolean offlineMode = false;
	public static String recipientName = "";
	public static String recipientCode = "";
	public static String attoPrincipaleId = "";
	public static AttachmentType[] citationActTypes =
	{
		AttachmentType.taSemplice,
		AttachmentType.taProcuraLiti,
		AttachmentType.taNIR,
		AttachmentType.taRicPagContribUni,
		AttachmentType.taRicTelematica,
		AttachmentType.taNotificaAccettazione,
		AttachmentType.taNotificaConsegna,
		AttachmentType.taAttestConfByUser,
		AttachmentType.taAttoVeicolato,
		AttachmentType.taAttoCitazione,
		AttachmentType.taTitoloEsecutivo,
		AttachmentType.taPrecetto
	};

	/**
	 * Document.appendChild places the comment after the root element, as the last node of the
	 * file.
	 */
	public static void addVersionComment(Document document) 
	{
		// Aggiunge un commento con la versione al documento
		document.appendChild(
			document.createComment("SL pct 1.34.1 - " + extraFileName));
	}

	public static boolean clearBusteFolders()
	{
		// Deletes every complementary deposit folder listed in acts and then empties acts. With
		// cleanupOld it also removes any DepCompl folder still on disk. It returns false at the
		// first folder that cannot be removed.
		cleanupPending = false;
		for (int i = 0; i < attachments2.size(); i++)
		{
			AttachmentInfo attachment = (AttachmentInfo)attachments2.elementAt(i);
			// The size field doubles as the complementary deposit number assigned by
			// createComplementaryDeposits, so 0 here means "in no deposit".
			attachment.size = 0;
		}
		if (acts != null)
		{
			for (int i = 0; i < acts.size(); i++)
			{
				Busta act = (Busta)acts.get(i);
				if (act.folderPath != null && act.folderPath.length() > 0 && pathExists(act.folderPath))
				{
					// deleteDirectory with recursive false removes only the files inside;
					// deleteFile then removes the now empty folder. A failure shows a dialog and
					// returns false before acts is cleared.
					if (!deleteDirectory(act.folderPath, false))
					{
						showMessage((Component)null, "Impossibile cancellare la cartella:\r\n" + act.folderPath, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					deleteFile(act.folderPath);
				}
			}
			acts.clear();
		}
		// Also removes DepCompl folders that exist on disk but are not listed in acts, using
		// DepComplDirFilter to select them.
		if (cleanupOld)
		{
			File file = new File(withoutTrailingSeparator(basePath));
			File[] directories = file.listFiles(new DepComplDirFilter());
			if (directories != null)
			{
				for (int i = 0; i < directories.length; i++)
				{
					String path = directories[i].getAbsolutePath();
					if (deleteDirectory(path, false))
						deleteFile(path);
					else
					{
						showMessage((Component)null, "Impossibile cancellare la cartella:\r\n" + path, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads one DatiAtto.xml: the main one in basePath when act is null, otherwise the one in
	 * act's folder. It restores attachment flags and XML, or the act's attachment list, from its
	 * IndiceBusta. A missing file does nothing.
	 */
	@SuppressWarnings("unused")
	@SneakyThrows
	private static void loadBustaDatiAtto(Busta act) 
	{
		String path = basePath + "DatiAtto.xml";
		boolean isMainAct = true;
		if (act != null && act.folderPath != null)
		{
			isMainAct = false;
			path = withTrailingSeparator(act.folderPath) + "DatiAtto.xml";
			// A complementary deposit's attachment list is rebuilt from scratch; its entries are
			// the same objects held in attachments2.
			if (act.attachments == null)
				act.attachments = new Vector();
			act.attachments.clear();
		}
		if (fileExists(path)) 
		{
			Document xmlDoc = XmlUtil.parse(path);
			if (xmlDoc == null)
				throw new Exception("readIndiceBustaDatiAtto(): errore in parsing di\r\n" + path);
			Element rootE = xmlDoc.getDocumentElement();
			if (rootE == null)
				throw new Exception("readIndiceBustaDatiAtto(): errore in parsing di\r\n" + path + " - (2)");
			if (isMainAct) 
			{
				// Only the main envelope defines RefId and the complementary flag.
				refId = rootE.getAttribute("RefId");
				createComplementary = false;
			}
			// Legge la lista degli allegati dall' elemento "IndiceBusta"
			namespaceUri = "";
			namespacePrefixKey = "";
			if (rootE.hasAttributes()) 
			{
				NamedNodeMap attributes = rootE.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) 
				{
					Node attribute = attributes.item(i);
					String attributeValue = attribute.getNodeValue();
					if (attributeValue.startsWith("http://schemi.processotelematico.giustizia.it/")
						&& (attributeValue.contains("/uac/sicid/segnalazioni/tipi/") || attributeValue.contains("/tipi/atti/"))) 
						{
							namespaceUri = attributeValue;
					} 
					else if (attributeValue.startsWith("http://schemi.processotelematico.giustizia.it/")
						&& attributeValue.contains("/tipi/allegati/")) namespacePrefixKey = attributeValue;
				}
			}
			// Cerca l' elemento "at:IndiceBusta"
			NodeList
				indiceBustaEL = xmlDoc.getElementsByTagNameNS(namespaceUri, "IndiceBusta");
			// The lookup uses the namespace URI, so it works whatever prefix the file uses.
			if (indiceBustaEL != null && indiceBustaEL.getLength() == 1) 
			{
				Element indiceBustaE = (Element)indiceBustaEL.item(0);
				Vector indiceBustaCL = XmlUtil.elementChildrenVector(indiceBustaE);
				if (indiceBustaCL != null && indiceBustaCL.size() > 0) 
				{
					String namespacePrefix = prefixWithColon(namespacePrefixKey);
					for (int i = 0; i < indiceBustaCL.size(); i++) 
					{
						Element rowE = (Element)indiceBustaCL.elementAt(i);
						String attachID = rowE.getAttribute("id");
						if (attachID != null && attachID.length() > 0) 
						{
							// Rows are matched to attachments by owner id, not by file name.
							int index = indexOfAttachmentPath(attachID, -1);
							if (index >= 0) 
							{
								AttachmentInfo attachment = (AttachmentInfo)attachments2.elementAt(index);
								if (isMainAct) 
								{
									String deleted = rowE.getAttribute("complementare");
									if (deleted != null && deleted.trim().length() > 0) 
									{
										// Boolean.valueOf is true only for "true" in any case; any
										// other non-blank value counts as false.
										attachment.deleted = Boolean.valueOf(deleted);
										if (attachment.deleted)
											createComplementary = true;
									} 
									else attachment.deleted = false;
									// Carica il contenuto dell'elemento in una stringa
									if (rowE.getNodeName().equals(namespacePrefix + "NotificaAccettazione")
										|| rowE.getNodeName().equals(namespacePrefix + "NotificaConsegna")
										|| rowE.getNodeName().equals(namespacePrefix + "AttestazioneConformita"))
									{
										// The row is wrapped in a standalone document rooted at
										// ESAllegatoConXml for newer schemas or TipoNotifica for
										// older ones. editAttachment produces the same shape, so
										// buildIndiceBusta can parse it back from the signature
										// field.
										Document eDocument = XmlUtil.createDocument("");
										Element sRootE;
										if (schemaVersion.compareTo("Schema20151016") >= 0)
											sRootE = eDocument.createElementNS("http://schemi.processotelematico.giustizia.it/esallegaticonxml", "ESAllegatoConXml");
										else
											sRootE = eDocument.createElementNS("http://schemi.processotelematico.giustizia.it/esnotifiche", "TipoNotifica");
										// Declares the row's prefix on the new root so the
										// imported element stays well-formed. namespacePrefix must
										// end with ":" for the substring to give the bare prefix.
										sRootE.setAttribute("xmlns:" + namespacePrefix.substring(0, namespacePrefix.length() - 1), namespacePrefixKey);
										eDocument.appendChild(sRootE);
										Node node = eDocument.importNode(rowE, true);
										XmlUtil.appendChildIndented(sRootE, (Element)node, 1);
										XmlUtil.appendIndent(sRootE, 0);
										attachment.signature = XmlUtil.documentToString(eDocument);
									}
								} 
								else act.attachments.add(attachment);
							} 
							else if (rowE.getNodeName().equals(namespacePrefix + "AttoPrincipale")) 
							{
								// An id that belongs to no attachment is taken as the main act
								// only when the element is AttoPrincipale; other unknown ids are
								// ignored.
								if (isMainAct) attoPrincipaleId = attachID;
								else act.attoId = attachID;
							}
						}
					}
				}
				if (isMainAct && !createComplementary) 
					refId = null;
			} 
			else if (indiceBustaEL != null && indiceBustaEL.getLength() > 1)
				throw new Exception("Elemento IndiceBusta non unico");
		}
	}

	public static boolean insertAttachment(Dialog owner, EditMode mode, AttachmentType type, int index) throws CloneNotSupportedException 
	{
		// The wizard edits deep copies, so a cancelled or failed edit leaves attachments2
		// untouched. On success the edited copy replaces the original at index, or is appended in
		// insert mode, where it is taken as the last element of the working copy. Stale files are
		// then purged.
		boolean success = false;
		Vector attachments = new Vector();
		for (int i = 0; i < attachments2.size(); i++) 
		{
			AttachmentInfo attachment = (AttachmentInfo)attachments2.elementAt(i);
			attachments.add(attachment.copy());
		}
		if (editAttachment(null, type, attachments, index)) 
		{
			if (mode == EditMode.tiInserimento)
				index = attachments.size() - 1;
			AttachmentInfo attachment = (AttachmentInfo)attachments.elementAt(index);
			if (mode == EditMode.tiInserimento)
				attachments2.add(attachment);
			else
				attachments2.setElementAt(attachment, index);
			changed = true;
			removeStaleFiles();
			success = true;
		}
		return success;
	}

	public static boolean editAttachment(Dialog owner, AttachmentType type, Vector attachments, int index)
	{
		// Opens the schema-driven wizard for one of the XML-backed types and, on completion,
		// stores the validated XML in the entry's signature field. Errors are shown and give
		// false; index < 0 means a new entry.
		boolean success = false;
		try
		{
			if (attachments == null)
				throw new Exception("wizAttachIndiceBustaLow(): parametro arAttachTmp non valido");
			// Atto.enc in basePath marks an envelope that is already built. The wizard then opens
			// with Next disabled, and a completed wizard is refused.
			boolean hasEncryptedAct = fileExists(basePath + "Atto.enc");
			String schemaCaption = "";
			WizardDialog dialog = owner != null ? new WizardDialog(owner, 1) : new WizardDialog(1);
			dialog.setTitle(schemaCaption);
			String
				schemaPath,
				rootNamespace = "",
				rootElement = "";
			// Only these three types can be edited here; any other type ends in the error dialog.
			switch (type)
			{
			case taNotificaAccettazione:
				schemaPath = pendingReference + "ESNotificaAccettazione.xsd";
				break;
			case taNotificaConsegna:
				schemaPath = pendingReference + "ESNotificaConsegna.xsd";
				break;
			case taAttestazioneConformita:
				schemaPath = pendingReference + "ESAttestazioneConformita.xsd";
				break;
			default:
				throw new Exception("tipo allegato " + type + " non gestito");
			}
			// The root element follows the schema generation and must match what loadBustaDatiAtto
			// builds when it reads rows back.
			if (schemaVersion.compareTo("Schema20151016") >= 0)
			{
				rootNamespace = "http://schemi.processotelematico.giustizia.it/esallegaticonxml";
				rootElement = "ESAllegatoConXml";
			}
			else
			{
				rootNamespace = "http://schemi.processotelematico.giustizia.it/esnotifiche";
				rootElement = "TipoNotifica";
			}
			if (!fileExists(schemaPath))
				throw new Exception(schemaPath + ": impossibile trovare il file");
			SchemaTreeModel schemaDoc = PraticaPanel.loadSchemaModel(schemaPath, rootNamespace, rootElement);
			if (schemaDoc == null)
				throw new Exception(schemaPath + ": errore di parsing schemi");
			SchemaNode doc;
			// The first node after the model root serves as the document element; the tree built
			// from it backs the wizard.
			doc = (SchemaNode)schemaDoc.getRoot();
			if (doc != null)
				doc = (SchemaNode)doc.getNextNode();
			SchemaTreeModel tree = SchemaTreeBuilder.getTreeOf(doc);
			// Crea la maschera con tutti i dati che si tratti di un nuovo inserimento o di modifica 
			if (index < 0) 
			{
				dialog.getEditorPanel().restoreFrom(doc, true, tree, Integer.valueOf(-1), null, null, attachments);
			} 
			else 
			{
				AttachmentInfo attachinfo = (AttachmentInfo)attachments.elementAt(index);
				String stringaSchema = attachinfo.signature;
				// An existing entry without XML gets one seeded. An owner id is generated if
				// missing, with a second id drawn once if the first is taken, and written into the
				// "id" attribute of the first element. That element must be a tpRefAttach element
				// inside the top sequence.
				if (stringaSchema == null || stringaSchema.length() <= 0)
				{
					String owner2 = attachinfo.owner;
					if (owner2 == null || owner2.length() <= 0)
					{
						owner2 = MimeAssembler.newPartId();
						int testIndex = indexOfInPath(attachments, owner2, -1);
						if (testIndex >= 0)
							owner2 = MimeAssembler.newPartId();
						attachinfo.owner = owner2;
					}
					if (attachinfo.owner != null && attachinfo.owner.length() > 0 && doc != null && doc.getChildCount() > 0)
					{
						SchemaNode mainSeq = (SchemaNode)doc.getChildAt(0);
						if (mainSeq.nodeType == ModelGroupKind.tnModelGrSequence && mainSeq.getChildCount() > 0)
						{
							SchemaNode mainEl = (SchemaNode)mainSeq.getChildAt(0);
							if (mainEl.nodeType == ModelGroupKind.tnElement && mainEl.ifCondition != null
								&& mainEl.attributes.primitiveType == PrimitiveType.tpRefAttach
								&& mainEl.allAttributeEntries != null && mainEl.allAttributeEntries.size() > 0)
							{
								for (int i = 0; i < mainEl.allAttributeEntries.size(); i++)
								{
									AttributeDeclaration aDec = (AttributeDeclaration)mainEl.allAttributeEntries.elementAt(i);
									if (aDec.attributeName != null && aDec.attributeName.equals("id"))
									{
										aDec.userData = attachinfo.owner;
										Document temp = SchemaTreeBuilder.buildDocument(tree, new Vector());
										stringaSchema = XmlUtil.documentToString(temp);
										break;
									}
								}
							}
						}
					}
				}
				// Fills the tree from the stored or seeded XML before the wizard is shown.
				SchemaTreeBuilder.loadFromUrl(tree, stringaSchema, false, true, attachments);
				dialog.getEditorPanel().restoreFrom(doc, true, tree, Integer.valueOf(-1), null, null, attachments);
				if (hasEncryptedAct)
					dialog.getEditorPanel().getNextButton().setEnabled(false);
			}
			// Attende e gestisce la selezione dell' utente
			if (dialog.isCompleted()) 
			{
				if (hasEncryptedAct)
					throw new Exception("Busta già completata: impossibile modificare");
				Vector referenceList = new Vector();
				SchemaTreeModel tree2 = SchemaTreeBuilder.cloneTree(dialog.getEditorPanel().getSchemaModel());
				AttoFormPanel.loadFromTree(tree2);
				Document d2 = SchemaTreeBuilder.buildDocument(tree2, referenceList);
				String stringaSchema  = XmlUtil.documentToString(d2);
				if (AppConfig.debugOutput)
					System.out.println(stringaSchema + "\n\r");
				// Valida l'xml prodotto con lo schema
				XmlErrorHandler errorHandler = new XmlErrorHandler();
				// Invalid output throws, so the entry keeps its previous XML and the method
				// returns false.
				XmlUtil.validateXml(schemaPath, stringaSchema, errorHandler, errorHandler);
				if (!errorHandler.valid)
					throw new Exception("schema non valido");
				// For a new entry the last element of attachments receives the XML, matching
				// insertAttachment.
				if (index < 0) 
					index = attachments.size() - 1;
				AttachmentInfo attach = (AttachmentInfo)attachments.elementAt(index);
				attach.signature = stringaSchema;
				success = true;
			}
			dialog.dispose();
		}
		catch (Throwable e) 
		{
			showError(null, e);
		}
		return success;
	}

	@SneakyThrows
	private static void loadDepCompls() 
	{
		// Rebuilds acts from the DepComplN folders of basePath in numeric order. Each deposit gets
		// its main act path from busta.ini and its attachments from its DatiAtto.xml.
		if (acts == null)
			acts = new ArrayList();
		acts.clear();
		// Cerca se ci sono gli indici per gli allegati aggiuntivi
		File file = new File(withoutTrailingSeparator(basePath));
		// Crea l' array con tutti i dati delle singole buste
		File[] directories = file.listFiles(new DepComplDirFilter());
		if (directories != null && directories.length > 0)
		{
			ArrayList sortKeys = new ArrayList();
			ArrayList sortIndices = new ArrayList();
			// Prima ordina gli indices
			for (int i = 0; i < directories.length; i++) 
			{
				String name = directories[i].getName();
				// Every folder accepted by DepComplDirFilter must start with "DepCompl"; any other
				// name stops loading with an exception.
				if (name == null || !name.startsWith("DepCompl"))
					throw new Exception("readDepCompls(): cartella dep. compl. \'" + name + "\' con nome non valido");
				// Suffixes are padded to seven digits so string order follows numeric order.
				// "DepCompl10" becomes "0000010" and sorts after "0000009", which comes from
				// "DepCompl9".
				sortKeys.add(DateUtils.padLeft(name.substring("DepCompl".length()), 7, '0'));
				sortIndices.add(i);
			}
			sortPairs(sortKeys, sortIndices);
			/*
			 * Dopo di che crea gli act
			 */
			for (int i = 0; i < directories.length; i++) 
			{
				int index = ((Integer)sortIndices.get(i)).intValue();
				File index2 = (File)directories[index];
				String path = index2.getAbsolutePath();
				Busta act = new Busta();
				act.folderPath = path;
				if (fileExists(withTrailingSeparator(act.folderPath) + "busta.ini")) 
				{
					Properties indexProperties = loadProperties(withTrailingSeparator(act.folderPath) + "busta.ini");
					String mainAttachmentID = indexProperties.getProperty("attoprinc");
					// A missing or empty "attoprinc" leaves actPath unset for that deposit.
					if (mainAttachmentID != null && mainAttachmentID.length() > 0) 
					{
						act.actPath = withTrailingSeparator(act.folderPath) + mainAttachmentID;
					}
				}
				loadBustaDatiAtto(act);
				acts.add(act);
			}
		}
	}
	
	public static void saveBustaIni(Busta act) throws IOException 
	{
		// Writes the deposit's busta.ini with the main act name and one attach line per
		// attachment. No conformity file is written for deposits, since confProps is null.
		Properties properties = new Properties();
		properties.setProperty("attoprinc", CadesPadesSigner.fileNameOf(act.actPath));
		serializeAttachments(properties, null, act.attachments);
		saveProperties(withTrailingSeparator(act.folderPath) + "busta.ini", properties);
	}

	/**
	 * Generates DatiAtto.xml for one complementary deposit from the matching schema, filling rito,
	 * ruolo, ufficio, numero, anno and RefId from the global session fields. It then rebuilds and
	 * validates the deposit's index through saveBusta. It returns the file path, or null when the
	 * schema does not have the expected shape.
	 */
	@SuppressWarnings("unused")
	@SneakyThrows
	private static String buildDatiAtto(Busta act) 
	{
		String datiAtto = null;
		SchemaInfo schemaInfo;
		// Schema choice: dirty selects siecicDepCompl; otherwise a Cassazione complementary type
		// builds activeSubmission from pendingTime, filterGp selects sigpDepCompl, and anything
		// else sicidDepCompl.
		if (!dirty) // SIECIC
		{
			if (csszDepCompl != CsszDepCompl.csszDepCompl_none) 
			{
				if (activeSubmission == null) 
					activeSubmission = new SchemaInfo();
				String schemaFile = null;
				String rootNamespace = "";
				String typesNamespace = "";
				if (pendingTime == null || pendingTime.length() <= 0)
					throw new Exception("calcolaDatiAttoDepCompl(): GTipiAttiSystemID non specificato");
				rootNamespace = namespaceUri;
				typesNamespace = "DepositoComplementare";
				schemaFile = XmlUtil.uriToDirectoryPath(pendingTime) + "ESDepositoComplementare.xsd";
				activeSubmission.namespace = rootNamespace;
				activeSubmission.rootName = typesNamespace;
				activeSubmission.schemaFile = schemaFile;
				schemaInfo = activeSubmission;
			} 
			else 
			{
				if (filterGp) 
				{
					schemaInfo = sigpDepCompl;
				} 
				else 
				{
					schemaInfo = sicidDepCompl;
				}
			}
		} 
		else 
		{
			schemaInfo = siecicDepCompl;
		}
		SchemaTreeModel schemaDoc = PraticaPanel.loadSchemaModel(schemaInfo.schemaFile, schemaInfo.namespace, schemaInfo.rootName);
		if (schemaDoc == null)
			throw new Exception(schemaInfo.schemaFile + ": errore di parsing schemi");
		// Costruisce l'xml e scrive il file 
		SchemaNode root = (SchemaNode)schemaDoc.getRoot();
		if (root != null)
			root = (SchemaNode)root.getNextNode();
		SchemaTreeModel tree = SchemaTreeBuilder.getTreeOf(root);
		// Cerca l' attoPrincipale e uno dei suoi attributi
		if (root != null 
			&& root.getChildCount() > 0
			&& ((SchemaNode)root.getChildAt(0)).nodeType == ModelGroupKind.tnModelGrSequence 
			&& ((SchemaNode)root.getChildAt(0)).getChildCount() > 0
			) 
		{
			SchemaNode seq1 = (SchemaNode)root.getChildAt(0);
			SchemaNode el = (SchemaNode)seq1.getChildAt(0);

			// For v11 the first child is a choice. Branch 0 is taken for introductory acts unless
			// forceRito is set, branch 1 otherwise, and the selected branch is recorded in
			// userData.
			if (csszDepCompl == CsszDepCompl.csszDepCompl_v11) 
			{
				if (el.nodeType == ModelGroupKind.tnModelGrChoice) 
				{
					if ((isIntroductoryAct(recipientName, recipientCode)) && !forceRito) 
					{
						el.attributes.userData = new Integer(0);
						el = (SchemaNode)el.getChildAt(0);
					} 
					else 
					{
						el.attributes.userData = new Integer(1);
						el = (SchemaNode)el.getChildAt(1);
					}
				}
			}

			if (el.nodeType == ModelGroupKind.tnElement 
				&& el.ifCondition != null 
				&& (el.ifCondition.equals("destinazione") || el.ifCondition.equals("procedimento"))
				) 
			{
				if (el.allAttributeEntries != null && el.allAttributeEntries.size() > 0)
				{
					for (int i = 0; i < el.allAttributeEntries.size(); i++) 
					{
						AttributeDeclaration attrib = (AttributeDeclaration)el.allAttributeEntries.elementAt(i);
						if (attrib.attributeName != null && attrib.attributeName.equals("rito"))
						{
							if (docType != null && docType.length() > 0)
								attrib.userData = docType;
						}
						else if (attrib.attributeName != null && attrib.attributeName.equals("ruolo")) 
						{
							// ruolo carries docYear for ordinary offices and currentCategory for
							// Cassazione and GP filings.
							if (!(filterCc || filterGp))
								attrib.userData = docYear;
							else
								attrib.userData = currentCategory;
						} 
						else 
						{
							if (attrib.attributeName != null
								&& attrib.attributeName.equals("ufficio"))
								attrib.userData = partyFiscalCode;
						}
					}
				}
				// In the procedimento branch, the numero and anno child elements receive
				// defendantName and anno.
				if (el.ifCondition.equals("procedimento") 
					&& el.getChildCount() > 0
					&& ((SchemaNode)el.getChildAt(0)).nodeType == ModelGroupKind.tnModelGrSequence 
					&& ((SchemaNode)el.getChildAt(0)).getChildCount() > 0)
				{
					seq1 = (SchemaNode)el.getChildAt(0);
					for (int i = 0; i < seq1.getChildCount(); i++) 
					{
						el = (SchemaNode)seq1.getChildAt(i);
						if (el.nodeType == ModelGroupKind.tnElement 
							&& el.ifCondition != null 
							&& el.ifCondition.equals("numero")
							)
							el.attributes.userData = defendantName;
						else if (el.nodeType == ModelGroupKind.tnElement 
							&& el.ifCondition != null 
							&& el.ifCondition.equals("anno")
							)
							el.attributes.userData = anno;
					}
				}
				// The RefId element is expected as the first element of the root's second child
				// sequence.
				seq1 = (SchemaNode)root.getChildAt(1);
				if (seq1.nodeType == ModelGroupKind.tnModelGrSequence && seq1.getChildCount() > 0) 
				{
					el = (SchemaNode)seq1.getChildAt(0);
					if (el.nodeType == ModelGroupKind.tnElement 
						&& el.ifCondition != null 
						&& el.ifCondition.equals("RefId")
						)
						el.attributes.userData = refId;
				}
				// The document is saved first; saveBusta then reloads it, rebuilds its IndiceBusta
				// with the deposit's attachments as a partial build, and validates it.
				Document document = SchemaTreeBuilder.buildDocument(tree, new Vector());					
				datiAtto = withTrailingSeparator(act.folderPath) + "DatiAtto.xml";
				XmlUtil.saveDocument(datiAtto, document);
				// Scrive il file busta.ini
				saveBusta(act.folderPath, schemaInfo.schemaFile, act.attoId, act.attachments, false);
			}
		}
		return datiAtto;
	}

	public static long computeDelay(Vector pendingFiles, int[] errorOut)
	{
		// Adds a fixed 30000 to the estimated encoded size of the given attachments; no
		// configuration file or DatiAtto is counted. errorOut receives -1, or the 1-based position
		// of the attachment that pushes the running total past 62914560 bytes (60 MB); in that
		// case the partial total is returned.
		return 30000L + estimateEnvelopeSize(null, null, null, pendingFiles, false, errorOut);
	}



  public static boolean legacyMode = false;

  public static void persistEnvelope() throws IOException {
    String configPath;
    String attoPrinc;
    AttachmentInfo attach;
    Properties props;
    if (partyFiscalCode == null)
        partyFiscalCode = "";
	if (messagePrefix == null)
		messagePrefix = "";
	// The office code is remembered as "last-uff-cod" unless it is a test office of the current
	// mode: "ES_MO_SIGP" under filterGp, the two Cassazione codes under filterCc, or "98765432SH"
	// under dryRun2.
	if (!(filterGp && partyFiscalCode.equals("ES_MO_SIGP")) && !(filterCc && (partyFiscalCode.equals("80417740588") || partyFiscalCode.equals("99999CSCMO"))) && !(dryRun2 && partyFiscalCode.equals("98765432SH"))) {
		props = loadProperties(configPath = getConfigFilePath());
		props.setProperty("last-uff-cod", partyFiscalCode);
		saveProperties(configPath, props);
	}
	// Files outside basePath are copied in, never over a file of the same name already there.
	// Entries keep their original paths in memory, but busta.ini stores only names, so the next
	// loadEnvelope resolves them inside basePath.
	if ((attoPrinc = attoFileName) != null && attoPrinc.length() > 0 && fileExists(attoPrinc)) {
		String target;
		if (!attoPrinc.startsWith(basePath) && !fileExists(target = basePath + CadesPadesSigner.fileNameOf(attoPrinc)))
			copyFileSafely(attoPrinc, target);
	} else
		attoFileName = "";
	for (int i = 0; i < attachments2.size(); i++) {
		String target;
		if (!(attach = (AttachmentInfo) attachments2.elementAt(i)).fileName.startsWith(basePath) && !fileExists(target = basePath + CadesPadesSigner.fileNameOf(attach.fileName)))
			copyFileSafely(attach.fileName, target);
	}
    props = new Properties();
    Properties props2 = new Properties();
    props.setProperty("attoprinc", CadesPadesSigner.fileNameOf(attoFileName));
    serializeAttachments(props, props2, attachments2);
    saveProperties(basePath + "busta.ini", props);
    // bustaAttestConf.ini exists only while some attachment has a conformity type; otherwise it is
    // deleted so stale entries cannot be read back.
    if (props2.size() > 0)
      saveProperties(basePath + "bustaAttestConf.ini", props2);
    else
      deleteFile(basePath + "bustaAttestConf.ini");
  }

  private static void serializeAttachments(
    Properties bustaProps,
    Properties confProps,
    Vector attachments
  ) {
    // Line format: name|type|S or N (scanned)|S or N (read-only)[|id=owner][|description]. For
    // example "doc.pdf|taSemplice|N|N|id=ab12|Nota". When confProps is given, key "attachN" of
    // that file holds confType[|filePath] for the same N.
    AttachmentInfo attach;
    String attachLine;
    String name;
    for (int i = 0; i < attachments.size(); i++) {
        attach = (AttachmentInfo) attachments.elementAt(i);
        name = CadesPadesSigner.fileNameOf(attach.fileName);
        attachLine = name + "|" + attach.type.toString();
        if (attach.scanned)
            attachLine = attachLine + "|" + "S";
        else
            attachLine = attachLine + "|" + "N";
        if (attach.readOnly)
            attachLine = attachLine + "|" + "S";
        else
            attachLine = attachLine + "|" + "N";
        if (attach.owner != null && attach.owner.length() > 0)
          attachLine = attachLine + "|" + "id=" + attach.owner;
        if (attach.desc != null && attach.desc.length() > 0)
            attachLine = attachLine + "|" + attach.desc;
        bustaProps.setProperty("attach" + new Integer(i).toString(), attachLine);

        if (confProps != null && attach.confType != ConformityType.aConfNone) {
            attachLine = attach.confType.toString();
            if (attach.filePath != null && attach.filePath.length() > 0)
                attachLine = attachLine + "|" + attach.filePath;
            confProps.setProperty("attach" + new Integer(i).toString(), attachLine);
        }
    }
  }

  private static void readAttachments(
    String folder,
    Properties busta,
    Properties attestConf,
    Vector attachments,
    String schemaVersion,
    boolean skipCheck
  ) throws IOException {
        // Parses the lines written by serializeAttachments, plus older comma-separated lines for
        // the five base types. Every attachment whose file exists is appended to attachments with
        // its size text in notes; missing files are skipped.
        AttachmentInfo attach;
        int startIdx,
            endIdx;
        String attachLine;
        String name;
        String confName;
        int i = 0;
        attachLine = busta.getProperty("attach" + new Integer(0).toString());
        // Reading stops at the first missing or empty "attachN" key, so a gap in the numbering
        // ends the list.
        while (attachLine != null && attachLine.length() > 0) {
            attach = new AttachmentInfo();
            attach.fileName = folder + attachLine;
            attach.desc = "";
            attach.type = AttachmentType.taSemplice;
            attach.scanned = false;
            attach.notes = "";
            attach.readOnly = false;
            attach.owner = "";
            // Older lines used commas; there, only the five base types can be recognised as the
            // split point.
            startIdx = attachLine.indexOf("|");
            if (startIdx <= 0)
                startIdx = attachLine.indexOf(",taSemplice,");
            if (startIdx <= 0)
                startIdx = attachLine.indexOf(",taProcuraLiti,");
            if (startIdx <= 0)
                startIdx = attachLine.indexOf(",taNIR,");
            if (startIdx <= 0)
                startIdx = attachLine.indexOf(",taRicPagContribUni,");
            if (startIdx <= 0)
                startIdx = attachLine.indexOf(",taRicTelematica,");
            if (startIdx > 0) {
                attach.fileName = folder + attachLine.substring(0, startIdx);
                name = attachLine.substring(startIdx + 1);
                endIdx = name.indexOf("|");
                if (endIdx <= 0)
                    endIdx = name.indexOf(",");
                if (endIdx > 0) {
                    confName = name.substring(0, endIdx);
                    // Unknown type names leave the default taSemplice.
                    if (confName.equals("taProcuraLiti"))
                        attach.type = AttachmentType.taProcuraLiti;
                    else if (confName.equals("taNIR"))
                        attach.type = AttachmentType.taNIR;
                    else if (confName.equals("taRicPagContribUni"))
                        attach.type = AttachmentType.taRicPagContribUni;
                    else if (confName.equals("taRicTelematica"))
                        attach.type = AttachmentType.taRicTelematica;
                    else if (confName.equals("taRichiestaParteExArt21"))
                        attach.type = AttachmentType.taRichiestaParteExArt21;
                    else if (confName.equals("taIstanza492bis"))
                        attach.type = AttachmentType.taIstanza492bis;
                    else if (confName.equals("taAutorizzazionePresidenteTribunale"))
                        attach.type = AttachmentType.taAutorizzazionePresidenteTribunale;
                    else if (confName.equals("taComunicazioneVerbaleUfficioGiudiziario"))
                        attach.type = AttachmentType.taComunicazioneVerbaleUfficioGiudiziario;
                    else if (confName.equals("taComunicazioneUfficioGiudiziarioRigettoIstanza"))
                        attach.type = AttachmentType.taComunicazioneUfficioGiudiziarioRigettoIstanza;
                    else if (confName.equals("taProcessoVerbale"))
                        attach.type = AttachmentType.taProcessoVerbale;
                    else if (confName.equals("taAttoCitazione"))
                        attach.type = AttachmentType.taAttoCitazione;
                    else if (confName.equals("taPignoramento"))
                        attach.type = AttachmentType.taPignoramento;
                    else if (confName.equals("taTrascrizionePignoramento"))
                        attach.type = AttachmentType.taTrascrizionePignoramento;
                    else if (confName.equals("taTitoloEsecutivo"))
                        attach.type = AttachmentType.taTitoloEsecutivo;
                    else if (confName.equals("taPrecetto"))
                        attach.type = AttachmentType.taPrecetto;
                    else if (confName.equals("taOrdinanzaInizioTSO"))
                        attach.type = AttachmentType.taOrdinanzaInizioTSO;
                    else if (confName.equals("taCertificatoMedicoRichiedente"))
                        attach.type = AttachmentType.taCertificatoMedicoRichiedente;
                    else if (confName.equals("taCertificatoMedicoConvalidante"))
                        attach.type = AttachmentType.taCertificatoMedicoConvalidante;
                    else if (confName.equals("taAccettazionePaziente"))
                        attach.type = AttachmentType.taAccettazionePaziente;
                    else if (confName.equals("taRichiestaProrogaAUSL"))
                        attach.type = AttachmentType.taRichiestaProrogaAUSL;
                    else if (confName.equals("taRichiestaRevocaAUSL"))
                        attach.type = AttachmentType.taRichiestaRevocaAUSL;
                    else if (confName.equals("taComunicazioneAUSL"))
                        attach.type = AttachmentType.taComunicazioneAUSL;
                    else if (confName.equals("taAttoVeicolato"))
                        attach.type = AttachmentType.taAttoVeicolato;
                    else if (confName.equals("taDelegaSportelloProssimita"))
                        attach.type = AttachmentType.taDelegaSportelloProssimita;
                    else if (confName.equals("taProcuraCalce"))
                        attach.type = AttachmentType.taProcuraCalce;
                    else if (confName.equals("taProcuraSpeciale"))
                        attach.type = AttachmentType.taProcuraSpeciale;
                    else if (confName.equals("taCopiaProvvedimento"))
                        attach.type = AttachmentType.taCopiaProvvedimento;
                    else if (confName.equals("taIstanzaExArt369"))
                        attach.type = AttachmentType.taIstanzaExArt369;
                    else if (confName.equals("taIstanzaGratuitoPatrocinio"))
                        attach.type = AttachmentType.taIstanzaGratuitoPatrocinio;
                    else if (confName.equals("taIstanzaSollecitaFissazione"))
                            attach.type = AttachmentType.taIstanzaSollecitaFissazione;
                    else if (confName.equals("taIstanzaRiunioneRicorsi"))
                        attach.type = AttachmentType.taIstanzaRiunioneRicorsi;
                    else if (confName.equals("taPatrocinioSpeseStato"))
                        attach.type = AttachmentType.taPatrocinioSpeseStato;
                    else if (confName.equals("taProcuraAttoPubblico"))
                        attach.type = AttachmentType.taProcuraAttoPubblico;
                    else if (confName.equals("taNotificaAccettazione"))
                        attach.type = AttachmentType.taNotificaAccettazione;
                    else if (confName.equals("taNotificaConsegna"))
                        attach.type = AttachmentType.taNotificaConsegna;
                    else if (confName.equals("taAttestazioneConformita"))
                        attach.type = AttachmentType.taAttestazioneConformita;
                    else if (confName.equals("taAttestConfByUser"))
                        attach.type = AttachmentType.taAttestConfByUser;
                    else if (confName.equals("taAttestConfAuto"))
                        attach.type = AttachmentType.taAttestConfAuto;
                    else if (confName.equals("taAttoDaNotificareAvv"))
                        attach.type = AttachmentType.taAttoDaNotificareAvv;
                    else if (confName.equals("taAttoDaNotificarePW"))
                            attach.type = AttachmentType.taAttoDaNotificarePW;
                    else if (confName.equals("taAttoDocScanned"))
                            attach.type = AttachmentType.taAttoDocScanned;
                    else if (confName.equals("taRelataNotificaAuto"))
                            attach.type = AttachmentType.taRelataNotificaAuto;

                    name = name.substring(endIdx + 1);
                    endIdx = name.indexOf("|");
                    if (endIdx <= 0)
                        endIdx = name.indexOf(",");
                    if (endIdx > 0) {
                        confName = name.substring(0, endIdx);
                        if (confName.equals("S"))
                            attach.scanned = true;

                        // After the scanned flag, the read-only flag is read only when another "|"
                        // follows.
                        name = name.substring(endIdx + 1);
                        if (name.length() > 0) {
                            endIdx = name.indexOf("|");
                            if (endIdx > 0) {
                                confName = name.substring(0, endIdx);
                                if (confName.equals("S"))
                                    attach.readOnly = true;

                                name = name.substring(endIdx + 1);
                                if (name.length() > 0 && name.startsWith("id=")) {
                                	name = name.substring(3);
                                	endIdx = name.indexOf("|");
                                	if (endIdx > 0) {
                                	    confName = name.substring(0, endIdx);
                                	    if (confName.length() > 0)
                                	        attach.owner = confName;

                                	    name = name.substring(endIdx + 1);
                                	}
                                	else if (name.length() > 0) {
                                	    attach.owner = name;
                                	    name = "";
                                	}
                                }
                            }
                            else if (name.equals("S") || name.equals("N")) {
                                if (schemaVersion == null || !schemaVersion.equals("Schema20090710")) {
                                    if (name.equals("S"))
                                        attach.readOnly = true;
                                }
                                name = "";
                            }

                            // Whatever remains is the description, including any "|" it contains.
                            if (name.length() > 0)
                                attach.desc = name;
                        }
                    } // if (endIdx > 0)
                    else if (name.equals("S"))
                        attach.scanned = true;
                } // if (endIdx > 0)
            } // if (startIdx > 0)

            if (attestConf != null) {
                confName = attestConf.getProperty("attach" + new Integer(i).toString());
                if (confName != null && confName.length() > 0) {
                    startIdx = confName.indexOf("|");
                    if (startIdx > 0) {
                        name = confName.substring(0, startIdx);
                        confName = confName.substring(startIdx + 1);
                    }
                    else {
                        name = confName;
                        confName = null;
                    }

                    if (name.equals("aConfByUser"))
                        attach.confType = ConformityType.aConfByUser;
                    else if (name.equals("aConfAutoScansione")) { // valore non più supportato
                        if (fileExists(attach.fileName) && !fileExists(folder + "Atto.enc"))
                            showMessage((Component) null, (Object) ("ATTENZIONE\r\nAllegato \"" + getFileName(attach.fileName) + "\"\r\n" +
                                                 "avente un tipo di attestazione conformit\u00E0 non pi\u00F9 supportato: sar\u00E0 necessario reimpostarlo"), JOptionPane.WARNING_MESSAGE);
                    }
                    else if (name.equals("aConfAutoScanOrig"))
                        attach.confType = ConformityType.aConfAutoScanOrig;
                    else if (name.equals("aConfAutoScanCopia"))
                        attach.confType = ConformityType.aConfAutoScanCopia;
                    else if (name.equals("aConfAutoCopiaInf"))
                        attach.confType = ConformityType.aConfAutoCopiaInf;
                    else if (name.equals("aConfAutoDupInf"))
                        attach.confType = ConformityType.aConfAutoDupInf;
                    else if (name.equals("aConfAutoEsecuzioni")) { // valore non più supportato
                        if (fileExists(attach.fileName) && !fileExists(folder + "Atto.enc"))
                            showMessage((Component) null, (Object) ("ATTENZIONE\r\nAllegato \"" + getFileName(attach.fileName) + "\"\r\n" +
                                                 "avente un tipo di attestazione conformit\u00E0 non pi\u00F9 supportato: sar\u00E0 necessario reimpostarlo"), JOptionPane.WARNING_MESSAGE);
                    }
                    else if (name.equals("aConfAutoEsecOrig"))
                        attach.confType = ConformityType.aConfAutoEsecOrig;
                    else if (name.equals("aConfAutoEsecCopia"))
                        attach.confType = ConformityType.aConfAutoEsecCopia;

                    // filePath receives the text after "|", or null when there is none.
                    if (attach.confType != ConformityType.aConfNone)
                        attach.filePath = confName;
                } // if (confName != null && confName.length() > 0)
            } // if (attestConf != null)

            // When coming from a complementary deposit, a missing file is recovered from the
            // folder EvoSlBridge.pendingMessage under the same name. If it is still missing, an
            // IOException ends loading.
            if (!skipCheck && EvoSlBridge.fromDepCompl) {

                if (!fileExists(attach.fileName)) {

                    // controlla eventuale presenza del file con stesso nome in un altro folder
                    confName = EvoSlBridge.pendingMessage + getFileName(attach.fileName);
                    if (fileExists(confName)) {

                        // copia nuovamente il file locale recuperato dal nome di busta.ini
                        if (!copyFileSafely(confName, attach.fileName))
                            ;
                    }
                    else
                        showMessage((Component) null, (Object) ("File " + confName + "\r\n" +
                                          "non trovato"), JOptionPane.ERROR_MESSAGE);
                }

                if (!fileExists(attach.fileName))
                  throw new IOException("Impossibile trovare l'allegato \r\n" + attach.fileName);
            }

            // Missing files are skipped silently here, so the in-memory positions can differ from
            // the attachN numbering.
            if (fileExists(attach.fileName)) {
                attach.notes = formatFileSize(attach.fileName);
                attachments.addElement(attach);
            }
            attachLine = busta.getProperty("attach" + new Integer(++i).toString());
        } // while (attachLine != null && ...)
    }

	public static void loadEnvelope(String schemaVersion) throws IOException {
		String bustaIni,
			   attoPrinc;
		Properties busta = null,
				   attestConf = null;

		// Clears the envelope first, so a missing busta.ini leaves no main act and no attachments.
		attoFileName = "";
		attachments2.clear();

		bustaIni = basePath + "busta.ini";
		if (!fileExists(bustaIni))
			return;

		// Conformity data are read alongside busta.ini because both use the same attachN keys.
		attestConf = loadProperties(basePath + "bustaAttestConf.ini");
		busta = loadProperties(bustaIni);
		attoPrinc = busta.getProperty("attoprinc");
		if (attoPrinc != null && attoPrinc.length() > 0)
			attoFileName = basePath + attoPrinc;
		readAttachments(basePath, busta, attestConf, attachments2, schemaVersion, false);

		try {
			// The main DatiAtto must be read before the check below, because it supplies the
			// deleted flags and the XML of the three XML-backed types.
			loadBustaDatiAtto((Busta) null);

			// The index advances only when nothing was removed, since removeElementAt shifts the
			// next entry into position i.
			for (int i = 0; i < attachments2.size(); ) {
                AttachmentInfo info = (AttachmentInfo) attachments2.elementAt(i);

                switch (info.type) {
                case taNotificaAccettazione:
                case taNotificaConsegna:
                case taAttestazioneConformita:
                    if (info.signature == null || info.signature.length() <= 0) {
                        // With an envelope already built (Atto.enc) the entry is kept and only
                        // reported. Otherwise it is dropped, and its file is deleted when it lives
                        // inside basePath.
                        if (fileExists(basePath + "Atto.enc"))
                            showMessage((Component) null, (Object) ("allegato \"" + getFileName(info.fileName) + "\"\r\n" +
                                                         "di tipo \"" + AttachmentCatalog.attachmentDescriptions[info.type.ordinal()] + "\":\r\n" +
                                                         "informazioni aggiuntive non recuperate"), JOptionPane.ERROR_MESSAGE);
                        else {
                            attachments2.removeElementAt(i);
                            if (info.fileName != null && info.fileName.length() > 0 && info.fileName.startsWith(basePath))
                                deleteFile(info.fileName);
                            continue;
                        }
                    }
                    break;
                }
                i++;
			}

			// Complementary deposits are read after the main envelope because they look up their
			// attachments in attachments2.
			loadDepCompls();

			// A snapshot of deep copies is taken once per run, only while pendingList is still
			// null.
			if (EvoSlBridge.fromDepCompl && EvoSlBridge.pendingList == null) {
				EvoSlBridge.pendingList = new Vector();
				for (int i = 0; i < attachments2.size(); i++) {
					AttachmentInfo info = (AttachmentInfo) attachments2.elementAt(i);
					info = info.copy();
					EvoSlBridge.pendingList.add(info);
				}
			}

		} catch (Throwable th) {
			showError(null, th);
		}
	}

	public static void deleteEnvelopeFiles() {
		String atto;

		// Removes Atto.enc, its ".test" copy and busta.ini. Attachments, DatiAtto.xml and
		// bustaAttestConf.ini stay. Without Atto.enc, editAttachment and loadEnvelope treat the
		// envelope as editable again.
		deleteFile(basePath + "Atto.enc");

		atto = basePath + "Atto.enc" + ".test";
		if (fileExists(atto))
			deleteFile(atto);

		deleteFile(basePath + "busta.ini");
	}

	public static boolean hasExtension(File file, String[] extensions) {
		// A missing file gives false. An existing file with no list gives true. Otherwise matching
		// is case-insensitive on the name ending, so the extensions should include the dot: ".PDF"
		// matches "a.pdf".
		boolean result = file.exists();

		if (result && extensions != null && extensions.length > 0) {
			result = false;
			String name = file.getName().toLowerCase();

			for (int i = 0; i < extensions.length; i++) {
				if (name.endsWith(extensions[i].toLowerCase())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public static FileChooser buildFileFilter() {

		// The first filter combines every admitted extension; each description is matched to the
		// extension array at the same position.
		return new FileChooser(new String[][]{AttachmentCatalog.allExtensions, AttachmentCatalog.docExtensions, AttachmentCatalog.imageExtensions, AttachmentCatalog.videoExtensions, AttachmentCatalog.audioExtensions, AttachmentCatalog.markupExtensions, AttachmentCatalog.archiveExtensions},
		                                     new String[]{"tutti i file ammessi", AttachmentCatalog.docDescription, AttachmentCatalog.imageDescription, AttachmentCatalog.videoDescription, AttachmentCatalog.audioDescription, AttachmentCatalog.markupDescription, AttachmentCatalog.archiveDescription});
	}

	private static boolean emptyDirectory(String path) {
		// Deletes only the files directly inside path; subfolders are skipped. A failed delete is
		// retried once after two seconds, then the method gives up with false. A missing folder
		// counts as empty.
		path = withoutTrailingSeparator(path);
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null)
			return true;

		boolean result = true;
		for (int i = 0; i < files.length; i++) {

			if (files[i].isDirectory())
				continue;

			if (!files[i].delete()) {
				try {
					sleepMillis(2000L);
					if (!files[i].delete())
						return false;
				} catch (Exception e) {
					return false;
				}
			}
		}
		return result;
	}

	public static boolean deleteDirectory(String path, boolean recursive) {

		// The recursive mode goes depth first and removes each emptied subfolder. The folder at
		// path itself is only emptied, never removed, so callers delete it afterwards.
		if (recursive) {
			path = withoutTrailingSeparator(path);
			File dir = new File(path);
			File[] files = dir.listFiles();
			if (files == null)
				return true;

			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {
					if (!deleteDirectory(files[i].getAbsolutePath(), recursive))
						return false;
					deleteFile(withoutTrailingSeparator(files[i].getAbsolutePath()));
				}
			}
		}
		return emptyDirectory(path);
	}

	public static JPopupMenu createEscapePopup() {
		JPopupMenu popup = new JPopupMenu();
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action action = new EscapeKeyAction();

		// WHEN_IN_FOCUSED_WINDOW binds Escape whenever any component of the popup's window has
		// focus, not just the popup.
		popup.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		popup.getActionMap().put("ESCAPE", action);

		return popup;
	}

	public static JMenuItem addMenuItem(JPopupMenu popup, String title, String name) {
		JMenuItem item = new JMenuItem();
		Font font = item.getFont();

		// Keeps the default font family, forces plain style and scales FONT_SIZE by fontPercent.
		item.setFont(new Font(font.getName(), Font.PLAIN, scaleByFontPercent(FONT_SIZE)));
		item.setText(title);

		if (name != null && name.length() > 0)
			item.setName(name);
		popup.add(item);
		return item;
	}

	public static FieldLabel createLabel(String name, String caption, int x, int y, int width) {
		// Uses the default font and row height; a width of 0 or less makes createLabel size the
		// label to its text.
		return createLabel(name, caption, FONT_NAME, Font.PLAIN, FONT_SIZE, x, y, width, defaultHeight, false);
	}

	public static FieldLabel createLabel(String name, String caption, String fontName, int fontStyle, int fontSize, int x, int y, int width, int height, boolean forceRed) {
		FieldLabel result = new FieldLabel(caption);
		try {
			result.setName(name);
			result.setFont(new Font(fontName, fontStyle, fontSize));
			result.setAlignmentX(Component.LEFT_ALIGNMENT);
			// The width comes from the caption plus two spaces, and bold text adds 20 percent: 100
			// px becomes 120 px.
			if (width <= 0) {
				FontMetrics metrics = result.getFontMetrics(result.getFont());
				width = metrics.stringWidth(result.getText() + "  ");
				if (fontStyle == Font.BOLD)
					width = (width * 120) / 100;
			}
			result.setBounds(x, y, width, height);
			if (forceRed)
				result.setForeground(Color.RED);

		} catch (Throwable th) {
			showError(null, th);
		}
		return result;
	}

	public static ComboBoxField createComboBox(String name, int x, int y, int width, Vector values, Vector labels, int selectedIndex, boolean required) {

		return createComboBox(name, FONT_NAME, Font.PLAIN, FONT_SIZE, x, y, width, defaultHeight, values, labels, selectedIndex, false);
	}

	public static ComboBoxField createComboBox(String name, String fontName, int fontStyle, int fontSize, int x, int y, int width, int height, Vector values, Vector labels, int selectedIndex, boolean required) {
		ComboBoxField result = null;
		try {

			// Labels are shown when both lists are given. Both lists are stored on the field and
			// required is recorded as given.
			if (labels != null)
				result = new ComboBoxField(labels);
			else if (values != null)
				result = new ComboBoxField(values);
			else
				result = new ComboBoxField();

			result.values = values;
			result.labels = labels;
			result.setName(name);
			result.setFont(new Font(fontName, Font.PLAIN, fontSize));
			result.setBounds(x, y, width, height);
			result.required = required;

			// A negative selectedIndex leaves nothing selected. With no items the selection is not
			// touched.
			if (result.getItemCount() > 0) {
				if (selectedIndex >= 0)
					result.setSelectedIndex(selectedIndex);
				else
					result.setSelectedIndex(-1);
			}

		} catch (Throwable th) {
			showError(null, th);
		}
		return result;
	}



	
	//Aggiunge l'elemento alla fine della combo se non presente
	public static void addItemIfAbsent(JComboBox comboBox, String item) {
	  //cerca l'elemento
      int iIndex=-1;
      // Items are compared with equals, so every existing item must be non-null. Only a missing
      // item is appended, at the end.
      for(int i=0;i<comboBox.getItemCount();i++){
         if(comboBox.getItemAt(i).equals(item)){
           iIndex=i;
           break;
         }
      }
      if (iIndex<0) {
    	  comboBox.insertItemAt(item, comboBox.getItemCount()/*index*/);
      }		
	}

	//Crea il pulsante
	public static StyledButton 
		createButton(Object tag,String name,int xOrigin,int yOrigin,int size,
			String tooltip,String image,ActionListener act) {

		StyledButton button=new StyledButton();
	 	button.tag=tag;
		button.setName(name);
	 	// The button sits 1 px higher and is 2 px larger than requested: size 16 at (10,20) gives
	 	// bounds (10,19,18,18). The icon is loaded from "images/" on the classpath and stays null
	 	// when not found.
	 	button.setBounds(xOrigin,yOrigin-1,size+2,size+2);
		if (tooltip!=null&&tooltip.length()>0)
			button.setToolTipText(tooltip);
 		if (image!=null&&image.length()>0) {
 			button.setIcon(createImageIcon("images/"+image));
 		}
		button.addActionListener(act);
		return button;
	}

    
    //Set the tree to expand or collapse. Expand if flag is true, collapse if flag is false.
    private static void setTreeExpanded(JTree tree,TreePath p,boolean expand) {
    	TreeNode tn=(TreeNode)p.getLastPathComponent();
    	// getChildCount is never negative, so children are always visited. They are handled before
    	// the node itself, so collapsing goes from the deepest paths upward.
    	int n=tn.getChildCount();
    	if (n>=0) {
    		Enumeration e=tn.children();
    		while(e.hasMoreElements()) {
    			TreeNode tn1=(TreeNode)e.nextElement();
    			setTreeExpanded(tree,p.pathByAddingChild(tn1),expand);
    		}
    	}
    	if (expand) {
    		tree.expandPath(p);
    	}
    	else {
    		tree.collapsePath(p);
    	}
    }
  
    /**
     * Builds one tree row and adds a child for each signer found. It verifies the signed form of
     * the file in baseP: the .p7m copy first, then for PDFs the signed-PDF name, otherwise the
     * original file when it is signable.
     */
    private static AttachmentNode 
		createTreeItem(CadesPadesSigner signer,String baseP,String path,
			String code,AttachmentType2 type,
			int index,String desc,boolean xml,boolean subAtto,int dep) {
    	Vector signers;
    	if (path!=null&&path.length()>0) {
    		String baseDir=AppConfig.withTrailingSeparator(baseP);
    		String attoFile=baseDir+
    			CadesPadesSigner.withP7mExtension(getFileName(path));
    		if (!fileExists(attoFile)) {
    			if (path.toLowerCase().endsWith(".pdf")) {
    				String pdfFile=baseDir+CadesPadesSigner.withSignedPdfName(getFileName(path));
    				if (fileExists(pdfFile)) {
    					attoFile=pdfFile;
    				}
    				else if (CadesPadesSigner.isSignableFile(path)) {
    					attoFile=path;
    				}
    			}
    			else if (CadesPadesSigner.isSignableFile(path)) {
    				attoFile=path;
    			}
    		}
    		signers=signer.verifyFile(attoFile,null,null,null,xml);
    	}
    	else {
    		signers=new Vector();
    	}
    	boolean selectAll=false;
    	// Attestation and relata rows are marked selectAll. Rows with a conformity type get its
    	// description appended to desc.
    	if (index>=0) {
    		AttachmentInfo ai=(AttachmentInfo)AppConfig.attachments2.elementAt(index);
    		switch (ai.type) {
			case taAttestConfByUser:
			case taAttestConfAuto: 	
			case taAttestazioneConformita:
			case taRelataNotificaAuto:
				selectAll=true;
    		}
     		if (ai.confType!=ConformityType.aConfNone) {
    			desc+=" - conformità: "+AttachmentCatalog.getConfDescription(ai.confType);
    		}
       	}
    	AttachmentNode tn=new AttachmentNode(
				path,code,type,index,desc,selectAll,subAtto,dep);
    	for (int i=0;i<signers.size();i++) {
    		tn.add(new SignatureNode ((String)signers.elementAt(i),""));
    	}
    	return tn;
    }
    
	public static void refreshTree(JTree tree,boolean xml) {
		TreeSelectionListener selectionListenerTree=null;
    	// The first selection listener is detached while the tree is rebuilt, so rebuilding does
    	// not fire selection events, and is re-attached at the end.
    	if (tree.getTreeSelectionListeners().length>0) {
    		selectionListenerTree=tree.getTreeSelectionListeners()[0];
    		tree.removeTreeSelectionListener(selectionListenerTree);
    	}
		try { 
			CadesPadesSigner signer=new CadesPadesSigner();
			PlaceholderNode pn=(PlaceholderNode)tree.getModel().getRoot();
			pn.removeAllChildren();
			String filePath;
			// DatiAtto rows (main, then one per deposit) are left out in relata mode.
			if (!attiUpdateNeeded) {
				AttachmentNode tn=
					createTreeItem(signer,basePath,AppConfig.basePath+"DatiAtto.xml",
							"",AttachmentType2.tfDatiAtto,-1,"",xml,false,0);
				pn.add(tn);
				if (AppConfig.createComplementary) {
					for (int i=0;i<acts.size();i++) {
						Busta b=(Busta)acts.get(i);
			        	filePath=AppConfig.withTrailingSeparator(b.folderPath)+"DatiAtto.xml";
						tn=createTreeItem(signer,b.folderPath,filePath,
								"",AttachmentType2.tfDatiAtto,-1,"",xml,true,i+1);
						pn.add(tn);
					}
				}
			}
			// Main act rows appear only when confirmExit is set. With no main act the row shows a
			// placeholder asking the user to set it.
			if (AppConfig.confirmExit) {
				String nomeTree="";
				if (AppConfig.attoFileName.length()==0) {
					nomeTree="<IMPOSTARE L'ATTO PRINCIPALE>";
				}
				AttachmentNode tn=
					createTreeItem(signer,AppConfig.basePath,AppConfig.attoFileName,
							nomeTree,AttachmentType2.tfAttoPrinc,-1,"",xml,false,0);
				pn.add(tn);
				if (AppConfig.createComplementary) {
					for (int i=0;i<acts.size();i++) {
						Busta b=(Busta)acts.get(i);
						tn=createTreeItem(signer,b.folderPath,b.actPath,"",AttachmentType2.tfAttoPrinc,-1,
								"",xml,true,i+1);
						pn.add(tn);
					}
				}
			}
			//Aggiunge gli allegati al tree
			for (int i=0;i<AppConfig.attachments2.size();i++) {
				AttachmentInfo ai=(AttachmentInfo)AppConfig.attachments2.elementAt(i);
				//Cerca se l'allegato appartiene ad una busta
				int dep=0;
				// dep is the 1-based number of the deposit whose attachments contain this owner
				// id, or 0 for the main envelope.
				if (AppConfig.acts!=null&&
					ai.owner!=null&&ai.owner.length()>0) {
					for (int j=0;j<AppConfig.acts.size();j++) {
						Busta b=(Busta)AppConfig.acts.get(j);
						final int iSubBusta=
							AppConfig.indexOfInPath(b.attachments,ai.owner,-1);
						if (iSubBusta>=0)  {
							dep=j+1;
							break;
						}
					}
				}
				// The deleted flag marks the row as complementary.
				AttachmentNode tn=
					createTreeItem(signer,basePath,ai.fileName,
							ai.desc,AttachmentType2.tfAttach,i,
							AttachmentCatalog.attachmentDescriptions[ai.type.ordinal()],
							xml,ai.deleted,dep);
				pn.add(tn);
			}
		} catch (Exception e) { 
			showError(null,e); 
		} 
		((AttachmentTreeModel)tree.getModel()).reload(); 
		// Reload and expansion run even after an error, so the tree always reflects whatever rows
		// were added.
		setTreeExpanded(tree,new TreePath(tree.getModel().getRoot()),true);
    	if (selectionListenerTree!=null) {
    		tree.addTreeSelectionListener(selectionListenerTree);
    	}
   	}

	public static String getItemBasePath(AttachmentNode node) { 
		// DatiAtto and main act rows of a complementary deposit resolve to that deposit's folder;
		// every other row resolves to basePath. A deposit row is one whose node reports isComplete
		// and a positive deposit count.
		String	basePath0=AppConfig.basePath;
		switch (node.getType()) {   
		case tfAttoPrinc:	
		case tfDatiAtto:
			if (node.isComplete()) {
				if (node.getDepComplCount()>0) {
					Busta b=(Busta)acts.get(node.getDepComplCount()-1);
					basePath0=AppConfig.withTrailingSeparator(b.folderPath);
				}
			}
			break;
		}
		return basePath0;
	}
     
	//Seleziona la riga nel tree in base all'indice dell'atto/allegato
	public static void selectTreeItem(JTree tree,AttachmentNode node) {
		PlaceholderNode pn=(PlaceholderNode)tree.getModel().getRoot();
		// Only direct children of the root are searched and the first match is selected. Type,
		// index, completeness and deposit count must all be equal.
		for (int i=0;i<pn.getChildCount();i++) {
			AttachmentNode tni=(AttachmentNode)pn.getChildAt(i);
			if (tni.getType()==node.getType()&&
				tni.getIndex()==node.getIndex()&&
				tni.isComplete()==node.isComplete()&&
				tni.getDepComplCount()==node.getDepComplCount()) {
				TreePath tp=new TreePath(tni.getPath()); 
				tree.setSelectionPath(tp);
				tree.scrollPathToVisible(tp);
				break;
			}
		}
	}
	
	//Seleziona la riga nel tree in base all'indice della riga (relativo al tree)
	public static void selectTreeItemAt(JTree tree,int iSelRow) {
		PlaceholderNode pn=(PlaceholderNode)tree.getModel().getRoot();
		// Out-of-range rows are ignored; the row counts children of the root, not visible tree
		// rows.
		if (iSelRow>=0&&iSelRow<pn.getChildCount()) {
			AttachmentNode tni=(AttachmentNode)pn.getChildAt(iSelRow);
			TreePath tp=new TreePath(tni.getPath()); 
			tree.setSelectionPath(tp);
			tree.scrollPathToVisible(tp);
		}
	}

	//Decodifica il file .p7m in Base64 e ne scrive una copia nella cartella indicata
	public static String extractP7m(String attoPath,String basePath0) {
		String attoPath0=attoPath;
		// Only existing files ending in ".p7m" are processed. The content is Base64-decoded and
		// written into basePath0 under fileNameOf(attoPath). Any failure silently returns the
		// original path.
		if (attoPath.toLowerCase().endsWith(".p7m")) {
			if (AppConfig.fileExists(attoPath)) {
				try {
					byte[] fileData=CertificateSelector.readFileBytes(attoPath);
					fileData=Base64.decode(fileData);
					String destPath=AppConfig.withTrailingSeparator(basePath0)+
	  							CadesPadesSigner.fileNameOf(attoPath);
					CertificateSelector.writeFileBytes(fileData,destPath);
					attoPath0=destPath;
				}
				catch (Exception e) {
				}
			}
		}
		return attoPath0;
	}
	
	public static boolean isConfirmationRequired(AttachmentType aType,ConformityType cType,boolean exit) {
		// The result is passed as the xml argument of checkAttachmentFile. Attestation, relata,
		// special procura, copy of the provision and the act to notify always require it. NIR,
		// procura alle liti and Art. 21 requests require it on exit, or when the conformity type
		// is not aConfAutoDupInf.
		boolean confirm=false;
		switch (aType) {
		case taAttestConfByUser:
		case taAttestConfAuto: 	
		case taAttestazioneConformita:
		case taProcuraSpeciale:
		case taCopiaProvvedimento:   
		case taRelataNotificaAuto:  
		case taAttoDaNotificareAvv:
			confirm=true;
			break;
		case taNIR:
		case taProcuraLiti:
		case taRichiestaParteExArt21:
			if (exit||cType!=ConformityType.aConfAutoDupInf) {
				confirm=true;
			}
			break;
		}
		return confirm;
	}

	/**
	 * Verifica nome, lunghezza, dimensione, estensione e firma del file da allegare
	 */
	public static boolean checkAttachmentFile(String file,boolean open,boolean xml) {
		String fileName;
		//Carattere | non ammesso nel percorso file
		if (file.contains("|")) {
	        AppConfig.showMessage(null,
	        	new StringBuilder().
	        	append("Nome del file ").
	        	append(file).
	        	append(" contenente il carattere '").
	        	append("|").
	        	append("' non consentito.").toString(),
					JOptionPane.ERROR_MESSAGE);
        	return false;
		}
		fileName=getFileName(file);
		//Caratteri non ammessi nel nome file
		String chars[]={
				"\"",":","*","?","<",">",
			"\\","/","|" };
		// The forbidden characters are the ones Windows rejects in file names.
		for (int i=0;i<chars.length;i++) {
			if (fileName.contains(chars[i])) {
		        AppConfig.showMessage(null,
		        		"Nome del file "+fileName+
		        		" contenente il carattere '"+chars[i]+"' non consentito.",
			                JOptionPane.ERROR_MESSAGE);
	        	return false;
			}
		}
		//Controlla il codice ascii
		final char achar[]={
				(char)0xA3,(char)176,(char)167,
				(char)231,(char)8364,
				(char)232,(char)233,(char)249,
				(char)224,(char)242,(char)236,
				(char)180,(char)200,(char)201,
				(char)217,(char)192,(char)210,(char)204,
				(char)8218,(char)8222,(char)8220,(char)8221,
				(char)8216,(char)8217
		};
		// Control characters are always rejected. Characters above 127 are accepted only if they
		// appear in achar.
		for (int i=0;i<fileName.length();i++) {
			boolean ok=true;
			if ((int)fileName.charAt(i)<32) {
		        AppConfig.showMessage(null,
		        		"Nome del file "+fileName+
		        		" contenente il codice ascii '"+(int)fileName.charAt(i)+
		        		"' non consentito.",
			    		 JOptionPane.ERROR_MESSAGE);
	        	return false;
			}
			else if ((int)fileName.charAt(i)>127) {
				ok=false;
				char c=fileName.charAt(i);
				for (int j=0;j<achar.length;j++) {
					if (c==achar[j]) {
						ok=true;
						break;
					}
				}
			}
			if (!ok) {
		        AppConfig.showMessage(null,
		        		"Nome del file "+fileName+
		        		" contenente il carattere '"+fileName.charAt(i)+
		        		"' non consentito.",
			    		 JOptionPane.ERROR_MESSAGE);
	        	return false;
			}
		}
		//Verifica la lunghezza del nome e del percorso
		final int maxFileName=128;
		final int maxFilePath=256;
		// Long names (over 128) and long destination paths (basePath plus name, over 256) are only
		// warned about; the user may go on. The default button is "No".
		if (fileName.length()>maxFileName) {
			String msg="Nome del file\r\n"+fileName+"\r\n"+
				"molto lungo, si consiglia di rinominarlo.\r\n"+
				"Proseguire comunque?";
			int ret=AppConfig.askOption(null,msg,
		            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if (ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		String fullPath=AppConfig.basePath+CadesPadesSigner.fileNameOf(file);
		if (fullPath.length()>maxFilePath) {
			String msg="Nome del percorso destinazione\r\n"+fullPath+"\r\n"+
				"molto lungo, si consiglia di rinominarlo.\r\n"+
				"Proseguire comunque?";
			int ret=AppConfig.askOption(null,msg,
		            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if (ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		//Verifica la dimensione del file
		long fileSize=AppConfig.getFileSize(file);
		// 60 MB, the same 62914560-byte limit used for the whole envelope, so a larger single file
		// cannot fit.
		final long maxSize=1024L*1024*60;
		if(fileSize>maxSize) {
			String msg="il file "+file+"\r\n"+
				"ha una dimensione che supera già da solo la dimensione massima consentita della busta"+
				" ("+AppConfig.formatSize(maxSize,true)+")."+"\r\n"+
				"E' probabile che non si riesca a creare la busta e comunque "+
				"tale busta non potrà essere inviata via internet."+"\r\n"+
				"Proseguire comunque?";
			int ret=AppConfig.askOption(null,msg,
		            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if (ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		//Controlla l'estensione
		if (file.toLowerCase().endsWith(".p7m")) {
			//Ritira l'estensione .p7m
			String stripped=CadesPadesSigner.stripP7mExtension(file).toLowerCase();
			String strType="";
			String strExt=getExtension(stripped);
			//Cerca di leggere il contenuto p7m
			try {
				CadesPadesSigner signer=new CadesPadesSigner();
				byte [] content=signer.extractInnerContent(file);
				if (content!=null) {
					strType=SignatureUtils.detectType(content);
				}
			}
			catch (Exception e) {}
			if (!SignatureUtils.matchesExtension(strExt,strType)) {
				String msg="";
				if (strType!=null&&strType.length()>0) {
					msg="ha un contenuto firmato in formato "+strType;
					//il contenuto p7m e' differente dall'estensione prevista
					if (strExt!=null&&strExt.length()>0) {
						msg+=" differente dall'estensione \""+strExt+"\"";
					}
					else {
						msg+=" ma senza estensione";
					}
				}
				else if (strExt!=null&&strExt.length()>0) {
					boolean ok=false;
					for (int i=0;i<AttachmentCatalog.allExtensions.length;i++) {
						String s=AttachmentCatalog.allExtensions[i];
						if (s.equals(".p7m")) continue;
						if (strExt.equals(AttachmentCatalog.allExtensions[i])) {
							ok=true;
							break;
						}
					}
					if (ok) {
						if (!AttachmentCatalog.isTextMediaExtension(strExt)) {
							msg="ha un contenuto firmato con estensione \""+
		   		  			strExt+"\" in formato non valido";
						}
					}
					else {
						msg="ha un contenuto firmato in formato non riconoscibile\r\n"+
	   		  			"ed ha inoltre una estensione \""+strExt+"\" non consentita";
					}
				}
				else {
					msg="ha un contenuto firmato in formato non riconoscibile\r\n"+
	   		  		"ed è inoltre senza estensione";
				}
				if (msg!=null&&msg.length()>0) {
					msg="ATTENZIONE:\r\n\r\n"+
						"il file "+file+"\r\n"+
						msg+"."+"\r\n"+
						"Proseguire comunque?";
					int ret=AppConfig.askOption(null,msg,
				            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
					if (ret!=JOptionPane.YES_OPTION) {
						return false;
					}
				}
			}
		}
		else {
			//Verifica che l'estensione sia tra quelle consentite
    		boolean valido=false;
			// Other files need an extension from AttachmentCatalog.allExtensions; ".p7m" is
			// skipped in that list because it was handled above.
			String extension=getExtension(file);
			if (extension!=null&&extension.length()>0) {
				extension=extension.toLowerCase();
		    	for (int i=0;i<AttachmentCatalog.allExtensions.length;i++) {
		    		String s=AttachmentCatalog.allExtensions[i];
		    		if (s.equals(".p7m")) continue;
		    		if (extension.equals(AttachmentCatalog.allExtensions[i])) {
		    			valido=true;
		    			break;
		    		}
		    	}
			}
		   	if (!valido) {
				String msg="ATTENZIONE:\r\n\r\nNome del file "+file+"\r\n"+
					"avente estensione non consentita.\r\n"+
					"Proseguire comunque?";
				int ret=AppConfig.askOption(null,msg,
			            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
				if (ret!=JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		//Verifica lo stato di firma del file
		if (!file.toLowerCase().endsWith(".p7m")&&
			!file.toLowerCase().endsWith(".pdf")) {
			if (!file.toLowerCase().endsWith(".pdf")) {
		    	try {
		    		CadesPadesSigner signer=new CadesPadesSigner();
					if (!signer.isSignedFile(file)) {
		            	return true;
					}
					else {
		    			AppConfig.showMessage(null,
		    				"Il file \""+file+"\"\r\n"+
		    				"risulta firmato ma non ha la corretta estensione .p7m",
		    					JOptionPane.ERROR_MESSAGE);
		    			return false;
					}
		    	}
		    	catch(Throwable t) {
	            	String msg=
	            			file+":\r\n"+
	            			t.getLocalizedMessage()+"\r\n\r\n"+
	            			"Formato del file firmato non riconosciuto";
	            	AppConfig.showMessage(null,msg,
	        	                JOptionPane.ERROR_MESSAGE);
		    		return true;
		    	}
			}
		}
		else if (open) {
	    	try {
	    		//Cerca di leggere il contenuto p7m
	    		CadesPadesSigner signer=new CadesPadesSigner();
				// When open is set, PDFs and .p7m files are verified. An unsigned .p7m is reported
				// as an error when xml is true and as a warning otherwise, and is accepted either
				// way.
				if (!signer.isSignedFile(file)) {
	            	if (file.toLowerCase().endsWith(".p7m")) {
	            		String msg=
	            			file+":\r\n"+
	            			"pur avendo l'estensione .p7m il file non risulta firmato."+
	            			"\r\n\r\n";
	            		if (xml) {
	    		            AppConfig.showMessage(null,msg,
	    		                JOptionPane.ERROR_MESSAGE);
	            			return true;
	            		}
	            		else {
	    		            AppConfig.showMessage(null,msg,
	    		                JOptionPane.WARNING_MESSAGE);
	            		}
	            	}
	            	return true;
				}
				else {
	    			boolean oks[]={false};
	    			boolean multInd[]={false};
	    			boolean hierPar[]={false};
	    			// The three one-element arrays are output parameters filled by verifyFile: all
	    			// signatures valid, multiple independent signatures, hierarchical signatures.
	    			signer.verifyFile(file,oks,multInd,hierPar,false);
	    			if (!oks[0]) {
	    				String msg="ATTENZIONE:\r\n\r\nil file "+file+"\r\n"+
	    					"contiene una o piu' firme non valide.\r\n"+
	    					"Proseguire comunque?";
						int ret=AppConfig.askOption(null,msg,
					            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
						if (ret!=JOptionPane.YES_OPTION) {
							return false;
						}
	    			}
	    			// Counter-signatures or layered signatures only ask for confirmation.
	    			if (multInd[0]||hierPar[0]) {
	    				String msg="ATTENZIONE:\r\n\r\nil file "+file+"\r\n"+
	    					"risulta controfirmato o con firme multiple a più livelli:\r\n"+
	    					"la firma multipla è consentita solo nella modalità di\r\n"+
	    					"firme multiple indipendenti o parallele, in cui tutti i firmatari\r\n"+
	    					"firmano esattamente lo stesso contenuto e l'ordine di apposizione\r\n"+
	    					"delle firme dei firmatari non è significativo.\r\n\r\n"+
	    					"Proseguire comunque?";
						int ret=AppConfig.askOption(null,msg,
					            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
						if (ret!=JOptionPane.YES_OPTION) {
							return false;
						}
	    			}
	    			return true;
				}
	    	}
	    	catch(Throwable t) {
        		String msg=
            			file+":\r\n"+
            			t.getLocalizedMessage()+"\r\n\r\n"+
            			"Formato del file firmato non riconosciuto"+":\r\n"+
            			"è probabile che i firmatari già presenti non saranno mantenuti se questo file"+"\r\n"+
            			"verrà firmato dal mittente con il sistema di firma integrato in "+"Acme Suite"+
            			"\r\n";
            	AppConfig.showMessage(null,msg,
        	                JOptionPane.ERROR_MESSAGE);
	    		return true;
	    	}
		}
		return true;
	}



	//jre6 = false vuol dire jre 7 o superiori.
        public static boolean updateAllowed=false;
        public static boolean firstRun=false;
        public static boolean demoMode=false;
        //se attivo l'elenco atti viene letto sempre dalle risorse
        public static boolean attiFromResources=false;
        public static boolean readOnly=false;
        public static boolean autoCheckUpdates=false;
        /**
         * openStream uses the proxy only when this is true and proxyHost is not blank;
         * appendConnectionHelp adds its hint in every other case.
         */
        public static boolean proxyEnabled=false;
        public static int defaultFontSize=11;
        public static int currentPage=0;
        public static int currentRow=0;
        public static int pageSize=10;
        //se attivo la versione java mantiene anche il numero di update
        public static boolean fullJavaVersion=false;
        public static String lastCheckOffices="";
        public static String extraInfo="";

    public static boolean checkAttachmentFile(String fileName,AttachmentType aType,ConformityType confType) {
        // Generated attachments may be missing because their PDF is produced later; any other
        // missing file is rejected.
        if(!fileExists(fileName)) {
            if(aType == AttachmentType.taAttestConfAuto)
                return true;
            else
            if(aType == AttachmentType.taRelataNotificaAuto)
                return true;            
            else {
                showMessage(null, "File "+fileName+" non presente", 0);
                return false;
            }
        }
        else
            if(!checkAttachmentFile(fileName,false/*controlla nome*/,isConfirmationRequired(aType,confType,true/*warning silenzioso*/)))
                return false;
        
        // Extensions are checked after removing ".p7m", so "nota.pdf.p7m" counts as a PDF.
        String baseName=CadesPadesSigner.stripP7mExtension(fileName).toLowerCase();

        //controlli sull'estensione:
        switch(aType) {

            case taProcuraLiti:
            case taAttestConfByUser:
            case taAttestConfAuto:
            case taAttestazioneConformita:
            case taNIR:
            case taRichiestaParteExArt21:
            case taIstanza492bis:
            case taAutorizzazionePresidenteTribunale:
            case taComunicazioneVerbaleUfficioGiudiziario:
            case taComunicazioneUfficioGiudiziarioRigettoIstanza:                      
            case taProcessoVerbale:
            case taAttoCitazione:
            case taPignoramento:
            case taTrascrizionePignoramento:
            case taTitoloEsecutivo:
            case taPrecetto:
            case taRelataNotificaAuto:
                if(!baseName.endsWith(".pdf")) {
                    showMessage(null, "L'allegato di tipo "+AttachmentCatalog.attachmentDescriptions[aType.ordinal()]+" deve essere un file pdf o pdf firmato.", 0);
                    return false;
                }
                break;
            case taAttoDaNotificareAvv:
                if(!baseName.endsWith(".pdf")) {
                    showMessage(null, "L'allegato di tipo "+AttachmentCatalog.attachmentDescriptions[aType.ordinal()]+" deve essere un file pdf o pdf firmato.", 0);
                    return false;
                }
                break;
            case taNotificaAccettazione:
            case taNotificaConsegna:
                if(!baseName.endsWith(".eml") && !baseName.endsWith(".msg")) {
                    showMessage(null, "La ricevuta di accettazione o di avvenuta consegna della PEC deve essere in formato eml o msg.", 0);
                    return false;
                }
                break;
            case taRicTelematica:
                if(!baseName.endsWith(".xml")) {
                    showMessage(null, "La ricevuta di pagamento telematico deve essere in formato xml o xml firmato.", 0);
                    return false;
                }
                break;
            default:
                break;
        }
        //controlli preliminari sulla validit\u00e0 del contenuto del file:
        boolean stdCheck=false;
        // Content checks per type. PDF-backed types ask before accepting a file that
        // SignatureUtils.isPdfOrP7m does not recognise. Payment receipts must end in .xml or .p7m.
        // Everything else goes through the standard check below.
        switch(aType) {
            case taAttestConfByUser :
            case taAttestConfAuto :
            case taAttestazioneConformita :
            case taRichiestaParteExArt21 :	
            case taIstanza492bis :
            case taAutorizzazionePresidenteTribunale :
            case taComunicazioneVerbaleUfficioGiudiziario :
            case taComunicazioneUfficioGiudiziarioRigettoIstanza : 
            case taProcessoVerbale :
            case taAttoCitazione :
            case taPignoramento :
            case taTrascrizionePignoramento :
            case taTitoloEsecutivo :
            case taAttoDaNotificarePW :            
            case taPrecetto :
            case taAttoDocScanned :
            case taAttoDaNotificareAvv :
            case taRelataNotificaAuto:
                try {
                    if(!SignatureUtils.isPdfOrP7m(fileName)) {
                        String warningMsg=
                                "ATTENZIONE:\r\n"+
                                "\r\n"+    
                                "Il formato del file"+"\r\n"+
                                "\""+fileName+"\""+"\r\n"+
                                "non sembra essere un pdf valido."+"\r\n"+
                                "Proseguire comunque?";                    
                        // Option type 0 is YES_NO_OPTION and the default -1 preselects "No"; only
                        // answer 0 ("Sì") continues.
                        if(askOption(null, warningMsg, 0, -1) == 0)
                            break;
                        else
                            return false;
                    }
                }
                catch(Exception ex) {
                    String errorMsg=
                                "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                                fileName+":\r\n"+
                                ex.toString();
                    showMessage(null, errorMsg, 0);
                }
            break;
            case taNIR :
                try {
                    if(!SignatureUtils.isPdfOrP7m(fileName)) {
                        String warningMsg=
                                "ATTENZIONE:\r\n"+
                                "\r\n"+    
                                "Il formato della nota di iscrizione a ruolo"+"\r\n"+
                                "\""+fileName+"\""+"\r\n"+
                                "non sembra essere un pdf valido."+"\r\n"+
                                "Proseguire comunque?";                    
                        if(askOption(null, warningMsg, 0, -1) == 0)
                            break;
                        else
                            return false;
                    }
                }
                catch(Exception ex) {
                    String errorMsg=
                                "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                                fileName+":\r\n"+
                                ex.toString();
                    showMessage(null, errorMsg, 0);
                }
            break;                    
            case taProcuraLiti :
                try {
                    if(!SignatureUtils.isPdfOrP7m(fileName)) {
                        String warningMsg=
                                "ATTENZIONE:\r\n"+
                                "\r\n"+    
                                "Il formato della procura alle liti"+"\r\n"+
                                "\""+fileName+"\""+"\r\n"+
                                "non sembra essere un pdf valido."+"\r\n"+
                                "Proseguire comunque?";                    
                        if(askOption(null, warningMsg, 0, -1) == 0)
                            break;
                        else
                            return false;
                    }
                }
                catch(Exception ex) {
                    String errorMsg=
                                "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                                fileName+":\r\n"+
                                ex.toString();
                    showMessage(null, errorMsg, 0);
                }
            break;                    
            case taRicTelematica:
                if(!fileName.toLowerCase().endsWith(".xml") && !fileName.toLowerCase().endsWith(".p7m")) {
                    showMessage(null,"Formato dell'allegato "+fileName+"\r\n"+"non consentito per la ricevuta di pagamento telematico:"+"\r\n"+"deve essere in formato xml o xml firmato", 0);
                    return false;
                }
            break;
            case taNotificaAccettazione :
            case taNotificaConsegna :
            default:
                stdCheck=true;
                break;
        }
        if(stdCheck) {
            try {						
                // Accepted without asking: text or media extensions, .p7m files, and files whose
                // header matches a known signature in SignatureUtils.signatures.
                if(AttachmentCatalog.isTextMediaExtension(getExtension(fileName).toLowerCase()) ||
                   fileName.toLowerCase().endsWith(".p7m") ||
                   SignatureUtils.hasSignature(new File(fileName), SignatureUtils.signatures)
                ) {
                    //formato riconosciuto come valido
                }
                else
                if(fileName.toLowerCase().endsWith(".pdf")) {
                    String warningMsg=
                            "ATTENZIONE:\r\n"+
                            "\r\n"+    
                            "Il formato del file"+"\r\n"+
                            "\""+fileName+"\""+"\r\n"+
                            "non sembra essere un pdf valido."+"\r\n"+
                            "Proseguire comunque?";                    
                    if(askOption(null, warningMsg, 0, -1) != 0)
                        return false;
                }
                else 
                if(SignatureUtils.isPngFile(fileName)) {
		    String warningMsg=
			"Il formato dell'allegato "+"\""+fileName+"\""+"\r\n"+
			"risulta essere quello di una immagine PNG,"+"\r\n"+
			"attualmente non accettato dalle specifiche del pct.";
                    showMessage(null,warningMsg, 0);
                    return false;
                }
                else {
		    String warningMsg=
			"Formato dell'allegato "+"\""+fileName+"\""+" non corretto.";
		    showMessage(null,warningMsg, 0);
		    //il file non sembra proprio un pdf, pdf firmato o altro formato riconosciuto come valido
                    return false;
                }
                
            }
            catch(Exception ex) {
                String errorMsg=
                            "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                            fileName+":\r\n"+
                            ex.toString();
                showMessage(null, errorMsg, 0);
            }            
        }
			
	    return true;
    }

	//cerca un altro allegato con lo stesso nome di file (senza distinzione tra maiuscole e minuscole)
        public static int indexOfFileName(Vector atts,String fileName,int dontControlAttIndex){
            File f;
            // Only the name part is compared, case-insensitively, so "C:\\a\\Doc.pdf" matches
            // "/b/doc.PDF". The index given as dontControlAttIndex is skipped, so an entry is not
            // matched against itself.
            fileName=(f=new File(fileName)).getName().toLowerCase();
            if(atts!=null){
                int sz=atts.size();
                for(int k=0;k<sz;k++){
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)atts.elementAt(k);
                    File fk;
                    String fnameK=(fk=new File(afi.fileName)).getName().toLowerCase();
                    if(fnameK.equals(fileName))
                        return k;
                }
            }
            return -1;
        }
        
	//il nome del file .p7m (o _signed.pdf) viene confrontato con quello dell'originale
        public static int indexOfSignedDuplicate(String fileName,int dontControlAttIndex){
            fileName=getFileName(fileName).toLowerCase();
            // Both sides drop ".p7m" or turn "_signed.pdf" into ".pdf" before comparing, so
            // "doc_signed.pdf", "doc.pdf.p7m" and "DOC.pdf" all collide with "doc.pdf".
            if(fileName.endsWith(".p7m"))
                fileName=fileName.substring(0,fileName.length()-4);
            else
            if(fileName.endsWith("_signed.pdf"))
                fileName=fileName.substring(0, fileName.length()-11)+".pdf";
            if(attachments2!=null){
                int sz=attachments2.size();
                for(int k=0;k<sz;k++){
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)attachments2.elementAt(k);
                    String fnameK=getFileName(afi.fileName).toLowerCase();
                    if(fnameK.endsWith(".p7m"))
                        fnameK=fnameK.substring(0,fnameK.length()-4);
                    else
                    if(fnameK.endsWith("_signed.pdf"))
                        fnameK=fnameK.substring(0, fnameK.length()-11)+".pdf";
                    if(fnameK.equals(fileName))
                        return k;
                }
            }
            return -1;
        }        
        
	//cerca un altro allegato con lo stesso campo owner
        public static int indexOfInPath(Vector atts,String attName,int dontControlAttIndex) {
            // Matches on the owner id, not on a path; entries with a null owner never match.
            // Returns the first index or -1.
            if(atts!=null) {
                int sz=atts.size();
                for(int k=0;k<sz;k++) {
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)atts.elementAt(k);
                    if(afi.owner!=null && afi.owner.equals(attName))
                        return k;
                }
            }
            return -1;
        }
        
        public static int indexOfAttachmentPath(String attName,int dontControlAttIndex) {
            // Shortcut over attachments2, used wherever an owner id has to be resolved to a row.
            return indexOfInPath(attachments2,attName,dontControlAttIndex);
        }
        
	//cerco un altro allegato dello stesso tipo
        public static int indexOfType(AttachmentType attType,int dontControlAttIndex) {
            // Returns the first attachment of the given type, ignoring one index, or -1.
            Vector atts=attachments2;
            if(atts!=null) {
                int sz=atts.size();
                for(int k=0;k<sz;k++) {
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)atts.elementAt(k);
                    if(afi.type==attType)
                        return k;
                }
            }
            return -1;
        }

    public static String getJavaVersion() {
        // Example: "1.8.0_281-b09" is cut at the dash to "1.8.0_281", then to eight characters
        // "1.8.0_28", then at the underscore to "1.8.0" unless fullJavaVersion is set. "17.0.2+8"
        // passes through unchanged.
        String version=System.getProperty("java.runtime.version");
        int dash;
        if((dash=version.indexOf("-"))>0)
            version=version.substring(0,dash);
        if(version.length()>8)
            version=version.substring(0,8);
        int underscore;
        if(!fullJavaVersion && (underscore=version.indexOf("_"))>0)
            version=version.substring(0,underscore);
        return version;
    }

    public static void checkCertificates(X509Certificate[] chain) throws CertificateExpiredException,
            CertificateNotYetValidException {
        // Each non-null certificate is checked against the current time, and the first expired or
        // not-yet-valid one throws. A null chain passes.
        if(chain!=null) {
            for(int k=0;k<chain.length;k++) {
                X509Certificate cert;
                if((cert=chain[k])!=null)
                    cert.checkValidity();
            }
        }
    }

    private static InputStream openStream(String url) {
        try {
            // Opens url through the configured proxy or directly. HTTPS connections get a fresh
            // SSL context with SslTrustManager. Any failure is rethrown undeclared, so callers can
            // still catch SocketException.
            logger.log(Level.INFO, "download: {0}", url);
            URL u=new URL(url);
            // Authenticator.setDefault is JVM-wide. It is cleared first so credentials from an
            // earlier proxy setting are not reused.
            Authenticator.setDefault(null);
            URLConnection conn;
            if(proxyEnabled && proxyHost.length()>0) {
                InetSocketAddress address=new InetSocketAddress(proxyHost, proxyPort);
                conn=u.openConnection(new Proxy(Proxy.Type.HTTP, address));
                if(proxyUser!=null && proxyUser.length()>0)
                    Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));
            }
            else
                conn=u.openConnection(Proxy.NO_PROXY);
            if(conn instanceof HttpsURLConnection) {
                HttpsURLConnection https=(HttpsURLConnection)conn;
                // The BouncyCastle provider is registered only if "BC" is not already present.
                if(Security.getProvider("BC")==null)
                    Security.addProvider(new BouncyCastleProvider());
                TrustManager[] managers={new SslTrustManager()};
                SSLContext context;
                if(legacySsl) {
                    if(debugLog)
                        System.out.println("getSSLContext_Instance() - JRE 6: SSL");
                    context=SSLContext.getInstance("SSL");
                }
                else {
                    if(debugLog)
                        System.out.println("getSSLContext_Instance(): TLSv1.2");
                    context=SSLContext.getInstance("TLSv1.2");
                }
                context.init(null, managers, new SecureRandom());
                https.setSSLSocketFactory(context.getSocketFactory());
                if(legacySsl)
                    https.setHostnameVerifier(new PlatformHostnameVerifier());
            }
            return conn.getInputStream();
        }
        catch(Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static InputStream openUrlStreamWithFallback(String url) throws SocketException {
        // Retries over plain http only in legacy SSL mode, for https URLs failing with "Connection
        // reset". In that case baseUrl is switched to the http folder, so later downloads go there
        // directly.
        try {
            //permette di intercettare la SocketException rilanciata da openStream
            if(false)
                throw (SocketException)null;
            return openStream(url);
        }
        catch(SocketException ex) {
            if(legacySsl && url.startsWith("https:") && ex.getMessage().equals("Connection reset")) {
                logger.log(Level.WARNING, "https con jre 6: {0}: si va in http", ex.getMessage());
                baseUrl="http://downloads.example/software/slpct/Area_download/";
                return openStream(url.replace("https://", "http://"));
            }
            throw ex;
        }
    }

    public static void download(String url,String destPath) throws IOException {
        // The download goes to a temporary file with the destination's extension, so a broken
        // transfer never overwrites destPath.
        File tmp=File.createTempFile("sltmp", getExtension(destPath));
        try {
            InputStream in=null;
            try {
                if((in=openUrlStreamWithFallback(url))!=null) {
                    OutputStream out=new BufferedOutputStream(new FileOutputStream(tmp), 2097152);
                    try {
                        int read;
                        // Bytes are read one at a time from the stream but written through a 2 MB
                        // (2097152-byte) buffer.
                        while((read=in.read())!=-1)
                            out.write(read);
                    }
                    finally {
                        out.close();
                    }
                }
            }
            finally {
                if(in!=null)
                    in.close();
            }
            // copyFile deletes the old destination before copying, and the temporary file is
            // removed in every case.
            copyFile(tmp, new File(destPath));
        }
        finally {
            tmp.delete();
        }
    }

    public static boolean isUpdateAllowed() {
        if(updateAllowed)
            return true;
        return true;
    }

    public static String appendConnectionHelp(String msg) {
        String result=msg;
        // The hints are added only when no proxy is in use, since they tell the user how to
        // configure one.
        if(!proxyEnabled || proxyHost.length()<=0) {
            result=result+"\r\n\r\n"+
                    "- Verificare che la connessione internet sia attiva."+"\r\n"+
                    "- Inoltre, se si sta utilizzando una connessione proxy, \u00e8 prima necessario"+"\r\n"+
                    "impostare i parametri di tale connessione dal menu File - Impostazioni.";
        }
        return result;
    }

    private static String getAttiTableName() {
        // Schemas up to the compatibility name, including the empty initial value, use
        // "attiavvocato.tbl". Newer ones embed the name, giving "attiavvocato" + schemaVersion +
        // ".tbl".
        String tableName="attiavvocato.tbl";
        if(schemaVersion.compareTo("Schema20131120")>0)
            tableName="attiavvocato"+schemaVersion+".tbl";
        return tableName;
    }

    public static void updateAttiTable() throws IOException {
        // Does nothing offline. The remote file name has an extra ".xml" suffix while the local
        // copy keeps the plain table name.
        if(offlineMode)
            return;
        String tableName=getAttiTableName();
        LoadingWindow wait=createDialog(null, 0, 0, "Aggiornamenti elenco atti in corso ...");
        try {
            if(ensureDirectory(attiDir)) {
                download(baseUrl+tableName+".xml", attiDir+tableName);
                try {
                    // The date of the check is kept in the configPath field and saved as
                    // "last-checkupdateatti"; a failure there is only logged.
                    configPath=DateUtils.todayString();
                    String settingsPath=getConfigFilePath();
                    Properties properties=loadProperties(settingsPath);
                    properties.setProperty("last-checkupdateatti", configPath);
                    saveProperties(settingsPath, properties);
                }
                catch(Throwable ex) {
                    logger.log(Level.WARNING, "updateAttiAvvTbl: {0}", ex.toString());
                }
            }
        }
        finally {
            disposeDialog(wait);
        }
    }

    public static void loadAttiAvvocato(ArrayList list) {
        String tableName=getAttiTableName();
        // Source order: resources when attiFromResources is set; otherwise the local copy in
        // attiDir, downloading it first when missing; resources again as the last resort.
        if(attiFromResources) {
            readResourceTable(tableName, new String[]{"REGISTRO", "MATERIA", "GRADO", "FASE", "COD_ATTO", "NOME_ATTO", "NS_ATTO", "NOMEFILE"}, list, false);
            return;
        }
        if(!fileExists(attiDir+tableName)) {
            // In debug mode a missing table is not downloaded. After a failed download the partial
            // file is deleted so the resources are used.
            if(debugLog)
                showMessage(null, "ATTENZIONE (DEBUG_MODE)\r\n"+tableName+" viene letto dalle risorse", 2);
            else {
                try {
                    updateAttiTable();
                }
                catch(Exception ex) {
                    String errorMsg=ex.toString();
                    logger.warning(errorMsg);
                    deleteFile(attiDir+tableName);
                    showMessage(null, errorMsg+"\r\n\r\n"+tableName+" viene letto dalle risorse", 0);
                }
            }
        }
        if(fileExists(attiDir+tableName)) {
            readTableFromDir(attiDir, tableName, new String[]{"REGISTRO", "MATERIA", "GRADO", "FASE", "COD_ATTO", "NOME_ATTO", "NS_ATTO", "NOMEFILE"}, list);
            return;
        }
        readResourceTable(tableName, new String[]{"REGISTRO", "MATERIA", "GRADO", "FASE", "COD_ATTO", "NOME_ATTO", "NS_ATTO", "NOMEFILE"}, list, false);
    }

    public static void installOffices(boolean restartNeeded) {
        try {
            LoadingWindow wait=createDialog(null, 0, 0, "Installazione elenco uffici in corso ...");
            int found;
            try {
                // found is the number of offices installed. The note about restarting is appended
                // to either message when restartNeeded is set.
                found=OfficeRegistry.updateCertificates(certPath, false, true);
            }
            finally {
                disposeDialog(wait);
            }
            String note="";
            if(restartNeeded)
                note="\r\n\r\nComunque per rendere effettive le modifiche \u00e8 necessario uscire da SL pct e rientrare.";
            if(found>0) {
                showMessage(null, found+" uffici destinatari trovati."+note, 1);
                return;
            }
            showMessage(null, "Nessun ufficio destinatario trovato."+note, 0);
        }
        catch(Exception ex) {
            showError(null, ex);
        }
    }

    public static void loadOffices() {
        // Loads the office list only while attachments3 is empty, so repeated calls cost nothing.
        if(attachments3.size()<=0) {
            try {
                LoadingWindow wait=createDialog(null, 0, 0, "Lettura uffici giudiziari in corso ...");
                try {
                    OfficeRegistry.loadOfficeList(null, true);
                }
                finally {
                    disposeDialog(wait);
                }
            }
            catch(Exception ex) {
                showError(null, ex);
            }
        }
    }

    private static void downloadNewVersion(String url,String destPath,String version) {
        try {
            LoadingWindow wait=createDialog(null, 0, 0, "Download nuovo aggiornamento in corso ...");
            try {
                // On macOS the user must open the downloaded file; elsewhere the program only
                // needs a restart.
                download(url, destPath);
            }
            finally {
                disposeDialog(wait);
            }
            if(isMac) {
                showMessage(null,
                        "Scaricato un nuovo aggiornamento di SL pct (versione "+version+")."+"\r\n"+
                        "Chiudere "+"SL pct"+" e aprire il file"+"\r\n"+
                        destPath+"\r\n"+
                        "ora scaricato per copiarlo nelle applicazioni di questo computer.", 1);
                return;
            }
            showMessage(null,
                    "Scaricato un nuovo aggiornamento di SL pct (versione "+version+")."+"\r\n"+
                    "Per renderlo effettivo \u00e8 necessario chiudere e riaprire "+"SL pct"+".", 1);
        }
        catch(FileNotFoundException ex) {
            String err=ex.toString();
            String msg;
            // A FileNotFoundException naming the URL means the remote file is missing; otherwise
            // the local file could not be written.
            if(err.contains(url))
                msg=err+"\r\n\r\n"+"Impossibile trovare il file del nuovo aggiornamento da scaricare.";
            else
                msg=err+"\r\n\r\n"+"E' presente un nuovo aggiornamento di "+"SL pct"+"\r\n"+
                        "ma risulta impossibile installarlo (probabile assenza di permessi)."+"\r\n"+
                        "Provare ad eseguire questo programma come Amministratore di sistema.";
            showMessage(null, msg, 0);
        }
        catch(Throwable ex) {
            showMessage(null, appendConnectionHelp(ex.toString()), 0);
        }
    }

    private static void setLastCheckUpdate(boolean reset) {
        // reset clears the stored date so the next start checks again; otherwise today's date is
        // stored. Failures are only logged.
        try {
            if(reset)
                lastCheckUpdate="";
            else
                lastCheckUpdate=DateUtils.todayString();
            String settingsPath=getConfigFilePath();
            Properties properties=loadProperties(settingsPath);
            properties.setProperty("last-checkupdate", lastCheckUpdate);
            saveProperties(settingsPath, properties);
        }
        catch(Exception ex) {
            logger.log(Level.WARNING, "setLastCheckUpdate: {0}", ex.toString());
        }
    }

    //porta la versione nel formato 000.00.xxx (o 0000000 se senza punti) per il confronto
    private static String formatVersion(String version) {
        // Pads the major number to three digits and, when there are three parts, the minor to two,
        // so versions compare as strings. "1.34.1" becomes "001.34.1" and "2.5.10" becomes
        // "002.05.10". "1.4" becomes "001.4", and a version without dots is padded to seven
        // digits.
        int dot;
        String result;
        if((dot=version.indexOf("."))>0) {
            String major=version.substring(0,dot);
            String rest=version.substring(dot+1);
            int dot2;
            if((dot2=rest.indexOf("."))>0) {
                String build=rest.substring(dot2+1);
                String minor=rest.substring(0,dot2);
                rest=DateUtils.padLeft(minor,2,'0')+"."+build;
            }
            result=DateUtils.padLeft(major,3,'0')+"."+rest;
        }
        else
            result=DateUtils.padLeft(version,7,'0');
        return result;
    }


    // Helpers for the creation of complementary filing deposits, the relocation of attachments,
    // and text helpers for formatting labels, addresses, paths and wrapped text.
    // Members of this class used here and declared elsewhere in it:
    //   showMessage(Component component, Object message, int type)
    //   createDialog(owner, int x, int y, String text) -> LoadingWindow
    //   disposeDialog(LoadingWindow dialog)
    //   computeDelay(Vector vector, int[] out) -> long
    //   getAlgorithmBlockSize() -> int
    //   clearBusteFolders() -> boolean
    //   withTrailingSeparator(String path), getFileName(String path)
    //   indexOfInPath(Vector vector, String path, int start) -> int
    //   buildDatiAtto(Busta busta), saveBustaIni(Busta busta)
    //   loadProperties(String path), fileExists(String path), deleteFile(String path)
    //   renameFile(String from, String to)
    //   readAttachments(folder, ini, null, list, null, flag), serializeAttachments(ini, null, list)
    //   saveProperties(String path, Properties ini)
    //   readTableFromDir(folder, String file, String[] columns, ArrayList rows)
    //   rethrow(Throwable thrown)

    public static boolean busy =false;
    public static String statusText="";
    public static int selectedIndex=0;
    public static int maxRecent=10;
    public static boolean autoOpen=false;            // tipo di atto corrente

    // Wizard / form data
    public static ArrayList customWizRows =new ArrayList();

    public static boolean createComplementaryDeposits()
    {
        // Splits the attachments flagged deleted into DepComplN deposits, each of them under 60 MB
        // encoded, creates their folders, DatiAtto.xml, main act PDF and busta.ini, and
        // cross-checks the assignment. It returns false on folder or DatiAtto failures, and
        // rethrows other errors after removing the folders.
        try {
            if (!clearBusteFolders()) return false;

            // creazione depositi complementari
            if (createComplementary)
            {
                LoadingWindow dialog = AppConfig.createDialog(null,0,0,"Creazione depositi complementari in corso ...");
                try {

                    AttachmentInfo allegato;

                    if (acts==null) acts = new ArrayList();

                    // raccolta degli allegati complementari in una lista
                    Vector<AttachmentInfo> allegatiComplementari=new Vector<>();
                    for (int d = 0; d < attachments2.size(); d++) {
                        allegato=(AttachmentInfo) attachments2.elementAt(d);
                        if(allegato.deleted) allegatiComplementari.add(allegato);
                    }
                    logger.log(Level.INFO,"numero totale di allegati: {0}, numero di allegati complementari: {1}",
                      new String[] {new Integer(attachments2.size()).toString(),
                                    new Integer(allegatiComplementari.size()).toString()});

                    // calcolo come vanno partizionati gli allegati complementari in depositi
                    logger.log(Level.INFO,"inizio calcolo depositi complementari...");

                    Vector<AttachmentInfo> allegatiProposti=new Vector<>();  // allegati proposti per il deposito corrente

                    // Block size from "depcompl-algdimblock": 0 (missing or invalid) gives 50, a
                    // negative value takes all flagged attachments in one block, and larger values
                    // are capped to that count.
                    int maxSize=AppConfig.getAlgorithmBlockSize();
                    if (maxSize==0)
                        maxSize=50;
                    else
                    if (maxSize<0)
                        maxSize=allegatiComplementari.size();
                    else
                    if (maxSize>allegatiComplementari.size())
                        maxSize=allegatiComplementari.size();

                    logger.log(Level.INFO,"depCompl_AlgDimBlock: {0}",new Integer(maxSize));

                    // Each outer iteration produces one deposit, starting at inizio. Blocks are
                    // added until the size estimate crosses 62914560 bytes or the list ends.
                    int inizio = 0;                  // indice del primo allegato non ancora assegnato
                    int[] maxCount = new int[1];     // numero di allegati da tenere, restituito dal calcolo dimensioni

                    // ciclo fino a coprire tutti gli allegati complementari
                    while (inizio < allegatiComplementari.size())
                    {
                        allegatiProposti.clear();
                        long dimAllegatiPropostiBytes=0;
                        int fine=inizio;

                        // aggiungi blocchi di allegati finché non si raggiunge il limite di 60 MB
                        while (dimAllegatiPropostiBytes < 62914560L)
                        {
                            int fineTemp;

                            // calcola fino a dove arrivare
                            fineTemp = fine + maxSize;
                            if (fineTemp > allegatiComplementari.size()) fineTemp = allegatiComplementari.size();

                            // aggiungi i nuovi allegati
                            for(int a=fine;a< fineTemp;a++)
                                allegatiProposti.add(allegatiComplementari.get(a));

                            // calcola la dimensione complessiva degli allegati proposti
                            dimAllegatiPropostiBytes=computeDelay(allegatiProposti,maxCount);

                            // il calcolo ha indicato quanti allegati tenere -> esci
                            if (maxCount[0] > 0)
                            {
                                allegatiProposti.setSize(maxCount[0]);
                                inizio+=maxCount[0];
                                break;
                            }

                            // avanza blocco di dimensione fissa
                            fine=fineTemp;
                            if (fineTemp >= allegatiComplementari.size())
                            {
                                inizio=allegatiComplementari.size();
                                break;
                            }

                            if (dimAllegatiPropostiBytes >= 62914560L)
                                inizio=fine;
                        }

                        // diminuisci fino al massimo consentito
                        while (allegatiProposti.size() > 1 &&
                               dimAllegatiPropostiBytes > 62914560L)
                        {
                            allegatiProposti.remove(allegatiProposti.size()-1);
                            inizio--;
                            dimAllegatiPropostiBytes=computeDelay(allegatiProposti,null);
                        }

                        Busta act=new Busta();
                        // Folders are numbered in creation order: the first deposit is basePath +
                        // "DepCompl1".
                        act.folderPath= AppConfig.withTrailingSeparator(AppConfig.basePath)+"DepCompl"+new Integer(acts.size()+1).toString();
                        act.attachments=new Vector<>();
                        act.attachments.addAll(allegatiProposti);
                        acts.add(act);
                        int numeroDeposito=acts.size();
                        logger.log(Level.INFO,System.getProperty("line.separator")+"calcolato deposito complementare n. {0} - (numero di allegati: {1})",new Integer[] {numeroDeposito,act.attachments.size()});

                        for (int d = 0; d < act.attachments.size(); d++)
                        {
                            AttachmentInfo tmpAllegato=(AttachmentInfo)act.attachments.elementAt(d);
                            if (tmpAllegato.deleted)
                            {
                                // size must still be 0 from clearBusteFolders; a non-zero value
                                // means the attachment was already assigned to another deposit.
                                if (tmpAllegato.size>0)
                                    throw new Exception("dep. compl. n. "+new Integer(numeroDeposito)+":\r\nallegato complementare \""+AppConfig.getFileName(tmpAllegato.fileName)+"\" già appartenente al dep. compl. n. "+new Integer(tmpAllegato.size));
                                tmpAllegato.size=numeroDeposito;
                                logger.log(Level.INFO,"    dep. compl. n. {0} (alleg. {1} / {2}): {3}",new String[] {new Integer(numeroDeposito).toString(),new Integer(d+1).toString(),new Integer(act.attachments.size()).toString(),AppConfig.getFileName(tmpAllegato.fileName)+" - "+tmpAllegato.notes});
                            }else
                            {
                                logger.log(Level.SEVERE,"errore: file \"{0}\" non complementare",AppConfig.getFileName(tmpAllegato.fileName));
                            }
                        }
                    }

                    int totaleInseriti=0;
                    for (int a=0;a<acts.size();a++)
                    {
                        Busta tmpBusta=(Busta)acts.get(a);
                        totaleInseriti+=tmpBusta.attachments.size();
                    }
                    // The totals should equal the number of flagged attachments; a mismatch is
                    // reported but does not stop creation.
                    if (totaleInseriti!=allegatiComplementari.size())
                    {
                        String errore="numero di allegati complementari non valido";
                        logger.log(Level.SEVERE, errore);
                        AppConfig.showMessage((Component)null,errore,0);
                    }

                    // check finale
                    for (int c=0;c<allegatiComplementari.size();c++)
                    {
                        // Each flagged attachment must be found by owner id in exactly the deposit
                        // recorded in its size field.
                        allegato=(AttachmentInfo)allegatiComplementari.elementAt(c);
                        int depositoCompl=0;
                        // cerca l'allegato nei depositi calcolati
                        for (int a=0;a<acts.size();a++)
                        {
                            Busta tmpBusta=(Busta)acts.get(a);

                            int i = AppConfig.indexOfInPath(tmpBusta.attachments, allegato.owner,-1);

                            if (i>=0)
                            {
                                depositoCompl=a+1;
                                break;
                            }
                        }

                        // l'allegato non è in nessun deposito
                        if (depositoCompl==0)
                        {
                            throw new Exception("allegato complementare \""+AppConfig.getFileName(allegato.fileName)+"\" non appartenente a nessun deposito complementare");
                        }else
                        // l'allegato appartiene ad un deposito diverso da quello calcolato
                        if (depositoCompl!=allegato.size)
                        {
                            throw new Exception("allegato complementare \""+AppConfig.getFileName(allegato.fileName)+"\" appartenente al dep. compl. n. "+new Integer(depositoCompl)+" ed al dep. compl. n. "+new Integer(allegato.size));
                        }
                    }

                    // ciclo creazione cartelle calcolate in precedenza
                    logger.log(Level.INFO,"inizio creazione cartelle depositi complementari...");
                    for(int a=0;a<acts.size();a++)
                    {
                        Busta tmpBusta=(Busta)acts.get(a);
                        File tmpFile=new File(tmpBusta.folderPath);


                        if (!tmpFile.exists() && !tmpFile.mkdirs())
                        {
                            String errore= "Impossibile creare la cartella "+tmpBusta.folderPath;
                            logger.log(Level.SEVERE, errore);
                            AppConfig.showMessage((Component)null,errore,0);
                            return false;
                        }
                        //  genera l'identificativo della busta
                        tmpBusta.attoId=MimeAssembler.newPartId();
                        // genera i dati della busta
                        try
                        {
                            // Each deposit gets a new main act id, its DatiAtto.xml, a generated
                            // main act PDF named after the folder ("AttoPrinc_DepCompl1.pdf") and
                            // its busta.ini.
                            String tmpDatiAtto=buildDatiAtto(tmpBusta);
                            if (tmpDatiAtto==null)
                            {
                                String errore="Impossibile creare "+AppConfig.withTrailingSeparator(tmpBusta.folderPath)+"DatiAtto.xml";
                                logger.log(Level.SEVERE, errore);
                                AppConfig.showMessage((Component)null,errore,0);
                                return false;
                            }

                            // genera PDF atto principale
                            tmpBusta.actPath=AppConfig.withTrailingSeparator(tmpBusta.folderPath)+"AttoPrinc_"+AppConfig.getFileName(tmpBusta.folderPath)+".pdf";
                            CourtFilingPdfWriter evoslPDF=new CourtFilingPdfWriter();
                            evoslPDF.writeComplementaryMainAct(tmpBusta.actPath);

                            AppConfig.saveBustaIni(tmpBusta);
                        } catch (Throwable x) {
                            // Any failure removes every deposit folder again before rethrowing, so
                            // no half-built deposit stays on disk.
                            AppConfig.clearBusteFolders();
                            throw new Exception(x.toString());
                        }

                    }
                    logger.log(Level.INFO,"creazione depositi complementari completata");
                    return true;
                }
                // fine depositi complementari
                finally {
                    AppConfig.disposeDialog(dialog);
                }
            } else
                return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static boolean relocateAttachments() throws IOException {
        // Moves the current attachments back into the folder EvoSlBridge.pendingMessage, matching
        // them by owner id with the entries of that folder's busta.ini, and rewrites that
        // busta.ini. It returns false when the folder has no busta.ini.
        Vector oldAttachments=new Vector();
        String busta_ini = EvoSlBridge.pendingMessage+"busta.ini";
        if (!fileExists(busta_ini)) return false;
        Properties ini= loadProperties(busta_ini);

        // leggi il path di origine degli allegati
        AppConfig.readAttachments(EvoSlBridge.pendingMessage,ini,null,oldAttachments,null,true);

        // per ogni allegato presente nella busta sposta il file corrispondente nel pending
        for (int i=0;i<attachments2.size();i++) {
            AttachmentInfo a = (AttachmentInfo)attachments2.elementAt(i);
            int j= AppConfig.indexOfInPath(oldAttachments,a.owner,-1);
            if (j>=0) {
                AttachmentInfo x = (AttachmentInfo)oldAttachments.elementAt(j);
                // The old file is deleted before the current one takes its name. Its signed
                // outputs are removed only for files that are not signable.
                if (!CadesPadesSigner.isSignableFile(EvoSlBridge.pendingMessage+AppConfig.getFileName(x.fileName)))
                    CadesPadesSigner.deleteOutputs(EvoSlBridge.pendingMessage,EvoSlBridge.pendingMessage+AppConfig.getFileName(x.fileName));
                deleteFile(EvoSlBridge.pendingMessage+AppConfig.getFileName(x.fileName));
                String source = AppConfig.basePath+CadesPadesSigner.fileNameOf(a.fileName);
                if (AppConfig.fileExists(source)) {
                    // sposta il file dalla directory di origine al pending
                    if (!renameFile(source,EvoSlBridge.pendingMessage+AppConfig.getFileName(source)))
                        throw new IOException("Impossibile spostare il file\r\n"+source);
                }
                // The mimeType field holds a file path here; that file moves along with the
                // attachment.
                if(fileExists(a.mimeType)) {
                    String dest = EvoSlBridge.pendingMessage+AppConfig.getFileName(a.mimeType);
                    if (!renameFile(a.mimeType,dest))
                        throw new IOException("Impossibile spostare il file\r\n"+a.mimeType);
                }
                oldAttachments.setElementAt(a,j);
            }
        }
        serializeAttachments(ini,null,oldAttachments);
        saveProperties(busta_ini,ini);
        return true;
    }

    public static String buildPath(String prefix, String[] index, AnnotationType flags, String year)
    {
        // calcola indice pratica
        String sIndexFile = "";
        if (index!=null && index.length>0 && index[0]!=null && index[0].length() > 0) sIndexFile = index[0];

        // calcola anno
        if (year!=null && year.length()>0) year=year.trim();
        switch (flags)
        {
            case tdAnno:
            case tdAnnoData:
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                year = sdf.format(cal.getTime());
                // con tdAnnoData la data va messa davanti al numero di pratica
                if (flags == AnnotationType.tdAnnoData)
                {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-");
                    sIndexFile = sdf1.format(cal.getTime()) + sIndexFile;
                    if (index!=null && index.length > 0) index[0] = sIndexFile;
                }
                break;
            default:
                break;
        }
        if (dirtyFlag) prefix="";
        String name = baseDir;
        if (prefix!=null && prefix.length()>0) name+=prefix+File.separatorChar;
        if (year!=null && year.length()>0) name+=year+File.separatorChar;
        name += sIndexFile;
        return name;
    }

    public static boolean isAppealType(String codiceAto)
    {
        // Exact, case-sensitive match on the four appeal act codes; the argument must not be null.
        if (codiceAto.equals("Ricorso")  ||
            codiceAto.equals("RicorsoErroreMateriale")   ||
            codiceAto.equals("RevocazioneExArt391ter") ||
            codiceAto.equals("RevocazioneExArt391quater"))
            return true;
        else
            return false;
    }

    public static boolean isCounterAppealType(String codiceAto) {
        // Exact match on the two counter-appeal codes; the argument must not be null.
        if(codiceAto.equals("ControRicorso") ||
                codiceAto.equals("ControRicorsoIncidentale")) return true;
        return false;
    }

    public static boolean isIntroductoryAct(String nomeSezione, String codiceAto)
    {
        // verifica se l'atto è tra quelli introduttivi
        if (nomeSezione.toLowerCase().contains("introduttivi"))
            return true;
        else
        if (isAppealType(codiceAto) ||
            isCounterAppealType(codiceAto))
            return true;
        else
            return false;

    }

    private static boolean matchesFilter(String section, String code) {
        // Cassazione sections pass only while allowRetry is set and the act is introductory.
        if (allowRetry) return isIntroductoryAct(section,code);
        return false;
    }

    // dallo schema 20241119 sono ammesse solo le sezioni di cassazione v17
    private static boolean isSchemaSupported(String section) {
        // Once schemaVersion reaches the threshold name, only Cassazione sections ending in "/v17"
        // pass and a null section fails. Earlier schemas let every section through.
        if (schemaVersion.compareTo("Schema20241119")>=0
                && (section==null || !section.toLowerCase().contains("cassazione")
                    || !section.toLowerCase().endsWith("/v17"))) return false;
        return true;
    }

    public static boolean isEligibleCassazione(boolean atomic, String section, String code) {
        // Cassazione sections defer to matchesFilter, other sections pass when introductory, and
        // atomic acts or null sections never pass.
        if (!isSchemaSupported(section)) return false;
        if (atomic || section==null) return false;
        if (section.toLowerCase().contains("cassazione"))
            return matchesFilter(section,code);
        else if (section.toLowerCase().contains("introduttivi"))
            return true;
        return false;
    }

    public static boolean isEligibleIntroductory(boolean atomic, String section, String code)
    {
        // Same rules as isEligibleCassazione, except that introductory sections containing
        // "concorsuali" are excluded.
        if (!isSchemaSupported(section)) return false;
        if (atomic || section==null) return false;
        if (section.toLowerCase().contains("cassazione"))
            return matchesFilter(section,code);
        else {
             if (section.toLowerCase().contains("introduttivi") &&
                 !section.toLowerCase().contains("concorsuali")) return true;
        }
        return false;
    }

    public static boolean isPartyActVisible(boolean atomic, String section, String code)
    {
        // Introductory sections always pass. In a "parte" section only the five listed codes pass;
        // && binds tighter than ||, so each section-and-code pair is tested on its own. No schema
        // check applies here.
        if (atomic || section==null || code==null) return false;
        else
        if (section.toLowerCase().contains("introduttivi") ||
            (section.toLowerCase().contains("parte") && code.equals("AttoRichiestaVisibilita") ||
             section.toLowerCase().contains("parte") && code.equals("AttoCostituzioneAvvocato") ||
             section.toLowerCase().contains("parte") && code.equals("CostituzioneSemplice") ||
             section.toLowerCase().contains("parte") && code.equals("CostituzioneConRiconvenzionale") ||
             section.toLowerCase().contains("parte") && code.equals("AttoCostituzioneNuovoAvvocato"))) return true;
        return false;
    }

    public static int findTableIndex(String sezPers)
    {
        // colonna 1: XPATH, colonna 0: COD_ATTO ("-" vale per qualsiasi atto)
        if (sezPers!=null && sezPers.length() > 0 && customWizRows.size() > 0)
        {
            // Column 1 holds the XPATH and column 0 the act code. The first row whose XPATH ends
            // sezPers and whose code is "-" (any act) or currentType wins. loadCustomWizTable must
            // have filled customWizRows first.
            for (int i = 0; i < ((ArrayList)customWizRows.get(1)).size(); i++)
            {
                if (sezPers.endsWith((String)((ArrayList)customWizRows.get(1)).get(i)))
                {
                    String codiceAtto =(String)((ArrayList)customWizRows.get(0)).get(i);
                    if (codiceAtto.equals("-"))
                    {
                        return i;
                    } else if (codiceAtto.equals(currentType))
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static void loadCustomWizTable() {
        // With a null folder, readTableFromDir reads customwiz.tbl from the resources. The eleven
        // column names fix the order of the lists in customWizRows.
        readTableFromDir(null,
                    "customwiz.tbl",
                    new String[] {"COD_ATTO","XPATH","NOTE","HINT","TOP","LEFT","WIDTH","HEIGHT","MAXLENGTH","LINKEDTABLE","DEFVALUE"},
                    customWizRows);
    }

    public static boolean isVowel(char c) {
        // Only the five unaccented Latin vowels count, so 'è' gives false.
        char cmin = Character.toLowerCase(c);
        return (cmin=='a' || cmin=='e' || cmin=='i' || cmin=='o' || cmin=='u');
    }

    /**
     * Parses a string to an integer, returning 0 if the string is null or cannot be parsed.
     */
    private static int parseIntSafe(String s)
    {
        // "42" gives 42 and "-5" gives -5, while "abc", "4.2", null and "" give 0. Numbers outside
        // the int range also give 0.
        int result=0;
        if(s!=null && s.length()>0 )
        {
            try {
                result = new Integer(s).intValue();
            } catch (Exception x) {}
        }
        return result;
    }

    /**
     *  Replaces the decimal point with a comma; returns "0,00" for a null or empty string
     */
    public static String formatAmount(String s)
    {
        // No rounding or padding: "12" stays "12", and "1,234.50" becomes "1,234,50" because only
        // the dots change.
        String result=null;
        if(s!=null && s.length()>0 )
        {
            result=s.replace(".", ",");
        }else
            result="0,00";
        return result;
    }

    /**
     * Returns the string with the first character capitalized.
     */
    public static String capitalizeFirst(String input)
    {
        // A first character that is not a lowercase letter is left alone; null gives "".
        if (input == null) return "";
        StringBuilder result = new StringBuilder(input);
        if (result.length() > 0)
        {
            char firstChar = result.charAt(0);
            if (Character.isLetter(firstChar) && Character.isLowerCase(firstChar))
            {
                result.setCharAt(0, Character.toUpperCase(firstChar));
            }
        }
        return result.toString();
    }

    /**
     * Returns the string with the first character of every word capitalized.
     */
    public static String capitalizeWords(String input)
    {
        // A lowercase letter that follows a character which is neither a letter nor a digit is
        // capitalised: "via dei mille" becomes "Via Dei Mille" and "d'angelo" becomes "D'Angelo",
        // while "3rd" stays "3rd".
        if (input == null) return "";
        StringBuilder result = new StringBuilder(input);

        if (result.length() > 0)
        {
            char firstChar = result.charAt(0);
            if (Character.isLetter(firstChar) && Character.isLowerCase(firstChar))
            {
                result.setCharAt(0, Character.toUpperCase(firstChar));
            }

            for (int i = 1; i < result.length(); i++)
            {
                char prevChar = result.charAt(i - 1);
                char currChar = result.charAt(i);

                if (!Character.isLetter(prevChar) && !Character.isDigit(prevChar) && Character.isLetter(currChar) && Character.isLowerCase(currChar))
                {
                    result.setCharAt(i, Character.toUpperCase(currChar));
                }
            }
        }

        return result.toString();
    }

    /**
     * Wraps the string as HTML, breaking it at the first space after every 90 characters.
     */
    public static String wrapHtml(String input, int n)
    {
        // The n argument is not read. Text of 90 characters or fewer is returned without the html
        // wrapper. Each cut falls at the first space at or after position 90, and that space
        // starts the next line: 100 characters with a space at 95 give 95 characters, "<br>" and
        // the remaining five. With no later space the whole rest is followed by one "<br>".
        if (input == null) return "";
        int m = 90;

        if (input.length()<=m) return input;
        StringBuilder result = new StringBuilder("<html>");
        int cur = m;
        while (input.length()>m)
        {
            for(cur=m;cur<input.length();cur++) {
                if(input.charAt(cur)==' ') {
                    break;
                }
            }
            result.append(input.substring(0, cur)).append("<br>");
            input = input.substring(cur);
        }
        result.append(input).append("</html>");
        return result.toString();
    }

    /**
     * Breaks the string with CRLF at the first space after every 120 characters.
     */
    public static String wrapText(String input, int n)
    {
        // Same algorithm as wrapHtml with a width of 120 and CRLF line breaks; no wrapper is added
        // and n is not read.
        if (input == null) return "";
        int m=120;

        if (input.length()<=m) return input;
        StringBuilder result = new StringBuilder();
        int cur = m;
        while (input.length()>m)
        {
            for(cur=m;cur<input.length();cur++)
                if(input.charAt(cur)==' ')
                    break;
            result.append(input.substring(0, cur)).append("\r\n");
            input = input.substring(cur);
        }
        result.append(input);
        return result.toString();
    }

    /**
     * Normalizes a label: fixes encoding and known typos, replaces "_" with spaces
     * and splits camel case words.
     * @param label Original label
     * @return Normalized label
     */
    public static String normalizeLabel(String label)
    {
        if (label == null) return "";

        // With confirmExit set, the label is first repaired and corrected. The repair re-reads
        // text that was decoded as CP1252 but was really UTF-8; it is accepted when the result has
        // no replacement character, or when the original contains 'Ã' (code 195). Known typos are
        // then fixed and a few whole labels replaced.
        if(AppConfig.confirmExit)
        {
            try
            {
                // correzione di testi UTF-8 letti come CP1252
                String tmpL=new String(label.getBytes("CP1252"),"UTF-8");
                if(tmpL.indexOf((char)65533)==-1)
                {
                    label=tmpL;
                }else if(label.indexOf((char)195)!=-1)
                {
                    label=tmpL;
                }

                label=label.replace("\ufffd?", "\"");
                label=label.replace("\u00e2\u20ac", "");
            } catch(Exception x)
            {
            }

            // replace label -> customlabel
            String tmpLabel=label.replace("ControParte","Controparte");
            tmpLabel=tmpLabel.replace("permaLink","permalink");
            if(tmpLabel.equals("LottoMatica")) tmpLabel="Lottomatica";
            if(tmpLabel.equals("Datacitazione")) tmpLabel="DataCitazione";
            if(tmpLabel.equals("Descrizionebene")) tmpLabel="DescrizioneBene";
            if(tmpLabel.equals("IVAvendite")) tmpLabel="IVAVendite";
            if(tmpLabel.equals("IVAdebito")) tmpLabel="IVADebito";
            if(tmpLabel.equals("datatermine")) tmpLabel="DataTermine";
            tmpLabel=tmpLabel.replace("I gli avvocati qui definiti referenziano i partecipanti",
                    "Gli avvocati qui definiti referenziano i partecipanti");
            tmpLabel=tmpLabel.replace("I gli avvocati qui definiti referenziano  i partecipanti",
                    "Gli avvocati qui definiti referenziano i partecipanti");
            tmpLabel=tmpLabel.replace("Ideintificazione ", "Identificazione ");
            tmpLabel=tmpLabel.replace("Identificatico ", "Identificativo ");
            tmpLabel=tmpLabel.replace("Rigerimento ", "Riferimento ");
            tmpLabel=tmpLabel.replace(" ila nomra ", " la norma ");
            tmpLabel=tmpLabel.replace(" dellla ", " della ");
            tmpLabel=tmpLabel.replace(" ile spese ", " le spese ");
            tmpLabel=tmpLabel.replace("dell perfezionamento","del perfezionamento");
            tmpLabel=tmpLabel.replace("Sintesti del contromotivo","Sintesi del contromotivo");
            tmpLabel=tmpLabel.replace("Elenco autorit che","Elenco autorità che");
            // These labels return early and skip the camel-case split below.
            if(tmpLabel.equals("RicorsoCAeInibitoria")) return "Ricorso CA e Inibitoria";
            if(tmpLabel.equals("PubbAmm")) return "Pubblica Amministrazione";
            if(tmpLabel.equals("TipoRichiestaPign")) return "Tipo Richiesta Pignoramento";
            if(tmpLabel.startsWith("SportelloProssimita")) return "Ufficio di prossimità / Amministrazione";
            label=tmpLabel.replace("SportelloProssimita","Ufficio di prossimità / Amministrazione");
        }

        // After underscores become spaces, a space goes between a lowercase letter and an
        // uppercase one, and before the last capital of a capital run that is followed by a
        // lowercase letter. "DataCitazione" becomes "Data Citazione" and "IVAVendite" becomes "IVA
        // Vendite".
        String tmpLabel1 = label.replace("_", " ");

        // Use a StringBuilder to manipulate the string
        StringBuilder sb = new StringBuilder(tmpLabel1);

        // Traverse the string from the second character
        for (int i = 1; i < sb.length(); i++) {
            char prevChar = sb.charAt(i - 1);
            char currChar = sb.charAt(i);
            if (Character.isLetter(prevChar) && Character.isLowerCase(prevChar) && Character.isUpperCase(currChar))
            {
                sb.insert(i, ' ');
                i++; // Skip the inserted space
            }else if(Character.isLetter(prevChar) && Character.isUpperCase(prevChar) &&
                Character.isLetter(sb.charAt(i)) && Character.isUpperCase(sb.charAt(i)))
            {
                if(i<sb.length()-1 && Character.isLetter(sb.charAt(i+1)) &&
                        Character.isLowerCase(sb.charAt(i+1)))
                {
                    sb.insert(i, ' ');
                    i++;
                }
            }
        }

        // Convert the StringBuilder back to a string
        String result = sb.toString();

        // The final replacements add the accent to a few words written without it: "Nazionalita"
        // becomes "Nazionalità".
        result = result.replace("Nazionalita", "Nazionalità");
        result = result.replace("nazionalita", "nazionalità");
        result = result.replace("Citta", "Città");
        result = result.replace("citta", "città");
        result = result.replace("Autorita", "Autorità");
        result = result.replace("autorita", "autorità");
        return result;
    }

    /**
     * Restituisce una rappresentazione dell'indirizzo come {@link StringBuilder}
     */
    public static StringBuilder formatAddress(FormData dati)
    {
        // Example: street "Via Roma", number "1", postcode "00100", province "RM" and country
        // "Italia" give "Via Roma, 1 00100 (RM)". The country is left out when it is "ITALIA" in
        // any case, and the number appears only after a street.
        StringBuilder address = new StringBuilder();

        // Tipo Via + Via
        if (dati.text1 != null && dati.text1.length() > 0)
        {
            address.append(dati.text1);

            // Numero civico
            if (dati.text2 != null && dati.text2.length() > 0) address.append(", ").append(dati.text2);

        }

        // CAP
        if (dati.text4 != null && dati.text4.length() > 0)
        {
            address.append(" ").append(dati.text4);
        }

        // Tipo Provincia + Provincia
        if (dati.text5 != null && dati.text5.length() > 0) address.append(" (").append(dati.text5).append(")");

        // Stato
        if (dati.text6 != null && dati.text6.length() > 0 && !dati.text6.toUpperCase().equals("ITALIA")) address.append(" - ").append(dati.text6);

        return address;
    }

    /**
     * Moves an element in a vector from one index to another, shifting the elements between the two indices.
     */
    public static void moveElement(Vector vector, int fromIndex, int toIndex)
    {
        // Moves one element and shifts the ones in between: [a,b,c,d] from 3 to 1 gives [a,d,b,c],
        // and from 0 to 2 gives [b,c,a,d]. Indices must be valid; a null vector or equal indices
        // do nothing.
        if (toIndex == fromIndex || vector == null)
        {
            return;
        } else
        if (fromIndex > toIndex)
        {
            Object element = vector.get(fromIndex);
            for (int i = fromIndex; i > toIndex; i--)
            {
                vector.set(i, vector.get(i - 1));
            }
            vector.set(toIndex, element);
        }
        else
        {
            Object element = vector.get(fromIndex);
            for (int i = fromIndex; i < toIndex; i++)
            {
                vector.set(i, vector.get(i + 1));
            }
            vector.set(toIndex, element);
        }
    }

    /**
     * Swaps the contents of two vectors.
     */
    public static void swapContents(Vector vector1, Vector vector2)
    {
        // Works through a temporary copy, so both vectors keep their identity and swap contents;
        // passing the same vector twice leaves it unchanged.
        if (vector1 == null || vector2 == null)
        {
            return;
        }

        // Create a temporary vector to store the contents of vector2
        Vector temp = new Vector(vector2);

        // Clear vector2 and fill it with contents of vector1
        vector2.clear();
        for (int i = 0; i < vector1.size(); i++)
        {
            vector2.add(vector1.elementAt(i));
        }

        // Clear vector1 and fill it with the stored contents of vector2
        vector1.clear();
        for (int i = 0; i < temp.size(); i++)
        {
            vector1.add(temp.elementAt(i));
        }
    }





	/**
	 * Sorts the pairs together by key using SortEntry as comparator, so valueList[i] stays
	 * attached to its key. Keys are written back in lowercase; loadDepCompls relies on this to
	 * order folder indices.
	 */
	public static void sortPairs(ArrayList keyList, ArrayList valueList) {
		// ordinamento
		ArrayList lista = new ArrayList();
		for(int i = 0; i < keyList.size(); i++) {
			SortEntry elemento = new SortEntry();
			elemento.key = ((String)keyList.get(i)).toLowerCase();
			elemento.value = (Integer)valueList.get(i);
			lista.add(elemento);
		}
		Collections.sort(lista, new SortEntry());
		for(int i = 0; i < lista.size(); i++) {
			keyList.set(i, ((SortEntry)lista.get(i)).key);
			valueList.set(i, ((SortEntry)lista.get(i)).value);
		}
	} // AppConfig.sortPairs

	public static double parseDecimal(String field) {
		// Parsing is delegated to a NumericField configured with '.' and ','. When the field
		// returns no value, the result is 0.
		double de = 0;
		NumericField nf = new NumericField(7, 7, '.', ',', 0, 0);
		nf.setText(field);
		BigDecimal bd = nf.parseValue();
		if(bd != null) {
			de = bd.doubleValue();
		}
		return de;
	}

	public static boolean approximateFraction(double frazIni, int[] frazFin) {
		// Finds the smallest denominator from 2 to 100 that turns the value into a whole number
		// within 0.00001: 0.75 gives 3/4 and 0.333333 gives 1/3. Values outside (0,1), or with no
		// such denominator, return false and store 1/1.
		boolean res = false;
		int num = 1;
		int den = 1;
		if(frazIni > 0 && frazIni < 1) {
			for(int i = 2; i <= 100; i++) {
				double d1 = i * frazIni;
				double dt = Math.round(d1);
				double dz = Math.abs(d1 - dt);
				if(dz < 0.00001) {
					num = (int)dt;
					den = (int)i;
					res = true;
					break;
				}
			}
		}
		if(frazFin != null && frazFin.length >= 2) {
			frazFin[0] = num;
			frazFin[1] = den;
		}
		return res;
	} // AppConfig.approximateFraction

	public static String getConfigFilePath() {
		// configDir must end with a separator.
		return configDir + "slpct.ini";
	}

	public static Properties loadProperties(String nomeFile) {
		// A missing file gives empty properties. Read errors are shown, and whatever was read so
		// far is returned. Properties.load reads the file as ISO-8859-1 with escape sequences.
		FileInputStream fis = null;
		Properties prop = new Properties();
		if(AppConfig.fileExists(nomeFile)) {
			try {
				fis = new FileInputStream(nomeFile);
				try {
					prop.load(fis);
				}
				finally {
					fis.close();
				}
			}
			catch (Throwable e) {
				AppConfig.showError(null, new IOException("Errore in lettura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), e));
			}
		}
		return prop;
	}

	/**
	 * Overwrites the file completely; any failure becomes an IOException naming the file.
	 * Properties.store also writes a timestamp comment line.
	 */
	public static void saveProperties(String nomeFile, Properties prop) throws java.io.IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(nomeFile);
			try {
				prop.store(fos, "");
			}
			finally {
				fos.close();
			}
		}
		catch (Throwable e) {
			throw new java.io.IOException("Errore in scrittura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), e);
		}
	}

	/**
	 * A null value removes the key. Errors are shown instead of thrown.
	 */
	public static void updateProperty(String nomeFile, String key, String val) {
		Properties prop;
		try {
			prop = loadProperties(nomeFile);
			if(val != null) {
				prop.setProperty(key, val);
			}
			else {
				prop.remove(key);
			}
			saveProperties(nomeFile, prop);
		}
		catch (Throwable e) {
			AppConfig.showError(null, e);
		}
	}

	private static File createTempDir(String basePath, String baseName) {
		File res;
		// Uses the first free name baseName0001, baseName0002 and so on, up to 9998, and throws
		// beyond that. If ESSchemiJWS0001 exists, ESSchemiJWS0002 is created.
		try {
			basePath = AppConfig.withTrailingSeparator(basePath);
			int i = 1;
			String s = baseName + DateUtils.padLeft(new Integer(i).toString(), 4, '0');
			while(AppConfig.pathExists(basePath + s)) {
				i++;
				s = baseName + DateUtils.padLeft(new Integer(i).toString(), 4, '0');
				if(i > 9998) {
					throw new Exception("createTempDir: impossibile creare la cartella");
				}
			}
			s = basePath + s;
			res = new File(s);
			if(!res.exists()) {
				if(!res.mkdir()) {
					throw new Exception("createTempDir: impossibile creare la cartella\r\n" + res);
				}
			}
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
		return res;
	}

	public static void refreshSchemaBasePath() {
		// Schemas normally sit in a "Schemi" folder under appBasePath. When EvoSlBridge.fromJws is
		// set they go to a new numbered temporary folder under lastPath, so each run gets its own
		// copy.
		installDir = appBasePath + "Schemi" + File.separatorChar;
		// con Java WebStart scrive gli XSD su una cartella temporanea
		if(EvoSlBridge.fromJws) {
			try {
				File tempDir = createTempDir(lastPath, "ESSchemiJWS");
				installDir = AppConfig.withTrailingSeparator(tempDir.getAbsolutePath());
			}
			catch (Exception e) {
				AppConfig.showError(null, e);
			}
		}
		logger.log(Level.INFO, "GBasePathSchemi: {0}", installDir);
	}

	// restituisce la cartella degli schemi XSD per la versione indicata;
	// il percorso "xsd-base-path" del file di configurazione, se esiste, ha la precedenza
	public static String getSchemaFolder(String baseName) {
		// The first name of a SCHEMA_VERSION_MAP pair is replaced by the second before the folder
		// is built. An existing "xsd-base-path" setting then overrides the result for every
		// version.
		String cartellaSchemi;
		// alcune versioni di schema usano la cartella di un'altra versione
		if(baseName != null && baseName.length() > 0) {
			for(int i = 0; i < SCHEMA_VERSION_MAP.length; i++) {
				if(SCHEMA_VERSION_MAP[i][0].equals(baseName)) {
					baseName = SCHEMA_VERSION_MAP[i][1];
					break;
				}
			}
		}
		cartellaSchemi = installDir + baseName + File.separatorChar;
		try {
			Properties prop = loadProperties(getConfigFilePath());
			String par = prop.getProperty("xsd-base-path");
			if((par != null) && (par.length() > 0) && AppConfig.pathExists(par)) {
				cartellaSchemi = par;
				File folder = new File(cartellaSchemi);
				cartellaSchemi = folder.getAbsolutePath() + File.separatorChar;
			}
		}
		catch (Exception e) {
		}
		return cartellaSchemi;
	}

	public static URL findResource(String fileName) {
		// Resolved by the class loader from the classpath root, without a leading slash; returns
		// null when absent.
		ClassLoader loader = AppConfig.class.getClassLoader();
		URL url = loader.getResource(fileName);
		return url;
	}

	public static InputStream getResourceAsStream(String fileName) {
		// Prefixes "resources/" and returns null instead of throwing when the resource is missing
		// or cannot be opened.
		String nomeFile = "resources/" + fileName;
		URL url = findResource(nomeFile);
		try {
			if(url != null) {
				return url.openStream();
			}
			else {
				return null;
			}
		}
		catch (IOException e) {
			return null;
		}
	}

	public static InputStream openResourceStream(String nomeFile) {
		// Same as getResourceAsStream but without the "resources/" prefix.
		ClassLoader loader = AppConfig.class.getClassLoader();
		URL url = loader.getResource(nomeFile);
		try {
			if(url != null) {
				return url.openStream();
			}
			else {
				return null;
			}
		}
		catch (IOException e) {
			return null;
		}
	}

	public static ImageIcon createImageIcon(String fileName) {
		// Returns null for a missing image, so callers get a button or label without an icon.
		ImageIcon res = null;
		URL imgURL = findResource(fileName);
		if(imgURL != null) {
			res = new ImageIcon(imgURL);
		}
		return res;
	}

	/**
	 * Reads '|'-separated rows as windows-1252 into one list per column: campi.get(i) holds column
	 * i. Blank lines and lines starting with '#' are skipped. A row with a different number of
	 * fields aborts with its 1-based line number; an input with nothing ready aborts as "file
	 * vuoto".
	 */
	private static void readCsvColumns(InputStream fin, String[] idCampo, ArrayList campi, boolean saltaIntestazione) throws IOException {
		BufferedReader buf = new BufferedReader(new InputStreamReader(fin, Charset.forName("windows-1252")));
		try {
			if(buf.ready()) {
				campi.clear();
				for(int i = 0; i < idCampo.length; i++) {
					campi.add(new ArrayList());
				}
				int c = 0;
				String riga = buf.readLine();
				while(riga != null) {
					if(!saltaIntestazione || c > 0) {
						riga = riga.trim();
						if(riga.length() > 0 && !riga.startsWith("#")) {
							String[] vetVal = riga.split("\\|");
							if(vetVal.length == idCampo.length) {
								for(int i = 0; i < vetVal.length; i++) {
									((ArrayList)campi.get(i)).add(vetVal[i]);
								}
							}
							else {
								throw new IOException("Errore alla riga " + (c + 1));
							}
						}
					}
					c++;
					riga = buf.readLine();
				}
			}
			else {
				throw new IOException("file vuoto");
			}
		}
		finally {
			buf.close();
		}
	}

	private static void readResourceTable(String nomeFile, String[] idCampo, ArrayList campi, boolean saltaIntestazione) {
		try {
			// A missing resource or read error is shown and leaves campi as filled so far.
			InputStream fin = getResourceAsStream(nomeFile);
			if(fin != null) {
				readCsvColumns(fin, idCampo, campi, false);
				fin.close();
			}
			else {
				throw new IOException("Impossibile leggere dalle risorse " + nomeFile);
			}
		}
		catch (IOException e) {
			AppConfig.showMessage(null, "Errore in lettura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), 0);
		}
	}

	public static void readTable(String nomeFile, String[] idCampo, ArrayList campi) {
		readResourceTable(nomeFile, idCampo, campi, false);
	}

	private static void readTableFromDir(String basePath, String nomeFile, String[] idCampo, ArrayList campi) {
		// Uses the folder's file when both folder and file exist, and falls back to the resources
		// otherwise.
		if((basePath != null) && (basePath.length() > 0) && AppConfig.pathExists(basePath)
				&& AppConfig.fileExists(basePath + File.separatorChar + nomeFile)) {
			try {
				FileInputStream fin = new FileInputStream(basePath + File.separatorChar + nomeFile);
				readCsvColumns(fin, idCampo, campi, false);
				fin.close();
			}
			catch (IOException e) {
				AppConfig.showMessage(null, "Errore in lettura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), 0);
			}
		}
		else {
			readResourceTable(nomeFile, idCampo, campi, false);
		}
	}

	public static String readAllText(InputStream is) {
		// Reads the whole stream as UTF-8 and closes it. A null stream gives "", and read errors
		// are shown and give "".
		String res = "";
		if(is == null) {
			return res;
		}
		try {
			BufferedInputStream buf = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream(65536);
			try {
				buf = new BufferedInputStream(is);
				byte[] buffer = new byte[65536];
				int len = 0;
				while((len = buf.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				res = bos.toString("UTF-8");
			}
			finally {
				if(buf != null) {
					buf.close();
				}
			}
		}
		catch (IOException ioException) {
			AppConfig.showError(null, ioException);
		}
		return res;
	}

	public static String readResourceText(String nomeFile) {
		return readAllText(getResourceAsStream(nomeFile));
	}

	private static String readFileText(String nomeFile) {
		// Reads the whole file as UTF-8; a missing file gives "".
		String res = "";
		if(AppConfig.fileExists(nomeFile)) {
			byte[] buffer = CertificateSelector.readFileBytes(nomeFile);
			res = new String(buffer, Charset.forName("UTF-8"));
		}
		return res;
	}

	public static void writeText(String nomeFile, String testo) {
		try {
			BufferedWriter buf = null;
			try {
				// Overwrites the file as UTF-8; errors are shown instead of thrown.
				buf = new BufferedWriter(new FileWriter(nomeFile, Charset.forName("UTF-8")));
				buf.write(testo);
			}
			finally {
				if(buf != null) {
					buf.close();
				}
			}
		}
		catch (IOException ioException) {
			AppConfig.showError(null, ioException);
		}
	}

	public static void extractResource(String nomeFile, String finalPath) {
		try {
			InputStream fin = getResourceAsStream(nomeFile);
			if(fin != null) {
				// copyStream closes both streams, so the resource and the target file are released
				// even on error.
				copyStream(fin, new FileOutputStream(new File(finalPath)));
			}
			else {
				throw new Exception("Impossibile trovare la risorsa '" + nomeFile + "'");
			}
		}
		catch (Exception e) {
			AppConfig.showError(null, e);
		}
	}

	public static boolean fileExists(String nomeFile) {
		// Null or empty names give false.
		boolean res = false;
		if(nomeFile != null && nomeFile.length() > 0) {
			File fil = new File(nomeFile);
			res = fil.exists();
		}
		return res;
	}

	public static boolean pathExists(String basePath) {
		boolean res = false;
		// A trailing separator is removed first, so "C:\\busta\\" and "C:\\busta" behave the same.
		if(basePath != null && basePath.length() > 0) {
			File f = new File(withoutTrailingSeparator(basePath));
			res = f.exists();
		}
		return res;
	}

	public static boolean deleteFile(String nomeFile) {
		// A missing file, or a null or empty name, counts as deleted, so callers can delete
		// unconditionally.
		boolean res = true;
		if(nomeFile != null && nomeFile.length() > 0) {
			File fil = new File(nomeFile);
			if(fil.exists()) {
				res = fil.delete();
			}
		}
		return res;
	}

	private static boolean renameFile(String oldName, String newName) {
		boolean res = false;
		// The target is deleted first; if that fails nothing is renamed and false is returned.
		if(deleteFile(newName)) {
			File fil = new File(oldName);
			res = fil.renameTo(new File(newName));
		}
		return res;
	}

	private static void openFileLow(File nomeFile, String fileNameStr) {
		try {
			if(AppConfig.showDialogs && Desktop.isDesktopSupported()) {
				// apre il file
				Desktop desktop = Desktop.getDesktop();
				if(nomeFile == null) {
					if((fileNameStr == null) || (fileNameStr.length() <= 0)) {
						throw new IOException("Errore in openFileLow: nomeFile non specificato");
					}
					nomeFile = new File(fileNameStr);
				}
				URI u = nomeFile.toURI();
				try {
					// riduce il prefisso "file:////" a "file://"
					desktop.browse(new URI(u.toString().replace("file:////", "file://")));
				}
				catch (Exception e1) {
					throw new IOException(e1.toString());
				}
			}
			else {
				if(nomeFile != null) {
					fileNameStr = nomeFile.getAbsolutePath();
				}
				if((fileNameStr != null) && (fileNameStr.length() > 0)) {
					Process p = null;
					if(isWindows) {
						// il nome del file va racchiuso tra doppie virgolette
						String[] cmd = new String[3];
						cmd[0] = "cmd";
						cmd[1] = "/c";
						// cmd /c strips one pair of quotes, so the name is wrapped in two pairs to
						// survive spaces.
						cmd[2] = "\"\"" + fileNameStr + "\"\"";
						p = Runtime.getRuntime().exec(cmd);
					}
					else if(isMac) {
						// apre il file (Mac OS X)
						String[] cmd = new String[2];
						cmd[0] = "open";
						cmd[1] = fileNameStr;
						p = Runtime.getRuntime().exec(cmd);
					}
					else {
						// apre il file (Unix/Linux)
						String[] cmd = new String[2];
						cmd[0] = "xdg-open";
						cmd[1] = fileNameStr;
						p = Runtime.getRuntime().exec(cmd);
					}
					if(p != null) {
						String temp = "";
						String s;
						// Reading stderr blocks until the launched process closes it.
						BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getErrorStream()));
						while((s = stdInput.readLine()) != null) {
							temp += s + "\n";
						}
						// se c'e' un messaggio d'errore lo mostra
						if(temp.length() > 0) {
							throw new IOException(temp);
						}
					}
				}
			}
		}
		catch (IOException e) {
			AppConfig.showMessage(null, "Errore nella visualizzazione del file:\n" + e.toString(), 0);
		}
	}

    public static void openFile(String nomeFile) {
        if (nomeFile != null && nomeFile.length() > 0) {
			// Reports a missing file or name in a dialog instead of throwing.
			if(AppConfig.fileExists(nomeFile)) {
				openFileLow(null, nomeFile);
            }
			else {
				AppConfig.showMessage(null, "openFile: file " + nomeFile + " non presente", 0);
			}
        }
		else {
			AppConfig.showMessage(null, "openFile: nomeFile non specificato", 0);
		}
    }

	public static void openFileInViewer(File fil) {
		openFileLow(fil, null);
	}

	public static String unwrapP7m(String nomeFile) {
		// A signed .p7m is replaced by a temporary copy of its content, or of the raw bytes when
		// there is no signed envelope, named with the inner extension and deleted on exit. Other
		// names, and any failure, return the argument unchanged.
		if(nomeFile.toLowerCase().endsWith(".p7m")) {
			CadesPadesSigner signer = new CadesPadesSigner();
			try {
				// nel caso di busta firmata
				byte[] buffer = signer.extractInnerContent(nomeFile);
				if(buffer == null) {
					// altrimenti legge i byte del file
					buffer = signer.readFileBytes(nomeFile);
				}
				// scrive il contenuto in una copia temporanea priva dell'estensione p7m
				if(buffer != null) {
					String baseName = CadesPadesSigner.stripP7mExtension(nomeFile);
					// estrazione del file
					File fileCopia = File.createTempFile("sltmp", AppConfig.getExtension(baseName));
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(fileCopia);
						fos.write(buffer);
					}
					finally {
						if(fos != null) {
							fos.close();
						}
					}
					fileCopia.deleteOnExit();
					nomeFile = fileCopia.getAbsolutePath();
				}
			}
			catch (Exception errore) {
			}
		}
		return nomeFile;
	}

	public static boolean isSameSignedContent(String nomeFile1, String nomeFile2) {
		// Returns false only when both contents are known and differ. A missing file, a second
		// file with no signed content, or an error all give true. The first file is compared by
		// its raw bytes when it has no envelope.
		if(AppConfig.fileExists(nomeFile1) && AppConfig.fileExists(nomeFile2)) {
			CadesPadesSigner signer = new CadesPadesSigner();
			try {
				byte[] buffer2 = signer.extractInnerContent(nomeFile2);
				if(buffer2 == null) {
					return true;
				}
				byte[] buffer1 = signer.extractInnerContent(nomeFile1);
				if(buffer1 == null) {
					// altrimenti legge i byte del file
					buffer1 = signer.readFileBytes(nomeFile1);
				}
				if(buffer1 != null) {
					if(!Arrays.equals(buffer1, buffer2)) {
						return false;
					}
				}
			}
			catch (Exception errore) {
			}
		}
		return true;
	}

	public static void showDatiAttoXml(String baseDir, boolean firmato) {
		try {
			// With firmato set and a signed copy present, the unwrapped temporary file is rendered
			// and deleted right after rendering.
			File file = new File(baseDir + "DatiAtto.xml");
			String nomeFileFirmato = null;
			String nomeFileP7m;
			if((firmato) && AppConfig.fileExists(nomeFileP7m = CadesPadesSigner.buildOutputName(baseDir, "DatiAtto.xml"))) {
				nomeFileFirmato = unwrapP7m(nomeFileP7m);
				file = new File(nomeFileFirmato);
			}
			InputSource sorgenteXml = new InputSource(new FileInputStream(file));
			String pagina = XmlUtil.buildHtmlView(sorgenteXml, "DatiAtto.xml", null, null);
			if(nomeFileFirmato != null && nomeFileFirmato.length() > 0) {
				AppConfig.deleteFile(nomeFileFirmato);
			}
			if(showHtmlPreview) {
				File fileHtml = File.createTempFile("datiatto", ".html");
				FileWriter fw = null;
				try {
					fw = new FileWriter(fileHtml);
					fw.write(pagina);
				}
				finally {
					if(fw != null) {
						fw.close();
					}
				}
				fileHtml.deleteOnExit();
				openFileInViewer(fileHtml);
			}
			else {
				// mostra la pagina in una finestra dell'applicazione
				HtmlViewerDialog dialog = new HtmlViewerDialog("DatiAtto.xml", pagina);
				dialog.showDialog();
			}
		}
		catch (Exception e1) {
			AppConfig.showError(null, e1);
		}
	}

	public static void openProcessedFile(String nomeFile) {
		// se e' un p7m apre una copia temporanea priva di estensione
		nomeFile = AppConfig.unwrapP7m(nomeFile);
		openFile(nomeFile);
	}

	// copia lo stream e chiude entrambi gli stream
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Both streams are always closed, including when the other one is null.
		if((in != null) && (out != null)) {
			try {
				byte[] buf = new byte[65536];
				int len = in.read(buf);
				while(len != -1) {
					out.write(buf, 0, len);
					len = in.read(buf);
				}
			}
			finally {
				if(in != null) {
					in.close();
				}
				if(out != null) {
					out.close();
				}
			}
		}
		else {
			if(in != null) {
				in.close();
			}
			if(out != null) {
				out.close();
			}
		}
	}

	private static void copyFile(File sourceFile, File destFile) throws IOException {
		// The destination is deleted first; transferTo is repeated until the running count reaches
		// the source size.
		if(destFile.exists()) {
			destFile.delete();
		}
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			try {
				destination = new FileOutputStream(destFile).getChannel();
				long size = source.size();
				for(long count = 0; count < size; count += source.transferTo(count, size, destination)) {
				}
			}
			finally {
				if(destination != null) {
					destination.close();
				}
			}
		}
		finally {
			if(source != null) {
				source.close();
			}
		}
	}

	public static boolean copyFileSafely(String nomeFileOrig, String nomeFileDest) {
		boolean res = false;
		// Same source and destination gives false without copying. Errors are shown and give
		// false.
		if(!nomeFileOrig.equals(nomeFileDest)) {
			try {
				copyFile(new File(nomeFileOrig), new File(nomeFileDest));
				res = true;
			}
			catch (Exception ioException) {
				AppConfig.showMessage(null, "Errore nella copia del file \"" + nomeFileOrig + "\"\r\n"
										 + "in \"" + nomeFileDest + "\":\r\n" + ioException.toString(), 0);
			}
		}
		return res;
	}

	public static String getFileName(String percorso) {
		// Name part only: "/a/b/doc.pdf" gives "doc.pdf".
		File zf = new File(percorso);
		return zf.getName();
	}

	public static String getParentPath(String percorso) {
		File zf = new File(percorso);
		return zf.getParent();
	}

	public static String getExtension(String nomeFile) {
		// Includes the dot and uses the last one: "a.b.pdf" gives ".pdf" and "README" gives "".
		int p = nomeFile.lastIndexOf(".");
		if(p >= 0) {
			return nomeFile.substring(p);
		}
		else {
			return "";
		}
	}

	public static String removeExtension(String nomeFile) {
		// "a.b.pdf" gives "a.b"; a name without a dot is returned as is.
		int p = nomeFile.lastIndexOf(".");
		if(p >= 0) {
			return nomeFile.substring(0, p);
		}
		else {
			return nomeFile;
		}
	}

	public static long getFileSize(String nomeFile) {
		// File.length gives 0 for a missing file.
		File zf = new File(nomeFile);
		return zf.length();
	}

	public static String formatSize(long dime, boolean noDecimali) {
		// Sizes up to 10240 bytes are shown in KB, larger ones in MB, using the default locale's
		// decimal separator. 5000 gives "4.88 KB", 20000 gives "0.02 MB", and 62914560 without
		// decimals gives "60 MB".
		String formato = "#.##";
		double divisore = 1024d;
		String desinenza = " KB";
		if(noDecimali) {
			formato = "#";
		}
		DecimalFormat df = new DecimalFormat(formato);
		if(dime > 10 * 1024) {
			divisore = 1024d * 1024d;
			desinenza = " MB";
		}
		String dimeMb = df.format((double)dime / (double)divisore) + desinenza;
		return dimeMb;
	}

	public static String formatFileSize(String nomeFile) {
		long dime = getFileSize(nomeFile);
		return formatSize(dime, false);
	}

	public static String getMaxSizeLabel() {
		// Always "60 MB" with the default format: the same 62914560-byte limit used by the
		// envelope estimate.
		long maxSize = 62914560L;
		return formatSize(maxSize, true);
	}

	// stima della dimensione del file codificato in Base64 con a capo ogni 76 caratteri
	private static long encodedSize(String nomeFile) {
		// Example: 1000 bytes are padded to 1002, giving 1336 Base64 characters plus 17 line
		// breaks of 2 bytes (34) plus 300, which is 1670. An invalid envelope adds 75 plus the
		// path length. A missing file counts 0.
		long res = 0;
		if(AppConfig.fileExists(nomeFile)) {
			long dimeFisica = getFileSize(nomeFile);
			long paddingBuffer = dimeFisica % 3;
			if(paddingBuffer != 0) {
				paddingBuffer = 3 - paddingBuffer;
			}
			dimeFisica += paddingBuffer;
			long dimeMime = (dimeFisica / 3) * 4;
			res = dimeMime + ((dimeMime / 76) * 2);
			// margine per le intestazioni
			res += 300;
			if(!bustaValid) {
				res += 75;
				res += nomeFile.length();
			}
		}
		return res;
	}

	private static long estimateEnvelopeSize(String baseDir, String confXml, String datiAtto, Vector allegati, boolean limited, int[] limiteRaggiunto) {
		long totale = 0;
		// Sums encodedSize of the configuration, DatiAtto and attachments, adds 300 for an invalid
		// envelope and then 0.4 percent: 1,000,000 becomes 1,004,000. With limiteRaggiunto, it
		// returns the unscaled partial total as soon as it passes 62914560 bytes.
		if(limiteRaggiunto != null && limiteRaggiunto.length == 1) {
			limiteRaggiunto[0] = -1;
		}
		if((confXml != null) && (confXml.length() > 0)) {
			// stima del file di configurazione
			confXml = CadesPadesSigner.existingOrDefault(baseDir, confXml);
			totale = encodedSize(confXml);
		}
		if((datiAtto != null) && (datiAtto.length() > 0)){
			// aggiunge un'eventuale DatiAtto.xml
			datiAtto = CadesPadesSigner.existingOrDefault(baseDir, datiAtto);
			totale += encodedSize(datiAtto);
		}
		if((allegati != null) && (allegati.size() > 0)){
			// somma gli allegati; se indicato un limite, restituisce il primo allegato che lo supera
			for(int i = 0; i < allegati.size(); i++) {
				AttachmentInfo ai = (AttachmentInfo)allegati.elementAt(i);
				// In limited mode, attachments moved to complementary deposits are skipped, and
				// scanned or converted ones are sized through CadesPadesSigner.existingOrDefault.
				if(!limited || !ai.deleted) {
					String fileAllegato;
					if(limited && (ai.scanned || ai.converted)) {
						fileAllegato = CadesPadesSigner.existingOrDefault(baseDir, ai.fileName);
					}
					else {
						fileAllegato = ai.fileName;
					}
					totale += encodedSize(fileAllegato);
					if((limiteRaggiunto != null) && (limiteRaggiunto.length == 1) && (totale > 62914560L)) {
						limiteRaggiunto[0] = i + 1;
						return totale;
					}
				}
			}
		}
		if(!bustaValid) {
			totale += 300;
		}
		long stazeT = totale * 1004 / 1000;
		return stazeT;
	}

	public static long estimateSignedSize(String baseDir, String confXml, String datiAtto, Vector allegati, boolean limited) {
		// Always limited and without a limit index, so the full estimate of the main envelope is
		// returned.
		long dimeStimata = estimateEnvelopeSize(baseDir, confXml, datiAtto, allegati, true, null);
		return dimeStimata;
	}

	public static String buildEstimateLabel(long dime, boolean buildMain) {
		// Adds "principale" when buildMain is set; the size always keeps two decimals.
		String msg = "Stima dim. busta";
		if(buildMain) {
			msg += " principale";
		}
		msg += ": " + formatSize(dime, false);
		return msg;
	}

	public static String buildSizeLabel(String nomeFileFor) {
		// Adds "principale" when complementary deposits exist, because the file then holds only
		// the main envelope.
		String msg = "Dimensione busta";
		if(AppConfig.createComplementary) {
			msg += " principale";
		}
		msg += ": " + AppConfig.formatFileSize(nomeFileFor);
		return msg;
	}




	/**
	 * Returns finalUrlTmp unchanged when EvoSlBridge.fromSistemiSpa is set or when the user is not
	 * asked. Otherwise a "yes" switches to the installer variant with "FR" in its name for the
	 * current platform.
	 */
	private static String resolveInstallerName(String url, String finalUrlTmp, String patchVers, boolean checkFullOsRemoteMode) {
		String finalUrl = finalUrlTmp;
		if (EvoSlBridge.fromSistemiSpa) {
			return finalUrl;
		}
		
		if (checkFullOsRemoteMode) {			
			// Option type YES_NO with default 0 preselects "Sì".
			int intAnsw = AppConfig.askOption(null, "Scaricare la versione gratuita avente anche il supporto della firma remota\r\n" +
												   "(invece della semplice versione opensource)?",
					JOptionPane.YES_NO_OPTION, 0);
			if (intAnsw == JOptionPane.YES_OPTION) {
				String remoteVendor;
				remoteVendor = "FR";
				if (isMac) {				
					finalUrl = url + "SLpct_mac_" + remoteVendor + patchVers + ".bin";
				} else if (isWindows) {
					finalUrl = url + "SetupSLpct" + remoteVendor + patchVers + ".exe";
				} else {
					finalUrl = url + "SLpct_linux_" + remoteVendor + ".tar.gz";
				}
			}
		}
		return finalUrl;
	}
	
	public static boolean checkForUpdates(boolean isManual) {
		// The download folder depends on the distribution flags; when several are set, the later
		// one wins.
		String url = AppConfig.baseUrl + "ES/";
		if (EvoSlBridge.fromSistemiSpa) {
			url = AppConfig.baseUrl + "Sistemi/";
		}
		if (EvoSlBridge.fromSlpcIls) {
			url = AppConfig.baseUrl + "ILS/";
		}
		if (EvoSlBridge.fromCassazioneNet) {
			url = AppConfig.baseUrl + "CassazioneNet/";
		}
		if (EvoSlBridge.fromGestioLex) {
			url = AppConfig.baseUrl + "GESTIOLEX/";
		}

		InputStream bf = null;
		LoadingWindow dlg = null;
		String location = url;
		String newvers = "";
		boolean errorOccoured = false;
		try {
			dlg = AppConfig.createDialog(null, 0, 0, "Controllo presenza aggiornamenti in corso ...");
			try {
				String fileName = "versioneslpct.txt.xml";
				// Windows installs with an active evosLevel and database path read a different
				// version file.
				if (!EvoSlBridge.launchedExternally) {
					if (isWindows) {
						if (AppConfig.evosLevel != EvosLevel.evoslNone && EvoSlBridge.dbPath != null && EvoSlBridge.dbPath.length() > 0) {
							fileName = "versioneslpctSL.txt.xml";						
						}
					}
				}
				
				bf = openUrlStreamWithFallback(location + fileName);
				    		    
				String newVersion = readAllText(bf);
				if (newVersion != null && newVersion.length() > 0) {
					newVersion = newVersion.trim();
					// A reply under 10 characters is taken as a version and compared with the
					// built-in version through formatVersion. A longer reply that contains
					// "<html>" after its first character is treated as a connection error, showing
					// at most its first 1000 characters.
					if (newVersion.length() < 10) {
						newvers = newVersion;
						if (formatVersion(newvers).compareTo(formatVersion("1.34.1")) > 0) {
							errorOccoured = true;
						}
					} else {
						if (newVersion.toLowerCase().indexOf("<html>") > 0) {
							if (newVersion.length() > 1000) {
								newVersion = newVersion.substring(0, 1000);
							}
							throw new Exception("Errore di connessione:\r\n" + newVersion);
						}
					}
				}
			} finally {
				if (bf != null) {
					bf.close();
				}
				
				AppConfig.disposeDialog(dlg);
			}
		} catch (FileNotFoundException fnfe) {
			String msg = fnfe.toString();
			msg += "\r\n";
			msg += "\r\n";
			msg += "Impossibile controllare la presenza di nuovi aggiornamenti di " + "SL pct" + ".";
			AppConfig.logger.warning(msg);
			AppConfig.showMessage((Component)null, msg, JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Throwable e) {
			String msg = appendConnectionHelp(e.toString());
			AppConfig.logger.warning(msg);
			AppConfig.showMessage((Component)null, msg, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (errorOccoured) {
			// When an update exists the stored date is cleared so the check repeats at the next
			// start; when none exists, today's date is stored.
			AppConfig.setLastCheckUpdate(true);
			String patchVers = "";
			boolean checkFullOsRemoteMode = true;
			if (isMac) {
				String url_mac;
				if (AppConfig.askOverwrite) {
					patchVers = "_x64";
				}
				String macType = "";
				String extension = ".bin";
				int intAnsw = AppConfig.askOption(null, "E' presente un nuovo aggiornamento di SL pct (versione " + newvers + ")." + "\r\n" + "Scaricarlo adesso?", JOptionPane.YES_NO_OPTION, -1);
				if (intAnsw == JOptionPane.YES_OPTION) {
					if (patchVers.length() == 0) {
						AppConfig.showMessage((Component)null, "Da aprile 2021 sar\u00E0 scaricabile solo la versione a 64 bit di SL pct e sar\u00E0 anche necessario installare java 8", JOptionPane.WARNING_MESSAGE);
					}
					url_mac = url + "SLpct_mac" + macType + patchVers + extension;   	
				    
				    String finalUrl = url_mac;
				    finalUrl = resolveInstallerName(url, finalUrl, patchVers, checkFullOsRemoteMode);
					// macOS downloads into a user-chosen file and returns false. Windows and Linux
					// open the installer link in the browser and return true when the user agrees.
					String fin = AppConfig.chooseSaveFile(null, "SLpct.app.dmg");
					if (fin != null && fin.length() > 0) {
						AppConfig.downloadNewVersion(finalUrl, fin, newvers);
					}
				}
			} else if (isWindows) {    			
				String url_win = url + "SetupSLpct.exe";
				if (patchVers.length() > 0) {    				
					url_win = url + "SetupSLpct" + patchVers + ".exe";
					checkFullOsRemoteMode = false;
				}
				if (!EvoSlBridge.launchedExternally) {
					if (AppConfig.evosLevel != EvosLevel.evoslNone && EvoSlBridge.dbPath != null && EvoSlBridge.dbPath.length() > 0) {
						url_win = url + "SetupSLpctSL.exe";
						checkFullOsRemoteMode = false;
					}	
				}
				int intAnsw = AppConfig.askOption(null, "E' presente un nuovo aggiornamento di SL pct (versione " + newvers + ")." + "\r\n" + "Scaricarlo adesso?" + "\r\n" + "\r\n" + "(Per eseguire l'aggiornamento " + "SL pct" + " sar\u00E0 chiuso automaticamente" + "\r\n" + "e potr\u00E0 essere riaperto dopo aver eseguito il setup)", JOptionPane.YES_NO_OPTION, -1);
				if (intAnsw == JOptionPane.YES_OPTION) {
					String finalUrl = url_win;
					finalUrl = resolveInstallerName(url, finalUrl, patchVers, checkFullOsRemoteMode);
					AppConfig.browseUrl(finalUrl);    				
					return true;
				}
			} else {
				String url_tar = url + "SLpct_linux.tar.gz";
				String macType = "";
				String extension = ".tar.gz";    			
				if (patchVers.length() > 0) {    				
					url_tar = url + "SLpct_linux_" + macType + extension;   	
					checkFullOsRemoteMode = false;
				} 
				int intAnsw = AppConfig.askOption(null, "E' presente un nuovo aggiornamento di SL pct (versione " + newvers + ")." + "\r\n" + "Scaricarlo adesso?" + "\r\n" + "\r\n" + "(Per eseguire l'aggiornamento " + "SL pct" + " sar\u00E0 chiuso automaticamente" + "\r\n" + "e potr\u00E0 essere riaperto dopo aver eseguito il setup)", JOptionPane.YES_NO_OPTION, -1);
				if (intAnsw == JOptionPane.YES_OPTION) {
					AppConfig.browseUrl(resolveInstallerName(url, url_tar, patchVers, checkFullOsRemoteMode));
					return true;
				}
			}
		} else {
			AppConfig.setLastCheckUpdate(false);
			if (isManual) {
				AppConfig.showMessage((Component)null, "Nessun nuovo aggiornamento presente per SL pct." , JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return false;
	}

	private static boolean isPropertySet(String name, String inpPath) {
		// Only the exact value "S" counts as set; missing files or keys give false.
		boolean goon = false;
		try {
			Properties props = loadProperties(inpPath);
			String val = props.getProperty(name);
			if (val != null && val.equals("S")) {
				goon = true;
			}
		} catch (Exception e) {} 
		
		return goon;
	}

	public static boolean hasP12Keystore() {
		String keystoreP12Name = "keystore-p12";
		return isPropertySet(keystoreP12Name, getConfigFilePath());
	}

	public static boolean hasPkcs11Keystore() {
		// Outside Windows this is always true; on Windows it depends on "keystore-pkcs11".
		boolean goon = true;
		if (isWindows) {
			String keystorePkcs11Name = "keystore-pkcs11";
			goon = isPropertySet(keystorePkcs11Name, getConfigFilePath());
		}
		return goon;
	}

	private static int getAlgorithmBlockSize() {
		// A missing or non-numeric "depcompl-algdimblock" gives 0, which
		// createComplementaryDeposits turns into blocks of 50.
		int output = 0;
		String algorithmBlockSizeName = "depcompl-algdimblock";
		try {
			Properties props = loadProperties(getConfigFilePath());
			String val = props.getProperty(algorithmBlockSizeName);
			if (val != null) {
				int iVal = 0;
				try {
					iVal = new Integer(val);
				} catch (Exception e) {}
				
				output = iVal;
			}
		} catch (Exception e) {}
		
		return output;
	}
	
	public static String scrambleText(String text) {
		// Each character becomes the decimal text of 255 minus its code: "AB" gives "190189".
		// Characters with codes 0 to 155 produce exactly three digits, which is the layout
		// unscrambleText expects.
		if (text != null && text.length() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				char ci = text.charAt(i);
				sb.append(new Integer(255 - ci).toString());
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	public static String unscrambleText(String text) {
		// Reverses scrambleText three digits at a time: "190189" gives "AB". Groups outside 0 to
		// 255 are dropped, and a length that is not a multiple of three gives "".
		if (text != null && text.length() > 0 && text.length() % 3 == 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i += 3) {
				String curr = text.substring(i, i + 3);
				int element = parseIntSafe(curr);
				if (element >= 0 && element <= 255) {
					char ci = (char)element;
					char ce = (char)(255 - ci);
					sb.append(ce);
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Opens the default mail client with a mailto URI. The three-argument URI constructor quotes
	 * characters that are illegal in the scheme-specific part, so spaces and line breaks in
	 * subject and body are encoded.
	 */
	private static void mailViaDesktopApi(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		try {
			logger.log(Level.INFO, "mailToGenericClientByDesktopAPI a {0}", inpRecipients);
			if (Desktop.isDesktopSupported()) {
				String attachParam = "";
				if (attachments != null && attachments.length > 0) {
					for (int i = 0; i < attachments.length; i++) {
						attachParam += ("&attachment=" + attachments[i]);
					}
				}
				// Attachment parameters are not honoured by every client, so a reminder listing
				// the files is added unless ignoreAttachments is set.
				if (ignoreAttachments == false && attachments != null && attachments.length > 0) {
					String attachListStr = "";
					for (int i = 0; i < attachments.length; i++) {
						if (attachListStr.length() > 0) {
							attachListStr += "\n";
						}
						attachListStr += attachments[i];
					}
					String attachTxt = "il file: \n" + attachListStr;
					if (attachments.length > 1) {
						attachTxt = "i file: \n" + attachListStr;
					}
					if (inpBody != null && inpBody.length() > 0) {
						inpBody += ("\n\n\n");
					}
					inpBody += ("Se non e' presente in questa mail nessun allegato allora\n" + 
								"il sistema non supporta l'aggiunta automatica degli allegati alle mail e\n" +
								"si rende quindi necessario allegare a questa mail " + attachTxt + ".\n" +
								"IMPORTANTE: eliminare in ogni caso questo testo prima di inviare la mail.");
					if (!isWindows) {
						inpBody += ("\n"
								+ "(per non visualizzare piu' questo testo spuntare da File - Impostazioni di " + "SL pct" + "\n"
								+ "la casella 'Non inserire promemoria nel testo della mail',\n"
								+ "sempre da File - Impostazioni e' anche possibile specificare il client di posta da utilizzare)");
	    			}
				}
				String adjust = inpRecipients.replace("; ", ", ");
				String mess = String.format(
						"%s?subject=%s&body=%s%s",
						adjust,
						inpSubject,
						inpBody, attachParam);
				logger.log(Level.INFO, "mailToGenericClientByDesktopAPI: {0}", mess);
				URI uriMailTo = new URI("mailto", mess, null);
				Desktop desktop = Desktop.getDesktop();
				desktop.mail(uriMailTo);      
				if (attachments != null && attachments.length > 0) {
					// deleteTmpFolder is cleared so temporary attachment files survive after the
					// client takes over.
					if (EvoSlBridge.deleteTmpFolder) {
						EvoSlBridge.deleteTmpFolder = false;
					}
				}
			} else {
				throw new Exception("Desktop API non supportate.");
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static String findThunderbirdPath() {
		// Probes the Applications folder, then the user's Desktop, first for "thunderbird" and
		// then for "thunderbird-bin" on macOS. On Windows it tries the 32-bit program folder
		// before the 64-bit one. Elsewhere, or when nothing exists, the last candidate or "" is
		// returned.
		String output = "";
		if (isMac) {
			String thPath = "Thunderbird.app/Contents/MacOS/thunderbird";
			output = "/Applications/" + thPath;
			if (fileExists(output) == false) {
				output = System.getProperty("user.home") + "/Desktop/" + thPath;
			}
			if (fileExists(output) == false) {
				thPath = "Thunderbird.app/Contents/MacOS/thunderbird-bin";
				output = "/Applications/" + thPath;
				if (fileExists(output) == false) {
					output = System.getProperty("user.home") + "/Desktop/" + thPath;
				}
			}
		} else if (isWindows) {
			output = "C:\\Program Files (x86)\\Mozilla Thunderbird\\thunderbird.exe";
			if (fileExists(output) == false) {
				output = "C:\\Program Files\\Mozilla Thunderbird\\thunderbird.exe";
			}
		}
		return output;
	}
	
	private static void mailViaThunderbird(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		try {
			logger.log(Level.INFO, "mailToThunderbird a {0}", inpRecipients);
				
			// customerCode holds the configured executable path and is probed automatically when
			// empty; in export mode the command is run from the PATH.
			String compath = "";
			if (AppConfig.exportEnabled) {
				compath = "thunderbird";
			} else {
				compath = customerCode;
				if (compath == null || compath.length() <= 0) {
					compath = findThunderbirdPath();
				}
				if (fileExists(compath) == false) {
					throw new Exception("percorso di Thunderbird" + "\r\n" +
										compath + "\r\n" +
										"non esistente: impostare il corretto valore da File - Impostazioni");
				}
			}

			try {	    			
				String attachStr = "";
				if (attachments != null && attachments.length > 0) {
					for (int i = 0; i < attachments.length; i++) {
						if (attachStr.length() > 0) {
							attachStr += ",";
						}
						attachStr += attachments[i];
					}
				}
				inpRecipients = inpRecipients.replace("; ", ", ");
				// The client's -compose argument takes comma-separated key='value' pairs, with
				// attachments joined by commas.
				String mess = String.format(
						"to='%s',subject='%s',body='%s',attachment='%s'",
						inpRecipients,
						inpSubject,
						inpBody,
						attachStr
					);
				String rtString = "";
				String[] cmdArray = new String[3];
				cmdArray[0] = compath;
				cmdArray[1] = "-compose";
				cmdArray[2] = mess;
				for (int i = 0; i < cmdArray.length; i++) {
					rtString += cmdArray[i];
					rtString += " ";
				}
				logger.log(Level.INFO, "mailToThunderbird: {0}", rtString.trim());
				Runtime.getRuntime().exec(cmdArray);
				if (attachments != null && attachments.length > 0) {
					if (EvoSlBridge.deleteTmpFolder) {
						EvoSlBridge.deleteTmpFolder = false;
					}
				}	    				
			} catch (Exception e2) {
				showMessage((Component)null, e2.getMessage(), JOptionPane.ERROR_MESSAGE);
				mailViaDesktopApi(inpSubject, inpRecipients, inpBody, attachments);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public static String findOutlookPath() {
		// On Windows it tries Office12 to Office16 under the 32-bit program folder when that
		// exists, otherwise under the 64-bit one, and then two click-to-run locations; the last
		// candidate is returned even if missing.
		String output = "";
		if (isMac) {
			String thPath = "Microsoft Outlook.app/Contents/MacOS/Microsoft Outlook";
			output = "/Applications/" + thPath;
			if (fileExists(output) == false) {
				output = System.getProperty("user.home") + "/Desktop/" + thPath;
			}
		} else if (isWindows) {
			String offPath = "C:\\Program Files (x86)\\Microsoft Office\\";
			if (pathExists(offPath) == false) {
				offPath = "C:\\Program Files\\Microsoft Office\\";
			}
			output = offPath + "Office12\\outlook.exe";    				    			
			if (fileExists(output) == false) {
				output = offPath + "Office13\\outlook.exe";
			}
			if (fileExists(output) == false) {
				output = offPath + "Office14\\outlook.exe";
			}
			if (fileExists(output) == false) {
				output = offPath + "Office15\\outlook.exe";
			}
			if (fileExists(output) == false) {
				output = offPath + "Office16\\outlook.exe";
			}
			if (fileExists(output) == false) {
				output = "C:\\Program Files\\Microsoft Office 15\\root\\office15\\OUTLOOK.EXE";
			}
			if (fileExists(output) == false) {
				output = "C:\\Program Files\\Microsoft Office 16\\root\\office16\\OUTLOOK.EXE";
			}
		}
		return output;
	}
	
	private static void mailViaOutlookCmdline(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		try {
			logger.log(Level.INFO, "mailToMSOutlookByCmdline a {0}", inpRecipients);
			
			if (exportEnabled) {
				throw new Exception("Microsoft Outlook non supportato.");
			}
			String compath = appPath;
			if (compath == null || compath.length() <= 0) {
				compath = findOutlookPath();
			}			
			if (compath == null || compath.length() <= 0) {
				throw new Exception("percorso di Microsoft Outlook non specificato: impostarne il valore da File - Impostazioni");
			} else {
				if (fileExists(compath) == false) {
					throw new Exception("percorso di Microsoft Outlook" + "\r\n" +
										compath + "\r\n" +
										"non esistente: impostare il corretto valore da File - Impostazioni");
				}
			}
			String attachStr = "";
			if (attachments != null && attachments.length > 0) {
				// The command line takes a single attachment. Extra files are listed in the body
				// and the user must confirm before going on.
				if (attachments.length > 1) {
					inpBody += "\r\n";
					inpBody += "\r\n";
					inpBody += "\r\n";
					inpBody += "(ATTENZIONE: CANCELLARE QUESTE RIGHE PRIMA DI INVIARE L'E-MAIL)" + "\r\n";
					inpBody += "elenco dei file da allegare manualmente:" + "\r\n";
					for (int i = 1; i < attachments.length; i++) {
						inpBody += attachments[i] + "\r\n";
					}
					String solTxt = "Microsoft Outlook chiamato da linea di comando accetta UN SOLO allegato:" + "\r\n" + 
							"sar\u00E0 necessario allegare gli altri file manualmente." + "\r\n";
					if (isWindows) {
						solTxt += "Se Outlook \u00E8 il programma di posta predefinito \u00E8 consigliato impostare in" + "\r\n" + 
					              "File - Impostazioni il client di posta chiamato da 'Invia Deposito' come \"automatico\"." + "\r\n"; 
					}
					solTxt += "Proseguire comunque?";
					int intAnsw = AppConfig.askOption(null, solTxt, JOptionPane.YES_NO_OPTION, -1);
					if (intAnsw != JOptionPane.YES_OPTION) {
						throw new Exception("operazione interrotta da utente");
					}
				}
				attachStr = attachments[0];
			}
			try {
				inpRecipients = inpRecipients.replace("; ", ";");
				// Space, double quote, '&' and '?' are percent-encoded by hand because subject and
				// body travel inside one quoted /m argument.
				inpSubject = inpSubject.replace(" ", "%20").replace("\"", "%22").replace("&", "%26").replace("?", "%3f");
				inpBody = inpBody.replace(" ", "%20").replace("\"", "%22").replace("&", "%26").replace("?", "%3f");

				ArrayList<String> cmdlist = new ArrayList<String>();
				cmdlist.add(compath);
				cmdlist.add("/c");
				cmdlist.add("ipm.note");
				cmdlist.add("/m");
				cmdlist.add(String.format("\"%s?subject=%s&body=%s\"", inpRecipients, inpSubject, inpBody));
				if (attachStr != null && attachStr.length() > 0) {
					cmdlist.add("/a");
					cmdlist.add(String.format("\"%s\"", attachStr));
				}
				String[] cmdArray = new String[cmdlist.size()];
				for (int i = 0; i < cmdlist.size(); i++) {
					cmdArray[i] = cmdlist.get(i);
				}
				String rtString = "";
				for (int i = 0; i < cmdArray.length; i++) {
					rtString += cmdArray[i];
					rtString += " ";
				}
				logger.log(Level.INFO, "mailToMSOutlookByCmdline: {0}", rtString.trim());
				Runtime.getRuntime().exec(cmdArray);
				if (attachments != null && attachments.length > 0) {
					if (EvoSlBridge.deleteTmpFolder) {
						EvoSlBridge.deleteTmpFolder = false;
					}
				}
			} catch (Exception e2) {
				showMessage((Component)null, e2.getMessage(), JOptionPane.ERROR_MESSAGE);
				mailViaDesktopApi(inpSubject, inpRecipients, inpBody, attachments);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	private static void mailViaGenericClient(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		// Only the mcThunderbird client has its own launcher; every other setting uses the Desktop
		// API.
		if (mailClient == MailClient.mcThunderbird) {
			mailViaThunderbird(inpSubject, inpRecipients, inpBody, attachments);
		} else {
			mailViaDesktopApi(inpSubject, inpRecipients, inpBody, attachments);
		}
	}

	// Uses AppleScript to compose the e-mail in OS X's Mail.app
	private static void mailViaAppleScript(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		try {
			// Recipients are split on ';' and each one becomes a "to recipient". Text is escaped
			// with escapeAppleScript before it is placed in string literals.
			String to = inpRecipients; // multiple addresses are separated by semicolons
			String subject = inpSubject;
			String body = inpBody;

			String as = "Mail"; // AppleScript identifier of Mail.app
			logger.log(Level.INFO, "mailToMailClientByAppleScript a {0}", to);
			Vector<String> lst = new Vector<String>();
			lst.add("set theSubject to \"" + escapeAppleScript(subject) + "\"") ;
			lst.add("set theBody to \"" + escapeAppleScript(body) + "\"");
			lst.add("tell application \"" + as + "\"");
			lst.add("activate");
			lst.add("set theNewMessage to make new outgoing message with properties {subject:theSubject, content:theBody & return & return, visible:true}");
			lst.add("tell theNewMessage");
			lst.add("set visibile to true");
			if (to != null && to.length() > 0) {
				String[] recipientsList = to.split("\\;");
				for (int i = 0; i < recipientsList.length; i++) { 
					lst.add("make new to recipient at end of to recipients with properties {address:\"" + escapeAppleScript(recipientsList[i].trim()) + "\"}");
				}
			}
			if (attachments != null && attachments.length > 0) {
				for (int i = 0; i < attachments.length; i++) { 
					lst.add("make new attachment with properties {file name:\"" + escapeAppleScript(attachments[i]) + "\"} at after the last word of the last paragraph");
				}
			}
			lst.add("end tell");
			lst.add("end tell");

			String script = "";
			for (int i = 0; i < lst.size(); i++) {
				script += lst.elementAt(i) + "\n";
			}
			String[] params = { "osascript", "-e", script };		      
			// runs the osascript and collects its error output
			Process p = null;
			// osascript reports failures on stderr, so any text there is turned into an exception.
			p = Runtime.getRuntime().exec(params);
			String errText = "";
			InputStream is = p.getErrorStream();		      
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				errText += line;
				errText += "\n";
			}					
			if (errText != null && errText.length() > 0) {
				throw new Exception(errText);				
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Escapes backslashes and double quotes for use inside an AppleScript string literal
	private static String escapeAppleScript(String text) {
		// Backslashes are escaped before quotes; the opposite order would double the backslashes
		// added for the quotes.
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}



    /**
     * List of Lawyer entries searched by findAccount and getDefaultAccount; null means none
     * loaded.
     */
    public static Vector accounts = null;

    // Unless a client is configured, asks macOS which application handles mailto links.
    private static void sendMailNative(String subject, String recipient, String body, String[] attachments) throws IOException {
        // Configured clients are launched directly. Otherwise, unless the system mail application
        // is configured, the LaunchServices preferences are asked for the mailto handler.
        if (mailClient == MailClient.mcThunderbird) {
            mailViaThunderbird(subject, recipient, body, attachments);
            return;
        }
        if (mailClient == MailClient.mcMSOutlook) {
            String[] attachmentsCopy = attachments;
            String bodyCopy = body;
            String recipientCopy = recipient;
            String subjectCopy = subject;
            mailViaOutlookCmdline(subject, recipientCopy, bodyCopy, attachmentsCopy);
            return;
        }
        if (mailClient != MailClient.mcAppleMail) {
            int appleMailDefault = 1;
            Vector scriptLines;
            (scriptLines = new Vector<>())
                    .add("set prefPath to (path to preferences as text) & \"com.apple.LaunchServices.plist\"");
            scriptLines.add("tell application \"System Events\"");
            scriptLines.add("try");
            scriptLines.add("value of property list item \"LSHandlerRoleAll\" of (first property list item of property list item \"LSHandlers\" of property list file prefPath whose value of property list items contains \"mailto\")");
            scriptLines.add("on error");
            scriptLines.add("\"error.apple.mail\"");
            scriptLines.add("end try");
            scriptLines.add("end tell");
            String script = "";
            for (int i = 0; i < scriptLines.size(); i++) {
                script = script + scriptLines.elementAt(i) + "\n";
            }
            String[] command = {"osascript", "-e", script};
            Process process = Runtime.getRuntime().exec(command);
            String output = "";
            Object unused = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output = output + line + "\n";
            }
            // A reply that does not mention "apple.mail" means another default client, reached
            // through the Desktop API. An empty reply or the "error.apple.mail" marker keeps the
            // AppleScript path.
            if (output.length() > 0 && !output.toLowerCase().contains("apple.mail")) {
                appleMailDefault = 0;
            }
            if (appleMailDefault == 0) {
                mailViaDesktopApi(subject, recipient, body, attachments);
                return;
            }
        }
        mailViaAppleScript(subject, recipient, body, attachments);
    }

    public static boolean sendMail(Component component, String from, String recipient, String subject, String body, String[] attachments, String[] attachmentNames) {
        boolean sent = false;
        // The warning dialog appears whenever initialized is false, before the client is launched.
        if (!initialized) {
            MailWarningDialog warningDialog = new MailWarningDialog();
           try {
                warningDialog.showModal();
            } finally {
                warningDialog.dispose();
            }
        }
        setBusyCursor(true, component);
        if (body == null) {
            body = "";
        }
        try {
                logger.log(Level.INFO, "inviaByEMail a {0}", recipient);
                logger.log(Level.INFO, "inviaByEMail con oggetto: {0}", subject);
                if (attachments != null && attachments.length > 0) {
                    for (int i = 0; i < attachments.length; i++) {
                        logger.log(Level.INFO, "inviaByEMail: allegato {0}", attachments[i]);
                    }
                }
                // Windows uses the configured client or, by default,
                // EvoSlBridge.sendEnvelopeByEmail, whose error text ends up in errorHolder. macOS
                // goes through sendMailNative. Other systems need exportEnabled.
                if (isWindows) {
                    switch (mailClient) {
                        case mcThunderbird:
                            mailViaThunderbird(subject, recipient, body, attachments);
                            sent = true;
                            break;
                        case mcMSOutlook:
                            mailViaOutlookCmdline(subject, recipient, body, attachments);
                            sent = true;
                            break;
                        default:
                            String[] errorHolder = new String[1];
                            if (EvoSlBridge.sendEnvelopeByEmail(from, recipient, subject, body, attachments, attachmentNames, errorHolder)) {
                                sent = true;
                                break;
                            }
                            throw new Exception(errorHolder[0]);
                    }
                } else if (isMac) {
                    sendMailNative(subject, recipient, body, attachments);
                    sent = true;
                } else {
                    if (!exportEnabled) {
                        throw new Exception("Funzionalità ancora non gestita.");
                    }
                    mailViaGenericClient(subject, recipient, body, attachments);
                    sent = true;
                }
            }
            catch (Throwable error)
            {
                String message;
                showMessage((Component) null, (Object) (message = error.toString() + "\r\n\r\n" + "Impossibile aprire il programma di posta elettronica."), 0);
            }
        setBusyCursor(false, component);
        return sent;
    }

    public static Lawyer findAccount(Vector vector, String code) {
        // Returns the first Lawyer with the given fiscal code, or null; elements must all be
        // Lawyer.
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                Lawyer lawyer;
                if ((lawyer = (Lawyer) vector.elementAt(i)).fiscalCode != null && lawyer.fiscalCode.equals(code)) {
                    return lawyer;
                }
            }
        }
        return null;
    }

    public static Lawyer getDefaultAccount() {
        // accountKey selects the account; a null accounts vector gives null.
        return findAccount(accounts, accountKey);
    }

    public static String getDefaultAccountValue() {
        // Returns the city of the default account, or "" when none matches.
        String result = "";
        Lawyer lawyer;
        if ((lawyer = getDefaultAccount()) != null) {
            result = lawyer.city;
        }
        return result;
    }

    public static void browseUrl(String url) {
        // The Desktop API is preferred and its errors are shown. Without it, Windows uses rundll32
        // and macOS "open"; other systems only get a message.
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(new URI(url));
                return;
            } catch (Exception ex) {
                Exception err = ex;
                showError(null, ex);
                return;
            }
        }

        try {
            if (isWindows) {
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
                return;
            }
            if (isMac) {
                Runtime.getRuntime().exec(new String[] {"open", url});
                return;
            }
            showMessage((Component) null, (Object) "browseURL: piattaforma non supportata", 0);
            return;
        } catch (Exception ex) {
            showMessage((Component) null, (Object) ("browseURL: " + ex.toString()), 0);
            return;
        }
    }

    /**
     * Missing sizes default to 381 x 126 and are scaled by the zoom: at 150 percent the window is
     * 571 x 189. The window is shown at once with a busy cursor, and every call must be paired
     * with disposeDialog, usually in a finally block.
     */
    public static LoadingWindow createDialog(Window window, int width, int height, String message) {
        int reserved1 = 0;
        int reserved2 = 0;
        int reserved3 = 0;
        String text = message;
        int heightValue = height;
        int widthValue = width;
        Window owner = window;
        if (widthValue <= 0) {
            widthValue = 381;
        }
        if (heightValue <= 0) {
            heightValue = 126;
        }
        int scaledWidth = scaleByZoom(widthValue);
        int scaledHeight = scaleByZoom(heightValue);
        LoadingWindow loadingWindow;
        if (owner != null) {
            loadingWindow = new LoadingWindow(owner, scaledWidth, scaledHeight, 0, 0, 0);
        } else {
            loadingWindow = new LoadingWindow(scaledWidth, scaledHeight, 0, 0, 0);
        }
        loadingWindow.show(true, text, new Font("Dialog", 1, scaleByFontPercent(12)));
        setBusyCursor(true, loadingWindow);
        return loadingWindow;
    }

    /**
     * Unowned loading window with default size.
     */
    public static LoadingWindow createSimpleDialog(String message) {
        return createDialog(null, 0, 0, message);
    }

    public static void disposeDialog(LoadingWindow loadingWindow) {
        // Restores the cursor before disposing; the window must not be null.
        setBusyCursor(false, loadingWindow);
        loadingWindow.dispose();
    }

    // Every three digits hold one character, shifted by decodeOffset and mirrored against byteMask.
    private static String decodeTriplets(String encoded) {
        // Input whose length is not a multiple of three gives "". Groups outside 0 to byteMask
        // after the offset are skipped. For example "255" gives 222 and then the character with
        // code 33.
        if (encoded != null && encoded.length() > 0 && encoded.length() % 3 == 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < encoded.length(); i += 3) {
                String chunk;
                int code;
                if ((code = parseIntSafe(chunk = encoded.substring(i, i + 3)) - decodeOffset) >= 0 && code <= byteMask) {
                    builder.append((char) (byteMask - code));
                }
            }
            return builder.toString();
        }
        return "";
    }

    // Fetches a page for the given code and accepts it only if its body carries the expected marker characters.
    public static boolean checkRemoteStatus(String code) {
        // The request address, the progress text and every message are rebuilt with decodeTriplets
        // on each call; code is appended to the address unchanged.
        String requestBase = decodeTriplets("184172172176173230241241169169169242187170177180171166183177178183173177186172169191174187242183172241173177186172169191174187241171173187")
                + decodeTriplets("174173173180176169241173180176169174187175171187173172239240242176184176225189177188186183173189227");
        String requestAddress = requestBase + code;
        String progressText = decodeTriplets("221177178172174177180180177256189177188183189187256186183173189191180187256183178256189177174173177256242242242");
        String messageHead = decodeTriplets("203172187178172187256");
        String messageTail = " " + decodeTriplets("178177178256191171172177174183166166191172177");
        String badResponseMessage = decodeTriplets("219174174177174187256188183256189177178178187173173183177178187256189177178256183180256173187174170187174256169187190242");
        String fallbackMessage = decodeTriplets("206183173176177173172191256178177178256170191180183188191");
        boolean ok = false;
        try {
            InputStream stream = null;
            LoadingWindow loading = createSimpleDialog(progressText);
            try {
                String response;
                // The reply must contain "<html>" in any case; anything else is reported as a bad
                // response.
                if ((response = readAllText(stream = openUrlStreamWithFallback(requestAddress))) == null || response.length() <= 0 || response.toLowerCase().indexOf("<html>") < 0) {
                    throw new Exception(badResponseMessage);
                }
                String tag = "body";
                String html = response;
                int bodyStart;
                int bodyEnd;
                int contentStart;
                // Takes the text between the first "<body" tag's closing '>' and "</body". When
                // those tags are missing the whole reply is used.
                if ((bodyStart = response.toLowerCase().indexOf("<" + tag)) >= 0 && (bodyEnd = (html = html.substring(bodyStart
                        + tag.length() + 1)).toLowerCase().indexOf("</" + tag)) >= 0
                        && (contentStart = (html = html.substring(0, bodyEnd)).indexOf(">")) >= 0) {
                    html = html.substring(contentStart + 1);
                }
                String content = html.trim();
                String message = "";
                if (content.length() > 0) {
                    // Accepted only when the content starts with "SLPWINFO" and has charKeyA,
                    // charKeyB and charKeyC at the offsets shiftA, shiftB and radix after that
                    // prefix. Any other content is shown to the user as the reason.
                    if (content.startsWith("SLPWINFO")) {
                        if (content.charAt("SLPWINFO".length() + shiftA) == charKeyA && content.charAt("SLPWINFO".length() + shiftB) == charKeyB
                                && content.charAt("SLPWINFO".length() + radix) == charKeyC) {
                            ok = true;
                        }
                    } else {
                        message = content;
                    }
                }
                if (!ok) {
                    if (message.length() <= 0) {
                        message = fallbackMessage;
                    }
                    showMessage((Component) null,
                            (Object) (messageHead + code + messageTail + ":" + "\r\n" + message), 0);
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
                disposeDialog(loading);
            }
            return ok;
        } catch (FileNotFoundException ex) {
            FileNotFoundException err = ex;
            String message = ex.toString();
            logger.warning(message);
            showMessage((Component) null, (Object) message, 0);
            return false;
        } catch (Exception ex) {
            Exception err = ex;
            String message = appendConnectionHelp(ex.toString());
            logger.warning(message);
            showMessage((Component) null, (Object) message, 0);
            return false;
        }
    }

    /**
     * Only enlarges: at 150 percent 200 becomes 300, and any zoom of 100 or less returns the input
     * unchanged. Integer division truncates.
     */
    public static int scaleByZoom(int zoom) {
        if (defaultCapacity > 100) {
            int capacity = defaultCapacity;
            int value = zoom;
            return zoom * capacity / 100;
        }
        return zoom;
    }

    /**
     * Same rule for fonts: at 125 percent a 12-point font becomes 15.
     */
    public static int scaleByFontPercent(int size) {
        if (fontPercent > 100) {
            int fontScale = fontPercent;
            int value = size;
            return size * fontScale / 100;
        }
        return size;
    }

    private static void scaleComponent(Component component, int percent) {
        // Position, size and any explicit preferred size are scaled by percent; the font is scaled
        // by fontPercent. At 150 percent, bounds (10,20,100,23) become (15,30,150,34).
        Rectangle bounds;
        Rectangle rectangle = bounds = component.getBounds();
        int x = bounds.x;
        int factorX = percent;
        int xCopy = x;
        rectangle.x = x * factorX / 100;
        int y = bounds.y;
        int factorY = percent;
        int yCopy = y;
        bounds.y = y * factorY / 100;
        int width = bounds.width;
        int factorW = percent;
        int widthCopy = width;
        bounds.width = width * factorW / 100;
        int height = bounds.height;
        int factorH = percent;
        int heightCopy = height;
        bounds.height = height * factorH / 100;
        component.setBounds(bounds);
        if (fontPercent > 100) {
            Font font = component.getFont();
            component.setFont(new Font(font.getName(), font.getStyle(), scaleByFontPercent(font.getSize())));
        }
        if (component.isPreferredSizeSet()) {
            int prefWidth = component.getPreferredSize().width;
            int factorPw = percent;
            int prefWidthCopy = prefWidth;
            int scaledPrefWidth = prefWidth * factorPw / 100;
            int prefHeight = component.getPreferredSize().height;
            int factorPh = percent;
            int prefHeightCopy = prefHeight;
            component.setPreferredSize(new Dimension(scaledPrefWidth, prefHeight * factorPh / 100));
        }
    }

    public static void scaleContainer(Container container, int percent) {
        // Does nothing at 100 percent or less. Table panels get scaled row heights and, when
        // auto-resize is off (mode 0), column widths scaled and reduced by 0.1 percent: 100 at 150
        // percent gives 149.
        if (container == null) {
            return;
        }
        if (percent <= 100) {
            return;
        }
        if (container instanceof TablePanel) {
            TablePanel tablePanel = (TablePanel) container;
            int scale = percent;
            TablePanel panel = tablePanel;
            ResizableTable table = tablePanel.getTable();
            int rowHeight = panel.getTable().getRowHeight();
            int scaleCopy = scale;
            int rowHeightCopy = rowHeight;
            table.setRowHeight(rowHeight * scaleCopy / 100);
            if (panel.getTable().getAutoResizeMode() == 0) {
                int[] widths = panel.getTable().getColumnWidths();
                for (int i = 0; i < widths.length; i++) {
                    int width = widths[i];
                    int factor = scale;
                    int widthCopy = width;
                    widths[i] = width * factor / 100 * 999 / 1000;
                }
                panel.getTable().setColumnWidths(widths);
            }
        }
        // Only direct children are scaled, plus the content of scroll-pane viewports and nested
        // ResizeAwarePanel containers; other nested containers keep their inner layout.
        for (int i = 0; i < container.getComponentCount(); i++) {
            scaleComponent(container.getComponent(i), percent);
            if (container.getComponent(i) instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) container.getComponent(i);
                for (int j = 0; j < scrollPane.getComponentCount(); j++) {
                    if (scrollPane.getComponent(j) instanceof JViewport) {
                        JViewport viewport = (JViewport) scrollPane.getComponent(j);
                        for (int k = 0; k < viewport.getComponentCount(); k++) {
                            scaleComponent(viewport.getComponent(k), percent);
                            if (viewport.getComponent(k) instanceof ResizeAwarePanel) {
                                scaleContainer((Container) viewport.getComponent(k), percent);
                            }
                        }
                    }
                }
            } else if (container.getComponent(i) instanceof ResizeAwarePanel) {
                scaleContainer((ResizeAwarePanel) container.getComponent(i), percent);
            }
        }
    }

    public static void updateFontPercent() {
        // A zoom above 100 gives fonts 132/140 of it: 150 gives 141 and 140 gives 132. A result
        // under 100 is raised to 100. Otherwise the font percentage equals the zoom.
        if (defaultCapacity > 100) {
            if ((fontPercent = defaultCapacity * 132 / 140) < 100) {
                fontPercent = 100;
                return;
            }
        } else {
            fontPercent = defaultCapacity;
        }
    }

    public static void clampScales() {
        // Example: with a 768-pixel screen height and zoom 150, the reference height of 600 would
        // need 900, so the zoom becomes 99 × 768 / 600 = 126. The font percentage is then capped
        // at 200 and recomputed if above the zoom.
        if (defaultCapacity < 100) {
            defaultCapacity = 100;
        }
        if (fontPercent < 100) {
            fontPercent = 100;
        }
        if (defaultCapacity > 100) {
            Dimension dimension = WindowUtils.getScreenSize();
            int scaledHeight;
            if ((scaledHeight = scaleByZoom(referenceHeight)) > dimension.height) {
                defaultCapacity = 99 * dimension.height / referenceHeight;
            }
            int scaledWidth;
            if ((scaledWidth = scaleByZoom(referenceWidth)) > dimension.width) {
                defaultCapacity = 99 * dimension.width / referenceWidth;
            }
            if (defaultCapacity < 100) {
                defaultCapacity = 100;
            }
        }
        if (fontPercent > 200) {
            fontPercent = 200;
        }
        if (fontPercent > defaultCapacity) {
            updateFontPercent();
        }
        // Each call rescales the current UIManager fonts again, so calling this twice enlarges
        // tooltip and dialog fonts twice.
        if (fontPercent > 100) {
            scaleUIFont("ToolTip.font");
            Dimension dimension;
            if ((dimension = (Dimension) UIManager.get("OptionPane.minimumSize")) != null) {
                UIManager.put("OptionPane.minimumSize", new Dimension(scaleByFontPercent(dimension.width), scaleByFontPercent(dimension.height)));
            }
            scaleUIFont("OptionPane.messageFont");
            scaleUIFont("OptionPane.buttonFont");
        }
    }

    
    private static void scaleUIFont(String key) {
        // A missing key falls back to FONT_NAME and FONT_SIZE. The style is always set to plain.
        javax.swing.plaf.FontUIResource resource = (javax.swing.plaf.FontUIResource)javax.swing.UIManager.get(key);
        String fontName = FONT_NAME;
        int fontSize = FONT_SIZE;
        if(resource != null)
        {
          fontName = resource.getName();
          fontSize = resource.getSize();
        } 
        javax.swing.UIManager.put(key, new javax.swing.plaf.FontUIResource(fontName, java.awt.Font.PLAIN,
            scaleByFontPercent(fontSize)));
    }
}
