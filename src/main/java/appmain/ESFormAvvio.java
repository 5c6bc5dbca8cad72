/*
 * Starts the desktop application and prepares all of its global state before the main window
 * appears. main detects the operating system, runtime bitness and Java version, and parses the
 * command line. It then resolves and creates the configuration, shared-data and certificate
 * folders, starts file logging, and calls loadSettings to copy values from the properties file
 * into static fields of AppConfig and the bridge and theme classes. It then picks a look and feel,
 * fits scale factors to the screen, builds MainFrame, and runs the weekly office check, the daily
 * update check and the office install before finishStartup. Every step communicates through those
 * static fields, so order matters: loadSettings runs after configDir and attiDir are set and may
 * override baseDir and logPath, and screen scaling runs after loadSettings has read the manual
 * scale flags.
 */
package appmain;

import esjna.PrintAppDataDir;

import cyvotix.ESWebTheme;
import app.form.StyledButton;
import ui.window.WindowUtils;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Holds only static startup code; the shown code never creates an instance of it.
 */
public class ESFormAvvio
{
   /**
    * Each recognised key overwrites one static field, and a missing key leaves that field as main
    * or static initialisation left it. Most boolean keys can only switch a flag on with "S", while
    * a few, noted below, also accept a value that switches it off. Later checks here depend on
    * earlier assignments, such as exporting on autoDetect and the feature shutdown on dirtyFlag.
    */
   private static void loadSettings() throws IOException
   {
      // preserva il valore attuale
      AppConfig.schemaVersion = AppConfig.currentSchema;
      // carica eventuali impostazioni esistenti
      Properties props = AppConfig.loadProperties(AppConfig.getConfigFilePath());
      // VersioneSchema is passed through lookupType, and only a non-empty result replaces both
      // schema fields, so an unrecognised name keeps the value copied just above.
      String tempString = props.getProperty("VersioneSchema");
      if ((tempString != null) && (tempString.length() > 0))
      {
         String currentSchema = AppConfig.lookupType(tempString);
         if ((currentSchema != null) && (currentSchema.length() > 0))
            AppConfig.currentSchema = AppConfig.schemaVersion = currentSchema;
      }
      // home-path replaces the baseDir that main had set to configDir; the trailing separator lets
      // main build paths such as baseDir + "Avvocati.xml" by plain concatenation.
      tempString = props.getProperty("home-path");
      if ((tempString != null) && (tempString.length() > 0))
      {
         AppConfig.baseDir = AppConfig.withTrailingSeparator(tempString);
      }
      // allusers-path replaces logPath, which main had set to attiDir; main later checks that this
      // folder exists and derives certPath from it.
      tempString = props.getProperty("allusers-path");
      if ((tempString != null) && (tempString.length() > 0))
      {
         AppConfig.logPath = AppConfig.withTrailingSeparator(tempString);
      }
      // Flag keys are compared with equals("S"), so matching is exact and case-sensitive: "s", "Y"
      // or an empty value leave the flag unchanged.
      tempString = props.getProperty("test-mode");
      if ((tempString != null) && tempString.equals("S"))
      {
         AppConfig.debugEnabled = true;
      }
      tempString = props.getProperty("debug-mode");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.debugOutput = true;
      // debug-sign has three states: "S" sets autoSave, "N" clears it, and any other value or a
      // missing key keeps the current default.
      if ((tempString = props.getProperty("debug-sign")) != null)
      {
         if (tempString.equals("S"))
            AppConfig.autoSave = true;
         else if (tempString.equals("N"))
            AppConfig.autoSave = false;
      }
      tempString = props.getProperty("debug-schema");
      if ((tempString != null) && tempString.equals("S"))
      {
         AppConfig.strictMode = true;
      }
      tempString = props.getProperty("ElencoAttiCompleto");
      if ((tempString != null) && tempString.equals("S"))
      {
         AppConfig.dirty2 = true;
      }
      // Unlike most text keys, these two accept an empty string, so a blank saved value clears the
      // stored sender and office codes.
      tempString = props.getProperty("last-codfisc-sender");
      if (tempString != null)
         AppConfig.accountKey = tempString;
      tempString = props.getProperty("last-uff-cod");
      if (tempString != null)
         AppConfig.partyFiscalCode = tempString;
      // Names must match an AnnotationType constant exactly; an unknown name leaves annotationType
      // unchanged.
      tempString = props.getProperty("last-tipo-des-cartella");
      if (tempString != null)
      {
         if (tempString.equals("tdLibera"))
            AppConfig.annotationType = AnnotationType.tdLibera;
         else if (tempString.equals("tdAnno"))
            AppConfig.annotationType = AnnotationType.tdAnno;
         else if (tempString.equals("tdAnnoData"))
            AppConfig.annotationType = AnnotationType.tdAnnoData;
      }
      tempString = props.getProperty("proxy-enabled");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.proxyEnabled = true;
      tempString = props.getProperty("proxy-host");
      if (tempString != null)
         AppConfig.proxyHost = tempString;
      tempString = props.getProperty("proxy-port");
      if (tempString != null)
      {
         // A value that does not parse leaves proxyPort at 0, and the positive check then keeps
         // the existing port, so "8080" sets 8080 while "abc", "0" or "-5" change nothing.
         int proxyPort = 0;
         try
         {
            proxyPort = (new Integer(tempString)).intValue();
         }
         catch (Exception ex)
         {
         }
         if (proxyPort > 0)
            AppConfig.proxyPort = proxyPort;
      }
      tempString = props.getProperty("proxy-username");
      if (tempString != null)
         AppConfig.proxyUser = tempString;
      tempString = props.getProperty("proxy-password");
      // The stored text goes through unscrambleText before it is kept, so the file does not hold
      // the value that ends up in proxyPassword.
      if (tempString != null)
         AppConfig.proxyPassword = AppConfig.unscrambleText(tempString);
      // Only "S" turns automatic scaling off. The two manual scale keys below are read only in
      // that case; otherwise main computes defaultCapacity from the screen width.
      tempString = props.getProperty("scale-factor-no-auto");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.defaultFlag = false; // disattiva il ridimensionamento automatico
      if (!AppConfig.defaultFlag)
      {
         tempString = props.getProperty("scale-factor");
         if (tempString != null)
         {
            int scaleFactor = 0;
            try
            { scaleFactor = (new Integer(tempString)).intValue(); }
            catch (Exception ex)
            { }
            // Values of 100 or less, and non-numbers, are ignored, so "150" sets 150 while "100"
            // or "90" keep the previous factor.
            if (scaleFactor > 100) AppConfig.defaultCapacity = scaleFactor;
         }
         tempString = props.getProperty("scale-factor-font");
         if (tempString != null)
         {
            int scaleFactorFont = 0;
            try
            { scaleFactorFont = (new Integer(tempString)).intValue(); }
            catch (Exception ex)
            { }
            if (scaleFactorFont > 100) AppConfig.fontPercent = scaleFactorFont;
         }
      }
      // prenderà come predefinita "S"
      tempString = props.getProperty("desktop-api");
      // desktop-api defaults to on: a missing key or "S" sets showDialogs, and any other value,
      // including an empty one, clears it.
      if ((tempString == null) || tempString.equals("S"))
         AppConfig.showDialogs = true;
      else
         AppConfig.showDialogs = false;
      tempString = props.getProperty("ext-html-viewer");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.showHtmlPreview = true;
      tempString = props.getProperty("FirmaPades");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.acceptCookies = true;
      // Set on every call, whatever the file contains.
      AppConfig.introFlag = true;
      if ("".length() > 0)
      {
         tempString = props.getProperty("FirmaRemotaTipo");
         if ((tempString != null) && tempString.equals("S"))
            AppConfig.cassazioneFlag = true;
         RemoteSigner.pendingItems = null;
         tempString = props.getProperty("FirmaRemotaUsername");
         if ((tempString != null) && (tempString.length() > 0))
         {
            RemoteSigner.message = tempString;
            RemoteSigner.ready = true;
            int index = 2;
            tempString = props.getProperty("FirmaRemotaUsername" + new Integer(index));
            while ((tempString != null) && (tempString.length() > 0))
            {
               if (RemoteSigner.pendingItems == null)
                  RemoteSigner.pendingItems = new ArrayList<String>();
               if (RemoteSigner.pendingItems.isEmpty())
                  RemoteSigner.pendingItems.add(RemoteSigner.message);
               RemoteSigner.pendingItems.add(tempString);
               index++;
               tempString = props.getProperty("FirmaRemotaUsername" + new Integer(index));
            }
         }
         tempString = props.getProperty("FirmaRemotaIdOTP");
         if ((tempString != null) && (tempString.length() > 0))
            RemoteSigner.pendingName = tempString;
         tempString = props.getProperty("FirmaRemotaNoWarning");
         if ((tempString != null) && tempString.equals("S"))
            AppConfig.enableSignature = true;
         tempString = props.getProperty("FirmaRemotaTestMode");
         if ((tempString != null) && tempString.equals("S"))
            AppConfig.enableTimestamp = true;
      }
      // The value is lower-cased before matching. Three names must match exactly, while the second
      // test accepts any value that contains its word. Any other value leaves mailClient
      // unchanged.
      tempString = props.getProperty("mailclient");
      if ((tempString != null) && (tempString.length() > 0))
      {
         if (tempString.toLowerCase().equals("thunderbird"))
            AppConfig.mailClient = MailClient.mcThunderbird;
         else if (tempString.toLowerCase().contains("outlook"))
            AppConfig.mailClient = MailClient.mcMSOutlook;
         else if (tempString.toLowerCase().equals("apple.mail"))
            AppConfig.mailClient = MailClient.mcAppleMail;
         else if (tempString.toLowerCase().equals("evolution"))
            AppConfig.mailClient = MailClient.mcEvolution;
      }
      tempString = props.getProperty("thunderbird-path");
      if ((tempString != null) && (tempString.length() > 0))
         AppConfig.customerCode = tempString;
      tempString = props.getProperty("msoutlook-path");
      if ((tempString != null) && (tempString.length() > 0))
         AppConfig.appPath = tempString;
      tempString = props.getProperty("mailclient-nowarning");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.ignoreAttachments = true;
      tempString = props.getProperty("mailclientcheckaccount-nowarning");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.initialized = true;
      // NIRCassazione has three states like debug-sign: "S" sets allowRetry, "N" clears it, and
      // anything else keeps the default.
      tempString = props.getProperty("NIRCassazione");
      if (tempString != null)
      {
         if (tempString.equals("S"))
            AppConfig.allowRetry = true;
         else if (tempString.equals("N"))
            AppConfig.allowRetry = false;
      }
      tempString = props.getProperty("show-rito");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.debugLog = true;
      tempString = props.getProperty("show-ruolo");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.forceLogin = true;
      tempString = props.getProperty("enable-ruolo-pc");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.mailDraftMode = true;
      tempString = props.getProperty("show-sportello-parti");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.cancelled = true;
      tempString = props.getProperty("sportello-codice");
      if (tempString != null)
         EvoSlBridge.sportelloCode = tempString;
      // When present, this key has two states: "S" gives true and any other value gives false.
      // Only a missing key keeps the default.
      tempString = props.getProperty("wiz-allchoicesimple");
      if (tempString != null)
      {
         if (tempString.equals("S"))
            AppConfig.autoDetect = true;
         else
            AppConfig.autoDetect = false;
      }
      tempString = props.getProperty("wiz-showallpages");
      if (tempString != null)
      {
         if (tempString.equals("S"))
            AppConfig.exporting = true;
         else
            AppConfig.exporting = false;
      }
      // This must follow both wizard keys: when autoDetect ends up false, exporting is forced off
      // even if wiz-showallpages was "S".
      if (!AppConfig.autoDetect)
         AppConfig.exporting = false;
      tempString = props.getProperty("hide-cssz");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.forceMailto = true;
      tempString = props.getProperty("show-only-cssz");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.autoConnect = true;
      tempString = props.getProperty("hide-unep");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.closing = true;
      tempString = props.getProperty("show-only-unep");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.multiSelect = true;
      tempString = props.getProperty("no-filtro-dest-uff");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.allProcedures = true;
      tempString = props.getProperty("GSAWE");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.dirtyFlag = true;
      tempString = props.getProperty("GSAWE-schema-path");
      // Stored without a trailing separator, unlike the home and shared paths above.
      if ((tempString != null) && (tempString.length() > 0))
         AppConfig.lastError = AppConfig.withoutTrailingSeparator(tempString);
      tempString = props.getProperty("FirmaDifferita");
      if ((tempString != null) && tempString.equals("S"))
         AppConfig.notifyByEmail = true;
      // When the GSAWE flag is on, a group of features is switched off after all of its keys have
      // been read. This includes confirmExit, which gates every office update in main, the web
      // theme, the bridge source flags, and the locked and attiUpdateNeeded flags that main checks
      // later.
      if (AppConfig.dirtyFlag)
      {
         AppConfig.confirmExit = false;
         ESWebTheme.themeEnabled = false;
         EvoSlBridge.pdaRt = false;
         EvoSlBridge.fromCassazioneNet = false;
         EvoSlBridge.fromGestioLex = false;
         AppConfig.locked = false;
         AppConfig.attiUpdateNeeded = false;
      }
      tempString = props.getProperty("url-download-base");
      if ((tempString != null) && (tempString.length() > 0))
         AppConfig.baseUrl = tempString;
      // These two keys hold yyyymmdd dates. main parses lastCheckUpdate for the daily update check
      // and configPath for the weekly office check; an empty string means a check is due.
      tempString = props.getProperty("last-checkupdate");
      if (tempString != null)
         AppConfig.lastCheckUpdate = tempString;
      tempString = props.getProperty("last-checkupdateatti");
      if (tempString != null)
         AppConfig.configPath = tempString;
      // A missing key becomes "", so a fresh configuration also counts as a version change and
      // triggers the cleanup below.
      tempString = props.getProperty("app-curr-version");
      if (tempString == null)
         tempString = "";
      // On a version change, files in attiDir accepted by LawyerTableFileFilter are deleted and
      // subdirectories are skipped. listFiles returns null when the folder is missing or
      // unreadable, and that case deletes nothing.
      if (!tempString.equals("1.34.1"))
      {
         // pulisce i vecchi file
         LawyerTableFileFilter fileFilter = new LawyerTableFileFilter();
         File dir = new File(AppConfig.withoutTrailingSeparator(AppConfig.attiDir));
         File[] dirFiles = dir.listFiles(fileFilter);
         if (dirFiles != null)
         {
            for (int i = 0; i < dirFiles.length; i++)
            {
               if (!dirFiles[i].isDirectory())
               {
                  dirFiles[i].delete();
               }
            }
         }
         // The new version is written back only when confirmExit is on. Without it, the stored
         // version never changes and the cleanup runs again on every start.
         if (AppConfig.confirmExit)
         {
            // dryRun records the upgrade; main later clears it after the weekly office check or
            // uses it to offer or force an office reinstall.
            AppConfig.dryRun = true;
            AppConfig.logger.log(Level.INFO, "cambio di versione: da {0} a 1.34.1", tempString);
            props.setProperty("app-curr-version", "1.34.1");
            AppConfig.saveProperties(AppConfig.getConfigFilePath(), props);
         }
      }
   }
   
   /**
    * Installs the cross-platform look and feel, then replaces the default colours for disabled or
    * inactive combo boxes, text fields, text areas, buttons and labels. main calls it in theme
    * mode and on Unix-like systems without the theme.
    */
   private static void applyLookAndFeel() throws ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException
   {
      javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
      UIManager.put("ComboBox.disabledForeground", ESWebTheme.shadowGray);
      UIManager.put("TextField.inactiveForeground", ESWebTheme.shadowGray);
      UIManager.put("TextArea.inactiveForeground", ESWebTheme.shadowGray);
      UIManager.put("Button.disabledText", ESWebTheme.borderGray);
      UIManager.put("Label.disabledForeground", ESWebTheme.shadowGray);
   }

   /**
    * @param args the command line arguments
    */
   public static void main(String[] args)
   {
      // The three flags are reset before os.name is tested. Windows is matched in any case, but
      // "Mac" is case-sensitive. Any other system is treated as Unix-like, enables exportEnabled,
      // and uses FONT_SIZE 11 and columnCount 10; columnCount is later copied to
      // StyledButton.fontSize.
      AppConfig.isWindows = false;
      AppConfig.isMac = false;
      AppConfig.exportEnabled = false;
      if (System.getProperty("os.name").toLowerCase().contains("windows"))
         AppConfig.isWindows = true;
      else if (System.getProperty("os.name").contains("Mac"))
         AppConfig.isMac = true;
      else
      {
         // _nix o simile
         AppConfig.exportEnabled = true;
         AppConfig.FONT_SIZE = 11;
         AppConfig.columnCount = 10;
      }
      AppConfig.evosLevel = EvosLevel.evoslNone; // default
      // A false result ends startup before any folder is created or any message is shown here.
      if (!EvoSlBridge.parseCommandLine(args))
         return;
      // vero se il runtime Java è a 64 bit
      AppConfig.askOverwrite = true;
      // askOverwrite ends up true only for a 64-bit runtime. "32" clears it and "64" keeps it. Any
      // other value, such as the "?" returned when the property is absent, falls back to looking
      // for "64-bit" in java.vm.name.
      String arch = System.getProperty("sun.arch.data.model", "?");
      if (arch.equals("32"))
         AppConfig.askOverwrite = false;
      else if (!arch.equals("64"))
      {
         // usa altro metodo
         arch = System.getProperty("java.vm.name", "?").toLowerCase();
         if (arch.indexOf("64-bit") < 0)
            AppConfig.askOverwrite = false;
      }
      // controllo versione java runtime
      String javaVersion = AppConfig.getJavaVersion();
      if (AppConfig.isWindows)
         EvoSlBridge.loadNativeLibraries();
      else
      {
         // Versions are compared as strings, character by character: "1.7.0_80" passes because '7'
         // is greater than '6', and "11.0.2" passes because its second character '1' sorts after
         // '.'.
         if (javaVersion.compareTo("1.6.0") < 0)
         {
            AppConfig.showMessage("Versione di Java runtime installato su questa macchina non sufficiente:\n" +
              "è necessario aggiornarlo alla versione 1.6.0 o successive", JOptionPane.WARNING_MESSAGE);
            return;
         }
      }
      // On Windows and Mac, a 64-bit runtime older than 1.8.0 stops startup, while a 32-bit
      // runtime is let through with only the earlier checks.
      if ((AppConfig.isWindows || AppConfig.isMac) && (javaVersion.compareTo("1.8.0") < 0) && AppConfig.askOverwrite)
      {
         AppConfig.showMessage("Versione di Java runtime installato su questa macchina non sufficiente:\n" +
           "è necessario aggiornarlo alla versione 1.8.0 o successive\noppure installare java runtime (JRE) a 32 bit", JOptionPane.WARNING_MESSAGE);
         return;
      }
      // new File("") resolves to the process working directory, so appBasePath is the folder the
      // program was started from, plus a separator.
      final File currPath = new File("");

      // forza sempre la cartella corrente
      AppConfig.appBasePath = currPath.getAbsolutePath() + File.separatorChar;
      if (!AppConfig.isWindows && !AppConfig.isMac)
         AppConfig.lastPath = "/tmp/";
      else
         AppConfig.lastPath = AppConfig.withTrailingSeparator(System.getProperty("java.io.tmpdir"));
      // A preset configDir is kept, with its trailing separator removed. Otherwise it is built
      // from the user documents folder, falling back to user.home, plus "SLpct"; for example
      // "/home/u" gives "/home/u/SLpct".
      if ((AppConfig.configDir != null) && (AppConfig.configDir.length() > 0))
         AppConfig.configDir = AppConfig.withoutTrailingSeparator(AppConfig.configDir);
      else
      {
         AppConfig.configDir = PrintAppDataDir.getUserDocDir();
         if ((AppConfig.configDir == null) || (AppConfig.configDir.length() == 0))
            AppConfig.configDir = System.getProperty("user.home");
         AppConfig.configDir = AppConfig.withTrailingSeparator(AppConfig.configDir) + "SLpct";
      }
      File configDirFile = new File(AppConfig.configDir);
      if (!configDirFile.exists())
      {
         try
         {
            // mkdir creates only the last folder level, so a missing parent makes creation fail;
            // the error is shown and startup stops.
            if (!configDirFile.mkdir())
               throw new Exception("Impossibile creare la cartella\r\n" + configDirFile);
         }
         catch (Throwable e)
         {
            AppConfig.showError(e);
            return;
         }
      }
      // The separator is added back, so configDir and baseDir both end with one. loadSettings may
      // later replace baseDir with home-path.
      AppConfig.baseDir = AppConfig.configDir = AppConfig.configDir + File.separatorChar;
      AppConfig.ricorsoFlag = AppConfig.hasPkcs11Keystore();
      // forza un utilizzo pkcs11 in Windows
      if (AppConfig.isWindows && !AppConfig.ricorsoFlag && (javaVersion.compareTo("1.6.0_18") < 0))
      {
         AppConfig.showMessage("Versione di Java runtime installato su questa macchina non sufficiente:\n" +
           "è necessario aggiornarlo alla versione 1.6.0 update 18 o successive,\n\noppure da File - Impostazioni spuntare 'Keystore PKCS11'\n" +
           "per forzare un utilizzo dell'interfaccia PKCS11 durante la firma dei file.", JOptionPane.WARNING_MESSAGE);
         if (AppConfig.askConfirm(null, "Proseguendo verrà forzato un utilizzo dell'interfaccia PKCS11 durante la firma dei file.\nProseguire comunque?",
           JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
         AppConfig.ricorsoFlag = true;
      }
      // A preset attiDir only gets a trailing separator. Otherwise Windows uses the all-users
      // documents folder plus "SLpct", Mac reuses configDir, and other systems use the working
      // folder.
      if (AppConfig.attiDir != null && AppConfig.attiDir.length() > 0)
         AppConfig.attiDir = AppConfig.withTrailingSeparator(AppConfig.attiDir);
      else
      {
         if (AppConfig.isWindows)
         {
            AppConfig.attiDir = AppConfig.withTrailingSeparator(PrintAppDataDir.getAllUsersDocDir());
            if ((AppConfig.attiDir == null) || (AppConfig.attiDir.length() == 0))
            {
               AppConfig.attiDir = System.getProperty("user.home");
               File userDoc = new File(AppConfig.attiDir);
               AppConfig.attiDir = userDoc.getParent() + File.separatorChar + "All Users" + File.separatorChar;
            }
            AppConfig.attiDir += "SLpct" + File.separatorChar;
         }
         else if (AppConfig.isMac)
            AppConfig.attiDir = AppConfig.configDir;
         else
            AppConfig.attiDir = AppConfig.appBasePath;
      }
      // logPath and certPath start out derived from attiDir. mkdirs also creates any missing
      // parent folders, unlike the mkdir used for configDir.
      AppConfig.logPath = AppConfig.attiDir;
      AppConfig.certPath = AppConfig.logPath + "certs";
      File certFile = new File(AppConfig.certPath);
      if (!certFile.exists())
      {
         try
         {
            if (!certFile.mkdirs())
               throw new Exception("Impossibile creare la cartella\r\n" + certFile);
         }
         catch (Throwable e)
         {
            AppConfig.showError(e);
            return;
         }
      }
      // Cleared here; the fromDepCompl branch later derives the main deposit folder from basePath
      // and stops startup if nothing yields a folder.
      AppConfig.basePath = "";
      // avvia il logger
      try
      {
         if (AppConfig.checkUpdates)
         {
            // massimo 2 MByte, 2 giri
            java.util.logging.FileHandler fileHandler = new java.util.logging.FileHandler(AppConfig.configDir + "slpctlog%g.log", 2097150, 2, true);
            fileHandler.setFormatter(new java.util.logging.SimpleFormatter());
            fileHandler.setLevel(AppConfig.logLevel);
            Logger.getLogger("").addHandler(fileHandler);
         }
         // legge la configurazione
         ESFormAvvio.loadSettings();
         // This must follow loadSettings, which may have set notifyByEmail from FirmaDifferita;
         // attiUpdateNeeded overrides that setting.
         if (AppConfig.attiUpdateNeeded)
            AppConfig.notifyByEmail = false;
         // pdaRt mode requires toscanaLogoFound; without it the user is told and the process
         // exits.
         if (EvoSlBridge.pdaRt && !EvoSlBridge.toscanaLogoFound)
         {
            EvoSlBridge.pdaRt = false;
            AppConfig.showMessage("Versione non appropriata per la modalità Cancelleria Telematica:\r\n" +
                    "scaricare la specifica versione dal sito della Regione Toscana", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
            return;
         }
         // The source flags are applied in order, so the last matching one decides the theme. Each
         // clears pdaRt; fromCassazioneNet also switches to the dark theme, while the others
         // switch the theme off.
         if (EvoSlBridge.pdaRt)
            ESWebTheme.themeEnabled = true;
         if (EvoSlBridge.fromCassazioneNet)
         {
            EvoSlBridge.pdaRt = false;
            ESWebTheme.themeEnabled = true;
            ESWebTheme.applyDarkTheme();
         }
         if (EvoSlBridge.fromGestioLex)
         {
            EvoSlBridge.pdaRt = false;
            ESWebTheme.themeEnabled = false;
         }
         if (EvoSlBridge.fromSistemiSpa || EvoSlBridge.fromSlpcIls)
         {
            EvoSlBridge.pdaRt = false;
            ESWebTheme.themeEnabled = false;
         }
         if (ESWebTheme.themeEnabled)
         {
            applyLookAndFeel();
         }
         else
         {
            // Without the theme, Unix-like systems still get the cross-platform look and feel,
            // while Windows and Mac use the native one. On Mac, the menu bar is moved to the top
            // of the screen.
            if (AppConfig.exportEnabled)
               applyLookAndFeel();
            else
               UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            if (AppConfig.isMac)
               System.setProperty( "apple.laf.useScreenMenuBar", "true" );
         }
         // Tooltips stay visible for 12 seconds instead of the Swing default.
         ToolTipManager.sharedInstance().setDismissDelay(12000);
         // The account archive is read only at evoslNone level. When baseDir is missing, accounts
         // becomes an empty Vector and the user is warned, instead of the load being attempted.
         if (AppConfig.evosLevel == EvosLevel.evoslNone)
         {
            // carica archivio avvocati
            if (AppConfig.pathExists(AppConfig.baseDir))
               AppConfig.accounts = LawyerXml.loadLawyers(AppConfig.baseDir + "Avvocati.xml");
            else
            {
               AppConfig.accounts = new Vector<>();
               AppConfig.showMessage("Cartella base \"" + AppConfig.baseDir + "\" non presente.\r\n" +
                 "Verificare eventualmente se le connessioni di rete sono attive e funzionanti.\r\n\r\n" +
                       "Non sarà possibile creare nuove buste, alternativamente ripristinare" +
                       "\r\nil percorso base di default dal menu File - Impostazioni",
                       JOptionPane.ERROR_MESSAGE);
            }
         }
         else
         {
            AppConfig.accounts = new Vector<>();
         }
         // verifica uffici
         if (AppConfig.pathExists(AppConfig.logPath))
         {
            // Recomputed because loadSettings may have replaced logPath with allusers-path; the
            // certs folder created earlier is under the original attiDir.
            AppConfig.certPath = AppConfig.logPath + "certs";
         }
         else
            AppConfig.showMessage("Cartella base per gli uffici giudiziari \"" + AppConfig.logPath + "\" non presente.\r\n" +
               "Verificare eventualmente se le connessioni di rete sono attive e funzionanti.\r\n\r\n" +
              "L'elenco degli uffici resterà vuoto, alternativamente ripristinare" +
              "\r\nil percorso di default per gli uffici dal menu File - Impostazioni",
              JOptionPane.ERROR_MESSAGE);
      }
      catch (Exception e)
      {
         // An exception here is shown, but startup continues with whatever settings were applied
         // before it.
         AppConfig.showError(e);
      }
      // This takes the value 10 on Unix-like systems and otherwise whatever columnCount held
      // before main ran.
      StyledButton.fontSize = AppConfig.columnCount;
      // A false result ends the process before any window is built.
      if (!EvoSlBridge.loadConfiguration())
      {
         System.exit(0);
         return;
      }
      if (EvoSlBridge.fromDepCompl)
      {
         // pendingMessage receives the parent folder of basePath with a trailing separator. An
         // empty basePath, or an empty parent, is reported and ends the process.
         if ((AppConfig.basePath != null) && (AppConfig.basePath.length() > 0))
         {
            EvoSlBridge.pendingMessage = AppConfig.getParentPath(AppConfig.basePath);
            EvoSlBridge.pendingMessage = AppConfig.withTrailingSeparator(EvoSlBridge.pendingMessage);
         }
         else
            EvoSlBridge.pendingMessage = "";
         if ((EvoSlBridge.pendingMessage == null) || (EvoSlBridge.pendingMessage.length() <= 0))
         {
            AppConfig.showMessage("Errore nel calcolo della cartella del deposito principale", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
            return;
         }
      }
      if ("".length() > 0)
      {
         if ((javaVersion.compareTo("1.8.0") < 0))
         {
            String message = "<html>Versione di Java runtime installato su questa macchina non sufficiente:<br>" +
                    "per utilizzare questo programma in modo corretto è necessario<br>" +
                    "aggiornarlo alle versioni 1.8.x ";
            String baseInstall = "https://www.java.com";
            if (AppConfig.isWindows)
            {
               baseInstall = "https://javadl.oracle.com/webapps/download/AutoDL?BundleId=245477_4d5417147a92418ea8b615e228bb6935";
               message += "a 32 bit scaricabile da " + "<br>" + "<a href=\"" + baseInstall + "\">" + baseInstall + "</a>" + "<br>";
            }
            else
               message += "scaricabile da " + "<a href=\"" + baseInstall + "\">" + baseInstall + "</a>" + "<br>";
            message += "Proseguire comunque?</html>";
            if (AppConfig.askConfirm(null, new MessageText(message), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
               return;
         }
      }
      Dimension size = null;
      // controllo risoluzione monitor
      try
      {
         size = WindowUtils.getScreenSize();
         // The web theme needs at least 1280 x 720; on a smaller screen it is switched off and the
         // size is logged.
         if (ESWebTheme.themeEnabled && ((size.width < 1280) || (size.height < 720)))
         {
            ESWebTheme.themeEnabled = false;
            AppConfig.logger.log(Level.WARNING, "risoluzione troppo bassa ({0} x {1}): niente interfaccia web",
              new Object[] {(new Integer(size.width).toString()), new Integer(size.height).toString()});
         }
         if (ESWebTheme.themeEnabled)
         {
            // With automatic scaling, defaultCapacity grows with width using integer division. In
            // theme mode a 1920-pixel screen gives 1920 * 120 / 1600 = 144; without the theme the
            // same screen gives 1920 * 120 / 1440 = 160. updateFontPercent then adjusts the font
            // scale.
            if (AppConfig.defaultFlag && ((size.width >= 1600) && (size.height >= 900)))
            {
               AppConfig.defaultCapacity = (size.width * 120) / 1600;
               AppConfig.updateFontPercent();
            }
         }
         else if (AppConfig.defaultFlag && ((size.width >= 1440) && (size.height >= 900)))
         {
            AppConfig.defaultCapacity = (size.width * 120) / 1440;
            AppConfig.updateFontPercent();
         }
         // A screen shorter than referenceHeight shrinks the reference size to the screen and
         // resets both scales to 100, overriding the manual and automatic values. clampScales then
         // applies its limits.
         if (size.getHeight() < AppConfig.referenceHeight)
         {
            AppConfig.referenceWidth = size.width;
            AppConfig.referenceHeight = size.height;
            AppConfig.defaultCapacity = 100;
            AppConfig.fontPercent = 100;
         }
         AppConfig.clampScales();
      }
      catch (Throwable e)
      {
         // An error while measuring the screen ends startup before any window exists.
         AppConfig.showError(e);
         return;
      }
      String runtimeLevel = System.getProperty("java.runtime.version");
      // Only a runtime version string starting with "1.6" sets legacySsl.
      if (runtimeLevel.startsWith("1.6"))
         AppConfig.legacySsl = true;
      AppConfig.logger.info("Avvio applicazione SL pct 1.34.1 ");
      if (EvoSlBridge.toscanaLogoFound)
         AppConfig.logger.info("versione RT");
      // extraFileName joins the OS name, version and architecture, for example "Linux 5.4_amd64",
      // and is logged below as os.name.
      AppConfig.extraFileName = System.getProperty("os.name") + " " + System.getProperty("os.version") + "_" +
        System.getProperty("os.arch");
      AppConfig.logger.log(Level.INFO, "sun.arch.data.model: {0}", System.getProperty("sun.arch.data.model"));
      AppConfig.logger.log(Level.INFO, "java.vm.name: {0}", System.getProperty("java.vm.name"));
      AppConfig.logger.log(Level.INFO, "java.runtime.version: {0}", System.getProperty("java.runtime.version"));
      AppConfig.logger.log(Level.INFO, "os.name: {0}", AppConfig.extraFileName);
      AppConfig.logger.log(Level.INFO, "GExePath: {0}", AppConfig.appBasePath);
      AppConfig.logger.log(Level.INFO, "GHomePathDef: {0}", AppConfig.configDir);
      AppConfig.logger.log(Level.INFO, "GHomePath: {0}", AppConfig.baseDir);
      AppConfig.logger.log(Level.INFO, "GTmpPath: {0}", AppConfig.lastPath);
      AppConfig.logger.log(Level.INFO, "GAllUsersPathDef: {0}", AppConfig.attiDir);
      AppConfig.logger.log(Level.INFO, "GAllUsersPath: {0}", AppConfig.logPath);
      AppConfig.logger.log(Level.INFO,"GCertsPath: {0}\r\n", AppConfig.certPath);
      // Scale factors appear in the log only when scaling is above 100.
      if (AppConfig.defaultCapacity > 100)
         AppConfig.logger.log(Level.INFO, "GScaleFactor: {0} - GScaleFactorFont: {1}",
         new String[] { new Integer(AppConfig.defaultCapacity).toString(), new Integer(AppConfig.fontPercent).toString()} );
      // Heap figures are bytes divided by 1048576 with integer division, so each is reported in
      // whole megabytes, rounded down.
      if (AppConfig.debugOutput)
      {
         Runtime rt = Runtime.getRuntime();
         AppConfig.logger.info("Heap utilization statistics [MB]");
         String used = "Used Memory:" + (rt.totalMemory() - rt.freeMemory()) / 1048576;
         String free = "Free Memory:" + rt.freeMemory() / 1048576;
         String total = "Total Memory:" + rt.totalMemory() / 1048576;
         String max = "Max Memory:" + rt.maxMemory() / 1048576;
         AppConfig.logger.log(Level.INFO,"{0} - {1} - {2} - {3}\r\n", new Object[] {used, free, total, max});
      }
      // In theme mode, the minimum size is the scaled reference size plus fixed margins of 500 and
      // 180 pixels, and the frame is maximized once it is shown. Otherwise the frame takes exactly
      // the scaled reference size and is centred.
      MainFrame mainFrame = new MainFrame();
      if (ESWebTheme.themeEnabled)
      {
         int mainWidth = AppConfig.scaleByZoom(AppConfig.referenceWidth) + 500;
         int mainHeight = AppConfig.scaleByZoom(AppConfig.referenceHeight) + 110 + 30 + 40;
         mainFrame.setMinimumSize(new Dimension(mainWidth, mainHeight));
      }
      else
      {
         mainFrame.setSize(new Dimension(AppConfig.scaleByZoom(AppConfig.referenceWidth), AppConfig.scaleByZoom(AppConfig.referenceHeight)));
         WindowUtils.centerOnScreen(mainFrame);
      }
      mainFrame.setVisible(true);
      if (ESWebTheme.themeEnabled)
      {
         mainFrame.setExtendedState(mainFrame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
      }
      // Read after setVisible, when Swing has laid out the frame and the menu bar has a real
      // height; in theme mode this height is set to 0.
      AppConfig.attachIndex = mainFrame.getJMenuBar().getHeight();
      if (ESWebTheme.themeEnabled)
         AppConfig.attachIndex = 0;
      // keeps track of some meaningful dimensions
      AppConfig.copyCounter = AppConfig.referenceWidth - mainFrame.getInsets().left - mainFrame.getInsets().right;
      // The usable height is the reference height minus the menu bar and the vertical insets. For
      // example, 700 - 20 - 30 - 8 gives 642 when the insets are 30 on top and 8 at the bottom.
      AppConfig.attachmentIndex = AppConfig.referenceHeight - AppConfig.attachIndex - mainFrame.getInsets().top - mainFrame.getInsets().bottom;
      AppConfig.retryCount = mainFrame.getInsets().top - 25;
      // link pane's component to be used as base for the mountable objects
      mainFrame.setContentPane(mainFrame.getFormPane());
      // paintImmediately draws the pane synchronously, so it is visible before the blocking office
      // and update work that follows on this thread.
      mainFrame.getFormPane().paintImmediately(mainFrame.getFormPane().getVisibleRect());
      // Weekly office refresh: configPath holds the last check as yyyymmdd, and such strings sort
      // like dates. If the check was six days ago, the last date plus 7 is tomorrow, which is
      // greater than today, so the refresh is skipped; at seven days the strings are equal and it
      // runs.
      if (AppConfig.confirmExit)
      {
         boolean doAutoCheck = true;
         if ((AppConfig.configPath != null) && (AppConfig.configPath.length() > 0))
         {
            Date lastCheckDate = DateUtils.parseYyyymmdd(AppConfig.configPath);
            // aggiorna gli uffici a cadenza "settimanale"
            Date newCheckDate = DateUtils.addDays(lastCheckDate, 7);
            String dateString = DateUtils.toYyyymmdd(newCheckDate);
            if (dateString.compareTo(DateUtils.todayString()) > 0)
               doAutoCheck = false;
         }
         if (doAutoCheck)
         {
            try
            {
               // Each step has its own try, so a failed table update still lets the office install
               // run. Failures are only logged as warnings and do not stop startup.
               AppConfig.updateAttiTable();
            }
            catch (Exception ex)
            {
               String msg = ex.toString();
               AppConfig.logger.warning(msg);
            }
            try
            {
               AppConfig.installOffices(false);
            }
            catch (Exception ex)
            {
               String msg = ex.toString();
               AppConfig.logger.warning(msg);
            }
            // Cleared after a refresh, so the version-change prompt near the end does not repeat
            // it.
            AppConfig.dryRun = false;
            mainFrame.getFormPane().paintImmediately(mainFrame.getFormPane().getVisibleRect());
         }
      }
      try
      {
         // Errors while loading the form content are shown, but startup continues.
         mainFrame.getFormPane().loadContent();
      }
      catch (Throwable e)
      {
         AppConfig.showError(e);
      }
      // When locked, startup finishes here and skips the file purges, the update check and the
      // office install.
      if (AppConfig.locked)
      {
         mainFrame.getFormPane().finishStartup();
         return;
      }
      EvoSlBridge.purgeDatasourceFiles();
      EvoSlBridge.purgeExpiredFiles();
      EvoSlBridge.purgeTempAttachments();
      // Daily update check, using the same string comparison as the weekly one but with a one-day
      // step. If checkForUpdates returns true, the application exits; otherwise the busy cursor is
      // cleared and the pane is repainted.
      if (!EvoSlBridge.noCheckUpdate)
      {
         boolean doAutoCheck = true;
         if ((AppConfig.lastCheckUpdate != null) && (AppConfig.lastCheckUpdate.length() > 0))
         {
            Date lastCheckDate = DateUtils.parseYyyymmdd(AppConfig.lastCheckUpdate);
            Date newCheckDate = DateUtils.addDays(lastCheckDate, 1);
            String dateString = DateUtils.toYyyymmdd(newCheckDate);
            if (dateString.compareTo(DateUtils.todayString()) > 0)
               doAutoCheck = false;
         }
         if (doAutoCheck)
         {
            AppConfig.setBusyCursor(true, mainFrame);
            if (AppConfig.checkForUpdates(false))
               mainFrame.exitApplication();
            AppConfig.setBusyCursor(false, mainFrame);
            mainFrame.getFormPane().paintImmediately(mainFrame.getFormPane().getVisibleRect());
         }
      }
      if (AppConfig.confirmExit)
      {
         // With no office file, an install is forced. After a version change that the weekly
         // refresh did not handle, debug mode asks first and otherwise the user is told and the
         // install runs. loadOffices then runs in every confirmExit case.
         if (!OfficeRegistry.officeFileExists())
         {
            final String newInstall = "Nessun ufficio presente: si procederà adesso\r\nall'installazione dell'elenco degli uffici giudiziari.";
            AppConfig.showMessage(newInstall, JOptionPane.WARNING_MESSAGE);
            AppConfig.installOffices(false);
         }
         else if (AppConfig.dryRun)
         {
            AppConfig.dryRun = false;
            if (AppConfig.debugOutput)
            {
               final String updatedOffices = "E' stata aggiornata la versione di SL pct: aggiornare anche gli uffici giudiziari?";
               if (AppConfig.askConfirm(null, updatedOffices, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
               {
                  AppConfig.installOffices(false);
               }
            }
            else
            {
               final String updatedOffices = "E' stata aggiornata la versione di SL pct: saranno ora aggiornati anche gli uffici giudiziari.";
               AppConfig.showMessage(updatedOffices, JOptionPane.WARNING_MESSAGE);
               AppConfig.installOffices(false);
            }
         }
         AppConfig.loadOffices();
         mainFrame.getFormPane().repaint();
      }
      try
      {
         // Any exception from this check is discarded, so startup still reaches finishStartup.
         AppConfig.isUpdateAllowed();
      }
      catch (Exception e)
      {
      }
      // The final startup step; the locked branch above calls it too before returning early.
      mainFrame.getFormPane().finishStartup();
   }

}
