package appmain;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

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

    public static boolean legacySsl = false;

    public static boolean askOverwrite = false;

    /** Se true, il programma e' in modalita' debug */
    public static boolean debugEnabled = false;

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

    /** Se true, la tabella degli atti va aggiornata */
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

    public static boolean dirtyFlag = false;

    /** Ultimo errore */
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

    public static boolean ricorsoFlag = false;

    public static boolean acceptCookies = false;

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

    public static int referenceWidth = 800;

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

    public static boolean isWindows = false;

    public static boolean isMac = false;

    public static boolean exportEnabled = false;

    public static String extraFileName = "";

    /** Path base dell'applicazione */
    public static String appBasePath = "";

    /** Ultimo path usato */
    public static String lastPath = "";

    public static String configDir = "";

    public static String baseDir = "";

    public static String basePath = "";

    /** Directory degli atti */
    public static String attiDir = "";

    public static String logPath = "";

    public static String certPath = "";

    /** Directory di installazione */
    public static String installDir = "";

    public static String lastCheckUpdate = "";

    /** Path del file di configurazione */
    public static String configPath = "";

    public static boolean dryRun = false;

    public static String accountKey = "";

    public static String mailSubject = "";

    public static DataType annotationType = DataType.tdAnnoData;

    public static boolean showDialogs = true;

    public static boolean showHtmlPreview = false;

    public static boolean keepAlive = true;

    public static String customerCode = "";

    /** Path dell'applicazione */
    public static String appPath = "";

    /** Tipo di client di posta */
    public static MailClient mailClient = MailClient.mcDefault;

    public static boolean ignoreAttachments = false;

    /** Applicazione inizializzata */
    public static boolean initialized = false;

    /** Dati modificati */
    public static boolean modified = false;

    public static boolean filterSpecial = false;

    /** Modifiche pendenti */
    public static boolean dirty = false;

    /** Importazione in corso */
    public static boolean importing = false;

    /** Aggiornamento in corso */
    public static boolean refreshing = false;

    /** Selezione in corso */
    public static boolean selecting = false;

    public static boolean filterCc = false;

    /** Filtraggio in corso */
    public static boolean filtering = false;

    /** Ordinamento in corso */
    public static boolean sorting = false;

    /** Raggruppamento attivo */
    public static boolean grouping = false;

    public static boolean forceRito = false;

    /** Tipo di deposito complementare */
    public static DepComplType complianceLevel = DepComplType.csszDepCompl_none;

    private static AppSession activeSubmission = null;

    public static boolean allowRetry = true;

    public static boolean filterGp = false;

    public static boolean dryRun2 = false;

    public static boolean batchMode = false;

    public static boolean chainMode = false;

    public static boolean listening = false;

    public static boolean connected = false;

    /** URL del server */
    public static String serverUrl = "";

    public static boolean changed = false;

    public static boolean archiveEnabled = false;

    public static boolean notifyByEmail = false;

    public static boolean cleanupOld = false;

    private static String refId = null;

    public static boolean createComplementary = false;

    public static boolean cleanupPending = false;

    /** Elenco degli atti */
    public static ArrayList acts = null;

    public static AppSession activeSession = null;

    public static AppSession activeSchema = null;

    public static AppSession civileSchema = null;

    /** Tipo di atto corrente */
    public static String currentType = "";

    public static String senderCode = "";

    public static String selectedType = "";

    public static String selectedCode = "";

    public static ArrayList pendingItems = new ArrayList();

    public static ArrayList selectedItems = new ArrayList();

    public static Vector entries = new Vector();

    public static Vector selectedEntries = new Vector();

    public static Vector removedEntries = new Vector();

    public static ArrayList extraItems = new ArrayList();

    public static String entryLabel = "";

    public static String entryValue = "";

    public static Vector entryRows = new Vector();

    public static Vector cachedRows = null;

    public static String currentProcedure = "";

    public static String currentCategory = "";

    /** Tipo di documento */
    public static String docType = "";

    /** Anno documento */
    public static String docYear = "";

    /** Nome della parte */
    public static String partyName = "";

    /** Codice fiscale della parte */
    public static String partyFiscalCode = "";

    /** Indirizzo */
    public static String partyAddress = "";

    /** Sezione di default */
    public static String defaultSection = "";

    /** CAP */
    public static String partyZip = "";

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

    /** Data udienza */
    public static String hearingDate = "";

    /** Ora udienza */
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

    private static String[][] executionCodes = {
        {"SICID","SICID (tutti gli elementi)"},
        {"ESEC","Esecuzioni (tutti gli elementi)"},
        {"CONC","Concorsuali (tutti gli elementi)"},
        {"CSSZ","Cassazione (tutti gli elementi)"}
    };

    public static String[][] currentCodes = null;

    public static String[] phaseNames = {"PRIMO","SECONDO"};

    private static String[] filingTypes = null;
    private static String[] codes = null;
    private static String[] filingLabels = null;

    private static String[] noticeCodes = null;
    private static String[] noticeLabels = null;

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
    private static String[] registryDescriptions = {"Registro indirizzi PEC delle imprese e dei professionisti (INI-PEC)","Registro delle imprese (http://www.registroimprese.it)","Registro Generale degli Indirizzi Elettronici (ReGIndE)","Registro degli indirizzi elettronici delle Pubbliche Amministrazioni","altro"};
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
    private static String[] decisionLabels = {"Provvedimento definitivo","Provvedimento non definitivo","Provvedimento con giudizio pendente"};
    /** Tipi di provvedimento */
    private static String[] judgmentCodes = {"PR","SE","AL","OR","DC","DE","GP"};
    private static String[] judgmentLabels = {"Provvedimento","Sentenza","Altro","Ordinanza","Decreto","Decisione","Giudizio pendente"};

    public static String pendingNote = "";

    public static String namespaceUri = "";

    public static String pendingTime = "";

    public static String namespacePrefixKey = "";

    public static String pendingReference = "";

}
