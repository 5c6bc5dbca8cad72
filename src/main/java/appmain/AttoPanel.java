/*
 * Builds the first step of a filing form: a Swing panel where the user picks a sender fiscal code,
 * a folder naming rule and an envelope name, then narrows a list of acts through registry, role,
 * object and grade choices. The constructor first rewrites the global registry code arrays in
 * AppConfig according to mode flags, because getContentPanel fills the registry combo from
 * AppConfig.currentCodes. Selection then cascades through updateRuoloItems, fillOggetti,
 * fillAttiVectors and refreshAttiList, which keep five parallel act vectors aligned with the list
 * model. loadSession restores that cascade from a properties file and saveSession writes it back.
 * validateAndPrepare checks the choices, resolves and parses the act's XSD, and sets many
 * AppConfig flags from its target namespace; the static helpers at the end are what the button
 * listeners call.
 */
package appmain;

import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.parser.SchemaDocument;
import com.sun.xml.xsom.parser.XSOMParser;
import com.sun.xml.xsom.util.DomAnnotationParserFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.form.BoundedTextField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.ScrollPane;
import app.form.StyledButton;
import cyvotix.ESWebTheme;
import ui.window.LoadingWindow;

public final class AttoPanel extends ResizeAwarePanel {

	/**
	 * Per-instance copies of the font settings; the constructor may lower FONT_SIZE to 11 on
	 * non-Windows before getContentPanel runs, so every control created afterwards picks up that
	 * size.
	 */
	private String								FONT_NAME				= AppConfig.FONT_NAME;
	private int									FONT_SIZE				= AppConfig.FONT_SIZE;
	/**
	 * Height in pixels shared by the labels, combos, text fields and small buttons laid out in
	 * getContentPanel.
	 */
	private static int							rowHeight				= 20;

	/**
	 * Height passed to the constructor; getContentPanel passes panelHeight - 50 as the width
	 * argument when it creates the acts list.
	 */
	private int									panelHeight				= 0;

	/**
	 * Folder holding the act XSDs, always ending with a separator. validateAndPrepare and
	 * loadSchemaInfo append a relative schema name plus ".xsd". It is reset to the version's
	 * "Atti" folder whenever the schema version changes, and to the chosen file's folder in
	 * schema-root mode.
	 */
	String										attiPath				= "";

	/**
	 * Five parallel vectors with one entry per row of attiList: index i in each one describes the
	 * same list row. Any insert or clear must touch all five and the list model together, as the
	 * at-runtime inserts in loadSession do.
	 */
	private Vector								actCodes				= new Vector();
	private Vector								actNames				= new Vector();
	private Vector								actNamespaces			= new Vector();
	private Vector								actRootNames			= new Vector();
	private Vector								actSchemaPaths			= new Vector();

	/**
	 * ruoloCodes holds the codes behind ruoloCombo's items in the same order, and oggettoCodes
	 * does the same for oggettoCombo, so a combo's selected index reads its code directly.
	 * oggettoFilter is emptied in fillOggetti and passed on to the object dialog.
	 */
	Vector										ruoloCodes				= new Vector();
	Vector										oggettoCodes			= new Vector();
	String										oggettoFilter			= "";

	/**
	 * Column-major tables: get(c) is a column and get(c).get(r) is the cell of row r. For
	 * configTable the code reads column 0 as registry, 1 as roles, 2 as grade, 3 as name prefix, 4
	 * as act code, 5 as description, 6 as "{namespace}:root" and 7 as the relative schema file.
	 */
	private ArrayList<ArrayList<String>>		materieTable 			= new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>>		oggettiTable 			= new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>>		configTable 			= new ArrayList<ArrayList<String>>();

	/**
	 * True until validateAndPrepare succeeds, which reports it through reload[0] and then clears
	 * it. While it is false, resetForm and openBusta ask for confirmation before they discard the
	 * current work.
	 */
	boolean										needsReload				= true;

	/**
	 * Selects the *_CARTABIA registry keys in fillAttiVectors. It is set from the saved root
	 * namespace in loadSession, or from EvoSlBridge.cartabiaType when no envelope file is open.
	 */
	private boolean								cartabiaMode			= false;

	/**
	 * Controls are created lazily in getContentPanel. The package-private ones are reached
	 * directly by the listener classes and by the static helpers at the end of the class.
	 */
	private ResizeAwarePanel				contentPanel			= null;
	private FieldLabel				registroLabel			= null;
	ComboBoxField						registroCombo			= null;
	private FieldLabel				ruoloLabel				= null;
	ComboBoxField						ruoloCombo				= null;
	ComboBoxField						oggettoCombo			= null;
	private StyledButton						oggettoButton			= null;
	private FieldLabel				gradoLabel				= null;
	private ComboBoxField						gradoCombo				= null;
	private FieldLabel				tipoParteLabel			= null;
	private ComboBoxField						tipoParteCombo			= null;
	private FieldLabel				tipoAttoLabel			= null;
	private ComboBoxField						tipoAttoCombo			= null;
	private FieldLabel				attiLabel				= null;
	JList								attiList				= null;
	private BoundedTextField					cercaField				= null;
	StyledButton						cercaButton				= null;
	private FieldLabel				codFiscSenderLabel		= null;
	public ComboBoxField						codFiscSenderCombo		= null;
	private FieldLabel				cartellaLabel			= null;
	public ComboBoxField						cartellaCombo			= null;
	private FieldLabel				idBustaLabel			= null;
	public BoundedTextField						idBustaField			= null;
	private StyledButton						nuovoButton				= null;
	private StyledButton						apriButton				= null;

	private FieldLabel				schemaRootLabel			= null;
	BoundedTextField				schemaRootField			= null;
	private StyledButton						sfogliaButton			= null;
	private StyledButton						reloadButton			= null;

	// listeners

	private ActionListener						codFiscListener			= new RefreshCodFiscTooltipListener(this);
	/**
	 * Listeners are kept in fields so that the same instance can be detached and reattached around
	 * programmatic changes; openBusta removes cartellaListener before it writes the folder name,
	 * and resetForm adds it back.
	 */
	ActionListener								cartellaListener		= new CartellaChangedListener(this);

	/**
	 * ruoloListener and oggettoListener are detached while their combos are refilled, so that
	 * adding items one by one does not run the act rebuild for each item.
	 */
	private ActionListener						ruoloListener			= new RuoloChangedListener(this);
	private ActionListener						oggettoListener			= new OggettoChangedListener(this);
	private ActionListener						gradoListener			= new GradoChangedListener(this);

	/**
	 * Removed during every rebuild of the list model and added back only when the list is not
	 * empty, so that no selection handling runs over half-built vectors.
	 */
	private ListSelectionListener				attiSelectionListener	= new AttoListSelectionListener(this);

	// costruttore

	public AttoPanel(int prHeight, int prVersion) {

		// The constructor changes global AppConfig state (sectionCodes, allElementCodes,
		// currentCodes, dirty2) before any control exists, because getContentPanel builds the
		// registry combo from currentCodes; moving these steps after add(getContentPanel()) would
		// show stale registries.
		super();

		panelHeight = prHeight;

		if (!AppConfig.isWindows) {
			// Must precede getContentPanel below, since createLabel and createCombo read FONT_SIZE
			// when each control is created.
			FONT_SIZE = 11;
		}

		AppConfig.initTables();

		// At the modify level dirty2 is forced on, which later makes currentCodes include the "all
		// elements" entries and makes fillAttiVectors show code "-" rows marked "(*) ".
		if (AppConfig.evosLevel == EvosLevel.evoslModifica && !AppConfig.dirty2) {
			AppConfig.dirty2 = true;
		}

		// When forceMailto is set, every row whose code is "CSSZ" is dropped while the other rows
		// keep their order; for example {CC, CSSZ, LAV} becomes {CC, LAV}. The array is rebuilt
		// only when a row was actually removed.
		if (AppConfig.forceMailto) {						// restrizioni in base al prodotto
			boolean del = false;
			ArrayList<String[]> clonedEleCodici = new ArrayList<String[]>();
			for (int i = 0; i < AppConfig.sectionCodes.length; i++) {
				if (AppConfig.sectionCodes[i][0].equals("CSSZ")) {
					del = true;
				} else {
					clonedEleCodici.add(AppConfig.sectionCodes[i]);
				}
			}
			if (del) {
				AppConfig.sectionCodes = new String[clonedEleCodici.size()][2];
				for (int i = 0; i < clonedEleCodici.size(); i++) {
					AppConfig.sectionCodes[i] = clonedEleCodici.get(i);
				}
			}
		}
		// autoConnect narrows the registries to the single CSSZ row when one is present, and
		// otherwise empties them and sets dirty2. Since the forceMailto step runs first, having
		// both flags on leaves no CSSZ row, so the else branch applies. The "all elements" list
		// becomes ALL_CSSZ alone.
		if (AppConfig.autoConnect) {
			boolean cssz = false;
			for (int i = 0; i < AppConfig.sectionCodes.length; i++) {
				if (AppConfig.sectionCodes[i][0].equals("CSSZ")) {
					cssz = true;
					break;
				}
			}
			if (cssz) {
				AppConfig.sectionCodes = new String[1][2];
				AppConfig.sectionCodes[0][0] = "CSSZ";
				AppConfig.sectionCodes[0][1] = "Cassazione";
			} else {
				AppConfig.dirty2 = true;
				AppConfig.sectionCodes = new String[0][2];
			}
			AppConfig.allElementCodes = new String[1][2];
			AppConfig.allElementCodes[0][0] = "ALL_CSSZ";
			AppConfig.allElementCodes[0][1] = "Cassazione (tutti gli elementi)";
		}
		
		// closing drops every UNEP row; unlike the forceMailto step, the array is rebuilt even
		// when nothing was removed.
		if( AppConfig.closing) {
			ArrayList<String[]> clonedEleCodici = new ArrayList<String[]>();
			for( int i=0; i<AppConfig.sectionCodes.length; i++) {
				if( !AppConfig.sectionCodes[i][0].equals("UNEP")) {
					clonedEleCodici.add(AppConfig.sectionCodes[i]);
				}
			}
			AppConfig.sectionCodes = new String[clonedEleCodici.size()][2];
			for( int i=0; i<clonedEleCodici.size(); i++) {
				AppConfig.sectionCodes[i] = clonedEleCodici.get(i);
			}
		}

		// multiSelect runs last among these steps and replaces whatever the earlier ones produced
		// with the single UNEP registry and its ALL_UNEP entry.
		if( AppConfig.multiSelect) {
			AppConfig.sectionCodes = new String[1][2];
			AppConfig.sectionCodes[0][0] = "UNEP";
			AppConfig.sectionCodes[0][1] = "Atti UNEP";
			AppConfig.allElementCodes = new String[1][2];
			AppConfig.allElementCodes[0][0] = "ALL_UNEP";
			AppConfig.allElementCodes[0][1] = "UNEP (tutti gli elementi)";
		}

		// With dirty2, currentCodes is sectionCodes followed by allElementCodes; for example 3
		// section rows and 1 all-elements row give 4 rows, with the ALL_ row at index 3. Otherwise
		// currentCodes is the same array object as sectionCodes. registroCombo's item index equals
		// the row index in currentCodes.
		if (AppConfig.dirty2) {
			int n = AppConfig.sectionCodes.length + AppConfig.allElementCodes.length;
			AppConfig.currentCodes = new String[n][2];
			System.arraycopy(AppConfig.sectionCodes, 0, AppConfig.currentCodes, 0, AppConfig.sectionCodes.length);
			System.arraycopy(AppConfig.allElementCodes, 0, AppConfig.currentCodes, AppConfig.sectionCodes.length,
					AppConfig.allElementCodes.length);
		} else {
			AppConfig.currentCodes = AppConfig.sectionCodes;
		}

		AppConfig.refreshSchemaBasePath();

		// se la cartella degli schemi non esiste, la si estrae dallo zip tra le risorse
		if (EvoSlBridge.fromJws && !AppConfig.pathExists(AppConfig.getSchemaFolder(AppConfig.schemaVersion))) {
			try {
				InputStream zipStream = null;
				String zipName = AppConfig.schemaVersion + ".zip";
				if ((zipStream = AppConfig.openResourceStream(zipName)) != null) {
					EvoSlBridge.unzipStream(zipStream, AppConfig.installDir, null, null);
				} else {
					AppConfig.showMessage("Impossibile trovare la risorsa '" + zipName + "'", JOptionPane.ERROR_MESSAGE);
				}
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}

		// attiPath is derived from the schema version in effect at construction; loadSession and
		// resetForm recompute it when they switch versions.
		attiPath = AppConfig.getSchemaFolder(AppConfig.schemaVersion) + "Atti" + File.separatorChar;
		// The existence check and its message apply only when confirmExit is set.
		if (AppConfig.confirmExit && !AppConfig.pathExists(attiPath)) {
			AppConfig.showMessage("Impossibile trovare il percorso " + attiPath, JOptionPane.ERROR_MESSAGE);
		}

		// These tables are read anew on each construction into this instance's lists; fillOggetti
		// relies on both having at least their first two columns.
		AppConfig.readTable("materie.tbl", new String[]{"RUOLO", "MATERIA", "DESCRIZIONE"}, materieTable);
		AppConfig.readTable("oggetti.tbl", new String[]{"CODOGGETTO", "DESCOGGETTO"}, oggettiTable);

		// configTable is loaded only with confirmExit. Otherwise it stays empty, and the default
		// branch of fillAttiVectors returns without any acts.
		if (AppConfig.confirmExit) {
			AppConfig.loadAttiAvvocato(configTable);
		}

		AppConfig.loadCustomWizTable();

		setLayout(new BorderLayout());
		add(getContentPanel(), BorderLayout.CENTER);

		// With the theme enabled, a header panel titled "Redattore web" takes the NORTH slot above
		// the content panel.
		if (ESWebTheme.themeEnabled) {
			FieldLabel titleLabel = new FieldLabel();
			ResizeAwarePanel panel = ESWebTheme.createHeaderPanel(titleLabel);
			titleLabel.setText("Redattore web");
			add(panel, BorderLayout.NORTH);
		}

		// The resize callback is installed after the content panel is added, so that
		// armResizeListener sees the built components.
		resizeCallback = new ScrollPaneResizer(this);
		armResizeListener();

		// Scaling is applied only for values above 100, taken here as a percentage; at 100 or
		// below the absolute layout is left as built.
		if (AppConfig.defaultCapacity > 100) {
			AppConfig.scaleContainer(getContentPanel(), AppConfig.defaultCapacity);
		}
	}

	/******************************************************************************
	 * Restituisce l'indice dell'atto nella tabella, dato il suo codice
	 *****************************************************************************/
	private int findRowIndex(String codiceAtto) {
		int i;
		String codice;
		i = 0;
		// Linear search on the code column (4), using the size of column 0 as the row count; it
		// returns the first matching row or -1. configTable must already hold its columns before
		// this is called.
		while (i < configTable.get(0).size()) {
			codice = (String) configTable.get(4).get(i);
			if (codice.equals(codiceAtto)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/******************************************************************************
	 * Estrae e decodifica namespace, root e schemaFile
	 *****************************************************************************/
	private SchemaInfo loadSchemaInfo(SchemaInfo schemaInfo, String prKey) {

		// Looks up the act code's config row; when no row exists, the method returns null even if
		// an object was passed in, and checkComplementari reads that null as "complementary
		// deposits off".
		int i = findRowIndex(prKey);

		if (i >= 0) {
			String[] schemaRef = null;
			String importNs = null;
			String importRoot = null;
			schemaRef = ((String) configTable.get(6).get(i)).split("}\\:");
			importNs = schemaRef[0];
			if (importNs.startsWith("{")) {
				importNs = importNs.substring(1, importNs.length());
			}
			importRoot = schemaRef[1];
			String importFile = (String) configTable.get(7).get(i);

			// Backslashes in the stored relative path become the platform separator; the final
			// schemaFile is attiPath + path + ".xsd".
			if (importFile != null) {
				importFile = importFile.replace('\\', File.separatorChar);
			}
			// The passed object is reused and updated in place when one exists, so callers can
			// keep their AppConfig reference.
			if (schemaInfo == null) {
				schemaInfo = new SchemaInfo();
			}
			schemaInfo.namespace = importNs;
			schemaInfo.rootName = importRoot;
			schemaInfo.schemaFile = attiPath + importFile + ".xsd";
		} else {
			schemaInfo = null;
		}

		return schemaInfo;
	}

	/**
	 * Decides whether complementary deposits are enabled and stores the answer in
	 * AppConfig.cleanupOld. It returns false only when they end up disabled for a new envelope and
	 * the user declines to continue. The branches are checked in order: cassation, UNEP (dryRun2),
	 * sigp, then SIECIC (dirty) and SICID (filterSpecial).
	 */
	private boolean checkComplementari(boolean prReopen, String prCodice, String prFileName) {

		// For cassation acts they are enabled exactly when validateAndPrepare derived a
		// csszDepCompl level from the namespace version; the method returns without asking.
		if (AppConfig.filterCc) {
			if (AppConfig.csszDepCompl != CsszDepCompl.csszDepCompl_none) {
				AppConfig.cleanupOld = true;
			} else {
				AppConfig.cleanupOld = false;
			}
			return true;
		}

		if (AppConfig.dryRun2) {
			AppConfig.cleanupOld = false;
			return true;
		}

		// prFileName is the Sistema-pubbl-sigp.xsd path that validateAndPrepare builds next to the
		// act schema. A missing file only logs a warning (shown too in debug output) and returns
		// true with the feature off.
		if (AppConfig.filterGp) {
			if (!AppConfig.fileExists(prFileName)) {
				AppConfig.cleanupOld = false;
				String msg = "File " + prFileName + " non trovato: " + "depositi complementari non attivi";
				AppConfig.logger.log(Level.WARNING, "{0}", msg);
				if (AppConfig.debugOutput) {
					AppConfig.showMessage(msg, JOptionPane.ERROR_MESSAGE);
				}

				return true;
			}

			// loadCompl returns the file's target namespace, or null after showing a parse error.
			// A non-empty namespace fills sigpDepCompl with the fixed root
			// "DepositoComplementare".
			String namespace = loadCompl(prFileName);
			if ((namespace != null) && (namespace.length() > 0)) {
				if (AppConfig.sigpDepCompl == null) {
					AppConfig.sigpDepCompl = new SchemaInfo();
				}
				AppConfig.sigpDepCompl.namespace = namespace;
				AppConfig.sigpDepCompl.rootName = "DepositoComplementare";
				AppConfig.sigpDepCompl.schemaFile = prFileName;
				AppConfig.cleanupOld = true;
			} else {
				AppConfig.cleanupOld = false;
			}

		} else if (AppConfig.dirty)			// SIECIC
		{
			// loadSchemaInfo returns null when no config row matches the deposit code, which turns
			// the feature off; otherwise the shared SchemaInfo is filled from that row.
			AppConfig.siecicDepCompl = loadSchemaInfo(AppConfig.siecicDepCompl, prCodice);
			if (AppConfig.siecicDepCompl != null) {
				AppConfig.cleanupOld = true;
			} else {
				AppConfig.cleanupOld = false;
			}
		} else if (AppConfig.filterSpecial)			// SICID
		{
			AppConfig.sicidDepCompl = loadSchemaInfo(AppConfig.sicidDepCompl, prCodice);
			if (AppConfig.sicidDepCompl != null) {
				AppConfig.cleanupOld = true;
			} else {
				AppConfig.cleanupOld = false;
			}
		}

		// For a new envelope whose schema version sorts at or after "Schema20170515" (a plain
		// string comparison, which follows date order for "Schema" plus an eight-digit date),
		// every attachment flagged deleted is cleared of the flag before the user is asked whether
		// to continue without the feature.
		if (!AppConfig.cleanupOld) {
			boolean newBusta = !prReopen;
			if (newBusta) {
				if ((AppConfig.schemaVersion.compareTo("Schema20170515") >= 0)) {
					if ((AppConfig.attachments2 != null) && (AppConfig.attachments2.size() > 0)) {
						for (int i = 0; i < AppConfig.attachments2.size(); i++) {
							AttachmentInfo ri = (AttachmentInfo) AppConfig.attachments2.elementAt(i);
							if (ri.deleted) {
								ri.deleted = false;
							}
						}
					}

					int result = AppConfig.askConfirm(this,
							"ATTENZIONE\n"
									+ "Impossibile trovare le informazioni per i depositi complementari:\r\n"
									+ "depositi complementari non attivati.\r\n"
									+ "\r\n"
									+ "Per attivare la gestione dei depositi complementari provare ad eseguire File - Aggiorna elenco atti\r\n"
									+ "e poi chiudere e riaprire il programma.\r\n"
									+ "Proseguire comunque?",
							0);
					if (result != JOptionPane.OK_OPTION) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/******************************************************************************
	 * Ripristina lo stato del pannello dagli attributi salvati in "DatiAtto.ini"
	 * della busta aperta, oppure dalla configurazione globale.
	 *****************************************************************************/
	@SneakyThrows
	public final boolean loadSession() {
		// The ini is the envelope's DatiAtto.ini when basePath is set and the file exists
		// (fileMode). For a complementary deposit without its own ini, the main deposit's folder
		// in pendingMessage is tried. Otherwise the global configuration file is used.
		String iniPath = "";
		boolean fileMode = false;
		if ((AppConfig.basePath != null) && (AppConfig.basePath.length() > 0)) {
			iniPath = AppConfig.basePath + "DatiAtto.ini";
			if (EvoSlBridge.fromDepCompl && !AppConfig.fileExists(iniPath)) {
				iniPath = EvoSlBridge.pendingMessage + "DatiAtto.ini";	// quello del deposito principale
			}
			if (AppConfig.fileExists(iniPath)) {
				fileMode = true;
			} else {
				iniPath = "";
			}
		}
		if ((iniPath == null) || (iniPath.length() <= 0)) {
			iniPath = AppConfig.getConfigFilePath();
		}
		String value;
		Properties props = AppConfig.loadProperties(iniPath);
		// The saved sender code is applied at the modify level always in fileMode and otherwise
		// only when no sender is set yet; at the none level it is always applied. The insert level
		// never takes it from the file.
		if (AppConfig.evosLevel == EvosLevel.evoslModifica) {
			if (fileMode) {
				if ((value = props.getProperty("last-codfisc-sender")) != null) {
					if (value.length() > 0) {
						AppConfig.accountKey = value;
					}
				}
			} else {
				if ((AppConfig.accountKey == null) || (AppConfig.accountKey.length() <= 0))
				{
					if ((value = props.getProperty("last-codfisc-sender")) != null) {
						if (value.length() > 0) {
							AppConfig.accountKey = value;
						}
					}
				}
			}
		}
		if (AppConfig.evosLevel == EvosLevel.evoslNone) {
			if ((value = props.getProperty("last-codfisc-sender")) != null) {
				if (value.length() > 0) {
					AppConfig.accountKey = value;
				}
			}
		}

		String registro = props.getProperty("last-registro-cod");
		String ruolo = props.getProperty("last-ruolo-cod");
		String oggetto = props.getProperty("last-oggetto-cod");
		String grado = props.getProperty("last-grado");
		String attoCod = props.getProperty("last-atto-cod");
		String attoNs = props.getProperty("last-atto-rootns");
		String attoDes = props.getProperty("last-atto-des");

		// In fileMode, cartabiaMode is recomputed from the saved root namespace: it is on when the
		// namespace contains "cartabia" but not "/sigp/", and off otherwise.
		if (fileMode) {
			cartabiaMode = false;
			if ((attoNs != null) && attoNs.contains("cartabia") && !attoNs.contains("/sigp/")) {
				cartabiaMode = true;
			}
		}

		// In schema-root mode the saved registry and act keys are ignored. When the global file is
		// in use and lastError holds a schema path, that schema is loaded again under a progress
		// dialog, and attiPath becomes its folder.
		if (AppConfig.dirtyFlag) {
			registro = "";
			ruolo = "";
			oggetto = "";
			grado = "";
			attoCod = "";
			if (iniPath.equals(AppConfig.getConfigFilePath()) && AppConfig.lastError != null
					&& AppConfig.lastError.length() > 0) {
				LoadingWindow dlg2 = AppConfig.createSimpleDialog("Elaborazione schema in corso ...");
				try {
					attiPath = AppConfig.getParentPath(AppConfig.lastError) + File.separatorChar;

					loadSchema(AppConfig.lastError);
					schemaRootField.setText(AppConfig.lastError);
				} finally {
					AppConfig.disposeDialog(dlg2);
				}
			}
		}
		// hearingDate and hearingTime carry the tipo parte and tipo atto letters. Outside the
		// insert level hearingDate is cleared first, so a missing property leaves it empty; at the
		// insert level it keeps its value unless the file has one.
		if (AppConfig.evosLevel != EvosLevel.evoslInserimento) {
			AppConfig.hearingDate = "";
		}
		AppConfig.hearingTime = "";
		if ((value = props.getProperty("last-tipo-parte")) != null) {
			AppConfig.hearingDate = value;
		}
		if ((value = props.getProperty("last-tipo-atto")) != null) {
			AppConfig.hearingTime = value;
		}

		// oldQ remembers the version on entry so that configTable is reloaded below only when the
		// version actually changes.
		String oldQ = AppConfig.schemaVersion;
		if (!AppConfig.schemaVersion.equals(AppConfig.currentSchema)) {
			AppConfig.schemaVersion = AppConfig.currentSchema;
			attiPath = AppConfig.getSchemaFolder(AppConfig.schemaVersion) + "Atti" + File.separatorChar;
		}
		String version = "";
		String savedVersion = props.getProperty("VersioneSchema");
		// A version saved in an envelope must resolve through lookupType; an empty result aborts
		// with false. When the saved version sorts after the current one, the message adds a hint
		// that the envelope comes from a newer release.
		if (fileMode && (savedVersion != null) && (savedVersion.length() > 0)) {
			String checkedVersion = AppConfig.lookupType(savedVersion);
			if ((checkedVersion == null) || (checkedVersion.length() <= 0)) {
				String prompt = "Versione schema \"" + savedVersion + "\" non specificata o non valida:" + "\r\n"
						+ "impossibile riaprire la busta.";
				if (savedVersion.compareTo(AppConfig.currentSchema) > 0) {
					prompt += "\r\n" + "\r\n"
							+ "Probabilmente la busta che si sta provando ad aprire è stata fatta con una versione più recente di "
							+ "SL pct" + ":\r\n"
							+ "verificare dal menu File - Controllo presenza aggiornamenti per aggiornare anche questo computer";
				}
				AppConfig.showMessage(prompt, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			version = checkedVersion;
			// Without confirmExit the saved version is not used and the current one is kept.
			if (!AppConfig.confirmExit) {
				version = AppConfig.currentSchema;
			}

			// If the versions differ and Atto.enc exists, the saved version is used without
			// asking. Otherwise the user chooses; when the saved version is older, the prompt
			// marks the current one as recommended. Switching requires the version's schema folder
			// to exist; if it does not, the current folder is kept and reported.
			if (!version.equals(AppConfig.currentSchema)) {
				String prompt;
				int result;
				boolean openBusta = false;
				if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
					openBusta = true;
				} else {
					String suff = "";
					String suff2 = "";
					if (version.compareTo(AppConfig.currentSchema) < 0) {
						suff = "(consigliato) ";
						suff2 = "(più aggiornata) ";
					}
					prompt = "ATTENZIONE\r\n"
							+ "Busta non terminata con versione schemi del file DatiAtto.xml selezionato "
							+ "differente da quella corrente.\r\n"
							+ "Utilizzare la versione degli schemi del file DatiAtto.xml selezionato?"
							+ "\r\n\r\n" + "Se si risponde 'No' " + suff + "sarà utilizzata la versione corrente "
							+ suff2 + "degli schemi\r\n"
							+ "ma è possibile che alcuni dati non siano recuperati e sarà necessario reinserirli."
							+ "\r\n\r\n";
					result = AppConfig.askOption(this, prompt, 0, 1);
					if (result == JOptionPane.YES_OPTION) {
						openBusta = true;
					}
				}
				if (openBusta) {
					String schemaPath = AppConfig.getSchemaFolder(version);
					if (AppConfig.pathExists(schemaPath)) {
						AppConfig.schemaVersion = version;
						attiPath = schemaPath + "Atti" + File.separatorChar;
					} else {
						AppConfig.showMessage("Impossibile trovare il percorso " + schemaPath + ":\r\n"
								+ "la cartella degli schemi è rimasta " + attiPath, JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		// Reloads the act table whenever either the reset at 498 or the switch above changed the
		// version.
		if (!AppConfig.schemaVersion.equals(oldQ)) {
			AppConfig.loadAttiAvvocato(configTable);
		}

		Container parent = getParent();
		if ((parent != null) && (parent instanceof PraticaPanel)) {
			((PraticaPanel) parent).mainFrame.updateTitle();
		}

		registro = AppConfig.toLegacyCode(registro);

		// At the insert level, and for the external launches, missing values are filled from the
		// bridge. Without an envelope file the registry selection is cleared. A 6-character
		// procedureStatus becomes the object code when none was saved, and its first character
		// yields the role through toCategoryCode.
		if ((AppConfig.evosLevel == EvosLevel.evoslInserimento) || EvoSlBridge.pdaRt || EvoSlBridge.fromSlpw
				|| EvoSlBridge.fromCassazioneNet || EvoSlBridge.fromGestioLex) {
			if (!fileMode) {
				registroCombo.setSelectedIndex(-1);
				registro = "";
			}

			if (ruolo == null) {
				ruolo = "";
			}
			if (oggetto == null) {
				oggetto = "";
			}
			if ((oggetto.length() == 0) && (AppConfig.procedureStatus != null)
					&& (AppConfig.procedureStatus.length() == 6)) {
				oggetto = AppConfig.procedureStatus;
				if ((ruolo.length() == 0) && (oggetto.length() == 6)) {
					ruolo = AppConfig.toCategoryCode(oggetto.substring(0, 1));
				}
			}
			// Maps the external registry identifier to this panel's registry code, for example
			// "SIL" to "LAV" and "SIESM" to "EC". For the single-registry kinds (PRCONC, SIGP,
			// CSSZ, UNEP, SGNZMIN) the role is also cleared, since those registries do not use
			// this role list.
			if ((registro.length() == 0) && (EvoSlBridge.praPwReg != null)
					&& (EvoSlBridge.praPwReg.length() > 0)) {
				if (EvoSlBridge.praPwReg.equals("SICC")) {
					registro = "CC";
				} else if (EvoSlBridge.praPwReg.equals("SIL")) {
					registro = "LAV";
				} else if (EvoSlBridge.praPwReg.equals("SIVG")) {
					registro = "VG";
				} else if (EvoSlBridge.praPwReg.equals("SIMIN")) {
					registro = "MIN";
				} else if (EvoSlBridge.praPwReg.equals("SIESM")) {
					registro = "EC";
				} else if (EvoSlBridge.praPwReg.equals("SIESIM")) {
					registro = "EI";
				} else if (EvoSlBridge.praPwReg.equals("SIFALL")) {
					registro = "PRCONC";
					ruolo = "";
				} else if (EvoSlBridge.praPwReg.equals("SIGP")) {
					registro = "SIGP";
					ruolo = "";
				} else if (EvoSlBridge.praPwReg.equals("SICSZC") || EvoSlBridge.praPwReg.equals("SICSZP")) {
					registro = "CSSZ";
					ruolo = "";
				} else if (EvoSlBridge.praPwReg.equals("SIUNEP")) {
					registro = "UNEP";
					ruolo = "";
				} else
				if( EvoSlBridge.praPwReg.equals("SISGNZMIN")) {
					registro = "SGNZMIN";
					ruolo = "";
				}
			}
			// If no registry is known yet, it is derived from the role: "0", "1" and "3" give CC,
			// "4" gives VG, "2" LAV, "5" EC and "6" EI; any other role leaves the registry empty.
			if ((registro.length() == 0) && (ruolo != null) && (ruolo.length() > 0)) {
				if (ruolo.equals("0") || ruolo.equals("1") || ruolo.equals("3")) {
					registro = "CC";
				} else if (ruolo.equals("4")) {
					registro = "VG";
				} else if (ruolo.equals("2")) {
					registro = "LAV";
				} else if (ruolo.equals("5")) {
					registro = "EC";
				} else if (ruolo.equals("6")) {
					registro = "EI";
				}
			}
		}


		// The registry is matched by code against currentCodes, whose row index is the combo
		// index. An unknown code leaves the combo as it is.
		if ((registro != null) && (registro.length() > 0)) {
			int i = -1;
			for (i = 0; i < AppConfig.currentCodes.length; i++) {
				if (AppConfig.currentCodes[i][0].equals(registro)) {
					registroCombo.setSelectedIndex(i);
					break;
				}
			}
		}

		if(AppConfig.isConcorsuale(registro))
		{
			ruolo = AppConfig.identity(ruolo);
		}

		// Roles and objects are matched against ruoloCodes and oggettoCodes, which
		// updateRuoloItems and fillOggetti rebuild for the current registry and role. A role that
		// is not found is cleared, and that feeds the no-role branch at 940.
		if ((ruolo != null) && (ruolo.length() > 0)) {
			boolean found = false;
			int i;
			for (i = 0; i < ruoloCodes.size(); i++) {
				if (((String) ruoloCodes.elementAt(i)).equals(ruolo)) {
					ruoloCombo.setSelectedIndex(i);
					found = true;
					break;
				}
			}
			if (!found) {
				ruolo = "";
			}
		}
		if ((oggetto != null) && (oggetto.length() > 0)) {
			int i;
			for (i = 0; i < oggettoCodes.size(); i++) {
				if (((String) oggettoCodes.elementAt(i)).equals(oggetto)) {
					oggettoCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		// The saved grade is stored upper-cased, so each combo item is upper-cased before the
		// comparison.
		if ((grado != null) && (grado.length() > 0)) {
			int i;
			for (i = 0; i < gradoCombo.getItemCount(); i++) {
				if (((String) gradoCombo.getItemAt(i)).toUpperCase().equals(grado)) {
					gradoCombo.setSelectedIndex(i);
					break;
				}
			}
		}

		// For external launches not in notification mode, a default act description is chosen by
		// registry kind. It is used only when neither an act code nor a root namespace is
		// available, because those come first in the lookup below.
		if ((EvoSlBridge.pdaRt || EvoSlBridge.fromSlpw || EvoSlBridge.fromCassazioneNet || EvoSlBridge.fromGestioLex)
				&& !AppConfig.attiUpdateNeeded && (registro != null) && (registro.length() > 0)) {
			if (AppConfig.isMainCategory(registro)) {
				attoDes = "Atto generico / Istanza generica".toUpperCase();
			} else if (registro.equals("PRCONC")) {
				attoDes = "Fase Discussione - Deposito memorie - Atto generico".toUpperCase();
			} else if (AppConfig.isEsecuzione(registro)) {
				attoDes = "Fase Discussione - Atto generico".toUpperCase();
			} else if (AppConfig.isSigp(registro)) {
				attoDes = "CorsoCausa - Istanza generica depositabile dall'avvocato".toUpperCase();
			}
		}

		// Reopening a complementary deposit: the root namespace of DatiAtto.xml decides between
		// SIECIC (dirty) and SICID (filterSpecial), and any other namespace aborts with an
		// exception. The "destinazione" child gives the office, and the act code is forced to that
		// registry's deposit code.
		if (EvoSlBridge.fromDepCompl)										// riapertura di un deposito complementare
		{
			AppConfig.filterSpecial = false;
			AppConfig.dirty = false;

			Document idatoiDoc = XmlUtil.parse(AppConfig.basePath + "DatiAtto.xml");
			if (idatoiDoc == null) {
				throw new Exception("Errore di parsing di DatiAtto.xml");
			}

			Element docElem = idatoiDoc.getDocumentElement();
			if (docElem.getNamespaceURI() != null) {
				String ns = docElem.getNamespaceURI();
				if (ns.startsWith("http://schemi.processotelematico.giustizia.it/siecic/sistema/pubblico/")) {
					AppConfig.dirty = true;
				} else if (ns.startsWith("http://schemi.processotelematico.giustizia.it/sicid/sistema/pubblico/")) {
					AppConfig.filterSpecial = true;
				}
				if (!AppConfig.filterSpecial && !AppConfig.dirty) {
					throw new Exception(
							"In riapertura di un deposito complementare sono gestiti solo i registri SICID e SIECIC");
				}
			}

			Vector kids = XmlUtil.elementChildrenVector(docElem);
			if (kids != null && kids.size() > 0) {
				for (int i = 0; i < kids.size(); i++) {
					Element kid = (Element) kids.elementAt(i);
					if (kid.getNodeName().endsWith(":destinazione")) {
						AppConfig.partyFiscalCode = kid.getAttribute("ufficio");
						break;
					}
				}
			}

			if (AppConfig.dirty) {
				attoCod = "SIECICDEPCOMPL";
			} else {
				attoCod = "SICIDDEPCOMPL";
			}
		}

		// The act is looked up by the first available key: code (compared upper-cased), then
		// "{namespace}:root", then the upper-cased name. Only the first non-empty key is tried.
		if (((attoCod != null) && (attoCod.length() > 0)) || ((attoNs != null) && (attoNs.length() > 0))
				|| ((attoDes != null) && (attoDes.length() > 0)))
		{

			// inserimento al volo dell'atto di pignoramento precedente al DL 132/2014
			if ((AppConfig.schemaVersion.equals("Schema20150316")) && ((attoCod != null) && (attoCod.equals("ISCRUOPIGN")))) {
				int first = -1;
				int j;
				for (j = 0; j < actCodes.size(); j++) {
					if (((String) actCodes.elementAt(j)).toUpperCase().equals(attoCod)) {
						first = j;
						break;
					}
				}
				if (first < 0) {
					actCodes.insertElementAt(attoCod, 1);
					actNames.insertElementAt("Fase Introduttiva - Atto di pignoramento - precedente al DL 132/2014",
							1);
					actNamespaces.insertElementAt(
							"http://schemi.processotelematico.giustizia.it/siecic/esecuzioni/introduttivi/v2", 1);
					actRootNames.insertElementAt("IscrizioneRuoloPignoramento", 1);
					actSchemaPaths.insertElementAt("siecic_v2\\Introduttivi-siecic-esecuzioni", 1);
					attiList.removeListSelectionListener(attiSelectionListener);
					DefaultListModel listModel = (DefaultListModel) (attiList.getModel());
					listModel.insertElementAt(
							actNames.elementAt(1).toString() + " - (" + actRootNames.elementAt(1).toString()
									+ ")",
							1);
					attiList.addListSelectionListener(attiSelectionListener);
				}
			}
			int i = -1;
			if ((attoCod != null) && (attoCod.length() > 0)) {
				int j;
				for (j = 0; j < actCodes.size(); j++) {
					if (((String) actCodes.elementAt(j)).toUpperCase().equals(attoCod)) {
						i = j;
						break;
					}
				}
			} else if ((attoNs != null) && (attoNs.length() > 0)) {
				int j;
				for (j = 0; j < actRootNames.size(); j++) {
					String atto = "{" + actNamespaces.elementAt(j).toString()
							+ "}:" + actRootNames.elementAt(j).toString();
					if (atto.equals(attoNs)) {
						i = j;
						break;
					}
				}
			} else if ((attoDes != null) && (attoDes.length() > 0)) {
				int j;
				for (j = 0; j < actNames.size(); j++) {
					String atto = ((String) actNames.elementAt(j)).toUpperCase();
					if (atto.equals(attoDes)) {
						i = j;
						break;
					}
				}
			}
			// If the act is still missing and its config row's registry is not a known schema, the
			// registry combo is switched to that row's registry and the code is searched again in
			// the vectors. This is skipped when dirty2 is set.
			int row;
			if ((i < 0) && !AppConfig.dirty2 && (attoCod != null) && (attoCod.length() > 0)
					&& ((row = findRowIndex(attoCod)) >= 0)) {
				String rowRegistro = ((String) configTable.get(0).get(row)).toUpperCase();
				if (!AppConfig.isKnownSchema(rowRegistro)) {
					int j;
					for (j = 0; j < AppConfig.currentCodes.length; j++) {
						if (AppConfig.currentCodes[j][0].equals(rowRegistro)) {
							registro = rowRegistro;
							registroCombo.setSelectedIndex(j);
							break;
						}
					}
					for (j = 0; j < actCodes.size(); j++) {
						if (((String) actCodes.elementAt(j)).toUpperCase().equals(attoCod)) {
							i = j;
							break;
						}
					}
				}
			}
			// As a last resort, for a finished envelope (Atto.enc present) or a reopened
			// complementary deposit, the act's config row is inserted at index 0 of every vector.
			// A prefix of "-" means no prefix; otherwise the name is "prefix - description".
			if ((i < 0)
					&& ((((AppConfig.basePath != null)) && (AppConfig.basePath.length() > 0)
							&& (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")))
					|| EvoSlBridge.fromDepCompl)
					&& ((row = findRowIndex(attoCod)) >= 0))
			{
				// aggiunta al volo
				actCodes.insertElementAt(attoCod, 0);
				attoDes = (String) configTable.get(5).get(row);
				String attoName = (String) configTable.get(3).get(row);
				if ((attoName != null) && (attoName.trim().length() > 0)) {
					attoName = (attoName.equals("-")) ? "" : attoName.trim() + " - ";
				}
				if (attoDes != null) {
					attoDes = attoDes.trim();
				}
				actNames.insertElementAt(attoName + attoDes, 0);
				String[] schemaRef = ((String) configTable.get(6).get(row)).split("}\\:");
				String importNs = schemaRef[0];
				if (importNs.startsWith("{")) {
					importNs = importNs.substring(1, importNs.length());
				}
				String importRoot = schemaRef[1];
				actNamespaces.insertElementAt(importNs, 0);
				actRootNames.insertElementAt(importRoot, 0);
				actSchemaPaths.insertElementAt((String) configTable.get(7).get(row), 0);
				attiList.removeListSelectionListener(attiSelectionListener);
				DefaultListModel listModel = (DefaultListModel) (attiList.getModel());
				listModel.insertElementAt(
						actNames.elementAt(0).toString() + " - (" + actRootNames.elementAt(0).toString() + ")",
						0);
				attiList.addListSelectionListener(attiSelectionListener);
				i = 0;
			}
			// A found act is selected and scrolled into view; at the modify level its display name
			// is also kept in senderCode.
			if (i >= 0) {
				attiList.setSelectedIndex(i);
				attiList.scrollRectToVisible(attiList.getCellBounds(i, i));
				if (AppConfig.evosLevel == EvosLevel.evoslModifica) {
					AppConfig.senderCode = actNames.elementAt(i).toString();
				}
			} else if (fileMode) {
				String attoErr = null;
				if ((attoCod != null) && (attoCod.length() > 0)) {
					attoErr = "Atto con codice \"" + attoCod + "\" non ritrovato";
				} else {
					if ((attoNs != null) && (attoNs.length() > 0)) {
						attoErr = "Atto relativo all'elemento" + "\r\n" + "\"" + attoNs + "\""
								+ "\r\n" + "non ritrovato.";
					} else if ((attoDes != null) && (attoDes.length() > 0)) {
						attoErr = "Atto con nome \"" + attoDes + "\" non ritrovato.";
					}
					if (!AppConfig.dirty2) {
						attoErr += "\r\n" + "\r\n" + "Contattare Brisola Informatica.";
					}
				}
				if (attoErr != null) {
					if ((registro != null) && (registro.length() > 0)) {
						attoErr = "Registro \"" + registro + "\":" + "\r\n" + attoErr;
					}
					AppConfig.logger.log(Level.WARNING, "{0}\r\n", attoErr);
					AppConfig.showMessage(attoErr, JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
		}

		// Maps the saved letters to combo indexes, the reverse of validateAndPrepare: tipo parte
		// A, C, T give 0, 1, 2 and tipo atto R, C, A give 0, 1, 2; anything else clears the
		// selection with -1.
		int idx = -1;
		if (AppConfig.hearingDate.equals("A")) {
			idx = 0;
		} else if (AppConfig.hearingDate.equals("C")) {
			idx = 1;
		} else if (AppConfig.hearingDate.equals("T")) {
			idx = 2;
		}
		tipoParteCombo.setSelectedIndex(idx);
		idx = -1;
		if (AppConfig.hearingTime.equals("R")) {
			idx = 0;
		} else if (AppConfig.hearingTime.equals("C")) {
			idx = 1;
		} else if (AppConfig.hearingTime.equals("A")) {
			idx = 2;
		}
		tipoAttoCombo.setSelectedIndex(idx);

		// The office code and description come only from an envelope's own ini, never from the
		// global file.
		if (fileMode) {
			if ((value = props.getProperty("last-uff-cod")) != null) {
				AppConfig.partyFiscalCode = value;
			}
			if ((value = props.getProperty("last-uff-des")) != null) {
				AppConfig.messagePrefix = value;
			}
		}

		// version stays empty unless an envelope file supplied a valid saved version.
		AppConfig.loadEnvelope(version);

		if ((AppConfig.evosLevel == EvosLevel.evoslInserimento) || EvoSlBridge.pdaRt || EvoSlBridge.fromSlpw
				|| EvoSlBridge.fromCassazioneNet || EvoSlBridge.fromGestioLex)
		{
			if (!fileMode) {
				if ((EvoSlBridge.nomeBusta != null) && (EvoSlBridge.nomeBusta.length() > 0)) {
					idBustaField.setText(EvoSlBridge.nomeBusta);
				} else if (AppConfig.attiUpdateNeeded) {
					idBustaField.setText("Notifica");
				}
			}

			// controllo solitamente fatto con il cambio registro dall'utente
			if (!fileMode && (registro != null) && (registro.length() > 0)) {
				// Without an envelope file, the registry choice made from bridge data takes its
				// cartabia mode from the bridge, as a user change of registry would.
				if (EvoSlBridge.cartabiaType == CartabiaMode.tcCartabia) {
					cartabiaMode = true;
				} else {
					cartabiaMode = false;
				}
			}

			// With no role chosen and more than one available, the role is deselected and the acts
			// are rebuilt without any role filter.
			if (((ruolo == null) || (ruolo.length() <= 0)) && (ruoloCodes.size() > 1)) {
				ruoloCombo.setSelectedIndex(-1);
				try {
					fillAttiVectors(actCodes, actNames, actNamespaces, actRootNames, actSchemaPaths);
					refreshAttiList();
				} catch (Throwable e) {
					AppConfig.showError(e);
				}
			}
		}

		// For external launches without an envelope, the New button (and Open, except for two
		// launch kinds) and Reload are hidden, and the office comes from the bridge or is emptied.
		if ((EvoSlBridge.pdaRt && !fileMode) ||
		(EvoSlBridge.fromSlpw && !fileMode) || (EvoSlBridge.fromCassazioneNet && !fileMode) || (EvoSlBridge.fromGestioLex && !fileMode))
		{
			getNuovoButton().setVisible(false);
			if (!EvoSlBridge.fromSlpw && !EvoSlBridge.pdaRt) {
				getApriButton().setVisible(false);
			}

			if ((reloadButton) != null) {
				reloadButton.setVisible(false);
			}
			if ((EvoSlBridge.ufficio != null) && (EvoSlBridge.ufficio.length() > 0)) {
				AppConfig.partyFiscalCode = EvoSlBridge.ufficio;
			} else {
				AppConfig.partyFiscalCode = "";
			}

			// The bridge's fiscal code is forced as sender. setValue followed by the
			// getSelectedItem check tells whether the code is among the senders; if not, the user
			// enters the professional, the list is saved to Avvocati.xml, the combo is refilled
			// and the code is tried again.
			if ((EvoSlBridge.codiceFiscale != null) && (EvoSlBridge.codiceFiscale.length() > 0))
			{
				AppConfig.accountKey = "";
				codFiscSenderCombo.setSelectedIndex(-1);
				codFiscSenderCombo.setValue(EvoSlBridge.codiceFiscale);
				if (codFiscSenderCombo.getSelectedItem() != null) {
					AppConfig.accountKey = EvoSlBridge.codiceFiscale;
					codFiscSenderCombo.setEnabled(false);
				} else {
					AppConfig.showMessage("Il codice fiscale \"" + EvoSlBridge.codiceFiscale
							+ "\" non appartiene a nessuno dei Professionisti presenti:" + "\r\n"
							+ "inserire adesso i dati del professionista relativo a quel codice fiscale",
							JOptionPane.ERROR_MESSAGE);
					boolean done = false;
					try {
						Lawyer lawyer = new Lawyer();
						lawyer.sender = true;
						lawyer.fiscalCode = EvoSlBridge.codiceFiscale;
						LawyerDialog dlg = new LawyerDialog(lawyer);
						dlg.setTitle("Professionisti: inserimento");
						if (dlg.showDialog()) {
							done = true;
							AppConfig.accounts.add(lawyer);
							LawyerXml.saveLawyers(AppConfig.baseDir + "Avvocati.xml", AppConfig.accounts);
						}
						dlg.dispose();
						if (done) {
							fillCodFiscSenders();
							codFiscSenderCombo.setValue(EvoSlBridge.codiceFiscale);
							if (codFiscSenderCombo.getSelectedItem() != null) {
								AppConfig.accountKey = EvoSlBridge.codiceFiscale;
							}
						}
					} catch (Throwable e) {
						AppConfig.showError(e);
					}
				}
			} else {
				codFiscSenderCombo.setSelectedIndex(-1);
			}

			// The registry is locked only when it came from the bridge and a selection exists; the
			// role is locked whenever one is selected.
			if ((registroCombo.getSelectedItem() != null) && (EvoSlBridge.praPwReg != null)
					&& (EvoSlBridge.praPwReg.length() > 0)) {
				registroCombo.setEnabled(false);
			}
			if (ruoloCombo.getSelectedItem() != null) {
				ruoloCombo.setEnabled(false);
			}

		}

		// A locked envelope ("busta-bloccata" = "S") keeps archiveEnabled only while
		// BustaBloccata.txt exists; without that file the envelope is treated as unlocked and the
		// user is told so.
		AppConfig.archiveEnabled = false;
		if (((value = props.getProperty("busta-bloccata")) != null) && (value.equals("S"))) {
			AppConfig.archiveEnabled = true;

			String lockFile = AppConfig.basePath + "BustaBloccata.txt";
			if (AppConfig.fileExists(lockFile)) {
				AppConfig.showMessage(
						"ATTENZIONE: busta bloccata\r\n"
								+ "cliccando su 'Avanti' si andrà direttamente alla finestra di firma\r\n"
								+ "da dove si potrà importare il file compresso contenente i file firmati",
						JOptionPane.WARNING_MESSAGE);
			} else {
				AppConfig.archiveEnabled = false;
				AppConfig.showMessage(
                        "ATTENZIONE: busta bloccata ma file BustaBloccata.txt non trovato: la busta verrà sbloccata",
                        JOptionPane.ERROR_MESSAGE);
			}
		}

		return true;
	}

	/******************************************************************************
	 * Salva gli attributi utente nel file "DatiAtto.ini", nel percorso di salvataggio
	 *****************************************************************************/
	public final void saveSession() throws IOException

	{
		// Writes into the envelope's existing DatiAtto.ini, so keys not written here keep their
		// values. It must run after basePath is set, since the path is built from it.
		String iniPath = AppConfig.basePath + "DatiAtto.ini";
		Properties props = AppConfig.loadProperties(iniPath);

		props.setProperty("last-codfisc-sender", AppConfig.accountKey);
		props.setProperty("VersioneSchema", AppConfig.schemaVersion);

		String registro = "";
		String ruolo = "";
		String oggetto = "";
		String grado = "";
		int i = -1;
		// Codes are read through the combo indexes into currentCodes and ruoloCodes; the object
		// and grade are saved only when their combos are visible, and as "" otherwise.
		if ((i = registroCombo.getSelectedIndex()) >= 0) {
			registro = AppConfig.currentCodes[i][0];
		}
		if ((i = ruoloCombo.getSelectedIndex()) >= 0) {
			ruolo = (String) ruoloCodes.elementAt(i);
		}

		if (oggettoCombo.isVisible() && ((i = oggettoCombo.getSelectedIndex()) >= 0)) {
			oggetto = (String) oggettoCodes.elementAt(i);
		}
		if (gradoCombo.isVisible() && (gradoCombo.getSelectedItem() != null)) {
			grado = gradoCombo.getSelectedItem().toString().toUpperCase();
		}
		props.setProperty("last-registro-cod", registro);
		props.setProperty("last-ruolo-cod", ruolo);
		props.setProperty("last-oggetto-cod", oggetto);
		props.setProperty("last-grado", grado);

		props.setProperty("last-tipo-parte", AppConfig.hearingDate);
		props.setProperty("last-tipo-atto", AppConfig.hearingTime);

		String attoCod = "";
		String attoNs = "";
		String attoDes = "";
		// The act is saved under the three keys loadSession searches with: the upper-cased code
		// ("-" stored as ""), "{namespace}:root" and the upper-cased display name. With no
		// selection all three are empty.
		if ((i = attiList.getSelectedIndex()) >= 0) {
			attoCod = actCodes.elementAt(i).toString().toUpperCase();
			if ((attoCod == null) || (attoCod.equals("-"))) {
				attoCod = "";
			}
			attoNs = "{" + actNamespaces.elementAt(i).toString() + "}"
					+ ":" + actRootNames.elementAt(i).toString();
			attoDes = actNames.elementAt(i).toString();
			attoDes = attoDes.toUpperCase();
		}
		props.setProperty("last-atto-cod", attoCod);
		props.setProperty("last-atto-rootns", attoNs);
		props.setProperty("last-atto-des", attoDes);

		// Null office values are replaced by "" in AppConfig itself before being written, so later
		// readers also see empty strings.
		if (AppConfig.partyFiscalCode == null) {
			AppConfig.partyFiscalCode = "";
		}
		if (AppConfig.messagePrefix == null) {
			AppConfig.messagePrefix = "";
		}

		props.setProperty("last-uff-cod", AppConfig.partyFiscalCode);
		props.setProperty("last-uff-des", AppConfig.messagePrefix);

		AppConfig.saveProperties(iniPath, props);
	}

	private static void saveGlobalSettings() throws IOException {
		// Writes the global settings: the last sender and the folder naming type, and removes
		// "VersioneES". In schema-root mode the last chosen schema path is stored, or the key is
		// removed when no path is set.
		String iniPath = AppConfig.getConfigFilePath();
		Properties props = AppConfig.loadProperties(iniPath);

		props.setProperty("last-codfisc-sender", AppConfig.accountKey);

		props.setProperty("last-tipo-des-cartella", AppConfig.annotationType.toString());

		props.remove("VersioneES");
		if (AppConfig.dirtyFlag) {
			if (AppConfig.lastError != null && AppConfig.lastError.length() > 0) {
				props.setProperty("GSAWE-schema-path", AppConfig.lastError);
			} else {
				props.remove("GSAWE-schema-path");
			}
		}

		AppConfig.saveProperties(iniPath, props);
	}

	private FieldLabel	createLabel(String prName, String prText, int prX, int prY) {
		// Label factory with the panel font and rowHeight; the width argument is 0.
		return AppConfig.createLabel(prName, prText, FONT_NAME, Font.PLAIN, FONT_SIZE, prX, prY, 0, rowHeight, false);
	}

	private ComboBoxField createCombo(String prName, int prX, int prY, int prWidth, Vector prItems,
			Vector prValues, int prPrototypeIdx) {
		return AppConfig.createComboBox(prName, FONT_NAME, Font.PLAIN, FONT_SIZE, prX, prY, prWidth, rowHeight,
				prItems,
				prValues, prPrototypeIdx, false);
	}

	private JList createList(JComponent prParentPanel, String prName, int prX, int prY, int prWidth, int prHeigth) {

		// The list lives inside a ScrollPane added to the parent with height 0. Callers rely on
		// getParent().getParent() being that scroll pane, for the label position and in
		// updateRuoloItems. The list is returned even if the setup throws.
		DefaultListModel listModel = new DefaultListModel();

		JList result = new JList(listModel);
		try {
			result.setName(prName);
			result.setFont(new Font(FONT_NAME, Font.PLAIN, FONT_SIZE));
			result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			result.setLayoutOrientation(JList.VERTICAL);
			result.setVisibleRowCount(-1);
			ScrollPane listScroller = new ScrollPane( result, true);
			listScroller.setBounds(prX, prY, prWidth, 0);
			prParentPanel.add(listScroller);
		} catch (Throwable e) {
			AppConfig.showError(e);
		}
		return result;
	}

	/******************************************************************************
	 * Carica gli elementi radice dello schema indicato nella lista degli atti
	 *****************************************************************************/
	final void loadSchema(String schemaPath) {
		// Loads the top-level elements of a user-chosen XSD into the act vectors. The parser may
		// return several documents (includes and imports), so the chosen one is found by its
		// system id.
		XSOMParser parser = new XSOMParser();
		parser.setErrorHandler(new PrintErrorHandler(System.out));
		parser.setAnnotationParser(new DomAnnotationParserFactory());

		try {
			parser.parse(new File(schemaPath));

			XSSchema schema = null;
			String targetNamespace = "";
			// costrutto per avere un system id 'file:/...' confrontabile
			String windowsPath = schemaPath.replace('\\', '/');
			if (!windowsPath.startsWith("/")) {
				windowsPath = "/" + windowsPath;
			}
			String t = "file:" + windowsPath;
			for (Iterator i = parser.getDocuments().iterator(); i.hasNext();) {
				SchemaDocument doc = (SchemaDocument) i.next();
				if (doc.getSystemId().equals(t)) {
					targetNamespace = doc.getTargetNamespace();
					schema = doc.getSchema();
					break;
				}
			}

			if (schema == null) {
				throw (new Exception("Errore in " + schemaPath + ":\r\n" + "impossibile trovare il namespace " + t));
			}

			XSSchemaSet schemaSet = parser.getResult();
			if (schemaSet == null) {
				throw (new Exception("Errore in\r\n" + schemaPath + ":\r\n" + "XSSchemaSet non valido"));
			}

			// resetForm(null) clears the envelope state but keeps basePath; the vectors are then
			// cleared before they are refilled.
			resetForm(null);

			actCodes.clear();
			actNames.clear();
			actNamespaces.clear();
			actRootNames.clear();
			actSchemaPaths.clear();

			// Every element gets an empty code and the schema file name without its extension as
			// its path. validateAndPrepare then builds attiPath + name + ".xsd", which points back
			// at this file because the callers first set attiPath to its folder.
			SchemaTreeBuilder ste = new SchemaTreeBuilder(schemaPath, targetNamespace, schemaSet);
			ste.collectTopElements(schema, actRootNames, actNames, actNamespaces);

			String data = AppConfig.removeExtension(AppConfig.getFileName(schemaPath));
			for (int j = 0; j < actNames.size(); j++) {
				actCodes.add("");
				actSchemaPaths.add(data);
			}
			refreshAttiList();

			getApriButton().setVisible(true);
			if (reloadButton != null) {
				reloadButton.setVisible(true);
			}
		} catch (Throwable e) {
			AppConfig.showError(e);
		}
	}

	/******************************************************************************
	 * Restituisce il target namespace dello schema dei depositi complementari
	 *****************************************************************************/
	private static String loadCompl(String schemaPath) {
		// Same system id matching as loadSchema, but returns only the target namespace. It returns
		// null after showing the error when parsing fails or the document is not found.
		String targetNamespace = null;
		XSOMParser parser = new XSOMParser();
		parser.setErrorHandler(new PrintErrorHandler(System.out));
		parser.setAnnotationParser(new DomAnnotationParserFactory());

		try {
			parser.parse(new File(schemaPath));

			XSSchema schema = null;
			String windowsPath = schemaPath.replace('\\', '/');
			if (!windowsPath.startsWith("/")) {
				windowsPath = "/" + windowsPath;
			}
			String t = "file:" + windowsPath;
			for (Iterator i = parser.getDocuments().iterator(); i.hasNext();) {
				SchemaDocument doc = (SchemaDocument) i.next();
				if (doc.getSystemId().equals(t)) {
					targetNamespace = doc.getTargetNamespace();
					schema = doc.getSchema();
					break;
				}
			}

			if (schema == null) {
				throw (new Exception("Errore in " + schemaPath + ":\r\n" + "impossibile trovare il namespace " + t));
			}
			return targetNamespace;
		} catch (Throwable e) {
			AppConfig.showError(e);
		}
		return targetNamespace;
	}

	public final void setControlsEnabled(boolean enabled) {
		// Covers only the act selection controls; the sender, folder and name fields are enabled
		// and disabled separately by resetForm and openBusta.
		registroCombo.setEnabled(enabled);
		ruoloCombo.setEnabled(enabled);
		oggettoCombo.setEnabled(enabled);
		oggettoButton.setEnabled(enabled);
		gradoCombo.setEnabled(enabled);
		attiList.setEnabled(enabled);
		cercaField.setEnabled(enabled);
		cercaButton.setEnabled(enabled);
	}

	public final void setTipoEnabled(boolean enabled) {
		// le combo seguono lo stato della label del tipo parte
		if (enabled) {
			// Enabling is allowed only while tipoParteLabel is enabled, which updateAttoButtons
			// sets for acts that pass the cassation check; disabling always applies.
			enabled = tipoParteLabel.isEnabled();
		}
		tipoParteCombo.setEnabled(enabled);
		tipoAttoCombo.setEnabled(enabled);
	}

	public final StyledButton getNuovoButton() {
		// Created on first call and positioned to the right of cartellaCombo, so it must not be
		// called before cartellaCombo exists; getContentPanel first calls it after the folder
		// combo and name field are built.
		if (nuovoButton == null) {
			nuovoButton = new StyledButton();
			try {
				nuovoButton.setName("btNuovo");
				nuovoButton.setText("Nuovo");
				nuovoButton.setToolTipText("Chiude l'atto aperto e consente di creare un nuovo deposito");
				if (AppConfig.attiUpdateNeeded) {
					nuovoButton.setToolTipText("Chiude l'atto aperto e consente di creare una nuova notifica");
				}

				// getApriButton copies this button's x, width and height, so this placement also
				// places Open.
				nuovoButton.setBounds(cartellaCombo.getX() + cartellaCombo.getWidth() + 5,
						cartellaCombo.getY() - 5, 85, 25);
				nuovoButton.setIcon(AppConfig.createImageIcon("images/mail-generic-2.png"));
				nuovoButton.addActionListener(new AttoPanelActionListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return nuovoButton;
	}

	final void resetForm(ActionEvent prEvent) {
		Container parent;

		// Asks for confirmation only when a form is loaded (needsReload false) and the parent
		// PraticaPanel has entries; declining returns before any state is changed.
		if (!needsReload && (parent = getParent()) != null) {
			if (parent instanceof PraticaPanel) {
				if (!((PraticaPanel) parent).hasNoEntries()) {
					int opzione = AppConfig.askConfirm(this,
							"ATTENZIONE\r\n"
									+ "Proseguendo si perderanno le eventuali modifiche all'atto corrente.\r\n"
									+ "Proseguire comunque?",
							0);
					if (!(opzione == JOptionPane.OK_OPTION)) {
						return;
					}

					((PraticaPanel) parent).resetSession();
				}
			}
		}
		needsReload = true;
		// The sender combo is resynchronised only when it is empty or differs from accountKey;
		// re-enabling the fields undoes openBusta's locking.
		if ((AppConfig.accountKey == null) || (AppConfig.accountKey.length() <= 0)
				|| (codFiscSenderCombo.getSelectedItemText() == null)
				|| !codFiscSenderCombo.getSelectedItemText().equals(AppConfig.accountKey)) {
			codFiscSenderCombo.setSelectedIndex(-1);
			codFiscSenderCombo.setValue(AppConfig.accountKey);
		}
		codFiscSenderCombo.setEnabled(true);
		cartellaCombo.setEnabled(true);

		idBustaField.setEnabled(true);
		idBustaField.setText("");
		getNuovoButton().setVisible(false);

		// A reset always returns to the current schema version, reloading the act table when an
		// opened envelope had switched it.
		String oldQ = AppConfig.schemaVersion;
		if (!AppConfig.schemaVersion.equals(AppConfig.currentSchema)) {
			AppConfig.schemaVersion = AppConfig.currentSchema;
			attiPath = AppConfig.getSchemaFolder(AppConfig.schemaVersion) + "Atti" + File.separatorChar;
		}
		if (!AppConfig.schemaVersion.equals(oldQ)) {
			AppConfig.loadAttiAvvocato(configTable);
		}

		// Reattaches cartellaListener, which openBusta detaches before writing the folder name.
		cartellaCombo.addActionListener(cartellaListener);

		// Maps the naming type to the folder combo index, mirroring onCartellaChanged: free 0, by
		// year 1, by year and date 2, otherwise no selection.
		switch (AppConfig.annotationType) {
			case tdLibera:
				cartellaCombo.setSelectedIndex(0);
				break;
			case tdAnno:
				cartellaCombo.setSelectedIndex(1);
				break;
			case tdAnnoData:
				cartellaCombo.setSelectedIndex(2);
				break;
			default:
				cartellaCombo.setSelectedIndex(-1);
				break;
		}

		setControlsEnabled(true);

		if ((parent = getParent()) != null)
		{
			if (parent instanceof PraticaPanel) {
				((PraticaPanel) parent).isReadOnly = false;
				((PraticaPanel) parent).firstTime = true;
				((PraticaPanel) parent).mainFrame.updateTitle();
			}
		}
		// Only a user action (non-null event) clears basePath; the calls from loadSchema and
		// getContentPanel pass null and keep it.
		if( (prEvent) != null)
			AppConfig.basePath = "";
		if (AppConfig.evosLevel != EvosLevel.evoslInserimento) {
			AppConfig.hearingDate = "";
		}
		AppConfig.hearingTime = "";

		tipoParteCombo.setSelectedIndex(-1);
		tipoAttoCombo.setSelectedIndex(-1);
		cartabiaMode = false;

		// In schema-root mode the registry is left alone, since the act list there comes from the
		// chosen schema.
		if( !AppConfig.dirtyFlag) {
			registroCombo.setSelectedIndex(0);
		}

		AppConfig.changed = false;
		AppConfig.archiveEnabled = false;
		AppConfig.attoFileName = "";
		AppConfig.attoPrincipaleId = "";
		AppConfig.attachments2.clear();

		codFiscSenderCombo.requestFocus();
	}

	private StyledButton getApriButton() {
		// Placed in the same column as New, level with idBustaField, and sized like New.
		if (apriButton == null) {
			apriButton = new StyledButton();
			try {
				apriButton.setName("btApri");
				apriButton.setText("Apri");
				apriButton.setToolTipText("Apre un deposito creato precedentemente");
				if (AppConfig.attiUpdateNeeded) {
					apriButton.setToolTipText("Apre una notifica creata precedentemente");
				}

				apriButton.setBounds(getNuovoButton().getX(), idBustaField.getY() - 2, getNuovoButton().getWidth(),
						getNuovoButton().getHeight());
				apriButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
				apriButton.addActionListener(new BustaOpenListener(this));
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return apriButton;
	}

	public final void refreshCodFiscTooltip() {
		// A change of sender invalidates the bridge's remote-status and certificate checks. The
		// tooltip shows "code (first name surname)" only when the code matches a known account.
		EvoSlBridge.remoteStatusChecked = false;
		EvoSlBridge.senderCertChecked = false;
		codFiscSenderCombo.setToolTipText(null);
		Lawyer lawyer = null;
		if ((codFiscSenderCombo.getSelectedItemText() != null)
				&& (codFiscSenderCombo.getSelectedItemText().length() > 0)
				&& ((lawyer = AppConfig.findAccount(AppConfig.accounts, codFiscSenderCombo.getSelectedItemText())) != null))
		{
			codFiscSenderCombo.setToolTipText(lawyer.fiscalCode + " (" + lawyer.firstName + " " + lawyer.surname + ")");
		}
	}

	public final void onCartellaChanged() {
		// The folder combo index selects the naming type; any index other than 1 or 2, including
		// -1, means free naming.
		int i = cartellaCombo.getSelectedIndex();
		switch (i) {
			case 1:
				AppConfig.annotationType = AnnotationType.tdAnno;
				break;
			case 2:
				AppConfig.annotationType = AnnotationType.tdAnnoData;
				break;
			default:
				AppConfig.annotationType = AnnotationType.tdLibera;
				break;
		}

		// In free mode the combo becomes editable with the first prompt as tooltip, and a
		// selection still equal to that prompt is cleared so the user types a folder name. The
		// automatic modes lock the combo and move focus to the envelope name.
		if (AppConfig.annotationType == AnnotationType.tdLibera) {
			if (!cartellaCombo.isEditable()) {
				cartellaCombo.setEditable(true);
				cartellaCombo.setToolTipText((String) cartellaCombo.getItemAt(0));
			}

			if ((cartellaCombo.getSelectedItemText() != null)
					&& cartellaCombo.getSelectedItemText().equals(cartellaCombo.getItemAt(0))) {
				cartellaCombo.setValue("");
			}
		} else {
			cartellaCombo.setEditable(false);
			cartellaCombo.setToolTipText("");
			idBustaField.requestFocus();
		}
	}

	final ResizeAwarePanel getContentPanel() {
		// Builds every control with absolute bounds, each placed relative to earlier ones (for
		// example each selection row is 30 pixels below the previous), so the creation order
		// matters. It ends with resetForm(null), which needs all controls to exist.
		if (contentPanel == null) {
			try {
				contentPanel = new ResizeAwarePanel();
				contentPanel.setLayout(null);

				FieldLabel imagelLabel = new FieldLabel();
				// Notification mode shows a large logo at a different position; both logos open a
				// link through WebsiteLinkListener.
				if (AppConfig.attiUpdateNeeded) {
					imagelLabel.setBounds(420, 110, 274, 240);
					imagelLabel.setIcon(AppConfig.createImageIcon("images/logo_relatanotifica.png"));
				} else {
					imagelLabel.setBounds(600, 50, 64, 64);
					imagelLabel.setIcon(AppConfig.createImageIcon("images/app6464.png"));
				}

				imagelLabel.addMouseListener(new WebsiteLinkListener(this));
				imagelLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
				contentPanel.add(imagelLabel);

				ResizeAwarePanel panel = contentPanel;
				FieldLabel label = imagelLabel;
				// A second icon is shown only in plain standalone use, and not for the fromSlpw or
				// schema-root cases. The main logo always moves 40 pixels right, and also 20 up
				// when that icon is present.
				if (!EvoSlBridge.hideSender && (AppConfig.evosLevel == EvosLevel.evoslNone) && !EvoSlBridge.pdaRt
						&& !AppConfig.locked && !AppConfig.attiUpdateNeeded
						&& !EvoSlBridge.fromCassazioneNet && !EvoSlBridge.fromGestioLex) {
					FieldLabel site = null;
					ImageIcon icon = AppConfig.createImageIcon("images/slpw_128x128.png");
					if( EvoSlBridge.fromSlpw) {
						icon = null;
					}
					if( AppConfig.dirtyFlag)
						icon = null;
					if( icon != null) {
						site = new FieldLabel();
						site.setBounds(label.getX() + 30, 100, 128, 128);
						site.setIcon(icon);
						site.setToolTipText("<html>Consultazione dati, estrazione documenti del processo civile telematico"
								+ "<br>Notifiche a mezzo PEC"
								+ "<br>Ricerche delle sentenze nell'archivio giurisprudenziale del Ministero</html>");
						site.addMouseListener(new SiteLinkListener());
						site.setCursor(new Cursor(Cursor.HAND_CURSOR));
						panel.add(site);
					}

					Rectangle rect;
					if (site != null) {
						rect = label.getBounds();
						rect.x = rect.x + 40;
						rect.y = rect.y - 20;
						label.setBounds(rect);
					} else {
						rect = label.getBounds();
						rect.x = rect.x + 40;
						label.setBounds(rect);
					}
				} else {
					Rectangle rect = label.getBounds();
					rect.x = rect.x + 40;
					label.setBounds(rect);
				}

				// Left margin of the labels, narrower with the theme.
				int xConstr = 20;
				if (ESWebTheme.themeEnabled) {
					xConstr = 10;
				}

				codFiscSenderLabel = createLabel("lbCodFiscSender", "Codice fiscale del mittente", xConstr, 5);
				contentPanel.add(codFiscSenderLabel);

				codFiscSenderCombo = createCombo("cbCodFiscSender", 175,
						codFiscSenderLabel.getY(), 180, null, null, -1);
				codFiscSenderCombo.addActionListener(codFiscListener);
				codFiscSenderCombo.setMaximumRowCount(16);
				fillCodFiscSenders();
				codFiscSenderCombo.setValue(AppConfig.accountKey);
				contentPanel.add(codFiscSenderCombo);
				codFiscSenderLabel.setLabelFor(codFiscSenderCombo);

				cartellaLabel = createLabel("lbCartella", "Cartella", xConstr,
						codFiscSenderCombo.getY() + 30);
				contentPanel.add(cartellaLabel);

				Vector prompts = new Vector();
				prompts.add("libera (es. pratica o cliente)");
				prompts.add("suddivisione automatica per anno");
				prompts.add("suddivisione automatica per anno e data");

				cartellaCombo = createCombo("edCartella", codFiscSenderCombo.getX(), cartellaLabel.getY(), 270,
						prompts, prompts, -1);
				// The folder combo's editor gets the same file-name filter and 60-character bound
				// as the envelope name field, since both become folder names.
				JTextField editor = ((JTextField) cartellaCombo.getEditor().getEditorComponent());
				editor.setDocument(new FileNameFilterDocument(this, 60, false));
				cartellaCombo.setEditable(false);
				contentPanel.add(cartellaCombo);
				cartellaLabel.setLabelFor(cartellaCombo);

				idBustaLabel = createLabel("lbIdBusta", "Nome busta", xConstr, cartellaCombo.getY() + 25);
				if (AppConfig.attiUpdateNeeded) {
					idBustaLabel.setText("Nome notifica");
				}

				contentPanel.add(idBustaLabel);

				idBustaField = new BoundedTextField(0, 64, false, null);
				idBustaField.setName("edIdBusta");
				idBustaField.setFont(new Font(FONT_NAME, Font.PLAIN, FONT_SIZE));
				idBustaField
						.setToolTipText("Nome della sottocartella in cui vengono memorizzati i file del deposito (es. Ricorso Rossi-Bianchi)");
				if (AppConfig.attiUpdateNeeded) {
					idBustaField.setToolTipText("Nome della sottocartella in cui vengono memorizzati i file della notifica");
				}

				idBustaField.setBounds(codFiscSenderCombo.getX(), idBustaLabel.getY(), cartellaCombo.getWidth(),
						rowHeight);
				idBustaField.setDocument(new FileNameFilterDocument(this, 60, false));
				contentPanel.add(idBustaField);
				idBustaLabel.setLabelFor(idBustaField);

				contentPanel.add(getNuovoButton());
				contentPanel.add(getApriButton());

				// At integrated levels the sender (when hideSender is set), folder, name, New and
				// Open are hidden; externalInsert brings back folder, name and Open.
				if (AppConfig.evosLevel != EvosLevel.evoslNone) {
					if (EvoSlBridge.hideSender) {
						codFiscSenderLabel.setVisible(false);
						codFiscSenderCombo.setVisible(false);
					}
					cartellaLabel.setVisible(false);
					cartellaCombo.setVisible(false);
					idBustaLabel.setVisible(false);
					idBustaField.setVisible(false);
					getNuovoButton().setVisible(false);
					getApriButton().setVisible(false);
					if (EvoSlBridge.externalInsert) {
						cartellaLabel.setVisible(true);
						cartellaCombo.setVisible(true);
						idBustaLabel.setVisible(true);
						idBustaField.setVisible(true);
						getApriButton().setVisible(true);
					}
				}

				// registroCombo va sotto la prima componente visibile
				int yConstr = 0;
				if ( idBustaLabel.isVisible()) {
					yConstr = idBustaLabel.getY() + 30;
				} else if (codFiscSenderLabel.isVisible()) {
					yConstr = codFiscSenderLabel.getY() + 30;
				} else {
					yConstr = codFiscSenderLabel.getY();
				}

				// Codes are the combo values and descriptions its labels, in currentCodes order,
				// so the combo index is the currentCodes row.
				Vector gValues = new Vector();
				Vector gNames = new Vector();
				for (int j = 0; j < AppConfig.currentCodes.length; j++) {
					gValues.add(AppConfig.currentCodes[j][0]);
					gNames.add(AppConfig.currentCodes[j][1]);
				}

				registroCombo = (createCombo("cbRegistro", 95, yConstr, 440, gValues, gNames, 0));

				registroCombo.setMaximumRowCount(gValues.size());
				registroCombo.addActionListener(new UpdateRuoloItemsListener(this));
				contentPanel.add(registroCombo);
				registroLabel = (createLabel("lbRegistro", "Registro", xConstr, registroCombo.getY()));
				registroLabel.setLabelFor(registroCombo);
				contentPanel.add(registroLabel);

				ruoloCombo = createCombo("cbRuolo", 95, registroCombo.getY() + 30, registroCombo.getWidth(),
						null, null, -1);
				ruoloCombo.addActionListener(ruoloListener);
				contentPanel.add(ruoloCombo);
				ruoloLabel = createLabel("lbRuolo", "Ruolo", xConstr, ruoloCombo.getY());
				ruoloLabel.setLabelFor(ruoloCombo);
				contentPanel.add(ruoloLabel);

				// The object row is created hidden; gradoCombo is placed at the same position, so
				// the two share that row.
				oggettoCombo = createCombo("cbOggetto", ruoloCombo.getX(), ruoloCombo.getY() + 30, 653, null, null, -1);
				oggettoCombo.addActionListener(oggettoListener);
				contentPanel.add(oggettoCombo);
				FieldLabel oggettoLabel = createLabel("lbOggetto", "Oggetto", xConstr, oggettoCombo.getY());
				oggettoLabel.setLabelFor(oggettoCombo);
				contentPanel.add(oggettoLabel);

				oggettoButton =  AppConfig.createButton(oggettoCombo, "btOggetto",
						oggettoCombo.getX() + oggettoCombo.getWidth(),
						oggettoCombo.getY(),
						rowHeight,
						"Oggetto", "folder-explore.png",
						new OggettoChooseListener(this));
				contentPanel.add(oggettoButton);
				oggettoCombo.setVisible(false);
				oggettoLabel.setVisible(false);
				oggettoButton.setVisible(false);

				// The Reload button exists only with debug output, at the none level and outside
				// notification mode; other code checks it for null.
				if (AppConfig.debugOutput && (AppConfig.evosLevel == EvosLevel.evoslNone) && !AppConfig.attiUpdateNeeded) {
					reloadButton = AppConfig.createButton(getApriButton(), "btReloadAtto",
							getApriButton().getX() + getApriButton().getWidth(),
							getApriButton().getY() + 2,
							rowHeight,
							"Reload atto", "tag.png",
							new AttoReloadListener(this));
					contentPanel.add(reloadButton);
				}

				Vector grades = new Vector();
				for (int j = 0; j < AppConfig.phaseNames.length; j++) {
					grades.add(AppConfig.phaseNames[j]);
				}
				gradoCombo = createCombo("cbGrado", oggettoCombo.getX(), oggettoCombo.getY(), 110, grades,
						grades, 0);
				gradoCombo.addActionListener(gradoListener);
				contentPanel.add(gradoCombo);
				gradoLabel = createLabel("lbGrado", "Grado", xConstr, gradoCombo.getY());
				gradoLabel.setLabelFor(gradoCombo);
				contentPanel.add(gradoLabel);

				// The item order matches the letter mappings in loadSession and
				// validateAndPrepare: tipo parte A, C, T and tipo atto R, C, A.
				String[] parti = new String[]{ "Attore - Appellante - Ricorrente", "Convenuto - Appellato - Resistente", "Terzo" };
				String[] atti  = new String[]{ "Ricorso", "Citazione", "Altro" };

				Vector vParti = new Vector();
				for (int j = 0; j < parti.length; j++) {
					vParti.add(parti[j]);
				}
				tipoParteLabel = createLabel("lbTipoParte", "Tipo Parte", xConstr, gradoCombo.getY() + 30);
				contentPanel.add(tipoParteLabel);

				tipoParteCombo = createCombo("cbTipoParte", gradoCombo.getX(), tipoParteLabel.getY(), 250,
						vParti, vParti, -1);
				contentPanel.add(tipoParteCombo);
				tipoParteLabel.setLabelFor(tipoParteCombo);

				Vector vAtti = new Vector();
				for (int j = 0; j < atti.length; j++) {
					vAtti.add(atti[j]);
				}
				tipoAttoLabel = createLabel("lbTipoAtto", "Tipo Atto",
						tipoParteCombo.getX() + tipoParteCombo.getWidth() + 20, tipoParteLabel.getY());
				contentPanel.add(tipoAttoLabel);

				tipoAttoCombo = createCombo("cbTipoAtto", tipoAttoLabel.getX() + 65, tipoParteLabel.getY(), 100,
						vAtti, vAtti, -1);
				contentPanel.add(tipoAttoCombo);
				tipoAttoLabel.setLabelFor(tipoAttoCombo);

				// The acts list starts 80 pixels below the grade row, leaving room for the tipo
				// row and the list label.
				int attiY = gradoCombo.getY() + 80;
				int attiLen = panelHeight - 50;
				int attoRef = xConstr;

				attiList = createList(contentPanel, "listAtti", attoRef, attiY, attiLen, 0);
				// il primo getParent() è il JViewport, il secondo lo scroll pane
				attiLabel = createLabel("lbListAtti", "Atti", xConstr,
						attiList.getParent().getParent().getY() - rowHeight);
				// The label is narrowed to end where the search field begins, so the two do not
				// overlap.
				Rectangle attiLabelRect = attiLabel.getBounds();
				attiLabelRect.width = tipoParteCombo.getX() - attoRef;
				attiLabel.setBounds(attiLabelRect);

				contentPanel.add(attiLabel);
				attiLabel.setLabelFor(attiList);

				// The search field spans from the tipo parte combo to the end of the tipo atto
				// combo; Enter triggers the search through EnterKeyListener.
				cercaField = new BoundedTextField(0, 0, false, null);

				cercaField.setName("edCercaAtti");
				cercaField.setFont(new Font(FONT_NAME, Font.PLAIN, FONT_SIZE));
				cercaField.setBounds(tipoParteCombo.getX(),
						attiLabel.getY() - 2,
						tipoAttoCombo.getX() + tipoAttoCombo.getWidth() - tipoParteCombo.getX(),
						rowHeight);
				cercaField.setToolTipText("Cerca");
				cercaField.addKeyListener(new EnterKeyListener(this));
				contentPanel.add(cercaField);

				cercaButton = AppConfig.createButton(cercaField, "btCercaAtti",
						cercaField.getX() + cercaField.getWidth() + 2,
						cercaField.getY(), rowHeight,
						"Cerca", "folder-explore.png",
						new AttiSearchListener(this));
				contentPanel.add(cercaButton);

				if (AppConfig.locked) {
					imagelLabel.setVisible(false);
					codFiscSenderLabel.setVisible(false);
					codFiscSenderCombo.setVisible(false);
				}

				// Schema-root mode hides the sender and shows a read-only schema path filled by
				// the Browse button. updateRuoloItems is called directly because resetForm skips
				// selecting a registry in this mode.
				if (AppConfig.dirtyFlag) {
					imagelLabel.setVisible(false);
					codFiscSenderLabel.setVisible(false);
					codFiscSenderCombo.setVisible(false);

					schemaRootLabel = createLabel("lbSchemaRoot", "Schema root", xConstr, codFiscSenderLabel.getY());
					contentPanel.add(schemaRootLabel);

					schemaRootField = new BoundedTextField(0, 0, false, null);

					schemaRootField.setName("edSchemaRoot");
					schemaRootField.setFont(new Font(FONT_NAME, Font.PLAIN, FONT_SIZE));
					schemaRootField.setToolTipText("Nome del file schema root");
					schemaRootField.setBounds(schemaRootLabel.getX()+70,
							schemaRootLabel.getY(),
							600,
							rowHeight);
					schemaRootField.setEditable(false);
					contentPanel.add(schemaRootField);
					schemaRootLabel.setLabelFor(schemaRootField);

					sfogliaButton = AppConfig.createButton(getApriButton(), "btSchemaRoot",
							schemaRootField.getX() + schemaRootField.getWidth(),
							schemaRootField.getY(),
							rowHeight,
							"Sfoglia", "folder-explore.png",
							new SchemaRootBrowseListener(this));
					contentPanel.add(sfogliaButton);
					getApriButton().setVisible(false);
					if (reloadButton != null) {
						reloadButton.setVisible(false);
					}
					// registro, ruolo e grado non servono con lo schema root (resetForm non cambia il registro)
					updateRuoloItems();
				}

				resetForm(null);
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
		return contentPanel;
	}

	public final void fillCodFiscSenders() {
		// Appends the fiscal code of each sender account that is not already an item, comparing
		// upper-cased item text; existing items are never removed, so repeated calls add only new
		// senders.
		if (AppConfig.accounts != null) {
			for (int i = 0; i < AppConfig.accounts.size(); i++) {
				Lawyer lawyer = (Lawyer) AppConfig.accounts.elementAt(i);
				if (!lawyer.sender) {
					continue;
				}

				String account = lawyer.fiscalCode;
				int index = -1;
				for (int j = 0; j < codFiscSenderCombo.getItemCount(); j++) {
					String itemData = (String) codFiscSenderCombo.getItemAt(j);
					if (itemData.toUpperCase().equals(account)) {
						index = j;
						break;
					}
				}
				if (index == -1) {
					codFiscSenderCombo.insertItemAt(account, codFiscSenderCombo.getItemCount());
				}
			}
		}
	}

	public final void updateRuoloItems() {
		// Rebuilds the role list for the selected registry: for example "CC" gives 0, 1, 3,
		// "ALL_SICID" gives 0, 1, 2, 3, 4, MIN, and a registry not listed gives no roles. It then
		// sets row visibility and refills the combo, which leads on to objects and acts.
		String registro = "";
		int i = -1;
		if ((i = registroCombo.getSelectedIndex()) >= 0) {
			registro = AppConfig.currentCodes[i][0];
		}
		String bFilter = registro;

		AttoPanel self = this;
		self.ruoloCodes.clear();
		self.ruoloCombo.removeAllItems();
		if (bFilter.equals("CC")) {
			self.ruoloCodes.add("0");
			self.ruoloCodes.add("1");
			self.ruoloCodes.add("3");
		} else if (bFilter.equals("VG")) {
			self.ruoloCodes.add("4");
		} else if (bFilter.equals("LAV")) {
			self.ruoloCodes.add("2");
		} else if (bFilter.equals("MIN")) {
			self.ruoloCodes.add("MIN");
		} else if (bFilter.equals("EC")) {
			self.ruoloCodes.add("5");
		} else if (bFilter.equals("EI")) {
			self.ruoloCodes.add("6");
		} else if (bFilter.equals("PRCONC") || bFilter.equals("ALL_CONC")) {
			AppConfig.addProcedureCodes(self.ruoloCodes);
		} else if (bFilter.equals("ALL_SICID")) {
			self.ruoloCodes.add("0");
			self.ruoloCodes.add("1");
			self.ruoloCodes.add("2");
			self.ruoloCodes.add("3");
			self.ruoloCodes.add("4");
			self.ruoloCodes.add("MIN");
		} else if (bFilter.equals("ALL_ESEC")) {
			self.ruoloCodes.add("5");
			self.ruoloCodes.add("6");
		}

		// With confirmExit the rows are shown by default. The role label reads "Rito" for the
		// concorsuale registries. The grade is hidden for known schemas, execution and concorsuale
		// registries. CSSZ, UNEP and SGNZMIN also hide role and tipo, and SIGP hides role and
		// grade.
		if (AppConfig.confirmExit) {
			self.ruoloLabel.setVisible(true);
			self.ruoloCombo.setVisible(true);

			if (AppConfig.isConcorsuale(bFilter)) {
				self.ruoloLabel.setText("Rito");
			} else {
				self.ruoloLabel.setText("Ruolo");
			}
			if (AppConfig.isKnownSchema(bFilter)) {
				self.gradoLabel.setVisible(false);
				self.gradoCombo.setVisible(false);
			} else if (AppConfig.isEsecuzione(bFilter) || AppConfig.isConcorsuale(bFilter)) {
				self.gradoLabel.setVisible(false);
				self.gradoCombo.setVisible(false);
			} else {
				self.gradoLabel.setVisible(true);
				self.gradoCombo.setVisible(true);
			}
			self.tipoParteLabel.setVisible(true);
			self.tipoParteCombo.setVisible(true);
			self.tipoAttoLabel.setVisible(true);
			self.tipoAttoCombo.setVisible(true);

			if (bFilter.equals("CSSZ") || bFilter.equals("ALL_CSSZ")) {
				self.ruoloLabel.setVisible(false);
				self.ruoloCombo.setVisible(false);
				self.gradoLabel.setVisible(false);
				self.gradoCombo.setVisible(false);
				self.tipoParteLabel.setVisible(false);
				self.tipoParteCombo.setVisible(false);
				self.tipoAttoLabel.setVisible(false);
				self.tipoAttoCombo.setVisible(false);
			}
			if (bFilter.equals("SIGP") || bFilter.equals("ALL_SIGP")) {
				self.ruoloLabel.setVisible(false);
				self.ruoloCombo.setVisible(false);
				self.gradoLabel.setVisible(false);
				self.gradoCombo.setVisible(false);
			}
			if (bFilter.equals("UNEP") || bFilter.equals("ALL_UNEP") || 
				bFilter.equals("SGNZMIN") || bFilter.equals("ALL_SGNZMIN")) {
				self.ruoloLabel.setVisible(false);
				self.ruoloCombo.setVisible(false);
				self.gradoLabel.setVisible(false);
				self.gradoCombo.setVisible(false);
				self.tipoParteLabel.setVisible(false);
				self.tipoParteCombo.setVisible(false);
				self.tipoAttoLabel.setVisible(false);
				self.tipoAttoCombo.setVisible(false);
			}
		} else {
			self.registroLabel.setVisible(false);
			self.registroCombo.setVisible(false);

			self.ruoloLabel.setVisible(false);
			self.ruoloCombo.setVisible(false);
			self.gradoLabel.setVisible(false);
			self.gradoCombo.setVisible(false);
			self.tipoParteLabel.setVisible(false);
			self.tipoParteCombo.setVisible(false);
			self.tipoAttoLabel.setVisible(false);
			self.tipoAttoCombo.setVisible(false);

			if( !AppConfig.dirtyFlag) {
				self.attiLabel.setVisible(false);
				self.cercaField.setVisible(false);
				self.cercaButton.setVisible(false);

				JViewport jvScroller = (JViewport) (self.attiList.getParent());
				if (jvScroller != null) {
					JScrollPane attiScroller = (JScrollPane) (jvScroller.getParent());
					if (attiScroller != null) {
						attiScroller.setVisible(false);
					}
				}
			}
		}

		// The listener is detached while the labels are added so that each addItem does not
		// trigger a refill. The first role is then selected and fillOggetti is called with its
		// code.
		if (self.ruoloCodes.size() > 0) {
			self.ruoloCombo.removeActionListener(self.ruoloListener);

			i = 0;
			while (i < self.ruoloCodes.size()) {
				String ruStr = AppConfig.toSectionLabel((String) self.ruoloCodes.elementAt(i));
				self.ruoloCombo.addItem(ruStr);
				i++;
			}

			self.ruoloCombo.setSelectedIndex(0);
			self.ruoloCombo.setMaximumRowCount(22);

			self.ruoloCombo.addActionListener(self.ruoloListener);
			self.fillOggetti((String) self.ruoloCodes.elementAt(0));
		} else {
			// With no roles the object list is cleared and the acts are rebuilt directly, filtered
			// by registry and grade only.
			self.oggettoCodes.clear();
			self.oggettoCombo.removeAllItems();

			try {
				self.fillAttiVectors(self.actCodes, self.actNames, self.actNamespaces, self.actRootNames,
						self.actSchemaPaths);
				self.refreshAttiList();
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
	}

	public final void onRuoloChanged() {
		// A null selection occurs while the combo is being emptied and is ignored.
		if (ruoloCombo.getSelectedItem() == null) {
			return;
		}

		fillOggetti((String) ruoloCodes.elementAt(ruoloCombo.getSelectedIndex()));
	}

	private void fillOggetti(String prBFilter) {
		// Builds code prefixes and then fills the object combo with every object code starting
		// with one of them. Concorsuale registries and known procedures use the fixed prefix "4".
		// Otherwise each materie row whose class equals the role's digit code adds class + matter;
		// for example class "1" with matter "02" gives the prefix "102".
		Vector vecO = new Vector();
		oggettoFilter = "";
		String registro = "";
		int i = -1;
		if ((i = registroCombo.getSelectedIndex()) >= 0) {
			registro = AppConfig.currentCodes[i][0];
		}
		if (AppConfig.isConcorsuale(registro) || AppConfig.isKnownProcedure(prBFilter)) {
			vecO.clear();
			vecO.add("4" + oggettoFilter);
		} else {
			String codClasse = AppConfig.toDigitCode(prBFilter);
			i = 0;
			while (i < materieTable.get(0).size()) {
				String materia = materieTable.get(0).get(i);
				if (materia.equals(codClasse)) {
					vecO.add(codClasse + materieTable.get(1).get(i));
				}
				i++;
			}
		}

		oggettoCodes.clear();
		oggettoCombo.removeAllItems();

		int j = 0;
		if (vecO.size() > 0) {
			oggettoCombo.removeActionListener(oggettoListener);
			i = 0;
			while (i < vecO.size()) {
				String obj = (String) vecO.elementAt(i);
				j = 0;
				// Each object row becomes "code - description" in the combo, with its code
				// appended to oggettoCodes at the same index.
				while (j < oggettiTable.get(0).size()) {
					String oggetto = oggettiTable.get(0).get(j);
					if (oggetto.startsWith(obj)) {
						String objStr = oggettiTable.get(1).get(j);
						oggettoCombo.addItem(oggetto + " - " + objStr);
						oggettoCodes.add(oggetto);
					}
					j++;
				}
				i++;
			}
			oggettoCombo.addActionListener(oggettoListener);
			// The first object is selected after the listener is added back. When prefixes exist
			// but no object matches, nothing is selected and this method does not rebuild the
			// acts.
			if (oggettoCodes.size() > 0) {
				oggettoCombo.setSelectedIndex(0);
			}
		} else {
			// With no prefixes at all the acts are rebuilt directly, since there is no object to
			// choose.
			try {
				fillAttiVectors(actCodes, actNames, actNamespaces, actRootNames, actSchemaPaths);
				refreshAttiList();
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
		}
	}

	public final void onOggettoChanged() {
		// Ignores the null selection that occurs while the combo is being cleared or refilled.
		if (oggettoCombo.getSelectedItem() == null) {
			return;
		}

		try {
			fillAttiVectors(actCodes, actNames, actNamespaces, actRootNames, actSchemaPaths);
			refreshAttiList();
		} catch (Throwable e) {
			AppConfig.showError(e);
		}
	}

	public final void onGradoChanged() {
		if (gradoCombo.getSelectedItem() == null) {
			return;
		}

		try {
			fillAttiVectors(actCodes, actNames, actNamespaces, actRootNames, actSchemaPaths);
			refreshAttiList();
		} catch (Throwable e) {
			AppConfig.showError(e);
		}
	}

	public final void updateAttoButtons() {
		// Tipo parte and tipo atto apply only to acts that pass isEligibleCassazione for the
		// selected namespace and root. For a finished envelope (Atto.enc present) the labels are
		// enabled but the combos stay locked.
		int pos = -1;
		if ((pos = attiList.getSelectedIndex()) < 0) {
			return;
		}

		if (AppConfig.isEligibleCassazione(false, actNamespaces.elementAt(pos).toString(), actRootNames.elementAt(pos).toString()))
		{
			tipoParteLabel.setEnabled(true);
			tipoAttoLabel.setEnabled(true);
			if ((AppConfig.basePath != null) && (AppConfig.basePath.length() > 0)
					&& (AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))) {
				tipoParteCombo.setEnabled(false);
				tipoAttoCombo.setEnabled(false);
			} else {
				tipoParteCombo.setEnabled(true);
				tipoAttoCombo.setEnabled(true);
			}
		} else {
			tipoParteLabel.setEnabled(false);
			tipoParteCombo.setEnabled(false);
			tipoAttoLabel.setEnabled(false);
			tipoAttoCombo.setEnabled(false);
		}
	}

	private void refreshAttiList() {
		// Disables the tipo controls first; they are enabled again through the selection handling
		// once an act is selected.
		tipoParteLabel.setEnabled(false);
		tipoParteCombo.setEnabled(false);
		tipoAttoLabel.setEnabled(false);
		tipoAttoCombo.setEnabled(false);

		attiList.removeListSelectionListener(attiSelectionListener);
		DefaultListModel listModel = (DefaultListModel) (attiList.getModel());
		listModel.clear();
		int i = 0;
		// Each row is "name - (root)"; the same format is used by the inserts in loadSession.
		while (i < actNames.size()) {
			listModel.addElement(actNames.elementAt(i).toString() + " - (" + actRootNames.elementAt(i).toString() + ")");
			i++;
		}
		// The listener is reattached only when the list has rows; the first row is then selected
		// and scrolled into view.
		if (listModel.getSize() > 0) {
			attiList.addListSelectionListener(attiSelectionListener);
			attiList.setSelectedIndex(0);
			attiList.scrollRectToVisible(attiList.getCellBounds(0, 0));
		}
		// The label shows the row count, for example "Atti (12)".
		attiLabel.setText("Atti" + " (" + new Integer(listModel.getSize()).toString() + ")");
	}

	// Costruzione vector degli atti
	private void fillAttiVectors(Vector actCodes, Vector actNames, Vector actNamespaces,
			Vector actRootNames, Vector actSchemaPaths)
	{
		// Clears the five vectors and refills them; needsReload is set because the selectable acts
		// may have changed. The fixed invoice and notification entries bypass configTable
		// entirely.
		needsReload = true;
		actCodes.clear();
		actNames.clear();
		actNamespaces.clear();
		actRootNames.clear();
		actSchemaPaths.clear();

		if (AppConfig.locked) {
			actCodes.add("");
			actNames.add("FatturaElettronica 1.2");
			actNamespaces.add("http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2");
			actRootNames.add("FatturaElettronica");
			actSchemaPaths.add("fatturapa_v1.2");

			actCodes.add("");
			actNames.add("FatturaElettronica 1.1");
			actNamespaces.add("http://www.fatturapa.gov.it/sdi/fatturapa/v1.1");
			actRootNames.add("FatturaElettronica");
			actSchemaPaths.add("fatturapa_v1.1");

			actCodes.add("");
			actNames.add("FatturaElettronica 1.0");
			actNamespaces.add("http://www.fatturapa.gov.it/sdi/fatturapa/v1.0");
			actRootNames.add("FatturaElettronica");
			actSchemaPaths.add("fatturapa_v1.0");
		} else if (AppConfig.attiUpdateNeeded) {
			actCodes.add("");
			actNames.add("Relata di notifica via pec");
			actNamespaces.add("http://schemi.software-house.example/relatanotifica/v1");
			actRootNames.add("RelataNotifica");
			actSchemaPaths.add("ESRelataNotifica.xsd");
		} else {
			// An empty configTable, as happens without confirmExit, leaves no acts.
			if (configTable.isEmpty()) {
				return;
			}

			// In cartabia mode the shared row keys and the ALL_ registry codes take their
			// _CARTABIA variants, so only cartabia rows can match.
			String sicid = "SICID";
			String esec = "ESEC";
			if (cartabiaMode) {
				sicid = "SICID_CARTABIA";
				esec = "ESEC_CARTABIA";
			}

			String registro = "";
			int i = -1;
			if ((i = registroCombo.getSelectedIndex()) >= 0) {
				registro = AppConfig.currentCodes[i][0];

				if (cartabiaMode) {
					if (registro.equals("ALL_SICID")) {
						registro = "ALL_SICID_CARTABIA";
					}
					if (registro.equals("ALL_ESEC")) {
						registro = "ALL_ESEC_CARTABIA";
					}
				}
			}

			String cur = "", ruolo = "";
			String grado = "";
			// The grade filter applies only while the grade combo is visible; a hidden combo means
			// any grade.
			if (gradoCombo.isVisible()) {
				grado = gradoCombo.getSelectedItem().toString().toUpperCase();
			}

			if (ruoloCodes.size() > 0) {
				if (ruoloCombo.getSelectedIndex() >= 0) {
					ruolo = (String) ruoloCodes.elementAt(ruoloCombo.getSelectedIndex());
					cur = ruolo;
				}
			}

			// For concorsuale registries and known procedures the role is passed through
			// identityCopy before filtering.
			if (AppConfig.isConcorsuale(registro) || AppConfig.isKnownProcedure(cur)) {
				ruolo = AppConfig.identityCopy(cur);
			}

			for (i = 0; i < configTable.get(0).size(); i++) {
				String rowRegistro = configTable.get(0).get(i);
				rowRegistro = rowRegistro.toUpperCase();
				String r = configTable.get(1).get(i);
				r = r.toUpperCase();
				String g = configTable.get(2).get(i);
				g = g.toUpperCase();
				String n = "";
				boolean showValue = true;

				// Rows with code "-" are shown only when dirty2 is set, with a "(*) " marker
				// before the name; otherwise they are skipped.
				String codice = (String) configTable.get(4).get(i);
				if (codice.equals("-")) {
					if (AppConfig.dirty2) {
						n = "(*) ";
					} else {
						showValue = false;
					}
				}
				rowRegistro = AppConfig.toLegacyCode(rowRegistro);
				// A row matches when its registry, after legacy mapping, equals the selected one.
				// For versions after "Schema20131120", rows keyed by the shared SICID key also
				// match any main-category registry, and rows keyed by ESEC match any execution
				// registry.
				boolean useValue = rowRegistro.equals(registro);
				if (!useValue && (AppConfig.schemaVersion.compareTo("Schema20131120") > 0)) {
					if ((rowRegistro.equals(sicid) && AppConfig.isMainCategory(registro)) ||
							(rowRegistro.equals(esec) && AppConfig.isEsecuzione(registro))) {
						useValue = true;
					}
				}

				// The roles column is "-" (any) or a comma list; an empty role also means any.
				// Single-character entries compare with the role's first character, longer ones
				// with the whole role. For example, with "1,MIN" the role "3" is rejected, while
				// "MIN" matches on the second entry.
				boolean mFilter = true;
				if (!r.equals("-") && (ruolo != null) && ruolo.length() > 0) {
					mFilter = false;
					String[] arrRuoli = r.split("\\,");
					for (int k = 0; k < arrRuoli.length; k++) {
						if (arrRuoli[k].length() == 1) {
							mFilter = arrRuoli[k].equals(ruolo.substring(0, 1));
						} else {
							mFilter = arrRuoli[k].equals(ruolo);
						}

						if (mFilter) {
							break;
						}
					}
				}

				// A grade of "*" always excludes the row, "-" or no chosen grade accepts it, and
				// any other value must equal the upper-cased grade.
				boolean gFilter = true;
				if (g.equals("*")) {
					gFilter = false;
				} else if (!g.equals("-") && (grado != null) && grado.length() > 0) {
					gFilter = g.equals(grado);
				}

				if (!showValue || !useValue || !mFilter || !gFilter) {
					continue;
				}

				// The display name is marker + prefix + " - " + description, for example "Fase X -
				// Ricorso"; a prefix of "-" adds nothing.
				String d = (String) configTable.get(3).get(i);
				String desc = (String) configTable.get(5).get(i);
				actCodes.add(codice);

				if ((d != null) && (d.trim().length() > 0)) {
					if (d.equals("-")) {
						d = "";
					} else {
						d = d.trim() + " - ";
					}
				}
				if (desc != null) {
					desc = desc.trim();
				}

				actNames.add(n + d + desc);

				// Same "{namespace}:root" split as loadSchemaInfo, so column 6 must contain "}:";
				// otherwise schemaRef[1] does not exist.
				String[] schemaRef = ((String) configTable.get(6).get(i)).split("\\}\\:");
				String importNs = schemaRef[0];
				if (importNs.startsWith("{")) {
					importNs = importNs.substring(1, importNs.length());
				}
				String importRoot = schemaRef[1];
				actNamespaces.add(importNs);
				actRootNames.add(importRoot);

				String importFile = (String) configTable.get(7).get(i);
				actSchemaPaths.add(importFile);
			}
		}
	}

	private boolean validateInput() {
		// The sender is required whenever its combo is visible. At the none level with no senders,
		// the message also explains how to add one.
		if (codFiscSenderCombo.isVisible()
				&& ((codFiscSenderCombo.getSelectedItemText() == null) || (codFiscSenderCombo.getSelectedItemText()
						.length() <= 0))) {
			String prompt = "Il codice fiscale del mittente e' un campo obbligatorio";
			if ((AppConfig.evosLevel == EvosLevel.evoslNone) && (codFiscSenderCombo.getItemCount() == 0)) {
				prompt += ".\r\n" + "\r\n" + "Inserire il professionista mittente da menu File - Professionisti"
						+ "\r\n" + "(ricordarsi di spuntare 'Mittente di buste per via telematica')";
			}
			AppConfig.showMessage(prompt, JOptionPane.ERROR_MESSAGE);

			codFiscSenderCombo.requestFocus();
			return false;
		}
		// Integrated levels without externalInsert need only the sender, since the folder and name
		// fields are hidden.
		if ((AppConfig.evosLevel != EvosLevel.evoslNone) && !EvoSlBridge.externalInsert) {
			return true;
		}

		if (AppConfig.annotationType == AnnotationType.tdNone) {
			AppConfig.showMessage("Specificare in che modo impostare il nome della cartella", JOptionPane.ERROR_MESSAGE);
			cartellaCombo.requestFocus();
			return false;
		}

		// In free naming a folder name is required, except in schema-root mode.
		String item = cartellaCombo.getSelectedItemText();
		if (!AppConfig.dirtyFlag) {
			if (AppConfig.annotationType == AnnotationType.tdLibera &&
					((item == null) || (item.trim().length() == 0))) {
				AppConfig.showMessage("Specificare un nome di cartella", JOptionPane.ERROR_MESSAGE);
				cartellaCombo.requestFocus();
				return false;
			}
		}

		if ((idBustaField.getText() == null) || (idBustaField.getText().trim().length() <= 0))
		{
			String prompt = "Il nome della busta e' un campo obbligatorio";
			if( AppConfig.attiUpdateNeeded)
				prompt = "Il nome della notifica e' un campo obbligatorio";
			AppConfig.showMessage(prompt, JOptionPane.ERROR_MESSAGE);
			idBustaField.requestFocus();

			return false;
		}

		// The envelope folder is built from sender, name, naming type and folder text and must not
		// exist yet, so a new envelope never reuses an old one; baseDir itself must exist.
		if (AppConfig.pathExists(AppConfig.baseDir)) {
			String idFolder = idBustaField.getText().trim();
			String busta = AppConfig.buildPath(
					codFiscSenderCombo.getSelectedItemText(), new String[]{idFolder}, AppConfig.annotationType, item);
			File folder = new File(busta);
			if (folder.exists()) {
				AppConfig.showMessage(
						"Il percorso della busta '"
								+ busta
								+ "' è già stato utilizzato:\r\n"
								+ "utilizzare eventualmente 'Apri' per aprire una busta fatta in precedenza",
						JOptionPane.ERROR_MESSAGE);
				idBustaField.requestFocus();
				return false;
			}
		} else {
			AppConfig.showMessage("Cartella base \"" + AppConfig.baseDir
					+ "\" non presente: impossibile continuare.\r\n"
					+ "Alternativamente ripristinare il percorso base di default dal menu File - Impostazioni",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/******************************************************************************
	 * Valida le scelte dell'utente sull'atto e restituisce il percorso dell'xsd,
	 * il namespace, il nome dell'elemento radice e la necessità di ricaricamento
	 *****************************************************************************/
	@SneakyThrows
	public final boolean validateAndPrepare(boolean reopen, String[] schemaPath,
			String[] importNs, String[] rootName, boolean[] reload) {

		// Results are returned through one-element arrays: schemaPath[0], importNs[0], rootName[0]
		// and reload[0]. They are written only on success, after the selection checks, envelope
		// path setup, schema resolution and parsing, namespace check, flag derivation and the
		// complementary-deposit check.
		if (registroCombo.isVisible() && (registroCombo.getSelectedItem() == null)) {
			AppConfig.showMessage("Specificare un registro", JOptionPane.ERROR_MESSAGE);
			registroCombo.requestFocusInWindow();
			return false;
		}

		if (ruoloCombo.isVisible() && (ruoloCombo.getSelectedItem() == null)) {
			String promptRuolo = "Specificare un ruolo";
			String registroValue = "";
			if (registroCombo.getSelectedIndex() >= 0) {
				registroValue = AppConfig.currentCodes[registroCombo.getSelectedIndex()][0];
			}
			if (AppConfig.isConcorsuale(registroValue)) {
				promptRuolo = "Specificare un rito";
			}
			AppConfig.showMessage(promptRuolo, JOptionPane.ERROR_MESSAGE);
			ruoloCombo.requestFocusInWindow();
			return false;
		}

		// An empty act list is an error; in schema-root mode the message tells whether no schema
		// has been chosen or the chosen one has no elements.
		if (actNames.isEmpty()) {
			String prompt = "Nessun atto disponibile al momento per il registro, ruolo e grado selezionati";
			if( AppConfig.dirtyFlag) {
				String text;
				if( (text = schemaRootField.getFieldValue().trim()) == null || text.length() <= 0) {
					prompt = "Specificare prima uno schema root";
				}
				else {
					prompt = "Nessun elemento disponibile nello schema selezionato";
				}
			}
			AppConfig.showMessage(prompt, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		int i = -1;
		if ((i = attiList.getSelectedIndex()) < 0) {
			return false;
		}

		// At the none level, only a new envelope (name field enabled) is validated and gets
		// basePath = buildPath(...) plus a separator; an opened envelope keeps the basePath set by
		// openBusta.
		if (AppConfig.evosLevel == EvosLevel.evoslNone) {
			if (idBustaField.isEnabled()) {
				boolean validato = validateInput();
				if (!validato) {
					return false;
				}

				AppConfig.accountKey = codFiscSenderCombo.getSelectedItemText();
				if (AppConfig.accountKey == null) {
					AppConfig.accountKey = ""; // schema root (GSAWE): nessun mittente
				}
				String[] idFolder = new String[]{idBustaField.getText().trim()};

				AppConfig.basePath = AppConfig.buildPath(
						AppConfig.accountKey,
						idFolder, AppConfig.annotationType,
						cartellaCombo.getSelectedItemText());
				AppConfig.basePath += File.separatorChar;
				AppConfig.mailSubject = idFolder[0];
			}
		} else {
			// Integrated levels take basePath and the subject from the bridge; with externalInsert
			// the folder computed from the fields is kept separately in externalBasePath.
			if (AppConfig.evosLevel == EvosLevel.evoslInserimento) {
				boolean validato = validateInput();
				if (!validato) {
					if (codFiscSenderCombo.getItemCount() <= 0) {
						if (EvoSlBridge.launchedExternally) {
							AppConfig.showMessage("Nessun avvocato passato dall'applicazione esterna, "
									+ "per proseguire è necessario passare gli avvocati\r\n"
									+ "impostando a ciascuno di essi almeno il cognome, nome e codice fiscale",
									JOptionPane.WARNING_MESSAGE);
						} else {
							AppConfig.showMessage("Per proseguire è necessario prima inserire gli avvocati\r\n"
									+ "negli archivi di Brisola Studio, dal menu Tabelle - Avvocati ed Operatori,\r\n"
									+ "impostando a ciascuno di essi almeno il cognome, nome e codice fiscale",
									JOptionPane.WARNING_MESSAGE);
						}
					}

					return false;
				}

				AppConfig.accountKey = codFiscSenderCombo.getSelectedItemText();
			}

			AppConfig.basePath = EvoSlBridge.workingFolder;
			AppConfig.mailSubject = EvoSlBridge.idBusta;
			if (AppConfig.evosLevel == EvosLevel.evoslInserimento && EvoSlBridge.externalInsert) {
				String[] idFolder = new String[]{idBustaField.getText().trim()};
				EvoSlBridge.externalBasePath = AppConfig.buildPath(
						AppConfig.accountKey,
						idFolder, AppConfig.annotationType,
						cartellaCombo.getSelectedItemText());
				EvoSlBridge.externalBasePath += File.separatorChar;
				EvoSlBridge.externalMailSubject = idFolder[0];
			}
		}

		String attoNs = actNamespaces.elementAt(i).toString();
		String attoRoot = actRootNames.elementAt(i).toString();

		String schema = actSchemaPaths.elementAt(i).toString();
		if (schema != null) {
			schema = schema.replace('\\', File.separatorChar);
		}
		// Choosing an act with a different code than the loaded form forces a reload; for example
		// currentType "A" with code "B" selected sets needsReload.
		if (!needsReload &&
				(AppConfig.currentType != null) && (AppConfig.currentType.length() > 0) &&
				!AppConfig.currentType.equals(actCodes.elementAt(i).toString())) {
			needsReload = true;
		}
		AppConfig.recipientName = "";
		AppConfig.recipientCode = "";
		AppConfig.selectedType = "";
		AppConfig.currentType = actCodes.elementAt(i).toString();
		AppConfig.senderCode = actNames.elementAt(i).toString();

		// The role code is recorded only while its combo is visible; a visible combo without a
		// selection aborts.
		String cur = "";
		if (ruoloCombo.isVisible()) {
			if (ruoloCombo.getSelectedItem() == null) {
				return false;
			}

			cur = (String) ruoloCodes.elementAt(ruoloCombo.getSelectedIndex());
		}
		AppConfig.currentCategory = cur;

		// The object code defaults to the bridge's procedureStatus and is overridden by the object
		// combo when that combo is visible.
		AppConfig.oggettoCode = "";
		if( AppConfig.procedureStatus != null && AppConfig.procedureStatus.length() > 0)
			AppConfig.oggettoCode = AppConfig.procedureStatus;
		AppConfig.oggettoDescription = "";

		if (oggettoCombo.isVisible()) {
			if (oggettoCombo.getSelectedItem() == null) {
				return false;
			}

			AppConfig.oggettoCode = (String) oggettoCodes.elementAt(oggettoCombo.getSelectedIndex());
		}

		AppConfig.docType = "";

		String registroValue = "";
		if ((i = registroCombo.getSelectedIndex()) >= 0) {
			registroValue = AppConfig.currentCodes[i][0];
		}
		AppConfig.currentProcedure = registroValue;

		// For concorsuale registries and known procedures, docType is the procedure's description,
		// and a missing object code is looked up from the role and the act root.
		if ( AppConfig.isConcorsuale(registroValue) || AppConfig.isKnownProcedure(cur)) {
			AppConfig.docType = AppConfig.getProcedureDescription(cur);
			if( AppConfig.oggettoCode == null || AppConfig.oggettoCode.length() <= 0)
				AppConfig.oggettoCode = AppConfig.lookupRegistryCode(cur, attoRoot);
		}
		AppConfig.docYear = AppConfig.toCategoryName(cur);
		if (gradoCombo.isVisible()) {
			AppConfig.grado = gradoCombo.getSelectedItem().toString().toUpperCase();
		} else {
			AppConfig.grado = "";
		}

		// For new envelopes with confirmExit, cassation-eligible acts outside the CSSZ registries
		// require tipo parte and tipo atto, stored as the letters that loadSession maps back. For
		// other acts, taNIR attachments are removed; the index advances only when nothing is
		// removed, so consecutive entries are not skipped.
		if (AppConfig.confirmExit && !reopen) {
			if (AppConfig.isEligibleCassazione(false, attoNs, attoRoot))
			{
				if (!registroValue.equals("CSSZ") && !registroValue.equals("ALL_CSSZ")) {
					switch (tipoParteCombo.getSelectedIndex()) {
						case 0:
							AppConfig.hearingDate = "A";
							break;
						case 1:
							AppConfig.hearingDate = "C";
							break;
						case 2:
							AppConfig.hearingDate = "T";
							break;
						default:
							AppConfig.showMessage("E' necessario specificare un tipo parte (Attore / Convenuto / Terzo)",
									JOptionPane.ERROR_MESSAGE);
							tipoParteCombo.requestFocus();
							return false;
					}
					switch (tipoAttoCombo.getSelectedIndex()) {
						case 0:
							AppConfig.hearingTime = "R";
							break;
						case 1:
							AppConfig.hearingTime = "C";
							break;
						case 2:
							AppConfig.hearingTime = "A";
							break;
						default:
							AppConfig.showMessage("E' necessario specificare un tipo di atto (Ricorso / Citazione / Altro)",
									JOptionPane.ERROR_MESSAGE);
							tipoAttoCombo.requestFocus();
							return false;
					}
				} else {
					AppConfig.hearingDate = "";
					AppConfig.hearingTime = "";
				}
			} else {
				i = 0;
				while (i < AppConfig.attachments2.size()) {
					AttachmentInfo ai = (AttachmentInfo) AppConfig.attachments2.elementAt(i);
					if (ai.type == AttachmentType.taNIR) {
						AppConfig.attachments2.remove(i);
					} else {
						i++;
					}
				}
			}
		}

		String path = attiPath + schema + ".xsd";

		// Notification mode requires the default account to have a surname, a first name and city
		// set; the message names the first empty one, reporting the city field as "indirizzo pec".
		// The schema then comes from the resources.
		if (AppConfig.attiUpdateNeeded) {
			boolean ok = true;
			Lawyer sender = AppConfig.getDefaultAccount();
			if (sender != null) {
				if ((sender.surname == null) || (sender.surname.length() <= 0) ||
						(sender.firstName == null) || (sender.firstName.length() <= 0) ||
						(sender.city == null) || (sender.city.length() <= 0)) {
					ok = false;
					String scMancante = ((sender.surname == null) || (sender.surname.length() <= 0)) ?
							"cognome" : (((sender.firstName == null) || (sender.firstName.length() <= 0)) ?
							"nome" : "indirizzo pec");
					String scVar = "è necessario impostarlo dal menu File - Professionisti";
					if( !EvoSlBridge.launchedExternally && AppConfig.isWindows && AppConfig.evosLevel != EvosLevel.evoslNone) {
						scVar = "impostarlo in Brisola Studio da Tabelle - Avvocati ed Operatori, pulsante Varia, linguetta Recapiti"
								+ " (metodo consigliato)"
								+ "\r\n"
								+ "oppure impostarlo, ma solo per questa sessione, dal menu File - Professionisti di SL pct";
					}
					AppConfig.showMessage("Nessun " +
							scMancante +
							" specificato per l'avvocato mittente:" +
							"\r\n" +
							scVar, JOptionPane.ERROR_MESSAGE);
				}
			} else {
				ok = false;
				AppConfig.showMessage("Avvocato mittente non ritrovato tra i Professionisti", JOptionPane.ERROR_MESSAGE);
			}

			if (!ok) {
				codFiscSenderCombo.requestFocus();
				return false;
			}
			path = AppConfig.resourcePrefix + "ESRelataNotifica.xsd";
			saveGlobalSettings();
		}

		if (AppConfig.locked) {
			path = AppConfig.resourcePrefix + schema + ".xsd";
		}

		// Global settings may be saved more than once in one call, since the notification,
		// confirmExit and schema-root cases each save them.
		if (AppConfig.confirmExit) {
			saveGlobalSettings();
		}

		if( AppConfig.dirtyFlag) {
			saveGlobalSettings();
		}

		// At integrated levels, a root schema file passed by the bridge overrides every path
		// chosen above.
		if (AppConfig.evosLevel != EvosLevel.evoslNone) {
			if (EvoSlBridge.rootSchemaFile != null && EvoSlBridge.rootSchemaFile.length() > 0) {
				path = EvoSlBridge.rootSchemaFile.replace('\\', File.separatorChar);
			}
		}

		// Resource paths are not checked on disk; file paths must exist, otherwise an exception is
		// thrown and rethrown unchecked through @SneakyThrows.
		if (!path.startsWith(AppConfig.resourcePrefix)) {
			if (!AppConfig.fileExists(path)) {
				throw new Exception("Impossibile trovare il file\r\n'" +
						path + "':\r\n" +
						"impossibile continuare.\r\n" +
						"\r\n" +
						"Probabilmente è necessario aggiornare il programma: verificare dal menu File - Controllo presenza aggiornamenti.");
			}
		}

		String queryNs = "";
		XSOMParser parser = new XSOMParser();
		parser.setErrorHandler(new PrintErrorHandler(System.out));
		parser.setAnnotationParser(new DomAnnotationParserFactory());

		if( AppConfig.confirmExit) {
			if( AppConfig.schemaVersion.compareTo("Schema20131120") > 0)
				AppConfig.pendingRicorso = true;
			else
				AppConfig.pendingRicorso = false;
		}
		else
			AppConfig.pendingRicorso = false;

		// The fixed invoice and notification acts already know their namespace. Otherwise it is
		// read from the parsed document whose system id matches the path, built as in loadSchema.
		if( AppConfig.attiUpdateNeeded || AppConfig.locked) {
			queryNs = attoNs;
		}

		try {
			StepPanel.parseSchema(parser, path);

			if( queryNs == null || queryNs.length() <= 0) {
				String t = path.replace('\\', '/');
				if (!t.startsWith("/")) {
					t = "/" + t;
				}
				t = "file:" + t;

				for( Iterator docs = parser.getDocuments().iterator(); docs.hasNext(); )
				{
					SchemaDocument doc = (SchemaDocument) docs.next();
					if( doc.getSystemId().equals(t))
					{
						queryNs = doc.getTargetNamespace();
						// cartella degli allegati: tipi-atti.xsd -> tipi-allegati.xsd
						if( AppConfig.confirmExit && (reopen || AppConfig.archiveEnabled)) {
							for( Iterator refs = doc.getReferencedDocuments().iterator(); refs.hasNext();)
							{
								SchemaDocument doc2 = (SchemaDocument) refs.next();
								if( doc2.getSystemId().endsWith("/tipi-atti.xsd"))
								{
									for( Iterator refs2 = doc2.getReferencedDocuments().iterator(); refs2.hasNext();)
									{
										SchemaDocument doc3 = (SchemaDocument) refs2.next();
										if( doc3.getSystemId().endsWith("/tipi-allegati.xsd"))
										{
											AppConfig.pendingReference = XmlUtil.uriToDirectoryPath(doc3.getSystemId());
											break;
										}
									}
									break;
								}
							}
						}
						break;
					}
				}
			}
		} catch (Throwable e) {
			AppConfig.showError(e);
			return false;
		}

		// A namespace from the PCT schema family is refused unless confirmExit is set.
		if( !AppConfig.confirmExit && queryNs != null && queryNs.startsWith("http://schemi.processotelematico.giustizia.it/")) {
			throw new Exception("Atto del PCT con PCT non attivato: impossibile continuare.");
		}

		// The parsed namespace must equal the act's. The only exceptions are the two listed
		// namespace pairs, which are accepted for Schema20090710 and Schema20130906.
		if( AppConfig.confirmExit && queryNs != null && !queryNs.equals(attoNs)) {
			boolean nirNA = false;
			if( (AppConfig.schemaVersion.equals("Schema20090710") || AppConfig.schemaVersion.equals("Schema20130906"))
					&& ((queryNs.equals("http://schemi.processotelematico.giustizia.it/atti/Introduttivi")
							&& attoNs.equals("http://schemi.processotelematico.giustizia.it/sicid/introduttivi/v1"))
					|| (queryNs.equals("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/v1")
							&& attoNs.equals("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/v2"))))
				nirNA = true;
			if( !nirNA)
				throw new Exception("Impossibile trovare il namespace\r\n'" + attoNs + "':\r\n" + "impossibile continuare.\r\n\r\nProbabilmente è necessario aggiornare il programma: verificare dal menu File - Controllo presenza aggiornamenti.");
		}

		schemaPath[0] = path;
		importNs[0] = queryNs;
		rootName[0] = attoRoot;
		reload[0] = needsReload;

		// Clearing needsReload marks the form as loaded. modified is true when DatiAtto.xml does
		// not exist yet under basePath.
		needsReload = false;
		AppConfig.modified = !AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml");

		AppConfig.recipientName = queryNs;
		AppConfig.recipientCode = attoRoot;

		// All derived mode flags are reset here, so each one below is true only when its own test
		// passes for this act.
		AppConfig.filterSpecial = false;
		AppConfig.dirty = false;
		AppConfig.importing = false;
		AppConfig.refreshing = false;
		AppConfig.selecting = false;
		AppConfig.filterCc = false;
		AppConfig.filtering = false;
		AppConfig.sorting = false;
		AppConfig.grouping = false;
		AppConfig.csszDepCompl = CsszDepCompl.csszDepCompl_none;
		AppConfig.filterGp = false;
		AppConfig.dryRun2 = false;
		AppConfig.batchMode = false;
		AppConfig.chainMode = false;
		AppConfig.listening = false;
		AppConfig.connected = false;

		AppConfig.documentPath = "";

		AppConfig.cleanupOld = false;
		AppConfig.selectedCode = "";
		AppConfig.entryLabel = "";
		AppConfig.entryValue = "";

		// Flags follow from substrings of the lower-cased namespace: "/sicid/" sets filterSpecial,
		// "/siecic/" dirty and "/introduttivi/" importing; sigp, notaio and cassation are detected
		// the same way below.
		if (AppConfig.confirmExit) {
			if ((queryNs != null) && queryNs.toLowerCase().contains("/sicid/")) {
				AppConfig.filterSpecial = true;
			}
			if ((queryNs != null) && queryNs.toLowerCase().contains("/siecic/")) {
				AppConfig.dirty = true;
			}
			if ((queryNs != null) && queryNs.toLowerCase().contains("/introduttivi/")) {
				AppConfig.importing = true;
			}
			// SIECIC introductory execution namespaces set refreshing when they contain "cartabia"
			// or end with /v3 to /v8.
			if ((AppConfig.dirty) && AppConfig.importing) {
				if ((queryNs != null) && queryNs.toLowerCase().contains("esecuzioni")) {
					if ((queryNs.toLowerCase().contains("cartabia")) ||
						(queryNs.endsWith("/v8")) || (queryNs.endsWith("/v7")) ||
						(queryNs.endsWith("/v6")) || (queryNs.endsWith("/v5")) ||
						(queryNs.endsWith("/v4")) || (queryNs.endsWith("/v3"))) {
						AppConfig.refreshing = true;
					}
				}
			}
			if (AppConfig.isConcorsuale(AppConfig.currentProcedure)) {
				if ((attoRoot != null) && attoRoot.endsWith("CCIPU")) {
					AppConfig.selecting = true;
				}
			}
			// For cassation namespaces the version suffix sets the levels: /v16 to /v18 give
			// filtering, sorting, the v11 deposit level and grouping; /v11 to /v15 the same
			// without grouping; /v7 and /v8 filtering with the v7 level; /v2 to /v6 filtering
			// only. Any other suffix, such as /v9 or /v1, leaves filterCc alone.
			if ((queryNs != null) && queryNs.toLowerCase().contains("cassazione")) {
				AppConfig.filterCc = true;
				if ((queryNs.toLowerCase().endsWith("/v18")) || (queryNs.toLowerCase().endsWith("/v17")) ||
						(queryNs.toLowerCase().endsWith("/v16")) || (queryNs.toLowerCase().endsWith("/v15")) ||
						(queryNs.toLowerCase().endsWith("/v14")) || (queryNs.toLowerCase().endsWith("/v13")) ||
						(queryNs.toLowerCase().endsWith("/v12")) || (queryNs.toLowerCase().endsWith("/v11")) ||
						(queryNs.toLowerCase().endsWith("/v8")) || (queryNs.toLowerCase().endsWith("/v7")) ||
						(queryNs.toLowerCase().endsWith("/v6")) || (queryNs.toLowerCase().endsWith("/v5")) ||
						(queryNs.toLowerCase().endsWith("/v4")) || (queryNs.toLowerCase().endsWith("/v3")) ||
						(queryNs.toLowerCase().endsWith("/v2"))) {
					AppConfig.filtering = true;
					if ((queryNs.toLowerCase().endsWith("/v18")) || (queryNs.toLowerCase().endsWith("/v17")) ||
							(queryNs.toLowerCase().endsWith("/v16")) || (queryNs.toLowerCase().endsWith("/v15")) ||
							(queryNs.toLowerCase().endsWith("/v14")) || (queryNs.toLowerCase().endsWith("/v13")) ||
							(queryNs.toLowerCase().endsWith("/v12")) || (queryNs.toLowerCase().endsWith("/v11"))) {
						AppConfig.sorting = true;
						AppConfig.csszDepCompl = CsszDepCompl.csszDepCompl_v11;
						if ((queryNs.toLowerCase().endsWith("/v18")) || (queryNs.toLowerCase().endsWith("/v17")) ||
								(queryNs.toLowerCase().endsWith("/v16"))) {
							AppConfig.grouping = true;
						}
					} else if ((queryNs.toLowerCase().endsWith("/v8")) || (queryNs.toLowerCase().endsWith("/v7"))) {
						AppConfig.csszDepCompl = CsszDepCompl.csszDepCompl_v7;
					}
				}
			}
			if ((queryNs != null) && queryNs.toLowerCase().contains("/sigp/")) {
				AppConfig.filterGp = true;
			}
			if ((queryNs != null) && queryNs.toLowerCase().contains("/notaio/")) {
				AppConfig.batchMode = true;
			}

			// The UNEP registries set dryRun2 and importing, and the SGNZMIN registries set
			// chainMode; these depend on the registry, not on the namespace.
			if( AppConfig.currentProcedure.equals("UNEP") || AppConfig.currentProcedure.equals("ALL_UNEP")) {
				AppConfig.dryRun2 = true;
				AppConfig.importing = true;
			}
			
			if( AppConfig.currentProcedure.equals("SGNZMIN") || AppConfig.currentProcedure.equals("ALL_SGNZMIN")) {
				AppConfig.chainMode = true;
			}

			// The goods table is the execution one for execution namespaces, expropriation or
			// execution categories and UNEP; otherwise it is the concorsuali one for SIECIC
			// concorsuali namespaces.
			if ( (queryNs != null) && queryNs.toLowerCase().contains("/esecuzioni/")
					|| AppConfig.isEspropriazioneOrEsecuzione(AppConfig.docYear) || AppConfig.dryRun2) {
				AppConfig.readTable("BeniMobiliEsec.tbl", new String[]{"CODICE", "DESCRIZIONE"}, AppConfig.pendingItems);
			} else if ( (queryNs != null) && queryNs.toLowerCase().contains("siecic/concorsuali")) {
				AppConfig.readTable(
						"BeniMobiliConc.tbl", new String[]{"CODICE", "DESCRIZIONE"}, AppConfig.pendingItems);
			}

			String txt;
			// For a new envelope in refreshing mode, a non-blank DatiExtraNIR.txt in the envelope
			// provides documentPath.
			if (!reopen && AppConfig.refreshing && AppConfig.fileExists(AppConfig.basePath + "DatiExtraNIR.txt")
					&& (txt = AppConfig.readAllText(new FileInputStream(AppConfig.basePath + "DatiExtraNIR.txt"))) != null
					&& (txt.trim().length() > 0)) {
				AppConfig.documentPath = txt;
			}
			// The complementary-deposit key is the SICID or SIECIC deposit code, or for sigp the
			// Sistema-pubbl-sigp.xsd path next to the act schema; in the other cases both are null
			// and checkComplementari reads only the flags.
			String queryAtto = null;
			String altriConta = null;
			if (AppConfig.filterSpecial) {
				queryAtto = "SICIDDEPCOMPL";
			} else if (AppConfig.dirty) {
				queryAtto = "SIECICDEPCOMPL";
			} else if (AppConfig.filterGp) {
				altriConta = AppConfig.withTrailingSeparator(AppConfig.getParentPath(path)) + "Sistema-pubbl-sigp.xsd";
			}

			if( !checkComplementari(reopen, queryAtto, altriConta)) {
				return false;
			}

			// For new data whose office differs from the bridge's, some modes preset the office
			// code (a fixed value per mode, some only with debugEnabled) and clear its
			// description.
			if ((AppConfig.modified) &&
					((EvoSlBridge.ufficio == null) || (EvoSlBridge.ufficio.length() <= 0) ||
							!(EvoSlBridge.ufficio.equals(AppConfig.partyFiscalCode)))) {
				if( AppConfig.filterGp && AppConfig.debugEnabled) {
					AppConfig.partyFiscalCode = "ES_MO_SIGP";
					AppConfig.messagePrefix = "";
				}
				if ( AppConfig.filterCc ) {
					if( AppConfig.debugEnabled)
						AppConfig.partyFiscalCode = "99999CSCMO";
					else
						AppConfig.partyFiscalCode = "80417740588";
					AppConfig.messagePrefix = "";
				}
				if ( AppConfig.dryRun2 && AppConfig.debugEnabled) {
					AppConfig.partyFiscalCode = "98765432SH";
					AppConfig.messagePrefix = "";
				}
			}

			// The cassation office list is loaded once, when filtering is on and entries is still
			// empty; a failure is only shown.
			if (AppConfig.filtering && AppConfig.entries.isEmpty()) {
				try {
					LoadingWindow dlg = AppConfig.createSimpleDialog("Lettura elenco uffici / autorità cassazione in corso ...");
					try {
						OfficeRegistry.loadQcOffices();
					}
					finally {
						AppConfig.disposeDialog(dlg);
					}
				} catch (Throwable e) {
					AppConfig.showError(e);
				}
			}
		}

		if (AppConfig.strictMode) {
			SchemaTreeDumper std = new SchemaTreeDumper();
			std.dump(path, queryNs, attoRoot);
		}

		// With debug output an existing DatiAtto.xml is validated against the schema; an invalid
		// file is reported, but the method still returns true.
		if ((AppConfig.debugOutput) && AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml")) {
			XmlErrorHandler handler = new XmlErrorHandler();
			try {
				LoadingWindow dlg = AppConfig.createSimpleDialog("Validazione file xml in corso ...");
				try {
					XmlUtil.validateXml(
							path,
							AppConfig.readAllText(new FileInputStream(AppConfig.basePath + "DatiAtto.xml")),
							handler,
							handler);
				} finally {
					AppConfig.disposeDialog(dlg);
				}
			} catch (Exception e) {
				AppConfig.showError(e);
			}
			if (!handler.valid) {
				AppConfig.showMessage("file xml non valido", JOptionPane.ERROR_MESSAGE);
			}
		}

		return true;
	}

	/******************************************************************************
	 * Cerca nella lista degli atti il testo del campo collegato al pulsante
	 *****************************************************************************/
	static void searchAtti(AttoPanel panel, ActionEvent event) {
		// The button's tag must be the search field. The search gets the index just after the
		// current selection (0 with none) and selects and scrolls to a match when one is found.
		StyledButton source = (StyledButton) event.getSource();
		if (source.tag != null && source.tag instanceof BoundedTextField) {
			BoundedTextField field = (BoundedTextField) source.tag;
			int found = SearchInListDialog.findItemIndex(field.getText(), 0, panel.attiList.getSelectedIndex() + 1,
					(DefaultListModel) panel.attiList.getModel());
			if (found >= 0) {
				panel.attiList.setSelectedIndex(found);
				panel.attiList.scrollRectToVisible(panel.attiList.getCellBounds(found, found));
			}
			field.requestFocus();
		}
	}

	/******************************************************************************
	 * Apre una busta esistente selezionandone il file "DatiAtto.xml"
	 *****************************************************************************/
	static void openBusta(AttoPanel panel, ActionEvent event) {
		// The user picks a DatiAtto.xml starting from baseDir. Discarding a loaded form with
		// entries needs confirmation, and declining returns before any state is changed.
		FileChooser chooser = new FileChooser(new String[]{"DatiAtto.xml"}, "DatiAtto.xml");
		chooser.setCurrentDirectory(new File(AppConfig.baseDir));
		if (chooser.showOpenDialog(panel) == 0) {
			Container parent;
			if (!panel.needsReload && (parent = panel.getParent()) != null && parent instanceof PraticaPanel
					&& !((PraticaPanel) parent).hasNoEntries()) {
				if (AppConfig.askConfirm(panel,
						"ATTENZIONE\r\n"
								+ "Proseguendo si perderanno le eventuali modifiche all'atto corrente.\r\n"
								+ "Proseguire comunque?",
						0) != JOptionPane.OK_OPTION) {
					return;
				}
				((PraticaPanel) parent).resetSession();
			}
			// The envelope folder becomes basePath and the subject. Its parent is taken as the
			// folder name and the folder above that as the sender code, which is kept only when
			// isValidFiscalCode accepts it. For example .../<code>/Clienti/Ricorso/DatiAtto.xml
			// gives folder "Clienti" and envelope "Ricorso".
			File parentFile = chooser.getSelectedFile().getParentFile();
			AppConfig.basePath = parentFile.getAbsolutePath() + File.separatorChar;
			AppConfig.mailSubject = parentFile.getName();
			// la cartella della busta sta sotto quella del codice fiscale del mittente
			if (!CertificateSelector.isValidFiscalCode(AppConfig.accountKey = parentFile.getParentFile().getParentFile().getName())) {
				AppConfig.accountKey = "";
			}
			AppConfig.attoFileName = "";
			AppConfig.attoPrincipaleId = "";
			AppConfig.attachments2.clear();
			AppConfig.partyFiscalCode = "";
			AppConfig.messagePrefix = "";
			panel.needsReload = true;
			// cartellaListener is detached so that writing the folder name does not change the
			// naming type; resetForm reattaches it.
			panel.cartellaCombo.removeActionListener(panel.cartellaListener);
			panel.cartellaCombo.setEditable(true);
			panel.cartellaCombo.setValue(parentFile.getParentFile().getName());
			panel.idBustaField.setText(AppConfig.mailSubject);
			panel.codFiscSenderCombo.setEnabled(false);
			panel.cartellaCombo.setEnabled(false);
			panel.idBustaField.setEnabled(false);
			panel.getNuovoButton().setVisible(true);
			boolean ok = true;
			// With confirmExit, a file starting with the complementary-deposit prolog and root is
			// refused, since only a main deposit's DatiAtto.xml can be opened.
			if (AppConfig.confirmExit) {
				try {
					String text;
					if ((text = AppConfig.readAllText(new FileInputStream(AppConfig.basePath + "DatiAtto.xml"))) != null
							&& text.length() > 0
							&& text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DepositoComplementare")) {
						ok = false;
						AppConfig.showMessage("Si è selezionato un deposito complementare,\r\n"
								+ "è necessario selezionare sempre \"DatiAtto.xml\" del deposito principale",
								JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					ok = false;
					AppConfig.showError(e);
				}
			}
			// The envelope's ini is required because loadSession reads the saved selection from
			// it.
			if (ok && !AppConfig.fileExists(AppConfig.basePath + "DatiAtto.ini")) {
				ok = false;
				AppConfig.showMessage("File di configurazione atto\r\n" + AppConfig.basePath
						+ "DatiAtto.ini" + "\r\n" + "non trovato: impossibile proseguire", JOptionPane.ERROR_MESSAGE);
			}
			try {
				if (ok) {
					ok = panel.loadSession();
				}
			} catch (Exception e) {
				ok = false;
				AppConfig.showError(e);
			}
			panel.codFiscSenderCombo.setSelectedIndex(-1);
			if (AppConfig.accountKey != null && AppConfig.accountKey.length() > 0) {
				panel.codFiscSenderCombo.setValue(AppConfig.accountKey);
				if (panel.codFiscSenderCombo.getSelectedIndex() < 0) {
					panel.codFiscSenderCombo.insertItemAt(AppConfig.accountKey,
							panel.codFiscSenderCombo.getItemCount());
					panel.codFiscSenderCombo.setValue(AppConfig.accountKey);
				}
				if (EvoSlBridge.fromSlpw && EvoSlBridge.codiceFiscale != null
						&& EvoSlBridge.codiceFiscale.length() > 0
						&& !EvoSlBridge.codiceFiscale.equals(AppConfig.accountKey)) {
					EvoSlBridge.codiceFiscale = "";
				}
			}
			// On success the selection is locked, and the form is read-only when Atto.enc exists;
			// evosLevel becomes none for the opened envelope. On failure resetForm(event) clears
			// basePath and the locked fields.
			if (ok) {
				panel.setControlsEnabled(false);
				Container parent1;
				if ((parent1 = panel.getParent()) != null && parent1 instanceof PraticaPanel) {
					if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
						((PraticaPanel) parent1).isReadOnly = true;
					} else {
						((PraticaPanel) parent1).isReadOnly = false;
					}
					((PraticaPanel) parent1).firstTime = true;
				}
				AppConfig.evosLevel = EvosLevel.evoslNone;
				AppConfig.changed = false;
			} else {
				panel.resetForm(event);
			}
		}
		System.gc();
	}

	/******************************************************************************
	 * Sceglie l'oggetto tramite la finestra di ricerca degli oggetti
	 *****************************************************************************/
	static void chooseOggetto(AttoPanel panel, ActionEvent event) {
		// The button's tag is the object combo, which gets the focus back. Concorsuale registries
		// and known procedures use role "4" for the dialog.
		StyledButton source = (StyledButton) event.getSource();
		if (source.tag != null && source.tag instanceof ComboBoxField) {
			String ruolo = "";
			String oggetto = "";
			if (panel.ruoloCombo.getSelectedItem() != null) {
				ruolo = (String) panel.ruoloCodes.elementAt(panel.ruoloCombo.getSelectedIndex());
			}
			if (panel.oggettoCombo.getSelectedItem() != null) {
				oggetto = (String) panel.oggettoCodes.elementAt(panel.oggettoCombo.getSelectedIndex());
			}
			String registro = "";
			if (panel.registroCombo.getSelectedIndex() >= 0) {
				registro = AppConfig.currentCodes[panel.registroCombo.getSelectedIndex()][0];
			}
			if (AppConfig.isConcorsuale(registro) || AppConfig.isKnownProcedure(ruolo)) {
				ruolo = "4";
			}
			boolean done = false;
			try {
				ObjectSelectionDialog dialog = new ObjectSelectionDialog(ruolo, oggetto, ruolo, panel.oggettoFilter);
				if (dialog.showDialog()) {
					done = true;
					oggetto = dialog.selectedObject;
				}
				dialog.dispose();
				if (done) {
					// The chosen object is selected only when it is among the current
					// oggettoCodes; any other choice leaves the combo unchanged.
					for (int i = 0; i < panel.oggettoCodes.size(); i++) {
						if (panel.oggettoCodes.elementAt(i).equals(oggetto)) {
							panel.oggettoCombo.setSelectedIndex(i);
							break;
						}
					}
				}
			} catch (Throwable e) {
				AppConfig.showError(e);
			}
			((ComboBoxField) source.tag).requestFocus();
		}
	}

	static void reloadAtto(AttoPanel panel, ActionEvent event) {
		// Applies only to an opened envelope (name field disabled) that is already loaded; it sets
		// needsReload so that the next validateAndPrepare reports a reload.
		if (!panel.idBustaField.isEnabled() && !panel.needsReload) {
			panel.needsReload = true;
			AppConfig.showMessage("Reload effettuato!", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/******************************************************************************
	 * Sceglie il file dello schema root e ne carica gli elementi
	 *****************************************************************************/
	static void browseSchemaRoot(AttoPanel panel, ActionEvent event) {
		// The chooser starts in the folder of the current schema, when one is set.
		FileChooser chooser = new FileChooser(new String[]{".xsd"}, ".xsd");
		String current;
		if ((current = panel.schemaRootField.getFieldValue().trim()) != null && current.length() > 0) {
			chooser.setCurrentDirectory(new File(current).getParentFile());
		}
		if (chooser.showOpenDialog(panel) == 0) {
			LoadingWindow dlg = AppConfig.createSimpleDialog("Elaborazione schema in corso ...");
			try {
				String absolutePath = chooser.getSelectedFile().getAbsolutePath();
				File parentFile = chooser.getSelectedFile().getParentFile();
				// attiPath is set to the chosen folder before loadSchema, so that the later
				// attiPath + name + ".xsd" points back at this file. lastError keeps the path for
				// saveGlobalSettings, and loadSession reloads it.
				panel.attiPath = parentFile.getAbsolutePath() + File.separatorChar;
				panel.loadSchema(absolutePath);
				panel.schemaRootField.setText(absolutePath);
				AppConfig.lastError = absolutePath;
			} finally {
				AppConfig.disposeDialog(dlg);
			}
		}
	}
}
