package appmain;
import app.form.NumericField;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import org.xml.sax.InputSource;

public class AppUtils {

	public static boolean debugMode = false;
	public static boolean legacySsl = false;
	public static boolean askOverwrite = false;
	public static boolean debugEnabled = false;
	public static boolean strictMode = false;
	public static boolean checkUpdates = true;

	public static Level logLevel = Level.INFO;
	public static final Logger logger = Logger.getLogger(AppUtils.class.getName());
	public static boolean bustaValid = true;

	private static String[][] SCHEMA_VERSION_MAP = {
			{"Schema20210426", "Schema20201207"},
			{"Schema20211217", "Schema20211015"} };

	public static int columnCount = 11;

	public static int referenceHeight = 600;
	public static int copyCounter = 0;
	public static int attachmentIndex = 0;
	public static int attachIndex = 0;
	public static int retryCount = 0;
	public static int maxRetries = 10;
	public static int readTimeoutSeconds = 30;
	public static boolean isWindows = false;
	public static boolean isMac = false;
	public static boolean exportEnabled = false;
	public static String extraFileName = "";
	public static String appBasePath = "";
	public static String lastPath = "";
	public static String configDir = "";
	public static String baseDir = "";
	public static String basePath = "";
	public static String installDir = "";
	public static boolean showDialogs = true;
	public static boolean showHtmlPreview = false;
	public static boolean createComplementary = false;
	public static AppSession activeSession = null;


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
	} // AppUtils.sortPairs

	public static double parseDecimal(String field) {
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
	} // AppUtils.approximateFraction

	public static String getConfigFilePath() {
		return configDir + "slpct.ini";
	}

	public static Properties loadProperties(String nomeFile) {
		FileInputStream fis = null;
		Properties prop = new Properties();
		if(AppUtils.fileExists(nomeFile)) {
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
				AppUtils.showError(null, new IOException("Errore in lettura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), e));
			}
		}
		return prop;
	}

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
			AppUtils.showError(null, e);
		}
	}

	private static File createTempDir(String basePath, String baseName) {
		File res;
		try {
			basePath = AppUtils.withTrailingSeparator(basePath);
			int i = 1;
			String s = baseName + DateUtils.padLeft(new Integer(i).toString(), 4, '0');
			while(AppUtils.pathExists(basePath + s)) {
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
			throw sneakyThrow(e);
		}
		return res;
	}

	public static void refreshSchemaBasePath() {
		installDir = appBasePath + "Schemi" + File.separatorChar;
		// con Java WebStart scrive gli XSD su una cartella temporanea
		if(EvoSlBridge.fromJws) {
			try {
				File tempDir = createTempDir(lastPath, "ESSchemiJWS");
				installDir = AppUtils.withTrailingSeparator(tempDir.getAbsolutePath());
			}
			catch (Exception e) {
				AppUtils.showError(null, e);
			}
		}
		logger.log(Level.INFO, "GBasePathSchemi: {0}", installDir);
	}

	// restituisce la cartella degli schemi XSD per la versione indicata;
	// il percorso "xsd-base-path" del file di configurazione, se esiste, ha la precedenza
	public static String getSchemaFolder(String baseName) {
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
			if((par != null) && (par.length() > 0) && AppUtils.pathExists(par)) {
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
		ClassLoader loader = AppUtils.class.getClassLoader();
		URL url = loader.getResource(fileName);
		return url;
	}

	public static InputStream getResourceAsStream(String fileName) {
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
		ClassLoader loader = AppUtils.class.getClassLoader();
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
		ImageIcon res = null;
		URL imgURL = findResource(fileName);
		if(imgURL != null) {
			res = new ImageIcon(imgURL);
		}
		return res;
	}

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
			AppUtils.showMessage(null, "Errore in lettura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), 0);
		}
	}

	public static void readTable(String nomeFile, String[] idCampo, ArrayList campi) {
		readResourceTable(nomeFile, idCampo, campi, false);
	}

	private static void readTableFromDir(String basePath, String nomeFile, String[] idCampo, ArrayList campi) {
		if((basePath != null) && (basePath.length() > 0) && AppUtils.pathExists(basePath)
				&& AppUtils.fileExists(basePath + File.separatorChar + nomeFile)) {
			try {
				FileInputStream fin = new FileInputStream(basePath + File.separatorChar + nomeFile);
				readCsvColumns(fin, idCampo, campi, false);
				fin.close();
			}
			catch (IOException e) {
				AppUtils.showMessage(null, "Errore in lettura del file \"" + nomeFile + "\":\r\n" + e.getMessage(), 0);
			}
		}
		else {
			readResourceTable(nomeFile, idCampo, campi, false);
		}
	}

	public static String readAllText(InputStream is) {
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
				res = bos.toString();
			}
			finally {
				if(buf != null) {
					buf.close();
				}
			}
		}
		catch (IOException ioException) {
			AppUtils.showError(null, ioException);
		}
		return res;
	}

	public static String readResourceText(String nomeFile) {
		return readAllText(getResourceAsStream(nomeFile));
	}

	private static String readFileText(String nomeFile) {
		String res = "";
		if(AppUtils.fileExists(nomeFile)) {
			byte[] buffer = CertificateSelector.readFileBytes(nomeFile);
			res = new String(buffer);
		}
		return res;
	}

	public static void writeText(String nomeFile, String testo) {
		try {
			BufferedWriter buf = null;
			try {
				buf = new BufferedWriter(new FileWriter(nomeFile));
				buf.write(testo);
			}
			finally {
				if(buf != null) {
					buf.close();
				}
			}
		}
		catch (IOException ioException) {
			AppUtils.showError(null, ioException);
		}
	}

	public static void extractResource(String nomeFile, String finalPath) {
		try {
			InputStream fin = getResourceAsStream(nomeFile);
			if(fin != null) {
				copyStream(fin, new FileOutputStream(new File(finalPath)));
			}
			else {
				throw new Exception("Impossibile trovare la risorsa '" + nomeFile + "'");
			}
		}
		catch (Exception e) {
			AppUtils.showError(null, e);
		}
	}

	public static boolean fileExists(String nomeFile) {
		boolean res = false;
		if(nomeFile != null && nomeFile.length() > 0) {
			File fil = new File(nomeFile);
			res = fil.exists();
		}
		return res;
	}

	public static boolean pathExists(String basePath) {
		boolean res = false;
		if(basePath != null && basePath.length() > 0) {
			File f = new File(withoutTrailingSeparator(basePath));
			res = f.exists();
		}
		return res;
	}

	public static boolean deleteFile(String nomeFile) {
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
		if(deleteFile(newName)) {
			File fil = new File(oldName);
			res = fil.renameTo(new File(newName));
		}
		return res;
	}

	private static void openFileLow(File nomeFile, String fileNameStr) {
		try {
			if(AppUtils.showDialogs && Desktop.isDesktopSupported()) {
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
			AppUtils.showMessage(null, "Errore nella visualizzazione del file:\n" + e.toString(), 0);
		}
	}

    public static void openFile(String nomeFile) {
        if (nomeFile != null && nomeFile.length() > 0) {
			if(AppUtils.fileExists(nomeFile)) {
				openFileLow(null, nomeFile);
            }
			else {
				AppUtils.showMessage(null, "openFile: file " + nomeFile + " non presente", 0);
			}
        }
		else {
			AppUtils.showMessage(null, "openFile: nomeFile non specificato", 0);
		}
    }

	public static void openFileInViewer(File fil) {
		openFileLow(fil, null);
	}

	public static String unwrapP7m(String nomeFile) {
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
					File fileCopia = File.createTempFile("sltmp", AppUtils.getExtension(baseName));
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
		if(AppUtils.fileExists(nomeFile1) && AppUtils.fileExists(nomeFile2)) {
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
			File file = new File(baseDir + "DatiAtto.xml");
			String nomeFileFirmato = null;
			String nomeFileP7m;
			if((firmato) && AppUtils.fileExists(nomeFileP7m = CadesPadesSigner.buildOutputName(baseDir, "DatiAtto.xml"))) {
				nomeFileFirmato = unwrapP7m(nomeFileP7m);
				file = new File(nomeFileFirmato);
			}
			InputSource sorgenteXml = new InputSource(new FileInputStream(file));
			String pagina = XmlUtil.buildHtmlView(sorgenteXml, "DatiAtto.xml", null, null);
			if(nomeFileFirmato != null && nomeFileFirmato.length() > 0) {
				AppUtils.deleteFile(nomeFileFirmato);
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
				dialog.display();
			}
		}
		catch (Exception e1) {
			AppUtils.showError(null, e1);
		}
	}

	public static void openProcessedFile(String nomeFile) {
		// se e' un p7m apre una copia temporanea priva di estensione
		nomeFile = AppUtils.unwrapP7m(nomeFile);
		openFile(nomeFile);
	}

	// copia lo stream e chiude entrambi gli stream
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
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
		if(!nomeFileOrig.equals(nomeFileDest)) {
			try {
				copyFile(new File(nomeFileOrig), new File(nomeFileDest));
				res = true;
			}
			catch (Exception ioException) {
				AppUtils.showMessage(null, "Errore nella copia del file \"" + nomeFileOrig + "\"\r\n"
										 + "in \"" + nomeFileDest + "\":\r\n" + ioException.toString(), 0);
			}
		}
		return res;
	}

	public static String getFileName(String percorso) {
		File zf = new File(percorso);
		return zf.getName();
	}

	public static String getParentPath(String percorso) {
		File zf = new File(percorso);
		return zf.getParent();
	}

	public static String getExtension(String nomeFile) {
		int p = nomeFile.lastIndexOf(".");
		if(p >= 0) {
			return nomeFile.substring(p);
		}
		else {
			return "";
		}
	}

	public static String removeExtension(String nomeFile) {
		int p = nomeFile.lastIndexOf(".");
		if(p >= 0) {
			return nomeFile.substring(0, p);
		}
		else {
			return nomeFile;
		}
	}

	public static long getFileSize(String nomeFile) {
		File zf = new File(nomeFile);
		return zf.length();
	}

	public static String formatSize(long dime, boolean noDecimali) {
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
		long maxSize = 62914560L;
		return formatSize(maxSize, true);
	}

	// stima della dimensione del file codificato in Base64 con a capo ogni 76 caratteri
	private static long encodedSize(String nomeFile) {
		long res = 0;
		if(AppUtils.fileExists(nomeFile)) {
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

	private static long dimeBustaFirmata(String baseDir, String confXml, String datiAtto, Vector allegati, boolean limited, int[] limiteRaggiunto) {
		long totale = 0;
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
		long dimeStimata = dimeBustaFirmata(baseDir, confXml, datiAtto, allegati, true, null);
		return dimeStimata;
	}

	public static String buildEstimateLabel(long dime, boolean buildMain) {
		String msg = "Stima dim. busta";
		if(buildMain) {
			msg += " principale";
		}
		msg += ": " + formatSize(dime, false);
		return msg;
	}

	public static String buildSizeLabel(String nomeFileFor) {
		String msg = "Dimensione busta";
		if(AppUtils.createComplementary) {
			msg += " principale";
		}
		msg += ": " + AppUtils.formatFileSize(nomeFileFor);
		return msg;
	}
}
