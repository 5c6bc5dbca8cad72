package appmain;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppConfig {
    public static boolean debugMode = false;
    public static boolean legacySsl = false;
    public static boolean askOverwrite = false;
    public static boolean debugEnabled = false;
    public static boolean strictMode = false;
    public static boolean checkUpdates = true;
    public static Level logLevel = Level.INFO;
    public static final Logger logger = Logger.getLogger(AppConfig.class.getName());
    public static boolean dirty2 = false;
    public static boolean downloadPending = false;
    public static boolean locked = false;
    public static boolean attiUpdateNeeded = false;
    public static boolean debugLog = false;
    public static boolean mailDraftMode = false;
    public static boolean cancelled = false;
    public static boolean autoDetect = true;
    public static boolean exporting = false;
    public static boolean forceMailto = false;
    public static boolean autoConnect = false;
    public static boolean closing = false;
    public static boolean multiSelect = false;
    public static boolean allProcedures = false;
    public static boolean dirtyFlag = false;
    private static String[][] SCHEMA_VERSION_MAP = {
        {"Schema20210426", "Schema20201207"},
        {"Schema20211217", "Schema20211015"}
    };
    public static String currentSchema;
    public static String schemaVersion;

    static {
        currentSchema = schemaVersions[schemaVersions.length - 1];
        schemaVersion = "";
    }
    public static boolean proceduresLoaded = false;
    public static String currentLabel = "";
    public static boolean configFlag;
    public static boolean filterSpecial = false;
    public static boolean dirty = false;
    public static boolean filterCc = false;
    public static boolean filterGp = false;
    public static boolean dryRun2 = false;
    public static boolean chainMode = false;
    public static Vector attachments3 = new Vector<>();
    public static Vector appealProcedures = new Vector<>();
    public static Vector enforcementProcedures = new Vector<>();
    public static ArrayList entries = new ArrayList<>();
    public static String currentProcedure = "";
    public static String currentCategory = "";
    public static String defaultSection = "";
    private static String[][] executionCodes = {
        {"SICID", "SICID (tutti gli elementi)"},
        {"ESEC", "Esecuzioni (tutti gli elementi)"},
        {"CONC", "Concorsuali (tutti gli elementi)"},
        {"CSSZ", "Cassazione (tutti gli elementi)"},
    };
    public static String[][] currentCodes = null;
    private static String[] filingTypes = null;
    private static String[] codes = null;
    private static String[] filingLabels = null;
    private static String[] noticeCodes = null;
    private static String[] noticeLabels = null;
    public static ArrayList codeList = null;
    private static String[] registryKeys = {
        "INIPEC-professionisti",
        "RegistroImprese",
        "RegInde",
        "IPA",
        "altro"
    };
    private static String[] registryDescriptions = {
        "Registro indirizzi PEC delle imprese e dei professionisti (INI-PEC)",
        "Registro delle imprese (http://www.registroimprese.it)",
        "Registro Generale degli Indirizzi Elettronici (ReGIndE)",
        "Registro degli indirizzi elettronici delle Pubbliche Amministrazioni",
        "altro"
    };
    private static String[] registryCodes = {
        "INIPEC-professionisti",
        "RegistroImprese",
        "RegInde",
        "PPAA",
        "IPA",
        "INAD"
    };
    private static String[] codeLetters = {"P", "I", "R", "A", "O", "D"};
    public static String[] actCodes = {
        "PFI",
        "PGI",
        "DIM",
        "SOC",
        "SOP",
        "COM",
        "CON",
        "ASS",
        "CND",
        "COP",
        "ISC",
        "EIS",
        "ENP",
        "EDG",
        "PAS",
        "OSE",
        "PUM",
        "PAM",
        "SPP",
        "ACA",
        "NA"
    };
    private static String[] floorCodes = {"1", "1s", "2", "2a", "3", "3s", "4", "5", "6", "7", "7s", "8", "8s", "9"};
    private static String[] registerCodes = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "99"};
    private static String[] debtCodes = {"22", "23", "24", "25", "26"};
    private static String[] debtNatures = {"Sequestro", "Diritto di pegno", "Diritto di prelazione risultante da pubblici registri", "Somma di denaro risultante da scritture contabili", "Altro"};
    private static String[] decisionCodes = {"Definitivo", "NonDefinitivo", "GiudizioPendente"};
    private static String[] decisionLabels = {"Provvedimento definitivo", "Provvedimento non definitivo", "Provvedimento con giudizio pendente"};
    private static String[] judgmentCodes = {"PR", "SE", "AL", "OR", "DC", "DE", "GP"};
    private static String[] judgmentLabels = {"Provvedimento", "Sentenza", "Altro", "Ordinanza", "Decreto", "Decisione", "Giudizio pendente"};

    public static void setBusyCursor(boolean mode, Component view) {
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
            logger.warning(ie.toString());
            Thread.currentThread().interrupt();
        }
    }

    public static String withTrailingSeparator(String s) {
        String toReturn = s;
        if (s != null && toReturn.length() > 0 && !toReturn.endsWith(Character.toString(File.separatorChar))) {
            toReturn = toReturn + File.separatorChar;
        }
        return toReturn;
    }

    public static String withoutTrailingSeparator(String s) {
        String toReturn = s;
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
        boolean result = false;
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < procedureTypes.length; i++) {
                if (procedureTypes[i][0].equals(s) && s.startsWith("PU")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isCciOrUnitary(String s) {
        boolean result = false;
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < procedureTypes.length; i++) {
                if (procedureTypes[i][0].equals(s) && (s.startsWith("CCI") || s.startsWith("PU"))) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String lookupRegistryCode(String procedura, String tipoRegistro) {
        String toReturn = "471400";
        if (procedura != null && procedura.trim().length() > 0) {
            boolean found = false;
            for (int i = 0; i < procedureTypes.length; i++) {
                if (procedureTypes[i].length > 4 && procedureTypes[i][0].equals(procedura) && procedureTypes[i][4] != null && procedureTypes[i][4].equals(tipoRegistro)) {
                    if (procedureTypes[i][3] != null && procedureTypes[i][3].trim().length() > 0) {
                        toReturn = procedureTypes[i][3];
                        found = true;
                    }
                    break;
                }
            }
            // fall back to any entry of the same registry type
            if (!found) {
                for (int i = 0; i < procedureTypes.length; i++) {
                    if (procedureTypes[i].length > 4 && procedureTypes[i][4] != null && procedureTypes[i][4].equals(tipoRegistro) && procedureTypes[i][3] != null && procedureTypes[i][3].trim().length() > 0) {
                        return procedureTypes[i][3];
                    }
                }
            }
        }
        return toReturn;
    }

    public static void addProcedureCodes(Vector table) {
        for (int i = 0; i < procedureTypes.length; i++) {
            table.add(procedureTypes[i][0]);
        }
    }

    public static void initTables() {
        filingTypes = new String[procedureTypes.length + 10];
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
        for (int i = 0; i < procedureTypes.length; i++) {
            procedureTypes[i][0] = procedureTypes[i][0];
            if (isUnitaryProcedure(procedureTypes[i][0])) {
                filingTypes[i + 10] = "ProcedimentoUnitario";
            } else {
                filingTypes[i + 10] = "VolontariaGiurisdizione";
            }
            codes[i + 10] = procedureTypes[i][0];
            filingLabels[i + 10] = "";
            noticeCodes[i + 10] = procedureTypes[i][2];
            noticeLabels[i + 10] = procedureTypes[i][2];
        }
    }

    public static boolean isKnownProcedure(String s) {
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < procedureTypes.length; i++) {
                if (procedureTypes[i][0].equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isConcorsuale(String s) {
        if (s != null && s.trim().length() > 0) {
            if (s.equals("PRCONC") || s.equals("ALL_CONC")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainCategory(String s) {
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
        if (s != null && s.trim().length() > 0) {
            if (s.equals("EC") || s.equals("EI")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSigp(String s) {
        if (s != null && s.trim().length() > 0) {
            if (s.equals("SIGP") || s.equals("ALL_SIGP")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKnownSchema(String s) {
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
        if (schemaVersion.compareTo("Schema20131120") <= 0) {
            if (s != null && s.trim().length() > 0) {
                for (int i = 0; i < executionCodes.length; i++) {
                    if (executionCodes[i][0].equals(s)) {
                        return allElementCodes[i][0];
                    }
                }
            }
        }
        return toReturn;
    }

    public static String toDisplayName(String s) {
        String toReturn = s;
        if (s != null && s.trim().length() > 0) {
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
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].toLowerCase().equals(s.toLowerCase())) {
                    return noticeCodes[i];
                }
            }
        }
        return s;
    }

    public static String toShortSectionName(String s) {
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
        if (s != null && s.trim().length() > 0) {
            for (int i = 0; i < procedureTypes.length; i++) {
                if (procedureTypes[i][0].equals(s)) {
                    return procedureTypes[i][1];
                }
            }
        }
        return "";
    }

    public static boolean isEspropriazioneOrEsecuzione(String s) {
        if (s != null) {
            if (s.equals("EspropriazioniImmobiliari") || s.equals("EsecuzioniCivili")) {
                return true;
            }
        }
        return false;
    }

    public static String toRegistryDescription(String s) {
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
        if (s != null) {
            if (s.equals("IPA") || s.equals("PPAA")) {
                return true;
            }
        }
        return false;
    }

    public static String toRegistryKind(String s) {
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
        ArrayList subDocs = new ArrayList();
        if (!allProcedures) {
            for (int i = 0; i < attachments3.size(); i++) {
                AttachmentRecord record = (AttachmentRecord) attachments3.elementAt(i);
                String id = "";
                if (record.notes != null && record.notes.length() > 0) {
                    id = record.notes;
                }
                boolean allowed = false;
                if (filterSpecial) {
                    if (isMinorenni(currentProcedure) || (currentCategory != null && currentCategory.equals("MIN"))) {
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
            for (int i = 0; i < attachments3.size(); i++) {
                subDocs.add(attachments3.elementAt(i));
            }
        }
        return subDocs;
    }

    public static AttachmentRecord findProcedure(String code) {
        for (int i = 0; i < attachments3.size(); i++) {
            AttachmentRecord record = (AttachmentRecord) attachments3.elementAt(i);
            if (record.code.equals(code)) {
                return record;
            }
        }
        return null;
    }

    public static String resolveProcedureName(String code) {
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
        if (s != null) {
            if (s.equals("987654321V") || s.equals("987654321Z") || s.equals("ES_MO_SIGP") || s.equals("99999CSCMO") || s.equals("98765432SH")) {
                return true;
            }
        }
        return false;
    }

}
