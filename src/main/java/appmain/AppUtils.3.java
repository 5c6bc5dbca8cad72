package appmain;
import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

public class AppUtils {

	private static String resolveInstallerName(String url, String finalUrlTmp, String patchVers, boolean checkFullOsRemoteMode) {
		String finalUrl = finalUrlTmp;
		if (LaunchContext.fromReseller) {
			return finalUrl;
		}
		
		if (checkFullOsRemoteMode) {			
			int intAnsw = AppUtils.askOption(null, "Scaricare la versione gratuita avente anche il supporto della firma remota\r\n" +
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
		String url = AppUtils.baseUrl + "ES/";
		if (LaunchContext.fromReseller) {
			url = AppUtils.baseUrl + "Sistemi/";
		}
		if (LaunchContext.fromIntegrator) {
			url = AppUtils.baseUrl + "ILS/";
		}
		if (LaunchContext.fromLegalPortal) {
			url = AppUtils.baseUrl + "CassazioneNet/";
		}
		if (LaunchContext.fromPracticeSuite) {
			url = AppUtils.baseUrl + "GESTIOLEX/";
		}

		InputStream bf = null;
		AppDialogs.LoadingWindow dlg = null;
		String location = url;
		String newvers = "";
		boolean errorOccoured = false;
		try {
			dlg = AppUtils.createDialog(null, 0, 0, "Controllo presenza aggiornamenti in corso ...");
			try {
				String fileName = "versioneslpct.txt.xml";
				if (!LaunchContext.launchedExternally) {
					if (isWindows) {
						if (AppUtils.evosLevel != EvosLevel.evoslNone && LaunchContext.dbPath != null && LaunchContext.dbPath.length() > 0) {
							fileName = "versioneslpctSL.txt.xml";						
						}
					}
				}
				
				bf = openUrlStreamWithFallback(location + fileName);
				    		    
				String newVersion = readAllText(bf);
				if (newVersion != null && newVersion.length() > 0) {
					newVersion = newVersion.trim();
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
				
				AppUtils.disposeDialog(dlg);
			}
		} catch (FileNotFoundException fnfe) {
			String msg = fnfe.toString();
			msg += "\r\n";
			msg += "\r\n";
			msg += "Impossibile controllare la presenza di nuovi aggiornamenti di " + "SL pct" + ".";
			AppUtils.logger.warning(msg);
			AppUtils.showMessage((Component)null, msg, JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Throwable e) {
			String msg = appendConnectionHelp(e.toString());
			AppUtils.logger.warning(msg);
			AppUtils.showMessage((Component)null, msg, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (errorOccoured) {
			AppUtils.setLastCheckUpdate(true);
			String patchVers = "";
			boolean checkFullOsRemoteMode = true;
			if (isMac) {
				String url_mac;
				if (AppUtils.askOverwrite) {
					patchVers = "_x64";
				}
				String macType = "";
				String extension = ".bin";
				int intAnsw = AppUtils.askOption(null, "E' presente un nuovo aggiornamento di SL pct (versione " + newvers + ")." + "\r\n" + "Scaricarlo adesso?", JOptionPane.YES_NO_OPTION, -1);
				if (intAnsw == JOptionPane.YES_OPTION) {
					if (patchVers.length() == 0) {
						AppUtils.showMessage((Component)null, "Da aprile 2021 sar\u00E0 scaricabile solo la versione a 64 bit di SL pct e sar\u00E0 anche necessario installare java 8", JOptionPane.WARNING_MESSAGE);
					}
					url_mac = url + "SLpct_mac" + macType + patchVers + extension;   	
				    
				    String finalUrl = url_mac;
				    finalUrl = resolveInstallerName(url, finalUrl, patchVers, checkFullOsRemoteMode);
					String fin = AppUtils.chooseSaveFile(null, "SLpct.app.dmg");
					if (fin != null && fin.length() > 0) {
						AppUtils.downloadNewVersion(finalUrl, fin, newvers);
					}
				}
			} else if (isWindows) {    			
				String url_win = url + "SetupSLpct.exe";
				if (patchVers.length() > 0) {    				
					url_win = url + "SetupSLpct" + patchVers + ".exe";
					checkFullOsRemoteMode = false;
				}
				if (!LaunchContext.launchedExternally) {
					if (AppUtils.evosLevel != EvosLevel.evoslNone && LaunchContext.dbPath != null && LaunchContext.dbPath.length() > 0) {
						url_win = url + "SetupSLpctSL.exe";
						checkFullOsRemoteMode = false;
					}	
				}
				int intAnsw = AppUtils.askOption(null, "E' presente un nuovo aggiornamento di SL pct (versione " + newvers + ")." + "\r\n" + "Scaricarlo adesso?" + "\r\n" + "\r\n" + "(Per eseguire l'aggiornamento " + "SL pct" + " sar\u00E0 chiuso automaticamente" + "\r\n" + "e potr\u00E0 essere riaperto dopo aver eseguito il setup)", JOptionPane.YES_NO_OPTION, -1);
				if (intAnsw == JOptionPane.YES_OPTION) {
					String finalUrl = url_win;
					finalUrl = resolveInstallerName(url, finalUrl, patchVers, checkFullOsRemoteMode);
					AppUtils.browseUrl(finalUrl);    				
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
				int intAnsw = AppUtils.askOption(null, "E' presente un nuovo aggiornamento di SL pct (versione " + newvers + ")." + "\r\n" + "Scaricarlo adesso?" + "\r\n" + "\r\n" + "(Per eseguire l'aggiornamento " + "SL pct" + " sar\u00E0 chiuso automaticamente" + "\r\n" + "e potr\u00E0 essere riaperto dopo aver eseguito il setup)", JOptionPane.YES_NO_OPTION, -1);
				if (intAnsw == JOptionPane.YES_OPTION) {
					AppUtils.browseUrl(resolveInstallerName(url, url_tar, patchVers, checkFullOsRemoteMode));
					return true;
				}
			}
		} else {
			AppUtils.setLastCheckUpdate(false);
			if (isManual) {
				AppUtils.showMessage((Component)null, "Nessun nuovo aggiornamento presente per SL pct." , JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return false;
	}

	private static boolean isPropertySet(String name, String inpPath) {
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
		boolean goon = true;
		if (isWindows) {
			String keystorePkcs11Name = "keystore-pkcs11";
			goon = isPropertySet(keystorePkcs11Name, getConfigFilePath());
		}
		return goon;
	}

	private static int getAlgorithmBlockSize() {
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
					if (LaunchContext.deleteTmpFolder) {
						LaunchContext.deleteTmpFolder = false;
					}
				}
			} else {
				throw new Exception("Desktop API non supportate.");
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static String findThunderbirdPath() {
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
				
			String compath = "";
			if (AppUtils.exportEnabled) {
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
					if (LaunchContext.deleteTmpFolder) {
						LaunchContext.deleteTmpFolder = false;
					}
				}	    				
			} catch (Exception e2) {
				showMessage((Component)null, e2.getMessage(), JOptionPane.ERROR_MESSAGE);
				mailViaDesktopApi(inpSubject, inpRecipients, inpBody, attachments);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public static String findOutlookPath() {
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
					int intAnsw = AppUtils.askOption(null, solTxt, JOptionPane.YES_NO_OPTION, -1);
					if (intAnsw != JOptionPane.YES_OPTION) {
						throw new Exception("operazione interrotta da utente");
					}
				}
				attachStr = attachments[0];
			}
			try {
				inpRecipients = inpRecipients.replace("; ", ";");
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
					if (LaunchContext.deleteTmpFolder) {
						LaunchContext.deleteTmpFolder = false;
					}
				}
			} catch (Exception e2) {
				showMessage((Component)null, e2.getMessage(), JOptionPane.ERROR_MESSAGE);
				mailViaDesktopApi(inpSubject, inpRecipients, inpBody, attachments);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	private static void sendMail(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		if (mailClient == MailClient.mcThunderbird) {
			mailViaThunderbird(inpSubject, inpRecipients, inpBody, attachments);
		} else {
			mailViaDesktopApi(inpSubject, inpRecipients, inpBody, attachments);
		}
	}

	// Uses AppleScript to compose the e-mail in OS X's Mail.app
	private static void mailViaAppleScript(String inpSubject, String inpRecipients, String inpBody, String[] attachments) {
		try {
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
			throw sneakyThrow(thrown);
		}
	}

	// Escapes backslashes and double quotes for use inside an AppleScript string literal
	private static String escapeAppleScript(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static String baseUrl = "https://www.vendor.example/software/slpct/Area_download/";
	public static boolean debugMode = false;
	public static boolean askOverwrite = false;
	public static boolean strictMode = false;
	public static final Logger logger = Logger.getLogger(AppUtils.class.getName());
	public static boolean debugLog = false;
	public static boolean mailDraftMode = false;
	public static boolean cancelled = false;
	public static boolean introFlag = false;
	public static int columnCount = 11;
	public static int attachIndex = 0;
	public static int retryCount = 0;
	public static boolean isWindows = false;
	public static boolean isMac = false;
	public static boolean exportEnabled = false;
	public static String installDir = "";
	public static String lastCheckUpdate = "";
	public static String configPath = "";
	public static boolean dryRun = false;
	public static String accountKey = "";
	public static String mailSubject = "";
	public static String customerCode = "";
	public static String appPath = "";
	public static MailClient mailClient = MailClient.mcDefault;
	public static boolean ignoreAttachments = false;
	public static EvosLevel evosLevel = EvosLevel.evoslNone;    

}
