package appmain;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.logging.Logger;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import org.xml.sax.SAXParseException;

public class AppConfig {

    public static boolean debugMode = false;

    public static final Logger logger = Logger.getLogger(AppConfig.class.getName());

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

    public static DocumentType[] baseDocTypes = {DocumentType.taSemplice, DocumentType.taProcuraLiti,
            DocumentType.taNIR, DocumentType.taRicPagContribUni, DocumentType.taRicTelematica};
    public static DocumentType[] standardDocTypes = {DocumentType.taSemplice, DocumentType.taProcuraLiti,
            DocumentType.taNIR, DocumentType.taRicPagContribUni, DocumentType.taRicTelematica,
            DocumentType.taNotificaAccettazione, DocumentType.taNotificaConsegna, DocumentType.taAttoVeicolato,
            DocumentType.taDelegaSportelloProssimita, DocumentType.taAttestConfByUser};
    public static DocumentType[] tsoDocTypes = {DocumentType.taOrdinanzaInizioTSO,
            DocumentType.taCertificatoMedicoRichiedente, DocumentType.taCertificatoMedicoConvalidante,
            DocumentType.taAccettazionePaziente, DocumentType.taRichiestaProrogaAUSL,
            DocumentType.taRichiestaRevocaAUSL, DocumentType.taComunicazioneAUSL};
    public static DocumentType[] istanza492bisDocTypes = {DocumentType.taIstanza492bis,
            DocumentType.taAutorizzazionePresidenteTribunale, DocumentType.taComunicazioneVerbaleUfficioGiudiziario,
            DocumentType.taComunicazioneUfficioGiudiziarioRigettoIstanza};
    public static DocumentType[] executionDocTypes = {DocumentType.taSemplice, DocumentType.taProcuraLiti,
            DocumentType.taNIR, DocumentType.taRicPagContribUni, DocumentType.taRicTelematica,
            DocumentType.taProcessoVerbale, DocumentType.taAttoCitazione, DocumentType.taPignoramento,
            DocumentType.taTrascrizionePignoramento, DocumentType.taTitoloEsecutivo, DocumentType.taPrecetto,
            DocumentType.taNotificaAccettazione, DocumentType.taNotificaConsegna, DocumentType.taIstanza492bis,
            DocumentType.taAutorizzazionePresidenteTribunale, DocumentType.taComunicazioneVerbaleUfficioGiudiziario,
            DocumentType.taComunicazioneUfficioGiudiziarioRigettoIstanza, DocumentType.taAttoVeicolato,
            DocumentType.taDelegaSportelloProssimita, DocumentType.taAttestConfByUser};
    public static DocumentType[] cassationDocTypes = {DocumentType.taSemplice, DocumentType.taNIR,
            DocumentType.taRicPagContribUni, DocumentType.taRicTelematica, DocumentType.taProcuraCalce,
            DocumentType.taProcuraSpeciale, DocumentType.taCopiaProvvedimento, DocumentType.taIstanzaExArt369};
    public static DocumentType[] cassationNotifyDocTypes = {DocumentType.taSemplice, DocumentType.taNIR,
            DocumentType.taRicPagContribUni, DocumentType.taRicTelematica, DocumentType.taProcuraCalce,
            DocumentType.taProcuraSpeciale, DocumentType.taCopiaProvvedimento, DocumentType.taIstanzaExArt369,
            DocumentType.taNotificaAccettazione, DocumentType.taNotificaConsegna};
    public static DocumentType[] cassationExtDocTypes = {DocumentType.taSemplice, DocumentType.taNIR,
            DocumentType.taRicPagContribUni, DocumentType.taRicTelematica, DocumentType.taProcuraSpeciale,
            DocumentType.taCopiaProvvedimento, DocumentType.taIstanzaExArt369,
            DocumentType.taIstanzaGratuitoPatrocinio, DocumentType.taIstanzaSollecitaFissazione,
            DocumentType.taIstanzaRiunioneRicorsi, DocumentType.taPatrocinioSpeseStato,
            DocumentType.taProcuraAttoPubblico, DocumentType.taNotificaAccettazione,
            DocumentType.taNotificaConsegna, DocumentType.taAttestConfByUser};
    public static DocumentType[] cassationReducedDocTypes = {DocumentType.taSemplice, DocumentType.taNIR,
            DocumentType.taRicPagContribUni, DocumentType.taRicTelematica, DocumentType.taProcuraSpeciale,
            DocumentType.taCopiaProvvedimento, DocumentType.taIstanzaSollecitaFissazione,
            DocumentType.taIstanzaRiunioneRicorsi, DocumentType.taPatrocinioSpeseStato,
            DocumentType.taProcuraAttoPubblico, DocumentType.taNotificaAccettazione,
            DocumentType.taNotificaConsegna, DocumentType.taAttestConfByUser};
    public static DocumentType[] citationDocTypes = {DocumentType.taSemplice, DocumentType.taProcuraLiti,
            DocumentType.taNIR, DocumentType.taRicPagContribUni, DocumentType.taRicTelematica,
            DocumentType.taNotificaAccettazione, DocumentType.taNotificaConsegna, DocumentType.taAttestConfByUser,
            DocumentType.taAttoVeicolato, DocumentType.taAttoCitazione, DocumentType.taTitoloEsecutivo,
            DocumentType.taPrecetto};
    public static DocumentType[] seizureDocTypes = {DocumentType.taSemplice, DocumentType.taRicPagContribUni,
            DocumentType.taRicTelematica, DocumentType.taPignoramento, DocumentType.taPrecetto};
    public static DocumentType[] art21DocTypes = {DocumentType.taRichiestaParteExArt21};
    public static DocumentType[] notificationDocTypes = {DocumentType.taAttoDaNotificareAvv,
            DocumentType.taAttoDaNotificarePW, DocumentType.taAttoDocScanned, DocumentType.taProcuraLiti};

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
        if (component == null) {
            component = AppDialogs.WindowUtils.getParentWindow();
        }
        JOptionPane.showMessageDialog(component, message, "SL pct", messageType);
    }

    public static void showMessage(Object message, int messageType) {
        showMessage(null, message, messageType);
    }

    public static int askOption(Component component, Object message, int optionType, int nDefaultOption,
                                String[] options, int messageType) {
        if (component == null) {
            component = AppDialogs.WindowUtils.getParentWindow();
        }
        switch (optionType) {
            case JOptionPane.YES_NO_OPTION: {
                if (options == null || options.length != 2) {
                    options = new String[]{"S\u00ec", "No"};
                }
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
                showMessage(component, "AppConfirmDlg: parametro non valido: " + optionType,
                        JOptionPane.ERROR_MESSAGE);
                break;
        }
        return -1;
    }

    public static int askOption(Component component, Object message, int optionType, int nDefaultOption) {
        return askOption(component, message, optionType, nDefaultOption, null, JOptionPane.WARNING_MESSAGE);
    }

    public static int askConfirm(Component component, Object message, int optionType) {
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
        PrintStream ps = new PrintStream(baos);
        exc.printStackTrace(ps);
        ps.close();
        logger.severe(baos.toString());
        // stampa su console l'errore
        exc.printStackTrace(System.out);

        String ename = exc.getClass().getName();

        String msg = "";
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
            if (ename.equals("java.lang.Exception")) {
                ename = "";	// toglie il nome dell'eccezione!
            }
            if (ename.length() > 0) {
                msg = ename + ":\r\n" + msg;
            }
        } else {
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
        if (component == null) {
            component = AppDialogs.WindowUtils.getParentWindow();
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
    
    private static int byteMask = 0xff;

    private static int decodeOffset = 33;
    private static int shiftA = 5;
    private static int shiftB = 8;
    private static int radix = 10;
    private static char charKeyA = '3';
    private static char charKeyB = '4';
    private static char charKeyC = '1';

    public static int defaultCapacity = 100;
    public static int fontPercent = 100;
    public static boolean defaultFlag = true;
}
