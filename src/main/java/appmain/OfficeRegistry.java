/*
 * Keeps the local office list files in AppConfig.logPath and turns them into the shared office
 * lists held by AppConfig. readOffices, loadOfficeList and loadQcOffices first download their XML
 * file from the service catalog when the folder exists but the file does not, then parse it;
 * download failures become an Exception whose message carries AppConfig.appendConnectionHelp text.
 * loadOfficeList clears and refills attachments3, appealProcedures and enforcementProcedures, so
 * those lists are complete only after it returns, and updateCertificates fetches both files again
 * before reloading. Per-office certificates come from a remote download with a fallback copy under
 * the catalog's certs folder.
 */
package appmain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public final class OfficeRegistry {
    /**
     * AppConfig.baseUrl is read once, when this class initializes, and this initializer runs
     * before the static block at the end that derives certsDir and catalogSourceDir from it; later
     * changes to baseUrl do not reach these paths.
     */
    private static final String catalogDir = AppConfig.baseUrl + "Catalogo_servizi/";
    private static final String certsDir;
    private static final String catalogSourceDir;
    private static boolean cacheLoaded;
    private static boolean cacheUpdated;

    /**
     * Returns false without looking for the file when the AppConfig.logPath folder is missing.
     */
    public static boolean officeFileExists() {
        boolean ris = false;
        if (AppConfig.pathExists(AppConfig.logPath)) {
            ris = AppConfig.fileExists(AppConfig.logPath + "uffici.xml");
        }

        return ris;
    }

    /**
     * Unlike the loaders, this downloads uffici.xml and qc_uffici.xml even when local copies
     * exist. Any Throwable from either download becomes an Exception with connection help
     * appended, so a failure on the first file skips the second. A missing folder is only logged
     * and shown to the user; with no folder there is no uffici.xml, so the check below returns 0.
     */
    public static int updateCertificates(String certsPath, boolean showMessage, boolean showSuccessMessage) throws Exception {
        try {
            if (AppConfig.pathExists(AppConfig.logPath)) {
                AppConfig.download(catalogSourceDir + "uffici.xml", AppConfig.logPath + "uffici.xml");
                AppConfig.download(catalogSourceDir + "qc_uffici.xml", AppConfig.logPath + "qc_uffici.xml");
            } else {
                AppConfig.logger.log(Level.WARNING, "updateCerts(): GAllUsersPath {0} non presente\r\n", AppConfig.logPath);
                String errLog = "Impossibile trovare la cartella\r\n" + AppConfig.logPath;
                AppConfig.showMessage((Object) errLog, 0);
            }
        } catch (Throwable exc) {
            String exErrMsg = AppConfig.appendConnectionHelp(exc.toString());
            throw new Exception(exErrMsg);
        }

        if (!AppConfig.fileExists(AppConfig.logPath + "uffici.xml")) {
            return 0;
        }

        // The parsed list only decides whether the certificates folder is needed; a null list, or
        // a null or empty certsPath, skips folder creation.
        List uffici = readOffices(false, false);
        if (uffici != null && certsPath != null && certsPath.length() > 0) {
            File certDir = new File(certsPath);
            // An existing folder is accepted as is; one that cannot be created aborts the update
            // with an Exception naming the folder.
            if (!certDir.exists() && !certDir.mkdirs()) {
                throw new Exception("Impossibile creare la cartella dei certificati\r\n" + certDir);
            }
        }

        // The returned count is the number of offices with an email that loadOfficeList put into
        // AppConfig.attachments3, plus any debug test offices it adds there.
        return loadOfficeList((List)null, false);
    }

    /**
     * Saves the certificate of office codUfficio as certsPath, separator, codUfficio plus ".cer",
     * trying the remote service first and the catalog's certs folder second. Errors from the first
     * attempt are only logged and remembered in tmpMsg; the method throws only when the fallback
     * download fails, and then joins both messages. Zero-length files are deleted after each
     * attempt, so a file left behind has content.
     */
    public static void downloadCertificate(String certsPath, String codUfficio, String fileName) throws Exception {
        String destPath = certsPath + File.separatorChar + codUfficio + ".cer";
        String tmpMsg = "";

        try {
            fetchCertificate(codUfficio, destPath);
        } catch (Throwable ex) {
            tmpMsg = ex.getLocalizedMessage();
            if (ex.getClass() != null) {
                // Prefixing the class name, e.g. "java.io.IOException:" plus a line break and the
                // message, keeps tmpMsg non-empty whenever the first attempt threw, even if the
                // exception had no message.
                tmpMsg = ex.getClass().getName() + ":\r\n" + tmpMsg;
            }

            AppConfig.logger.log(Level.SEVERE, "getCertificato(): {0}", ex.getLocalizedMessage());
        }

        // A zero-length result counts as no certificate and is deleted, which sends the call to
        // the fallback. Example: the service returns an empty body without throwing; tmpMsg stays
        // empty, but the file is gone, so the check below does not return.
        if (AppConfig.fileExists(destPath) && AppConfig.getFileSize(destPath) <= 0L) {
            AppConfig.deleteFile(destPath);
        }

        // The first attempt counts as a success only with no recorded error and a file on disk.
        if ((tmpMsg == null || tmpMsg.length() <= 0) && AppConfig.fileExists(destPath)) {
            return;
        }

        // Fall back to the copy of the certificate in the service catalog
        try {
            // certsDir ends with a slash, so this names codUfficio.cer directly inside the
            // catalog's certs folder.
            String tmpFile = certsDir + codUfficio + ".cer";
            AppConfig.download(tmpFile, destPath);
        } catch (Throwable ex) {
            String exErrMsg;
            // The thrown message gives the first attempt's error, a blank line, then the
            // fallback's message, so both failures reach the user.
            if (tmpMsg != null && tmpMsg.length() > 0) {
                exErrMsg = tmpMsg + "\r\n" + "\r\n" + ex.getLocalizedMessage();
            } else {
                exErrMsg = ex.getLocalizedMessage();
            }

            AppConfig.logger.log(Level.SEVERE, "getCertificato(): {0}", ex.getLocalizedMessage());
            throw new Exception(exErrMsg);
        }

        if (AppConfig.fileExists(destPath) && AppConfig.getFileSize(destPath) <= 0L) {
            AppConfig.deleteFile(destPath);
        }

    }

    /**
     * Builds the service's download address with codUfficio as both the office code and the .cer
     * file name, and hands it to AppConfig.download without catching anything; downloadCertificate
     * deals with what it throws.
     */
    public static void fetchCertificate(String codUfficio, String destPath) throws IOException {
        String file = "https://servizipst.giustizia.it/PST/do/ufficiepda/uffici/ricerca/download.action?codiceUfficio=" + codUfficio + "&fileName=" + codUfficio + ".cer" + "&mimetype=application/octet-stream";
        AppConfig.download(file, destPath);
    }

    /**
     * Returns null only when uffici.xml is still absent after the download attempt, e.g. because
     * AppConfig.logPath does not exist; otherwise it returns what OfficeXmlReader parses from
     * elements named "return", with showMessage and onlyActive passed on to the reader.
     */
    private static List readOffices(boolean showMessage, boolean onlyActive) throws Exception {
        List tmpList = null;

        try {
            if (AppConfig.pathExists(AppConfig.logPath) && !AppConfig.fileExists(AppConfig.logPath + "uffici.xml")) {
                AppConfig.download(catalogSourceDir + "uffici.xml", AppConfig.logPath + "uffici.xml");
            }
        } catch (Throwable ex) {
            String exErrMsg = AppConfig.appendConnectionHelp(ex.toString());
            throw new Exception(exErrMsg);
        }

        if (!AppConfig.fileExists(AppConfig.logPath + "uffici.xml")) {
            return tmpList;
        }

        try {
            FileInputStream input = null;

            try {
                input = new FileInputStream(AppConfig.logPath + "uffici.xml");
                OfficeXmlReader reader = new OfficeXmlReader(showMessage, onlyActive, false);
                tmpList = reader.parse(input, "return");
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception ex) {
            String exErrMsg = "Impossibile leggere il file degli uffici " + AppConfig.logPath + "uffici.xml";
            throw new Exception(exErrMsg);
        }

        return tmpList;
    }

    /**
     * Rebuilds the three shared office lists from the active entries of uffici.xml and returns how
     * many offices with an email went into AppConfig.attachments3. Offices whose code is null,
     * empty or accepted by AppConfig.isTestCode are skipped. Returns 0 when the file is still
     * missing or cannot be read into a list.
     */
    public static int loadOfficeList(List offices, boolean updateCache) throws Exception {
        int totUffici = 0;
        String zFile = "uffici.xml";

        try {
            if (AppConfig.pathExists(AppConfig.logPath) && !AppConfig.fileExists(AppConfig.logPath + zFile)) {
                AppConfig.download(catalogSourceDir + zFile, AppConfig.logPath + zFile);
            }
        } catch (Throwable ex) {
            String exErrMsg = AppConfig.appendConnectionHelp(ex.toString());
            throw new Exception(exErrMsg);
        }

        if (!AppConfig.fileExists(AppConfig.logPath + zFile)) {
            return 0;
        }

        List tmpList = readOffices(false, true);
        if (tmpList == null) {
            return 0;
        }

        // The lists are cleared only once a parsed list exists, so a missing file leaves their
        // previous contents in place.
        AppConfig.attachments3.clear();
        AppConfig.appealProcedures.clear();
        AppConfig.enforcementProcedures.clear();
        // filteredOffices receives offices with both a description and an email, the only ones
        // counted; sortedOffices receives every office with a description. Both hold the same
        // record objects, so later edits to a record show in both.
        Vector filteredOffices = new Vector();
        Vector sortedOffices = new Vector();

        for (Object item : tmpList) {
            AttachmentRecord ufficio = (AttachmentRecord) item;
            String codUfficio = ufficio.code;
            if (codUfficio != null && codUfficio.length() > 0 && !AppConfig.isTestCode(codUfficio)) {
                String description = ufficio.description;
                if (description != null && description.length() > 0) {
                    String indirizzo = ufficio.title;
                    String email = ufficio.subject;
                    if (email != null && email.length() > 0) {
                        filteredOffices.add(ufficio);
                        ++totUffici;
                    }

                    sortedOffices.add(ufficio);
                } else {
                    description = "Impossibile trovare la descrizione dell'ufficio avente codice \"" + codUfficio + "\":";
                    AppConfig.logger.log(Level.WARNING, description);
                    String exErrMsg = description + "\r\n" + "tale ufficio non verr\u00e0 aggiunto all'elenco." + "\r\n" + "Si consiglia di aggiornare l'elenco degli uffici dal menu File - Aggiorna elenco uffici." + "\r\n" + "Proseguire comunque?";
                    // The prompt appears for each office without a description; any answer other
                    // than 0 stops here and returns the count so far, with the three shared lists
                    // already cleared and not refilled.
                    if (AppConfig.askOption(null, exErrMsg, 0, 0) != 0) {
                        return totUffici;
                    }
                }
            }
        }

        // Sections ("SD"/"SC") get the description of their parent office as prefix
        for (int i = 0; i < filteredOffices.size(); ++i) {
            AttachmentRecord attno = (AttachmentRecord) filteredOffices.get(i);
            // Only records in filteredOffices are renamed, but sortedOffices holds the same
            // objects, so the new description shows there too. The parent is the first record in
            // sortedOffices whose code equals reference; a missing parent, or one without a
            // description, leaves the name unchanged. Example: parent description "Court A" and
            // section "Section 2" give "Court A - Section 2". A parent that is itself a section
            // and was handled earlier already carries its own prefix, so the result depends on
            // list order.
            if (attno.notes != null && (attno.notes.equals("SD") || attno.notes.equals("SC")) && attno.reference != null && attno.reference.length() > 0) {
                for (int j = 0; j < sortedOffices.size(); ++j) {
                    AttachmentRecord attsc = (AttachmentRecord) sortedOffices.elementAt(j);
                    if (attsc.code.equals(attno.reference)) {
                        if (attsc.description != null && attsc.description.length() > 0) {
                            attno.description = attsc.description + " - " + attno.description;
                        }
                        break;
                    }
                }
            }
        }

        // Sorting works on two parallel lists, the descriptions and the positions 0 to n-1; the
        // copy loop takes offices in the order sortPairs leaves tmpIndices, e.g. indices [2, 0, 1]
        // put the third office first.
        ArrayList tmpDescriptions = new ArrayList();
        ArrayList tmpIndices = new ArrayList();

        for (int i = 0; i < filteredOffices.size(); ++i) {
            tmpDescriptions.add(((AttachmentRecord) filteredOffices.get(i)).description);
            tmpIndices.add(Integer.valueOf(i));
        }

        AppConfig.sortPairs(tmpDescriptions, tmpIndices);

        for (int i = 0; i < filteredOffices.size(); ++i) {
            AppConfig.attachments3.add(filteredOffices.get(((Integer) tmpIndices.get(i)).intValue()));
        }

        // The same two lists are reused for sortedOffices, so they are emptied first; leftover
        // entries would shift every position.
        tmpDescriptions.clear();
        tmpIndices.clear();

        for (int i = 0; i < sortedOffices.size(); ++i) {
            tmpDescriptions.add(((AttachmentRecord) sortedOffices.get(i)).description);
            tmpIndices.add(Integer.valueOf(i));
        }

        AppConfig.sortPairs(tmpDescriptions, tmpIndices);

        // In that same order, offices with at least one attachment entry also go to
        // appealProcedures, and every office goes to enforcementProcedures.
        for (int i = 0; i < sortedOffices.size(); ++i) {
            int indice = (Integer) tmpIndices.get(i);
            AttachmentRecord ufficio = (AttachmentRecord) sortedOffices.get(indice);
            if (ufficio.getAttachments().size() > 0) {
                AppConfig.appealProcedures.add(ufficio);
            }

            AppConfig.enforcementProcedures.add(ufficio);
        }

        // In debug mode five fixed test offices are added. Each is looked up in
        // enforcementProcedures first and created there only if absent; the same record then goes
        // to attachments3, which raises the count, when findProcedure returns null, and to
        // appealProcedures when findAppealProcedure returns null.
        if (AppConfig.debugEnabled) {
            AttachmentRecord ufficio = AppConfig.findEnforcementProcedure("987654321V");
            if (ufficio == null) {
                ufficio = new AttachmentRecord();
                ufficio.code = "987654321V";
                ufficio.description = "Tribunale Ordinario di Model Office";
                ufficio.subject = "mopectest01@civile.ptel.giustiziacert.it";
                ufficio.notes = "OR";
                ufficio.getAttachments().add("JPW_SICID");
                ufficio.getAttachments().add("JPW_SIECIC");
                ufficio.getDocuments().add("SICC");
                ufficio.getDocuments().add("SIL");
                ufficio.getDocuments().add("SIVG");
                ufficio.getDocuments().add("SIFALL");
                ufficio.getDocuments().add("SIESM");
                ufficio.getDocuments().add("SIESIM");
                AppConfig.enforcementProcedures.add(ufficio);
            }

            if (AppConfig.findProcedure("987654321V") == null) {
                AppConfig.attachments3.add(ufficio);
                ++totUffici;
            }

            if (AppConfig.findAppealProcedure("987654321V") == null) {
                AppConfig.appealProcedures.add(ufficio);
            }

            ufficio = AppConfig.findEnforcementProcedure("987654321Z");
            if (ufficio == null) {
                ufficio = new AttachmentRecord();
                ufficio.code = "987654321Z";
                ufficio.description = "Corte d'Appello di Model Office";
                ufficio.subject = "mopectest02@civile.ptel.giustiziacert.it";
                ufficio.notes = "CA";
                ufficio.getAttachments().add("JPW_SICID");
                ufficio.getAttachments().add("JPW_SIECIC");
                ufficio.getDocuments().add("SICC");
                ufficio.getDocuments().add("SIL");
                ufficio.getDocuments().add("SIVG");
                ufficio.getDocuments().add("SIFALL");
                ufficio.getDocuments().add("SIESM");
                ufficio.getDocuments().add("SIESIM");
                AppConfig.enforcementProcedures.add(ufficio);
            }

            if (AppConfig.findProcedure("987654321Z") == null) {
                AppConfig.attachments3.add(ufficio);
                ++totUffici;
            }

            if (AppConfig.findAppealProcedure("987654321Z") == null) {
                AppConfig.appealProcedures.add(ufficio);
            }

            ufficio = AppConfig.findEnforcementProcedure("ES_MO_SIGP");
            if (ufficio == null) {
                ufficio = new AttachmentRecord();
                ufficio.code = "ES_MO_SIGP";
                ufficio.description = "Tribunale di Model Office SIGP";
                ufficio.subject = "mopectest07@civile.ptel.giustiziacert.it";
                ufficio.notes = "GP";
                ufficio.getAttachments().add("JPW_SIGP");
                ufficio.getDocuments().add("SIGP");
                AppConfig.enforcementProcedures.add(ufficio);
            }

            if (AppConfig.findProcedure("ES_MO_SIGP") == null) {
                AppConfig.attachments3.add(ufficio);
                ++totUffici;
            }

            if (AppConfig.findAppealProcedure("ES_MO_SIGP") == null) {
                AppConfig.appealProcedures.add(ufficio);
            }

            ufficio = AppConfig.findEnforcementProcedure("99999CSCMO");
            if (ufficio == null) {
                ufficio = new AttachmentRecord();
                ufficio.code = "99999CSCMO";
                ufficio.description = "Tribunale di Model Office Cassazione";
                ufficio.subject = "mopectest08@civile.ptel.giustiziacert.it";
                ufficio.notes = "CC";
                ufficio.getAttachments().add("JPW_CASS");
                ufficio.getDocuments().add("SICSZC");
                AppConfig.enforcementProcedures.add(ufficio);
            }

            if (AppConfig.findProcedure("99999CSCMO") == null) {
                AppConfig.attachments3.add(ufficio);
                ++totUffici;
            }

            if (AppConfig.findAppealProcedure("99999CSCMO") == null) {
                AppConfig.appealProcedures.add(ufficio);
            }

            // The fifth test office has no attachment or document entries and is not offered to
            // appealProcedures.
            ufficio = AppConfig.findEnforcementProcedure("98765432SH");
            if (ufficio == null) {
                ufficio = new AttachmentRecord();
                ufficio.code = "98765432SH";
                ufficio.description = "Tribunale di Model Office UNEP";
                ufficio.subject = "test.unep2@civile.ptel.giustiziacert.it";
                ufficio.notes = "UP";
                AppConfig.enforcementProcedures.add(ufficio);
            }

            if (AppConfig.findProcedure("98765432SH") == null) {
                AppConfig.attachments3.add(ufficio);
                ++totUffici;
            }
        }

        return totUffici;
    }

    /**
     * Gives the subject of the record that findProcedure returns, or an empty string, not null,
     * when no record is found.
     */
    public static String getOfficeEmail(String codiceUfficio) {
        AttachmentRecord procedure = AppConfig.findProcedure(codiceUfficio);
        return procedure != null ? procedure.subject : "";
    }

    /**
     * Parses the rows of qc_uffici.xml (elements "ns2:row") and appends them to AppConfig.entries,
     * sorted by description in the same way as the office lists. Returns false when the file is
     * still absent after the download attempt or parsing gives null; otherwise true, even for an
     * empty list. entries is not cleared here, so each successful call appends the rows after
     * whatever it already holds.
     */
    public static boolean loadQcOffices() throws Exception {
        String zFile = "qc_uffici.xml";

        try {
            if (AppConfig.pathExists(AppConfig.logPath) && !AppConfig.fileExists(AppConfig.logPath + zFile)) {
                AppConfig.download(catalogSourceDir + zFile, AppConfig.logPath + zFile);
            }
        } catch (Throwable ex) {
            String exErrMsg = AppConfig.appendConnectionHelp(ex.toString());
            throw new Exception(exErrMsg);
        }

        if (!AppConfig.fileExists(AppConfig.logPath + zFile)) {
            return false;
        }

        List tmpList = null;

        try {
            FileInputStream input = null;

            try {
                input = new FileInputStream(AppConfig.logPath + zFile);
                QcOfficeXmlReader reader = new QcOfficeXmlReader();
                tmpList = reader.parse(input, "ns2:row");
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception ex) {
            String exErrMsg = "Impossibile leggere il file degli uffici " + AppConfig.logPath + zFile;
            throw new Exception(exErrMsg);
        }

        if (tmpList != null) {
            ArrayList tmpDescriptions = new ArrayList();
            ArrayList tmpIndices = new ArrayList();

            int i;
            for (i = 0; i < tmpList.size(); ++i) {
                AttachmentRecord ufficio = (AttachmentRecord) tmpList.get(i);
                tmpDescriptions.add(ufficio.description);
                tmpIndices.add(i);
            }

            AppConfig.sortPairs(tmpDescriptions, tmpIndices);

            for (i = 0; i < tmpList.size(); ++i) {
                int indice = (Integer) tmpIndices.get(i);
                AppConfig.entries.add(tmpList.get(indice));
            }

            return true;
        }

        return false;
    }

    static {
        // catalogDir ends with a slash, so certsDir is its certs subfolder and catalogSourceDir is
        // the catalog itself, and file names are appended to both directly.
        certsDir = catalogDir + "certs/";
        catalogSourceDir = catalogDir;
        cacheLoaded = false;
        cacheUpdated = false;
    }
}
