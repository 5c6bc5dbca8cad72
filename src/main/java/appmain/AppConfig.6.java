package appmain;

import app.form.ComboBoxField;
import app.form.FieldLabel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class AppConfig {
  public static final Logger logger = Logger.getLogger(AppConfig.class.getName());
  public static boolean debugEnabled = false;
  public static boolean strictMode = false;
  public static boolean legacyMode = false;
  public static boolean checkUpdates = true;
  public static boolean dirty2 = false;
  public static String FONT_NAME = "Dialog";
  public static int FONT_SIZE = 12;
  public static int columnCount = 11;
  public static int defaultHeight = 23;
  public static int attachIndex = 0;
  public static int maxRetries = 10;
  public static boolean isMac = false;
  public static String configDir = "";
  public static String basePath = "";
  public static String attiDir = "";
  public static String logPath = "";
  public static boolean filterCc = false;
  public static boolean allowRetry = true;
  public static boolean filterGp = false;
  public static boolean dryRun2 = false;
  public static String attoFileName = "";
  public static Vector attachments2 = new Vector();
  public static String partyFiscalCode = "";
  public static String messagePrefix = "";

  public static void saveEnvelope() throws IOException {
    String configPath;
    String attoPrinc;
    AttachmentInfo attach;
    Properties props;
    if (partyFiscalCode == null)
        partyFiscalCode = "";
	if (messagePrefix == null)
		messagePrefix = "";
	if (!(filterGp && partyFiscalCode.equals("ES_MO_SIGP")) && !(filterCc && (partyFiscalCode.equals("80417740588") || partyFiscalCode.equals("99999CSCMO"))) && !(dryRun2 && partyFiscalCode.equals("98765432SH"))) {
		props = loadProperties(configPath = getSettingsFilePath());
		props.setProperty("last-uff-cod", partyFiscalCode);
		saveProperties(configPath, props);
	}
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
        AttachmentInfo attach;
        int startIdx,
            endIdx;
        String attachLine;
        String name;
        String confName;
        int i = 0;
        attachLine = busta.getProperty("attach" + new Integer(0).toString());
        while (attachLine != null && attachLine.length() > 0) {
            attach = new AttachmentInfo();
            attach.fileName = folder + attachLine;
            attach.desc = "";
            attach.type = AttachmentType.taSemplice;
            attach.scanned = false;
            attach.notes = "";
            attach.readOnly = false;
            attach.owner = "";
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

                    if (attach.confType != ConformityType.aConfNone)
                        attach.filePath = confName;
                } // if (confName != null && confName.length() > 0)
            } // if (attestConf != null)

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

		attoFileName = "";
		attachments2.clear();

		bustaIni = basePath + "busta.ini";
		if (!fileExists(bustaIni))
			return;

		attestConf = loadProperties(basePath + "bustaAttestConf.ini");
		busta = loadProperties(bustaIni);
		attoPrinc = busta.getProperty("attoprinc");
		if (attoPrinc != null && attoPrinc.length() > 0)
			attoFileName = basePath + attoPrinc;
		readAttachments(basePath, busta, attestConf, attachments2, schemaVersion, false);

		try {
			loadBustaDatiAtto((Busta) null);

			for (int i = 0; i < attachments2.size(); ) {
                AttachmentInfo info = (AttachmentInfo) attachments2.elementAt(i);

                switch (info.type) {
                case taNotificaAccettazione:
                case taNotificaConsegna:
                case taAttestazioneConformita:
                    if (info.signature == null || info.signature.length() <= 0) {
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

			loadDepCompls();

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

		deleteFile(basePath + "Atto.enc");

		atto = basePath + "Atto.enc" + ".test";
		if (fileExists(atto))
			deleteFile(atto);

		deleteFile(basePath + "busta.ini");
	}

	public static boolean hasExtension(File file, String[] extensions) {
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

		return new FileChooser(new String[][]{AttachmentCatalog.allExtensions, AttachmentCatalog.docExtensions, AttachmentCatalog.imageExtensions, AttachmentCatalog.videoExtensions, AttachmentCatalog.audioExtensions, AttachmentCatalog.markupExtensions, AttachmentCatalog.archiveExtensions},
		                                     new String[]{"tutti i file ammessi", AttachmentCatalog.docDescription, AttachmentCatalog.imageDescription, AttachmentCatalog.videoDescription, AttachmentCatalog.audioDescription, AttachmentCatalog.markupDescription, AttachmentCatalog.archiveDescription});
	}

	private static boolean emptyDirectory(String path) {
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
		Action action = new HidePopupAction();

		popup.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		popup.getActionMap().put("ESCAPE", action);

		return popup;
	}

	public static JMenuItem addMenuItem(JPopupMenu popup, String title, String name) {
		JMenuItem item = new JMenuItem();
		Font font = item.getFont();

		item.setFont(new Font(font.getName(), Font.PLAIN, scaleByFontPercent(FONT_SIZE)));
		item.setText(title);

		if (name != null && name.length() > 0)
			item.setName(name);
		popup.add(item);
		return item;
	}

	public static FieldLabel createLabel(String name, String caption, int x, int y, int width) {
		return createLabel(name, caption, FONT_NAME, Font.PLAIN, FONT_SIZE, x, y, width, defaultHeight, false);
	}

	public static FieldLabel createLabel(String name, String caption, String fontName, int fontStyle, int fontSize, int x, int y, int width, int height, boolean forceRed) {
		FieldLabel result = new FieldLabel(caption);
		try {
			result.setName(name);
			result.setFont(new Font(fontName, fontStyle, fontSize));
			result.setAlignmentX(Component.LEFT_ALIGNMENT);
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

	public static ComboBoxField createComboBox(String name, int x, int y, int width, Vector descriptions, Vector codes, int selectedIndex, boolean required) {

		return createComboBox(name, FONT_NAME, Font.PLAIN, FONT_SIZE, x, y, width, defaultHeight, descriptions, codes, selectedIndex, false);
	}

	public static ComboBoxField createComboBox(String name, String fontName, int fontStyle, int fontSize, int x, int y, int width, int height, Vector descriptions, Vector codes, int selectedIndex, boolean required) {
		ComboBoxField result = null;
		try {

			if (codes != null)
				result = new ComboBoxField(codes);
			else if (descriptions != null)
				result = new ComboBoxField(descriptions);
			else
				result = new ComboBoxField();

			result.descriptions = descriptions;
			result.codes = codes;
			result.setName(name);
			result.setFont(new Font(fontName, Font.PLAIN, fontSize));
			result.setBounds(x, y, width, height);
			result.required = required;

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

}
