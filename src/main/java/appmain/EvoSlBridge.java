/*
 * Connects this program to an external host application through a native gateway object, a startup
 * ini file and command-line or URL parameters, and keeps all exchanged state in static fields. On
 * startup, parseCommandLine fills flags and paths, mostly through applyStartupParameter.
 * loadNativeLibraries loads the DLLs. loadConfiguration then reads the ini from workingFolder into
 * these fields and AppConfig, loads lawyer accounts and expands an existing envelope zip. Later,
 * saveAndArchiveEnvelope zips basePath back into bustaFilePath, copies it to the document store
 * and records it through the gateway, while sendEnvelopeByEmail picks a gateway call by version
 * and library state. Because the state is shared, parsing must come before configuration, and
 * configuration before saving or sending.
 */
package appmain;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ui.window.LoadingWindow;


/**
 * Holds only static members, so every caller shares one set of startup and envelope values for the
 * whole run.
 */
public final class EvoSlBridge {

  /**
   * Set to true only by applyStartupParameter for SLPCT_BUSTA_ZIP or SLPCT_BUSTA_FOLDER. When
   * true, saving skips archiving, email goes through the generic InviaBustaByEMail, and
   * loadConfiguration clears fullNameSlpctDll instead of loading it.
   */
  public static boolean launchedExternally = false;
  public static boolean fromEvoluzioniSl = false;

  public static boolean allUsersPathSet = false;
  /**
   * Can be set by the SLPCT_DELETE_TMP_FOLDER parameter or by loadConfiguration, and
   * parseCommandLine clears it when no working folder was given.
   */
  public static boolean deleteTmpFolder = false;
  public static boolean saveBustaFolder = false;
  public static boolean fromSistemiSpa = false;
  public static boolean fromSlpcIls = false;
  public static boolean fromDepCompl = false;
  public static String pendingMessage = "";
  public static Vector pendingList = null;
  public static boolean fromSlpw = false;
  public static boolean fromJws = false;
  /**
   * Set to true as soon as an argument starts with "slpctstart:", whether or not the rest of that
   * argument parses.
   */
  public static boolean startedFromWeb = false;
  public static boolean remoteStatusChecked = false;
  public static boolean senderCertChecked = false;
  public static String sportelloCode = null;
  /**
   * Set by source=pdaRT in a slpctstart URL. While true, later registro codes in the same URL are
   * remapped, so source must come before registro in the URL.
   */
  public static boolean pdaRt = false;
  public static boolean altRegionLogo = false;
  public static boolean toscanaLogoFound = false;
  public static boolean fromCassazioneNet = false;
  public static boolean fromGestioLex = false;
  public static boolean hideSender = false;
  /**
   * Set to true only for FROMEVOLUZIONISL_NEWPF. As an uninitialised static boolean it starts
   * false.
   */
  public static boolean externalInsert;
  public static boolean openSummaryDirectly = false;
  /**
   * When true, loadNativeLibraries skips AppToSLpct.dll and leaves libraryPath empty, which also
   * turns off the missing-library stop in loadConfiguration.
   */
  public static boolean skipAppToSlpctLibrary = false;


  /**
   * Written by the ini key AVVCODFISC, the AVVCODFISC parameter and the URL key codiceFiscale, so
   * whichever of these runs last wins.
   */
  public static String codiceFiscale = "";
  public static String ufficio = "";
  /**
   * Only the %20 escape is decoded when this is read from a parameter or URL.
   */
  public static String nomeBusta = "";
  /**
   * Path of the envelope zip. loadConfiguration expands and then deletes it in evoslModifica mode,
   * and saveAndArchiveEnvelope recreates it at the same path and deletes it again after archiving.
   */
  public static String bustaFilePath = "";
  /**
   * File names are appended to this value directly, as in workingFolder + "EvoSL.ini".
   * applyStartupParameter stores it with a trailing separator once the folder is confirmed to
   * exist.
   */
  public static String workingFolder = "";
  /**
   * Stays empty until the ini key VERSIONESL is read. It is compared with String.compareTo against
   * fixed version strings in isVersion32OrLater and sendEnvelopeByEmail.
   */
  private static String evoSlVersion = "";
  /**
   * A non-empty value makes computeIdSl ask the gateway on Windows and allows
   * saveAndArchiveEnvelope to archive at all.
   */
  public static String dbPath = "";
  /**
   * When empty, the document folder is built from dbPath plus "Documenti"; otherwise this path
   * replaces that root.
   */
  private static String dbPathDoc = "";
  private static String idDb = "";
  /**
   * Passed unchanged to the gateway email calls. prepareAttachment also checks it for "PENNY",
   * ignoring case, to decide whether to send a copy of Atto.enc.
   */
  public static String clemlTipo = "";
  public static String mailSubject = "";
  /**
   * Remains tcNone until a CARTABIA value arrives from the ini, a parameter or the URL. "S"
   * selects tcCartabia and any other value selects tcPreCartabia.
   */
  public static CartabiaMode cartabiaType = CartabiaMode.tcNone;
  public static String praPwReg = "";
  public static String praPwSez = "";
  /**
   * The dcm fields come only from the ini and are passed unchanged to the gateway write-record
   * calls in saveAndArchiveEnvelope.
   */
  private static String dcmParent = "";
  /**
   * Replaced by the id the gateway returns after a successful archive, so later saves and
   * computeIdSl use the new record.
   */
  private static String dcmId = "";
  private static String dcmStudio = "";
  private static String dcmResp = "";
  private static String dcmDescr = "";
  /**
   * Appended directly after the document root with no separator added, so it has to carry its own
   * leading separator.
   */
  private static String dcmFolder = "";
  private static String dcmIdPra = "";
  /**
   * Read from the ini as a string and passed unchanged to each gateway email and write-record
   * call.
   */
  private static String windowHandle = "";
  public static String idBusta = "";
  public static String rootSchemaFile = "";
  public static String ftEleEditing = "";
  /**
   * Path from the ini key FULLNAMESLPCTDLL. loadConfiguration keeps it only on Windows, when not
   * launched externally and when the file exists, and resets it to empty in every other case. A
   * non-empty value selects the "New" gateway methods.
   */
  private static String fullNameSlpctDll = "";
  public static boolean noFileOptions = false;
  public static boolean noCheckUpdate = false;
  public static String lastDialogPath = "";
  public static String externalBasePath = "";
  public static String externalMailSubject = "";
  /**
   * computeIdSl uses this only when the gateway branch is not taken, and it takes priority over
   * idBusta and the folder name.
   */
  public static String idSlOverride = "";
  public static String intestatario = "";
  public static String mainPartyFiscalCode;
  public static String controparte = "";
  public static String partyPosition = "";


  /**
   * Created by reflection only on Windows. It stays null on other platforms, or when creation
   * fails, in which case the error is shown and not rethrown.
   */
  private static EvoSlGateway slpctImpl;

  /**
   * Absolute path of AppToSLpct.dll in the current directory, set by loadNativeLibraries even when
   * the file is missing. An empty value turns off the missing-library stop in loadConfiguration.
   */
  private static String libraryPath;

  static {
    slpctImpl = null;
    // The gateway class is looked up by name in the default package. Catching Throwable keeps a
    // missing class or a failing constructor from aborting the initialisation of this class.
    if (AppConfig.isWindows) {
      try {
        Class gatewayClass = Class.forName("AppToSLpct");
        slpctImpl = (EvoSlGateway) gatewayClass.newInstance();
      } catch (Throwable err) {
        AppConfig.showError(err);
      }
    }
    libraryPath = "";
  }


  /**
   * Compares evoSlVersion with "32.1.2" using String.compareTo. The empty default sorts before any
   * non-empty string, so before the ini is read this returns false.
   */
  private static boolean isVersion32OrLater() {
    return evoSlVersion != null && evoSlVersion.compareTo("32.1.2") >= 0;
  }


  /**
   * Because && binds tighter than ||, this is confirmExit OR (version at least 32.1.2 AND
   * attiUpdateNeeded). loadConfiguration clears confirmExit when attiUpdateNeeded is set, so after
   * configuration that case depends only on the version.
   */
  public static boolean isIntegrationActive() {
    return (AppConfig.confirmExit || isVersion32OrLater() && AppConfig.attiUpdateNeeded);
  }



  /**
   * Both DLLs are looked up in the process's current directory. The fromJws guard only works if
   * parseCommandLine, which sets fromJws, has already run.
   */
  public static void loadNativeLibraries() {
    if (AppConfig.isWindows && !fromJws) {
      // An empty File path resolves, through getAbsolutePath, to the current working directory.
      File fileDir = new File("");
      String fileName;

      if (!skipAppToSlpctLibrary) {
        // libraryPath is recorded before the existence check so loadConfiguration can later tell
        // that the library was expected but is missing.
        libraryPath = fileDir.getAbsolutePath() + File.separatorChar + "AppToSLpct.dll";
        if (AppConfig.fileExists(libraryPath)) {
          try {
            // A load failure is shown but not rethrown, so SLpctUtils.dll is still attempted
            // afterwards.
            System.load(libraryPath);
          } catch (Throwable localUnsatisfiedLinkError) {
            AppConfig.showError(localUnsatisfiedLinkError);
          }
        } else {
          fileName = "Impossibile trovare la libreria\r\n" + libraryPath;
          AppConfig.showMessage(fileName, 0);
        }
      }

      // SLpctUtils.dll is attempted even when skipAppToSlpctLibrary is set.
      String fileNameCompleto = fileDir.getAbsolutePath() + File.separatorChar + "SLpctUtils.dll";
      if (AppConfig.fileExists(fileNameCompleto)) {
        try {
          System.load(fileNameCompleto);
        } catch (Throwable err) {
          AppConfig.showError(err);
        }
      } else {
        fileName = "Impossibile trovare la libreria\r\n" + fileNameCompleto;
        AppConfig.showMessage(fileName, 0);
      }
    }
  }


  /**
   * Chooses an id by priority: the gateway on Windows with a non-empty dbPath, then idSlOverride,
   * then idBusta, and finally the last name component of workingFolder. For example, workingFolder
   * "/tmp/abc/" with both overrides empty gives "abc".
   */
  public static String computeIdSl() {
    String idSl = "";

    // On Windows with a dbPath, the gateway result is used even when idSlOverride or idBusta are
    // set.
    if (AppConfig.isWindows && (dbPath != null) && (dbPath.length() > 0)) {
      // The "New" gateway method is chosen whenever loadConfiguration kept a path in
      // fullNameSlpctDll.
      if ((fullNameSlpctDll != null) && (fullNameSlpctDll.length() > 0)) {
        idSl = slpctImpl.EvoSLCalcolaIDSLNew(idDb, dcmId);
      } else {
        idSl = slpctImpl.EvoSLCalcolaIDSL(idDb, dcmId);
      }
    } else if ((idSlOverride != null) && (idSlOverride.length() > 0)) {
      idSl = idSlOverride;
    } else if ((idBusta != null) && (idBusta.length() > 0)) {
      idSl = idBusta;
    } else {
      // The trailing separator is removed first so that getName returns the folder name instead of
      // an empty string.
      File fileBusta = new File(AppConfig.withoutTrailingSeparator(workingFolder));
      idSl = fileBusta.getName();
    }

    return idSl;
  }


  /**
   * Only acts when evosLevel is not evoslNone and clemlTipo contains "PENNY". In that case it
   * copies basePath + "Atto.enc" into a new temp file named esTmpAtto with the attachment's
   * extension, stores that path in slot 0 and returns true. Otherwise slot 0 is set to "" and it
   * returns false. A null or empty array is left untouched and the result is false.
   */
  private static boolean prepareAttachment(String fileToSend, String[] tmpFileToSend)
          throws Exception {
    boolean attachmentCopied = false;
    String fileToSend1 = fileToSend;

    if (tmpFileToSend != null && tmpFileToSend.length > 0) {
      // Slot 0 is reset first so the caller never sees an old value when no copy is made.
      tmpFileToSend[0] = "";
      if (AppConfig.evosLevel != EvosLevel.evoslNone && clemlTipo.toUpperCase().contains("PENNY")) {
        attachmentCopied = true;
        // File.createTempFile adds a unique part between the "esTmpAtto" prefix and the suffix,
        // which is why purgeTempAttachments matches these files with a wildcard.
        File copiaEnc = File.createTempFile("esTmpAtto", AppConfig.getExtension(fileToSend1));
        // A failed copy becomes an exception, and sendEnvelopeByEmail turns that into a shown
        // error and a false result.
        if (!AppConfig.copyFileSafely(AppConfig.basePath + "Atto.enc", copiaEnc.getAbsolutePath())) {
          throw new Exception("Impossibile creare file temporaneo " + copiaEnc.getAbsolutePath());
        }
        tmpFileToSend[0] = copiaEnc.getAbsolutePath();
      }
    }

    return attachmentCopied;
  }


  /**
   * Picks among three paths. With a library path set, it uses the full-array New call for versions
   * above 26.1.0, or the generic call when attiUpdateNeeded is set, or else a single-file New
   * call. When launched externally, off Windows or with no integration, it uses the generic call.
   * Otherwise it uses the legacy single-file call. The result is the gateway's answer, or false if
   * the temp attachment could not be prepared.
   */
  public static boolean sendEnvelopeByEmail(String userName, String mittente, String destinatario,
                                            String oggetto, String[] fileToSend, String[] tipoEnvelope,
                                            String[] progrRelate) {
    if ((fullNameSlpctDll != null) && (fullNameSlpctDll.length() > 0)) {
      boolean DeleteAttach = false;
      // Strictly greater than "26.1.0" by string comparison, so exactly "26.1.0" takes the
      // single-file path.
      if (evoSlVersion != null && evoSlVersion.compareTo("26.1.0") > 0) {
        // DeleteAttach is always false here, so the gateway is never asked to delete the
        // attachments.
        AppConfig.logger.log(Level.INFO, "EvoSLInviaBustaByEMailNew: DeleteAttach {0}", DeleteAttach);
        return slpctImpl.EvoSLInviaBustaByEMailNew(clemlTipo,
                idDb, dcmIdPra, userName, mittente, destinatario, oggetto,
                fileToSend, tipoEnvelope, DeleteAttach, windowHandle, progrRelate);
      } else {
        AppConfig.logger.log(Level.INFO, "EvoSLInviaBustaByEMailNew con EvoluzioniSL <= 26.1.0: DeleteAttach {0}", DeleteAttach);

        // For RelataNotifica on older versions, all arrays go to the generic call without
        // preparing a temp attachment.
        if (AppConfig.attiUpdateNeeded) {
          AppConfig.logger.log(Level.INFO, "RelataNotifica: EvoSLInviaBustaByEMail con EvoluzioniSL <= 26.1.0: DeleteAttach {0}", DeleteAttach);
          return slpctImpl.InviaBustaByEMail(userName, mittente, destinatario, oggetto, fileToSend, tipoEnvelope, progrRelate);
        }

        // Only the first attachment and the first envelope type are forwarded; null or empty
        // arrays become "".
        String fileToSend1 = "";
        if (fileToSend != null && fileToSend.length > 0) {
          fileToSend1 = fileToSend[0];
        }

        String tipoEnvelope1 = "";
        if (tipoEnvelope != null && tipoEnvelope.length > 0) {
          tipoEnvelope1 = tipoEnvelope[0];
        }

        String[] tmpFileToSend = new String[1];
        boolean fileEnc;
        try {
          // The assignment inside the condition records whether the temp Atto.enc copy replaced
          // the attachment, and that flag is passed to the gateway as its fileEnc argument.
          if (fileEnc = prepareAttachment(fileToSend1, tmpFileToSend)) {
            fileToSend1 = (tmpFileToSend[0]);
          }
        } catch (Exception localException) {
          AppConfig.showError(localException);
          return false;
        }

        // This overload receives neither userName nor oggetto, unlike the full-array call above.
        return slpctImpl.EvoSLInviaBustaByEMailNew(clemlTipo, idDb, dcmIdPra, mittente, destinatario, fileToSend1,
                tipoEnvelope1, fileEnc, windowHandle, progrRelate);
      }

    } else if (launchedExternally || !AppConfig.isWindows || AppConfig.evosLevel == EvosLevel.evoslNone) {
      AppConfig.logger.log(Level.INFO, "generico InviaBustaByEMail a {0}", mittente);
      return slpctImpl.InviaBustaByEMail(userName, mittente, destinatario, oggetto, fileToSend, tipoEnvelope, progrRelate);
    } else {
      // Reached only on Windows, not launched externally, with evosLevel set and no library path
      // from the ini.
      AppConfig.logger.log(Level.INFO, "EvoSLInviaBustaByEMail con EvoluzioniSL <= 24.1.0: DeleteAttach {0}", false);
      String fileToSend1 = "";
      if (fileToSend != null && fileToSend.length > 0) {
        fileToSend1 = fileToSend[0];
      }

      String tipoEnvelope1 = "";
      if (tipoEnvelope != null && tipoEnvelope.length > 0) {
        tipoEnvelope1 = tipoEnvelope[0];
      }

      String[] tmpFileToSend = new String[1];
      boolean fileEnc;
      try {
        if (fileEnc = prepareAttachment(fileToSend1, tmpFileToSend)) {
          fileToSend1 = tmpFileToSend[0];
        }
      } catch (Exception localException) {
        AppConfig.showError(localException);
        return false;
      }

      // This legacy call takes the same single file, type and fileEnc flag as the New overload
      // above.
      return slpctImpl.EvoSLInviaBustaByEMail(clemlTipo, idDb, dcmIdPra, mittente, destinatario, fileToSend1,
              tipoEnvelope1, fileEnc, windowHandle, progrRelate);
    }
  }


  /**
   * Adds a file, or a directory's contents, to an open zip, recursing into subdirectories. Entry
   * names are the file name, prefixed by _baseDir plus a separator when _baseDir is non-empty. A
   * directory passed in contributes only its children, not its own name. The entry whose absolute
   * path equals absoluteToExclude is skipped, which keeps a zip from containing itself.
   */
  private static void addFilesToZip(String absoluteToExclude, ZipOutputStream zipOutputFile, File sourceDirOrFileName, String _baseDir)
          throws IOException {
    // A missing or null source adds nothing and raises no error.
    if (sourceDirOrFileName == null || !sourceDirOrFileName.exists()) {
      return;
    }

    File[] flist;
    if (sourceDirOrFileName.isDirectory()) {
      flist = sourceDirOrFileName.listFiles();
      // listFiles returns null on an I/O error, and that case also adds nothing.
      if (flist == null) {
        return;
      }
    } else {
      flist = new File[1];
      flist[0] = sourceDirOrFileName;
    }
    // One 64 KiB buffer is reused for every file at this level of recursion.
    byte[] buffer = new byte[65536];
    int byteCount;
    for (int i = 0; i < flist.length; i++) {
      // The exclusion is an exact string comparison of absolute paths, so a differently written
      // path to the same file is not excluded.
      if (!flist[i].getAbsolutePath().equals(absoluteToExclude)) {
        String cszFileLocalName;
        cszFileLocalName = flist[i].getName();
        if (_baseDir != null && !_baseDir.isEmpty()) {
          cszFileLocalName = AppConfig.withTrailingSeparator(_baseDir) + cszFileLocalName;
        }
        if (flist[i].isDirectory()) {
          File[] subFlist = flist[i].listFiles();
          // Non-empty directories are recursed with their own path as the new prefix; only empty
          // directories get an explicit entry, ending in "/".
          if (subFlist != null && subFlist.length > 0) {
            addFilesToZip(absoluteToExclude, zipOutputFile, flist[i], cszFileLocalName);
          } else {
            zipOutputFile.putNextEntry(new ZipEntry(cszFileLocalName + "/"));
            zipOutputFile.closeEntry();
          }
        } else {
          FileInputStream in = null;
          try {
            in = new FileInputStream(flist[i]);
            zipOutputFile.putNextEntry(new ZipEntry(cszFileLocalName));
            AppConfig.logger.log(Level.INFO, "zipDirContentLow: scrittura di {0}: inizio...", flist[i]);
            while (true) {
              byteCount = in.read(buffer);
              // read returns -1 at end of stream; treating 0 the same way also ends the copy.
              if (byteCount <= 0)  {
                break;
              }
              zipOutputFile.write(buffer, 0, byteCount);
            }
            AppConfig.logger.log(Level.INFO, "zipDirContentLow: scrittura di {0}: fine", flist[i]);
            zipOutputFile.closeEntry();
          } finally {
            if (in != null) {
              in.close();
            }
          }
        }
      }
    }
  }


  /**
   * Deletes any existing zip, then adds each String path from the list through addFilesToZip while
   * a progress dialog is shown. When a file's parent lies under commonRoot, the remainder of the
   * path becomes the entry prefix. For example, root "C:\docs" and file "C:\docs\a\x.pdf" give
   * prefix "a\" and entry "a\x.pdf". A file directly in the root or outside it is stored under its
   * bare name.
   */
  public static void zipFiles(String zipFileFullName, ArrayList srcFilesToInclude, String commonRoot)
          throws IOException {
    ZipOutputStream zipOutputFile = null;

    if (AppConfig.fileExists(zipFileFullName)) {
      AppConfig.deleteFile(zipFileFullName);
    }

    LoadingWindow req = AppConfig.createSimpleDialog("Creazione zip in corso ...");
    try {
      if (commonRoot != null && commonRoot.length() > 0) {
        // The trailing separator lets startsWith and substring work on whole folder names, so
        // "C:\docs2\" does not count as being under "C:\docs\".
        commonRoot = AppConfig.withTrailingSeparator(commonRoot);
      }
      try {
        zipOutputFile = new ZipOutputStream(new FileOutputStream(zipFileFullName));
        for (int i = 0; i < srcFilesToInclude.size(); i++) {
          String fileToZipFullName = (String) srcFilesToInclude.get(i);
          String relativePath = null;
          // A directory in the list is treated the same way, so its contents are placed under its
          // parent's relative path rather than under its own name.
          if (commonRoot != null && commonRoot.length() > 0) {
            String fileToZipPath = AppConfig.withTrailingSeparator(AppConfig.getParentPath(fileToZipFullName));
            if ((fileToZipPath != null) && (fileToZipPath.length() > 0) && fileToZipPath.startsWith(commonRoot)) {
              relativePath = fileToZipPath.substring(commonRoot.length());
            }
          }
          // The target zip path is passed as the exclusion in case a listed folder contains it.
          addFilesToZip(zipFileFullName, zipOutputFile, new File(fileToZipFullName), relativePath);
        }
        zipOutputFile.flush();
      } finally {
        if (zipOutputFile != null) {
          zipOutputFile.close();
        }
      }
    } finally {
      AppConfig.disposeDialog(req);
    }
  }


  /**
   * Extracts every entry of a zip file under outputFolder and creates folders as needed. Each
   * entry path passes through resolveZipEntry, so an entry that would land outside the folder
   * stops extraction with an IOException. In evoslModifica mode, entries ending in ".pct" (in any
   * case) are skipped.
   */
  private static void unzipArchive(String zipFileName, String outputFolder) throws IOException {
    ZipFile zipInputFile = null;
    try {
      zipInputFile = new ZipFile(zipFileName);
      String outputFullName = AppConfig.withoutTrailingSeparator(outputFolder);
      Enumeration<? extends ZipEntry> zipSourceItems = zipInputFile.entries();
      while (zipSourceItems.hasMoreElements()) {
        ZipEntry zipItem;
        zipItem = zipSourceItems.nextElement();
        if (zipItem.isDirectory()) {
          // The trailing separator is removed before resolving so the directory entry maps onto
          // the folder path itself.
          File path1 = resolveZipEntry(outputFullName, AppConfig.withoutTrailingSeparator(zipItem.getName()));
          if (!path1.exists()) {
            path1.mkdirs();
          }
          continue;
        }

        if (AppConfig.evosLevel == EvosLevel.evoslModifica && zipItem.getName().toLowerCase().endsWith(".pct")) {
          continue;
        }

        File targetFilePath = resolveZipEntry(outputFullName, zipItem.getName());
        // Parent folders are created for file entries because a zip need not list its directories
        // as separate entries.
        if (!targetFilePath.getParentFile().exists()) {
          targetFilePath.getParentFile().mkdirs();
        }
        InputStream zipItemFile = zipInputFile.getInputStream(zipItem);
        // Each file entry is copied through AppConfig.copyStream into a new buffered output stream
        // for the target file.
        AppConfig.copyStream(zipItemFile, new BufferedOutputStream(new FileOutputStream(targetFilePath)));
      }
    } finally {
      if (zipInputFile != null) {
        zipInputFile.close();
      }
    }
  }


  /**
   * Resolves both paths to canonical form and accepts the entry only if it is the base folder
   * itself or lies under base plus a separator. For example, with base "/out", the entry "../x"
   * resolves to "/x" and is rejected. The entry "../out2/f" resolves to "/out2/f", which starts
   * with "/out" but not "/out/", so it is rejected too.
   */
  private static File resolveZipEntry(String outputFullName, String entryName) throws IOException {
    File target = new File(outputFullName, entryName);
    String basePath = new File(outputFullName, "").getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    // The separator is added only when missing, because a root such as "/" already ends with one.
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
      throw new IOException("Elemento zip fuori dalla cartella di destinazione: " + entryName);
    }
    return target;
  }



  /**
   * Opens the file and hands it over to unzipStream. A missing file raises FileNotFoundException
   * before any extraction starts.
   */
  public static boolean unzipFiles(String zipFileName, String outputFolder, String[] arFileToExtract,
                                  boolean[] arFileFoundInZip) throws FileNotFoundException {
    FileInputStream  inpStream = new FileInputStream(zipFileName);
    return unzipStream(inpStream, outputFolder, arFileToExtract, arFileFoundInZip);
  }

  /**
   * When no names are given, every entry is extracted and the result is true. Otherwise the names
   * are checked to be non-empty and unique, with a flag array of the same length. Only entries
   * whose name, with '/' turned into the platform separator, equals a listed name are extracted,
   * and the result is true only if all were found. For example, on Windows the entry "sub/a.pdf"
   * matches "sub\a.pdf". Any error, checked or not, is rethrown through sneakyThrow.
   */
  public static boolean unzipStream(InputStream inpStream, String outputFolder, String[] arFileToExtract,
                                    boolean[] arFileFoundInZip) {
    try {
      boolean outcome = false;

      if (arFileToExtract != null && arFileToExtract.length > 0) {
        // The flag array runs parallel to the name list, so its length must match exactly.
        if (arFileFoundInZip == null || arFileFoundInZip.length != arFileToExtract.length) {
          throw new Exception("unzipStream(): arFileFoundInZip deve avere la stessa lunghezza di arFileToExtract");
        }
        for (int i = 0; i < arFileToExtract.length; i++) {
          if (arFileToExtract[i] == null || arFileToExtract[i].length() <= 0) {
            throw new Exception("unzipStream(): elemento " + new Integer(i) + " di arFileToExtract non specficato");
          }
        }
        // Every pair is compared, which is quadratic but adequate for short name lists.
        for (int i = 0; i < arFileToExtract.length; i++) {
          for (int j = 0; j < arFileToExtract.length; j++) {
            if (i != j && arFileToExtract[j].equals(arFileToExtract[i])) {
              throw new Exception("unzipStream(): elemento \"" + arFileToExtract[j] + "\" di arFileToExtract duplicato");
            }
          }
        }
        // Flags are reset so that only entries found in this stream count toward the result.
        for (int i = 0; i < arFileFoundInZip.length; i++) {
          arFileFoundInZip[i] = false;
        }
      }

      ZipInputStream zipInputFile = null;
      try {
        byte[] buffer = new byte[65536];
        // The buffer's length is reused as the stream buffer size so reads and writes use blocks
        // of the same size.
        BufferedInputStream bufInpStream = new BufferedInputStream(inpStream, buffer.length);
        zipInputFile = new ZipInputStream(bufInpStream);
        boolean extract;
        int len;
        ZipEntry zipItem;
        String outputFullName = AppConfig.withoutTrailingSeparator(outputFolder);

        while ((zipItem = zipInputFile.getNextEntry()) != null) {
          extract = true;

          if (arFileToExtract != null && arFileToExtract.length > 0) {
            extract = false;
            String itemName;
            itemName = zipItem.getName();
            // The separator change applies only to the name comparison; resolveZipEntry still
            // receives the raw entry name.
            itemName = itemName.replace('/', File.separatorChar);
            for (int i = 0; i < arFileToExtract.length; i++) {
              if (arFileToExtract[i].equals(itemName)) {
                arFileFoundInZip[i] = true;
                extract = true;
                break;
              }
            }
          }

          if (extract) {
            if (zipItem.isDirectory()) {
              File dirItem = resolveZipEntry(outputFullName, AppConfig.withoutTrailingSeparator(zipItem.getName()));
              if (!dirItem.exists()) {
                dirItem.mkdirs();
              }
            } else {
              File fileItem = resolveZipEntry(outputFullName, zipItem.getName());
              if (!fileItem.getParentFile().exists()) {
                fileItem.getParentFile().mkdirs();
              }
              FileOutputStream fileOutStream = new FileOutputStream(fileItem);
              BufferedOutputStream bufOutStream = new BufferedOutputStream(fileOutStream, buffer.length);
              try {
                // ZipInputStream.read returns data from the current entry only, ending at that
                // entry's boundary.
                while (true) {
                  len = zipInputFile.read(buffer);
                  if (len <= 0) {
                    break;
                  }
                  bufOutStream.write(buffer, 0, len);
                }
              } finally {
                // The output file is closed even if a read fails partway through.
                bufOutStream.close();
              }
            }
          }

          // Called for every entry, extracted or not, to move on to the next one.
          zipInputFile.closeEntry();
        }
      } finally {
        if (zipInputFile != null) {
          zipInputFile.close();
        }
      }

      // With names requested, a single missing flag makes the result false.
      if (arFileFoundInZip != null && arFileFoundInZip.length > 0) {
        outcome = true;
        for (int i = 0; i < arFileFoundInZip.length; i++) {
          if (!arFileFoundInZip[i]) {
            outcome = false;
            break;
          }
        }
      } else {
        outcome = true;
      }

      return outcome;
    } catch (Throwable err) {
      // sneakyThrow never returns; writing throw here only satisfies the compiler's flow rules.
      throw sneakyThrow(err);
    }
  }


  /**
   * Returns true without doing anything when the integration is inactive or does not apply. In
   * insert mode, or when modificaBusta is true, it persists the envelope, zips basePath into
   * bustaFilePath, copies the zip into the document folder and records it through the gateway. It
   * then stores the new dcmId and switches to evoslModifica. Any failure is shown with a
   * manual-import hint, and the method returns false. The working folder is removed afterwards
   * when cancellaWorkingFolder is set.
   */
  public static boolean saveAndArchiveEnvelope(boolean modificaBusta, boolean cancellaWorkingFolder) {
    if (!isIntegrationActive()) {
      return true;
    }

    boolean operationCompleted = true;

    // The empty branch means there is nothing to archive, so the method falls through and returns
    // true.
    if (launchedExternally || !AppConfig.isWindows || AppConfig.evosLevel == EvosLevel.evoslNone || EvoSlBridge.dbPath == null || EvoSlBridge.dbPath.length() <= 0) {
    } else {
      // An empty basePath stops the method after a message but still reports success.
      if (AppConfig.basePath == null || AppConfig.basePath.length() <= 0) {
        AppConfig.showMessage("Percorso destinazione GDestPath vuoto", 0);
        return true;
      }

      try {
        if (AppConfig.evosLevel == EvosLevel.evoslInserimento || modificaBusta) {
          // Cleared before any work so that an exception, or a missing DatiAtto.xml, makes the
          // method return false.
          operationCompleted = false;


          // Persisting comes before the DatiAtto.xml check and the zip, so both see the files as
          // persisted.
          AppConfig.persistEnvelope();
          if (AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml")) {
            String destBustaFile = bustaFilePath;
            String sourceFiles = AppConfig.basePath;
            ZipOutputStream zipOut = null;

            // Any earlier zip is deleted so the new archive does not build on stale content.
            if (AppConfig.fileExists(destBustaFile)) {
              AppConfig.deleteFile(destBustaFile);
            }

            // Without the trailing separator the File refers to the folder itself. Its contents go
            // to the zip root, and bustaFilePath is excluded if it lies inside.
            sourceFiles = AppConfig.withoutTrailingSeparator(sourceFiles);
            LoadingWindow req = AppConfig.createSimpleDialog("Creazione zip in corso ...");
            try {
              zipOut = new ZipOutputStream(new FileOutputStream(destBustaFile));
              addFilesToZip(destBustaFile, zipOut, new File(sourceFiles), null);
            } finally {
              if (zipOut != null) {
                zipOut.flush();
                zipOut.close();
              }
              AppConfig.disposeDialog(req);
            }

            try {
              String slTipoPW = "";
              // slTipoPW is "C" when Atto.enc exists in basePath and "" otherwise, and it goes to
              // the gateway unchanged.
              if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
                slTipoPW = "C";
              }

              String plateau;
              // For example, dbPath "D:\db" with dcmFolder "\X" gives "D:\db\Documenti\X", while
              // dbPathDoc "E:\docs\" gives "E:\docs\X".
              if ((dbPathDoc == null) || (dbPathDoc.length() <= 0)) {
                plateau = AppConfig.withTrailingSeparator(dbPath) + "Documenti" + dcmFolder;
              } else {
                plateau = AppConfig.withoutTrailingSeparator(dbPathDoc) + dcmFolder;
              }
              // The document folder is created when missing, and failing to create it aborts the
              // archive.
              if (!AppConfig.pathExists(plateau)) {
                File plateauDir = new File(AppConfig.withoutTrailingSeparator(plateau));
                if (!plateauDir.exists() && !plateauDir.mkdirs()) {
                  throw new Exception("Impossibile creare la cartella\r\n" + plateauDir);
                }
              }
              File bustaInSource = new File(bustaFilePath);
              // The copy keeps the zip's own file name, and that same name is passed to the
              // gateway record.
              boolean bstArchived = AppConfig.copyFileSafely(bustaFilePath, AppConfig.withTrailingSeparator(plateau) + bustaInSource.getName());
              if (!bstArchived) {
                throw new Exception("Errore durante la copia della busta negli archivi di Evoluzioni SL");
              }

              String[] newDcmId = new String[1];
              String[] err = new String[1];
              if (fullNameSlpctDll != null && fullNameSlpctDll.length() > 0) {
                if (isVersion32OrLater()) {
                  // "N" is sent when attiUpdateNeeded is set and "B" otherwise. This argument
                  // exists only in the version 32.1.2 call.
                  String tipoBusta = AppConfig.attiUpdateNeeded ? "N" : "B";
                  operationCompleted = slpctImpl.EvoSLWriteDocRecordNew2(dbPath, tipoBusta, dcmParent, dcmId,
                          dcmStudio, dcmResp, dcmDescr, dcmFolder, bustaInSource.getName(),
                          dcmIdPra, slTipoPW, windowHandle, newDcmId, err);
                } else {
                  operationCompleted = slpctImpl.EvoSLWriteDocRecordNew(dbPath, dcmParent, dcmId, dcmStudio, dcmResp,
                          dcmDescr, dcmFolder, bustaInSource.getName(), dcmIdPra, slTipoPW, windowHandle,
                          newDcmId, err);
                }
              } else {
                operationCompleted = slpctImpl.EvoSLWriteDocRecord(dbPath, dcmParent, dcmId,
                        dcmStudio, dcmResp, dcmDescr, dcmFolder, bustaInSource.getName(), dcmIdPra,
                        slTipoPW, windowHandle, newDcmId, err);
              }
              if (!operationCompleted) {
                // The gateway's error text becomes the exception message, which the catch below
                // shows together with the manual-import hint.
                throw new Exception(err[0]);
              }
              // The returned id replaces dcmId so that later saves and computeIdSl refer to the
              // new record.
              EvoSlBridge.dcmId = (newDcmId[0]);

              // After this switch, a later call with modificaBusta false no longer archives.
              AppConfig.evosLevel = EvosLevel.evoslModifica;
            } finally {
              // Runs in finally, so the temporary zip at bustaFilePath is removed whether or not
              // archiving succeeded.
              if (AppConfig.fileExists(EvoSlBridge.bustaFilePath)) {
                AppConfig.deleteFile(EvoSlBridge.bustaFilePath);
              }
            }
          }
        }
        // This also runs when no archiving was needed, but not after an exception above or an
        // early return.
        if (cancellaWorkingFolder) {
          // The second call targets the folder path itself, written without its trailing
          // separator.
          if (AppConfig.deleteDirectory(AppConfig.basePath, true)) {
            AppConfig.deleteFile(AppConfig.withoutTrailingSeparator(AppConfig.basePath));
          } else {
            AppConfig.showMessage("Impossibile cancellare la cartella:\r\n" + AppConfig.basePath, 0);
          }
        }
      }
      catch (Throwable err) {
        String message = err.toString() + "\r\n\r\n" + "Importare manualmente in Evoluzioni SL il file " + "\r\n" +
                EvoSlBridge.bustaFilePath;
        AppConfig.showError(new Exception(message.trim(), err));
      }
    }
    return operationCompleted;
  }


  /**
   * Removes leading '0' characters but always keeps the last character. For example, "00042"
   * becomes "42" and "000" becomes "0". Null or empty input is returned unchanged.
   */
  private static String stripLeadingZeros(String numberWithZeros) {
    String numberToStrip = numberWithZeros;

    if (numberWithZeros != null && numberWithZeros.length() > 0) {
      int i = 0;
      // The loop stops one character short of the end, which is what keeps at least one digit.
      while (i < numberWithZeros.length() - 1) {
        if (numberWithZeros.charAt(i) != '0') {
          break;
        }
        i++;
      }
      if (i > 0) {
        numberToStrip = numberWithZeros.substring(i);
      }
    }

    return numberToStrip;
  }


  /**
   * Decodes only these six escapes, and only in their uppercase form, so "%2a" stays as it is. For
   * example, "A%20%26%20B" becomes "A & B". Callers pass only non-empty strings.
   */
  private static String decodePercentEscapes(String textWithSuffixes) {
    String decodedText = textWithSuffixes;
    decodedText = decodedText.replace("%20", " ");
    decodedText = decodedText.replace("%26", "&");
    decodedText = decodedText.replace("%27", "'");
    decodedText = decodedText.replace("%22", "\"");
    decodedText = decodedText.replace("%2A", "*");
    decodedText = decodedText.replace("%60", "`");
    return decodedText;
  }

  /**
   * Works only when evosLevel is set. It reads EvoSL.ini, or else SLpctExt.ini, from workingFolder
   * into fields and AppConfig, then deletes it. Next it loads the configured DLL, points basePath
   * at workingFolder, loads lawyer accounts and, in modify mode, expands the envelope zip. The
   * exit flags at the end are adjusted in every case. It returns false after showing an error or
   * when a required library is missing.
   */
  public static boolean loadConfiguration() {
    if (AppConfig.evosLevel != EvosLevel.evoslNone) {
      try {

        String idbHFileName = "EvoSL.ini";

        // The ini names are appended directly, so workingFolder must already end with a separator.
        if (AppConfig.fileExists(workingFolder + idbHFileName) == false) {
          idbHFileName = "SLpctExt.ini";
        }

        if (!AppConfig.fileExists(workingFolder + idbHFileName)) {
          // In modify mode a missing ini is allowed, and the current field values stay in place.
          if (AppConfig.evosLevel != EvosLevel.evoslModifica) {
            throw new IOException("File " + workingFolder + idbHFileName + " non presente");
          }
        } else {
          Properties prop = AppConfig.loadProperties(workingFolder + idbHFileName);

          String propVal;
          propVal = prop.getProperty("VERSIONESL");
          // Each key overwrites its field only when present, so values set earlier by startup
          // parameters survive when the key is absent.
          if (propVal != null) {
            evoSlVersion = propVal;
          }
          prop.getProperty("ZIPFILEEXT");


          propVal = prop.getProperty("DBPATH");
          if (propVal != null) {
            dbPath = propVal;
          }

          propVal = prop.getProperty("DBPATHDOC");
          if (propVal != null) {
            dbPathDoc = propVal;
          }

          propVal = prop.getProperty("IDDB");
          if (propVal != null) {
            idDb = propVal;
          }

          propVal = prop.getProperty("CLEMLTIPO");
          if (propVal != null) {
            clemlTipo = propVal;
          }

          propVal = prop.getProperty("OGGETTOMAIL");
          if (propVal != null) {
            mailSubject = propVal;
          }

          propVal = prop.getProperty("AVVCODFISC");
          if (propVal != null) {
            codiceFiscale = propVal;
          }

          propVal = prop.getProperty("RUOLOSENDER");

          propVal = prop.getProperty("PRAUFGCOD");
          if (propVal != null) {
            ufficio = propVal;
          }

          propVal = prop.getProperty("CARTABIA");
          if (propVal != null) {
            // Any present value other than "S", including an empty one, selects tcPreCartabia.
            if (propVal.equals("S")) {
              cartabiaType = CartabiaMode.tcCartabia;
            } else {
              cartabiaType = CartabiaMode.tcPreCartabia;
            }
          }

          propVal = prop.getProperty("PRAPWREG");
          if (propVal != null) {
            praPwReg = propVal;
          }

          propVal = prop.getProperty("PRAPWSEZ");
          if (propVal != null) {
            praPwSez = propVal;
          }

          propVal = prop.getProperty("PRAANNORUO");
          if (propVal != null) {
            AppConfig.procedureNote = propVal;
          }
          propVal = prop.getProperty("PRANUMRUO");
          if (propVal != null) {
            AppConfig.procedureId = propVal;
          }
          propVal = prop.getProperty("PRASUBPROC");
          if (propVal != null) {
            AppConfig.procedureCode = propVal;
          }
          propVal = prop.getProperty("PRANUMCCI");
          if (propVal != null) {
            AppConfig.procedureType = propVal;
          }
          propVal = prop.getProperty("CODOGGETTO");
          if (propVal != null) {
            AppConfig.procedureStatus = propVal;
          }
          propVal = prop.getProperty("TIPOPARTE");
          if (propVal != null) {
            AppConfig.hearingDate = propVal;
            partyPosition = propVal;
          }
          propVal = prop.getProperty("PRAVAL");
          if (propVal != null) {
            AppConfig.currentDirectory = propVal;
          }
          propVal = prop.getProperty("PRA_CU_IMPORTO");
          if (propVal != null) {
            AppConfig.procedureCourt = propVal;
          }
          propVal = prop.getProperty("PRA_CU_ADEBITO");
          // PRA_CU_ADEBITO can only switch procedureOpen on; it never resets it to false.
          if (propVal != null && propVal.equals("S")) {
            AppConfig.procedureOpen = true;
          }
          propVal = prop.getProperty("PRA_CU_TIPO");
          if (propVal != null) {
            AppConfig.plaintiffName = propVal;
          }

          propVal = prop.getProperty("DCMPARENT");
          if (propVal != null) {
            dcmParent = propVal;
          }
          propVal = prop.getProperty("DCMID");
          if (propVal != null) {
            dcmId = propVal;
          }
          propVal = prop.getProperty("DCMSTUDIO");
          if (propVal != null) {
            dcmStudio = propVal;
          }
          propVal = prop.getProperty("DCMRESP");
          if (propVal != null) {
            dcmResp = propVal;
          }
          propVal = prop.getProperty("DCMDESCR");
          if (propVal != null) {
            dcmDescr = propVal;
          }
          propVal = prop.getProperty("DCMFOLDER");
          if (propVal != null) {
            dcmFolder = propVal;
          }
          propVal = prop.getProperty("DCMIDPRA");
          if (propVal != null) {
            dcmIdPra = propVal;
          }
          propVal = prop.getProperty("WINDOWHANDLE");
          if (propVal != null) {
            windowHandle = propVal;
          }
          propVal = prop.getProperty("IDBUSTA");
          if (propVal != null) {
            idBusta = propVal;
          }

          propVal = prop.getProperty("ROOTSCHEMAFILE");
          if (propVal != null) {
            rootSchemaFile = propVal;
          }

          propVal = prop.getProperty("FTELETIPOEDITING");
          if (propVal != null) {
            ftEleEditing = propVal;
          }

          boolean propValBool;
          // Only the value "S" sets the flag; other values leave it unchanged.
          propValBool = prop.getProperty("NOFILEOPTIONS") != null;
          if (propValBool) {
            propVal = prop.getProperty("NOFILEOPTIONS");
            if (propVal.equals("S")) {
              noFileOptions = true;
            }
          }

          propValBool = prop.getProperty("NOCHECKUPDATE") != null;
          if (propValBool) {
            propVal = prop.getProperty("NOCHECKUPDATE");
            if (propVal.equals("S")) {
              noCheckUpdate = true;
            }
          }

          propVal = prop.getProperty("LASTDIALOGPATH");
          if (propVal != null) {
            lastDialogPath = propVal;
          }

          propVal = prop.getProperty("FATTURAELE");
          // Setting locked later suppresses the missing-library stop and clears confirmExit.
          if (propVal != null && propVal.equals("S")) {
            AppConfig.locked = true;
          }

          propVal = prop.getProperty("FULLNAMESLPCTDLL");
          if (propVal != null) {
            fullNameSlpctDll = propVal;
          }

          // The ini is consumed by this read, so a second call finds no file and, outside modify
          // mode, fails.
          AppConfig.deleteFile(workingFolder + idbHFileName);
        }

        // A load error from System.load reaches the catch below, and the method returns false.
        if (!launchedExternally && AppConfig.isWindows && fullNameSlpctDll != null && fullNameSlpctDll.length() > 0
                && AppConfig.fileExists(fullNameSlpctDll)) {
          System.load(fullNameSlpctDll);
        } else {
          fullNameSlpctDll = "";
          // Stops only if loadNativeLibraries recorded AppToSLpct.dll and the file is now missing,
          // on Windows, not locked and not launched externally.
          if (!AppConfig.locked && !launchedExternally && AppConfig.isWindows && libraryPath != null && libraryPath.length() > 0 && !AppConfig.fileExists(libraryPath)) {
            AppConfig.showMessage("Libreria " + libraryPath + "\r\n" +
                "necessaria al funzionamento non trovata: impossibile proseguire", 0);
            return false;
          }
        }

        // basePath and workingFolder now point to the same folder, so saving and prepareAttachment
        // work in the envelope folder.
        AppConfig.basePath = workingFolder;
        // The account list is emptied first and stays empty when neither the working-folder file
        // nor AppConfig.baseDir is available.
        AppConfig.accounts.clear();
        String avvFileName = "AvvocatiSL.xml";
        if (!AppConfig.fileExists(AppConfig.basePath + avvFileName)) {
          avvFileName = "AvvocatiExt.xml";
        }
        if (AppConfig.fileExists(AppConfig.basePath + avvFileName)) {
          AppConfig.accounts = LawyerXml.loadLawyers(AppConfig.basePath + avvFileName);
          // The working-folder lawyer file is deleted after loading, while Avvocati.xml in baseDir
          // is kept.
          AppConfig.deleteFile(AppConfig.basePath + avvFileName);
        } else if (AppConfig.pathExists(AppConfig.baseDir)) {
          AppConfig.accounts = LawyerXml.loadLawyers(AppConfig.baseDir + "Avvocati.xml");
        }
        if (AppConfig.evosLevel == EvosLevel.evoslModifica && AppConfig.fileExists(bustaFilePath)) {
          // The zip is expanded into the working folder and then deleted, so
          // saveAndArchiveEnvelope can recreate it at the same path.
          unzipArchive(bustaFilePath, AppConfig.basePath);
          AppConfig.deleteFile(bustaFilePath);
        }
      } catch (Throwable err) {
        AppConfig.showError(err);
        return false;
      }
    }
    // This runs even when evosLevel is evoslNone.
    if (AppConfig.locked || AppConfig.attiUpdateNeeded) {
      AppConfig.confirmExit = false;
    }
    // deleteTmpFolder is forced on only when exit confirmation stays active and the host
    // integration is running on Windows.
    if (AppConfig.confirmExit && AppConfig.evosLevel != EvosLevel.evoslNone && !launchedExternally && AppConfig.isWindows) {
      deleteTmpFolder = true;
    }
    return true;
  }


  // Returns -1 on a blocking error, 1 for a recognized valued parameter, 0 otherwise.
  private static int applyStartupParameter(String name, String value) {
    // Names match exactly and case-sensitively. The caller does not skip the value it passes, so
    // each value is also offered as a name in the next iteration, where a name that matches
    // nothing has no effect and returns 0.
    String prop = name;
    String val = value;
    int returnCode = 0;


    // Plain flag names ignore the value and return 0.
    if ((prop.compareTo("FROMSLPW") == 0)) {
      fromSlpw = true;
    } else if (prop.compareTo("FROMCASSAZIONENET") == 0) {
      fromCassazioneNet = true;
    } else if (prop.compareTo("FROMGESTIOLEX") == 0) {
      fromGestioLex = true;
    } else if ((prop.compareTo("SLPCT_SISTEMISPA") == 0)) {
      fromSistemiSpa = true;
    } else if ((prop.compareTo("SLPCT_ILS") == 0)) {
      fromSlpcIls = true;
    } else if ((prop.compareTo("FROMJWS") == 0)) {
      fromJws = true;
    } else if ((prop.compareTo("SLPCT_DEP_COMPL") == 0)) {
      fromDepCompl = true;
    } else if (prop.compareTo("SLPCT_FATTURAELE") == 0) {
      AppConfig.locked = true;
    } else if (prop.compareTo("SLPCT_RELATANOTIFICA") == 0) {
      AppConfig.attiUpdateNeeded = true;
    } else if (prop.compareTo("SLPCT_SPORTELLO") == 0) {
    } else if ((prop.compareTo("SLPCT_DELETE_TMP_FOLDER") == 0)) {
      deleteTmpFolder = true;
    } else if ((prop.compareTo("SLPCT_SAVE_BUSTA_FOLDER") == 0)) {
      saveBustaFolder = true;
    } else if ((prop.compareTo("SLPCT_HIDE_CSSZ") == 0)) {
      AppConfig.forceMailto = true;
    } else if ((prop.compareTo("SLPCT_SHOW_ONLY_CSSZ") == 0)) {
      AppConfig.autoConnect = true;
    } else if ((prop.compareTo("SLPCT_HIDE_UNEP") == 0)) {
      AppConfig.closing = true;
    } else if ((prop.compareTo("SLPCT_SHOW_ONLY_UNEP") == 0)) {
      AppConfig.multiSelect = true;
    } else if ((prop.compareTo("FROMEVOLUZIONISL") == 0) || (prop.compareTo("FROMEVOLUZIONISL_NEWPF") == 0) || (prop.compareTo("SLPCT_BUSTA_ZIP") == 0) || (prop.compareTo("SLPCT_BUSTA_FOLDER") == 0)) {
      if ((prop.compareTo("FROMEVOLUZIONISL") != 0) && (prop.compareTo("FROMEVOLUZIONISL_NEWPF") != 0)) {
        fromEvoluzioniSl = true;
        launchedExternally = true;
        // The source flag must come earlier in the arguments. For example, "FROMSLPW
        // SLPCT_BUSTA_ZIP C:\w\b.zip" is accepted, while putting FROMSLPW last fails here.
        if (!fromSlpw && !fromSistemiSpa && !fromSlpcIls && !fromCassazioneNet && !fromGestioLex) {
          AppConfig.showMessage("Avvio da applicazione esterna:\r\n" +
              "parametro non valido, impossibile continuare", 0);
          return -1;
        }
      } else if ((prop.compareTo("FROMEVOLUZIONISL_NEWPF") == 0)) {
        externalInsert = true;
      }

      // SLPCT_BUSTA_FOLDER takes the value as the folder. The other names take it as the envelope
      // zip, and the folder becomes the zip's parent.
      if ((prop.compareTo("SLPCT_BUSTA_FOLDER") == 0)) {
        workingFolder = AppConfig.withoutTrailingSeparator(val);
      } else {
        bustaFilePath = val;
        if (val != null && bustaFilePath.length() > 0) {
          File filePath = new File(bustaFilePath);
          // getParent returns null for a bare file name, which then leads to the missing-parameter
          // message below.
          workingFolder = filePath.getParent();
        }
      }

      if (workingFolder != null && workingFolder.length() > 0) {
        if (AppConfig.pathExists(workingFolder)) {
          workingFolder = (AppConfig.withTrailingSeparator(workingFolder));
          AppConfig.evosLevel = EvosLevel.evoslInserimento;
          // Modify mode is chosen when the envelope zip exists or the folder already holds
          // DatiAtto.xml; otherwise insert mode applies.
          if (AppConfig.fileExists(bustaFilePath) || AppConfig.fileExists(workingFolder + "DatiAtto.xml")) {
            AppConfig.evosLevel = EvosLevel.evoslModifica;
          }
          returnCode = 1;
        } else {
          AppConfig.showMessage("Avvio da applicazione esterna:\r\n" + "cartella di lavoro " + workingFolder + "\r\n" + "inesistente, impossibile continuare",
                  0);
          return -1;
        }
      } else {
        AppConfig.showMessage("Avvio da applicazione esterna:\r\n" + "parametro cartella busta o nome file zip mancante, impossibile continuare",
                0);
        return -1;
      }
    } else if (prop.compareTo("SLPCT_DOCS_PATH") == 0) {
      // An invalid path only prints a message to standard output; it does not stop startup.
      String tmpDocsPath = AppConfig.withoutTrailingSeparator(val);
      if (tmpDocsPath != null && tmpDocsPath.length() > 0 && AppConfig.pathExists(tmpDocsPath)) {
        AppConfig.configDir = tmpDocsPath;
      } else
        System.out.println("parametro home_path_def non specificato o non valido");
      returnCode = 1;
    } else if (prop.compareTo("SLPCT_ALLUSERS_PATH") == 0) {
      String tmpWorkingFolder = AppConfig.withoutTrailingSeparator(val);
      if (tmpWorkingFolder != null && tmpWorkingFolder.length() > 0 && AppConfig.pathExists(tmpWorkingFolder)) {
        AppConfig.attiDir = (tmpWorkingFolder);
        allUsersPathSet = true;
      } else
        System.out.println("parametro allusers_path_def non specificato o non valido");
      returnCode = 1;
    } else if (prop.compareTo("AVVCODFISC") == 0) {
      if (val != null && val.length() > 0) {
        codiceFiscale = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("RUOLOSENDER") == 0) {
      returnCode = 1;
    } else if (prop.compareTo("PRAUFGCOD") == 0) {
      if (val != null && val.length() > 0) {
        ufficio = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("CARTABIA") == 0) {
      if (val != null && val.length() > 0) {
        if (val.equals("S")) {
          cartabiaType = CartabiaMode.tcCartabia;
        } else {
          cartabiaType = CartabiaMode.tcPreCartabia;
        }
      }
      returnCode = 1;
    } else if (prop.compareTo("PRAPWREG") == 0) {
      if (val != null && val.length() > 0) {
        praPwReg = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("PRAPWSEZ") == 0) {
      if (val != null && val.length() > 0) {
        praPwSez = val;
        // For PRAPWSEZ only %20 is decoded, unlike the party fields below, which use
        // decodePercentEscapes.
        praPwSez = val.replace("%20", " ");
      }
      returnCode = 1;
    } else if (prop.compareTo("PRAANNORUO") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.procedureNote = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("PRANUMRUO") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.procedureId = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("PRASUBPROC") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.procedureCode = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("PRANUMCCI") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.procedureType = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("CODOGGETTO") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.procedureStatus = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("NOMEBUSTA") == 0) {
      if (val != null && val.length() > 0) {
        nomeBusta = val;
        nomeBusta = val.replace("%20", " ");
      }
      returnCode = 1;
    } else if (prop.compareTo("INTESTATARIO") == 0) {
      if (val != null && val.length() > 0) {
        intestatario = decodePercentEscapes(val);
      }
      returnCode = 1;
    } else if (prop.compareTo("INTESTATARIO_CODFISC") == 0) {
      if (val != null && val.length() > 0) {
        mainPartyFiscalCode = decodePercentEscapes(val);
      }
      returnCode = 1;
    } else if (prop.compareTo("CONTROPARTE") == 0) {
      if (val != null && val.length() > 0) {
        controparte = decodePercentEscapes(val);
      }
      returnCode = 1;
    } else if (prop.compareTo("PRA_CU_IMPORTO") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.procedureCourt = val;
      }
      returnCode = 1;
    } else if (prop.compareTo("PRA_CU_ADEBITO") == 0) {
      // Only "S" switches procedureOpen on.
      if (val != null && val.equals("S")) {
        AppConfig.procedureOpen = true;
      }
      returnCode = 1;
    } else if (prop.compareTo("PRA_CU_TIPO") == 0) {
      if (val != null && val.length() > 0) {
        AppConfig.plaintiffName = val;
      }
      returnCode = 1;
    }

    return returnCode;
  }


   public static boolean parseCommandLine(String args[]) {
    int i;

    if ("".length() > 0) {
      if (AppConfig.findResource("images/logoRegToscana.png") != null) {
        toscanaLogoFound = true;
      }
      if (AppConfig.findResource("images/regione_calabria_140X90.png") != null) {
        altRegionLogo = true;
      }
    }

    for (i = 0; i < args.length; i++) {
      if (args[i].startsWith("slpctstart:")) {
        startedFromWeb = true;
        // The prefix, a leading "//" and one trailing "/" are removed before the pairs are split.
        String slpctStartArg = args[i].substring("slpctstart:".length());
        if (slpctStartArg.startsWith("//")) {
          slpctStartArg = slpctStartArg.substring(2);
        }
        if (slpctStartArg.endsWith("/")) {
          slpctStartArg = slpctStartArg.substring(0, slpctStartArg.length() - 1);
        }
        int startFromWeb = 0;
        String[] parameters;
        parameters = slpctStartArg.split("\\&");
        if ((parameters != null) && (parameters.length > 0)) {
          String parameter;
          for (int j = 0; j < parameters.length; j++) {
            parameter = parameters[j];
            if ((parameter != null) && (parameter.length() > 0)) {
              String[] keyValue;
              keyValue = parameter.split("\\=");
              // String.split drops trailing empty strings, so "k=" splits into just "k" and is
              // handled as a bare token. "a=b=c" also falls to the bare-token branch.
              if ((keyValue != null) && (keyValue.length == 2)) {
                if ((keyValue[0] == null) || (keyValue[0].length() <= 0)) {
                  continue;
                }
                // startFromWeb is set only by a non-empty source value, and the check after the
                // loop depends on it.
                if ((keyValue[0].compareTo("source") == 0) && ((keyValue[1] != null) && (keyValue[1].length() > 0))) {
                  startFromWeb = 1;
                }
                String prop = keyValue[0];
                String val = keyValue[1];
                if ((prop.compareTo("source") == 0)) {
                  if (val != null && val.length() > 0) {
                    if (val.equals("pdaRT")) {
                      pdaRt = true;
                    } else if (val.equals("FROMCASSAZIONENET")) {
                      fromCassazioneNet = true;
                    } else if (val.equals("FROMGESTIOLEX")) {
                      fromGestioLex = true;
                    } else {
                      AppConfig.showMessage("Avvio da web:" + "\r\n" + "parametro source " + "\"" + val + "\"" + " non valido, impossibile continuare", 0);
                      return false;
                    }
                  }
                } else
                if ((prop.compareTo("codiceFiscale") == 0)) {
                  if (val != null && val.length() > 0) {
                    codiceFiscale = (val);
                  }
                } else if ((prop.compareTo("xrole") == 0)) {
                } else if ((prop.compareTo("ufficio") == 0)) {
                  if (val != null && val.length() > 0) {
                    ufficio = (val);
                  }
                } else if ((prop.compareTo("cartabia") == 0)) {
                  if (val != null && val.length() > 0) {
                    if (val.equals("S")) {
                      cartabiaType = CartabiaMode.tcCartabia;
                    } else {
                      cartabiaType = CartabiaMode.tcPreCartabia;
                    }
                  }
                } else if ((prop.compareTo("registro") == 0)) {
                  if (val != null && val.length() > 0) {
                    if (pdaRt) {
                      // These remappings apply only after source=pdaRT; unknown codes pass through
                      // unchanged.
                      if (val.equals("CC")) {
                        val = "SICC";
                      } else if (val.equals("DL")) {
                        val = "SIL";
                      } else if (val.equals("VG")) {
                        val = "SIVG";
                      } else if (val.equals("MIN")) {
                        val = "SIMIN";
                      } else if (val.equals("ESM")) {
                        val = "SIESM";
                      } else if (val.equals("ESIM")) {
                        val = "SIESIM";
                      } else if (val.equals("FALL")) {
                        val = "SIFALL";
                      } else if (val.equals("CASSCI")) {
                        val = "SICSZC";
                      } else if (val.equals("CASSPE")) {
                        val = "SICSZP";
                      } else if (val.equals("GDP")) {
                        val = "SIGP";
                      } else if (val.equals("UNEP")) {
                        val = "SIUNEP";
                      } else if (val.equals("SGNZMIN")) {
                        val = "SISGNZMIN";
                      }
                    }
                    praPwReg = val;
                  }
                } else if (prop.compareTo("annoFascicolo") == 0) {
                  if (val != null && val.length() > 0) {
                    AppConfig.procedureNote = val;
                  }
                } else if (prop.compareTo("numeroFascicolo") == 0) {
                  if (val != null && val.length() > 0) {
                    // Leading zeros are removed from the numeric case fields, so "00123" is stored
                    // as "123".
                    val = stripLeadingZeros(val);
                    AppConfig.procedureId = val;
                  }
                } else if (prop.compareTo("subProcedimento") == 0) {
                  if (val != null && val.length() > 0) {
                    val = stripLeadingZeros(val);
                    AppConfig.procedureCode = val;
                  }
                } else if (prop.compareTo("numeroCCI") == 0) {
                  if (val != null && val.length() > 0) {
                    val = stripLeadingZeros(val);
                    AppConfig.procedureType = val;
                  }
                } else if (prop.compareTo("codOggetto") == 0) {
                  if (val != null && val.length() > 0) {
                    AppConfig.procedureStatus = val;
                  }
                } else if (prop.compareTo("CUimporto") == 0) {
                  if (val != null && val.length() > 0) {
                    AppConfig.procedureCourt = val;
                  }
                } else if (prop.compareTo("CUadebito") == 0) {
                  if (val != null && val.equals("S")) {
                    AppConfig.procedureOpen = true;
                  }
                } else if (prop.compareTo("CUtipo") == 0) {
                  if (val != null && val.length() > 0) {
                    AppConfig.plaintiffName = val;
                  }
                }else if (prop.compareTo("nomeBusta") == 0) {
                  if (val != null && val.length() > 0) {
                    nomeBusta = (val);
                    nomeBusta = val.replace("%20", " ");
                  }
                }

              } else {

                // A bare token takes the following token as its value, after six escapes are
                // decoded. That following token is still parsed on its own in the next iteration.
                String nextParameterValue = "";
                if (j + 1 < parameters.length) {
                  nextParameterValue = parameters[j + 1];
                  nextParameterValue = nextParameterValue.replace("%20", " ");
                  nextParameterValue = nextParameterValue.replace("%22", "\"");
                  nextParameterValue = nextParameterValue.replace("%27", "'");
                  nextParameterValue = nextParameterValue.replace("%5C", "\\");
                  nextParameterValue = nextParameterValue.replace("%2F", "/");
                  nextParameterValue = nextParameterValue.replace("%3A", ":");
                }

                // Only a negative code aborts; both 0 and 1 let parsing continue.
                int retCode = applyStartupParameter(parameter, nextParameterValue);
                if (retCode < 0) {
                  return false;
                }
              }
            }
          }
        }
        // Checked after all pairs, so source may appear anywhere in the URL, although it must
        // precede registro for the pdaRT remapping.
        if (startFromWeb == 0) {
          AppConfig.showMessage("Avvio da web:" + "\r\n" + "parametro source non presente, impossibile continuare", 0);
          return false;
        }
      } else {
        String nextParameterValue = "";
        // The last argument gets "" as its value.
        if (i + 1 < args.length) {
          nextParameterValue = args[i + 1];
        }

        int retCode = applyStartupParameter(args[i], nextParameterValue);
        if (retCode < 0) {
          return false;
        }
      }
    }

    // Both flags are cleared whenever no envelope folder was provided.
    if (workingFolder == null || workingFolder.length() <= 0) {
      deleteTmpFolder = false;
      saveBustaFolder = false;
    }

    return true;
  }


  /**
   * Runs only off Windows with evosLevel set. It removes entries in AppConfig.lastPath that
   * TempReleaseDirFilter accepts and whose modification date plus one day is before today. For
   * example, an entry modified on day D is removed from day D+2 onward.
   */
  public static void purgeExpiredFiles() {

    if ((!AppConfig.isWindows) && (AppConfig.evosLevel != EvosLevel.evoslNone)) {
      File dir = new File(AppConfig.lastPath);
      File[] content = dir.listFiles(new TempReleaseDirFilter());
      if ((content != null) && (content.length > 0)) {
        for (int i = 0; i < content.length; i++) {
          // Both dates are compared as the strings DateUtils returns.
          String d1 = DateUtils.toYyyymmdd(DateUtils.addDays(new Date(content[i].lastModified()), 1));
          if (d1.compareTo(DateUtils.todayString()) < 0) {

            // The folder path without its trailing separator is deleted only after its contents
            // were removed.
            if (AppConfig.deleteDirectory(content[i].getAbsolutePath(), true)) {
              AppConfig.deleteFile(AppConfig.withoutTrailingSeparator(content[i].getAbsolutePath()));
            }
          }
        }

      }
    }
  }


  /**
   * Runs only on Windows, not launched externally and with evosLevel set. It deletes plain files
   * in AppConfig.lastPath whose names match esTmpAtto*.* and whose modification date plus seven
   * days is before today, so a file from day D goes from day D+8 onward.
   */
  public static void purgeTempAttachments() {

    if ((!launchedExternally) && (AppConfig.isWindows) && (AppConfig.evosLevel != EvosLevel.evoslNone)) {
      File dir = new File(AppConfig.lastPath);
      File[] content = dir.listFiles();
      if ((content != null)) {
        final String fileTmpAttackedHandleName = "esTmpAtto*.*";
        // Turning the wildcard into a regex leaves '.' unescaped, so it matches any character.
        // "esTmpAtto123.pdf" matches, as does any name with at least one character after
        // "esTmpAtto".
        String regExp = fileTmpAttackedHandleName.replace("?", ".?").replace("*", ".*?");
        for (int i = 0; i < content.length; i++) {
          if (!content[i].isDirectory()) {
            if (content[i].getName().matches(regExp)) {
              String d1 = DateUtils.toYyyymmdd(DateUtils.addDays(new Date(content[i].lastModified()), 7));
              if (d1.compareTo(DateUtils.todayString()) < 0) {
                content[i].delete();
              }
            }
          }
        }
      }
    }
  }


  /**
   * Unlike the other purges, this one runs on every platform and in every mode. It deletes
   * datasource*.dat files in AppConfig.lastPath seven days after their modification date.
   */
  public static void purgeDatasourceFiles() {
    File dir = new File(AppConfig.lastPath);
    File[] content = dir.listFiles();
    if ((content != null)) {
      final String datasourceLocalNameRepo = "datasource*.dat";
      // The pattern becomes "datasource.*?.dat", where each '.' matches any character.
      String regExp = datasourceLocalNameRepo.replace("?", ".?").replace("*", ".*?");
      for (int i = 0; i < content.length; i++) {
        if (!content[i].isDirectory()) {
          if ((content[i].getName().matches(regExp))) {
            String d1 = DateUtils.toYyyymmdd(DateUtils.addDays(new Date(content[i].lastModified()), 7));
            if (d1.compareTo(DateUtils.todayString()) < 0) {
              content[i].delete();
            }
          }
        }
      }
    }
  }


  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At each call site T is inferred as an unchecked type and the cast is erased. The original
    // throwable therefore propagates unchanged and unwrapped, even when it is a checked exception.
    throw (T) thrown;
  }

}
