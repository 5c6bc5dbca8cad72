package appmain;

import envelope.MimeAssembler;
import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe di configurazione globale
 */
public class AppConfig 
{
	// Parametri di configurazione
	public static boolean doForceHashes = false;
	public static boolean silentMode = false;
	public static boolean traceEnabled = false;
	public static boolean debugOutput = false;
	public static boolean testMode = false;
	public static final Logger logger = Logger.getLogger(AppConfig.class.getName());
	public static String schemaVersion = "";
	public static int httpPort = 8080;
	public static int fontSize = 11;
	public static int windowX = 0;
	public static int windowY = 0;
	public static int maxRecentFiles = 10;
	public static String extraFileName = "";
	public static String basePath = "";
	public static boolean offlineMode = false;
	public static boolean useActiveSchema = false;
	public static boolean filterCc = false;
	public static boolean forceRito = false;
	public static CsszDepCompl complianceLevel = CsszDepCompl.csszDepCompl_none;
	private static SchemaInfo activeSubmission = null;
	public static boolean filterGp = false;
	public static boolean changed = false;
	public static boolean cleanupOld = false;
	private static String refId = null;
	public static boolean createComplementary = false;
	public static boolean cleanupPending = false;
	public static ArrayList acts = null;
	public static SchemaInfo activeSession = null;
	public static SchemaInfo activeSchema = null;
	public static SchemaInfo civileSchema = null;
	public static String recipientName = "";
	public static String recipientCode = "";
	public static String attoPrincipaleId = "";
	public static Vector attachments2 = new Vector();
	public static String docType = "";
	public static String currentCategory = "";
	public static String docYear = "";
	public static String partyFiscalCode = "", defendantName = "", anno = "";
	public static String namespaceUri = "";
	public static String pendingTime = "";
	public static String namespacePrefixKey = "";
	public static String pendingReference = "";
	public static AttachmentType[] citationActTypes =
	{
		AttachmentType.taSemplice,
		AttachmentType.taProcuraLiti,
		AttachmentType.taNIR,
		AttachmentType.taRicPagContribUni,
		AttachmentType.taRicTelematica,
		AttachmentType.taNotificaAccettazione,
		AttachmentType.taNotificaConsegna,
		AttachmentType.taAttestConfByUser,
		AttachmentType.taAttoVeicolato,
		AttachmentType.taAttoCitazione,
		AttachmentType.taTitoloEsecutivo,
		AttachmentType.taPrecetto
	};

	public static void addVersionComment(Document document) 
	{
		// Aggiunge un commento con la versione al documento
		document.appendChild(
			document.createComment("SL pct 1.34.1 - " + extraFileName));
	}

	public static boolean clearBusteFolders()
	{
		cleanupPending = false;
		for (int i = 0; i < attachments2.size(); i++)
		{
			AttachmentInfo attachment = (AttachmentInfo)attachments2.elementAt(i);
			attachment.size = 0;
		}
		if (acts != null)
		{
			for (int i = 0; i < acts.size(); i++)
			{
				Act act = (Act)acts.get(i);
				if (act.folderPath != null && act.folderPath.length() > 0 && pathExists(act.folderPath))
				{
					if (!deleteDirectory(act.folderPath, false))
					{
						showMessage((Component)null, "Impossibile cancellare la cartella:\r\n" + act.folderPath, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					deleteFile(act.folderPath);
				}
			}
			acts.clear();
		}
		if (cleanupOld)
		{
			File file = new File(withoutTrailingSeparator(basePath));
			File[] directories = file.listFiles(new DepComplDirFilter());
			if (directories != null)
			{
				for (int i = 0; i < directories.length; i++)
				{
					String path = directories[i].getAbsolutePath();
					if (deleteDirectory(path, false))
						deleteFile(path);
					else
					{
						showMessage((Component)null, "Impossibile cancellare la cartella:\r\n" + path, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	@SuppressWarnings("unused")
	@SneakyThrows
	private static void loadBustaDatiAtto(Act act) 
	{
		String path = basePath + "DatiAtto.xml";
		boolean isMainAct = true;
		if (act != null && act.folderPath != null)
		{
			isMainAct = false;
			path = withTrailingSeparator(act.folderPath) + "DatiAtto.xml";
			if (act.attachments == null)
				act.attachments = new Vector();
			act.attachments.clear();
		}
		if (fileExists(path)) 
		{
			Document xmlDoc = XmlUtil.parse(path);
			if (xmlDoc == null)
				throw new Exception("readIndiceBustaDatiAtto(): errore in parsing di\r\n" + path);
			Element rootE = xmlDoc.getDocumentElement();
			if (rootE == null)
				throw new Exception("readIndiceBustaDatiAtto(): errore in parsing di\r\n" + path + " - (2)");
			if (isMainAct) 
			{
				refId = rootE.getAttribute("RefId");
				createComplementary = false;
			}
			// Legge la lista degli allegati dall' elemento "IndiceBusta"
			namespaceUri = "";
			namespacePrefixKey = "";
			if (rootE.hasAttributes()) 
			{
				NamedNodeMap attributes = rootE.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) 
				{
					Node attribute = attributes.item(i);
					String attributeValue = attribute.getNodeValue();
					if (attributeValue.startsWith("http://schemi.processotelematico.giustizia.it/")
						&& (attributeValue.contains("/uac/sicid/segnalazioni/tipi/") || attributeValue.contains("/tipi/atti/"))) 
						{
							namespaceUri = attributeValue;
					} 
					else if (attributeValue.startsWith("http://schemi.processotelematico.giustizia.it/")
						&& attributeValue.contains("/tipi/allegati/")) namespacePrefixKey = attributeValue;
				}
			}
			// Cerca l' elemento "at:IndiceBusta"
			NodeList
				indiceBustaEL = xmlDoc.getElementsByTagNameNS(namespaceUri, "IndiceBusta");
			if (indiceBustaEL != null && indiceBustaEL.getLength() == 1) 
			{
				Element indiceBustaE = (Element)indiceBustaEL.item(0);
				Vector indiceBustaCL = XmlUtil.elementChildrenVector(indiceBustaE);
				if (indiceBustaCL != null && indiceBustaCL.size() > 0) 
				{
					String namespacePrefix = prefixWithColon(namespacePrefixKey);
					for (int i = 0; i < indiceBustaCL.size(); i++) 
					{
						Element rowE = (Element)indiceBustaCL.elementAt(i);
						String attachID = rowE.getAttribute("id");
						if (attachID != null && attachID.length() > 0) 
						{
							int index = indexOfAttachmentPath(attachID, -1);
							if (index >= 0) 
							{
								AttachmentInfo attachment = (AttachmentInfo)attachments2.elementAt(index);
								if (isMainAct) 
								{
									String deleted = rowE.getAttribute("complementare");
									if (deleted != null && deleted.trim().length() > 0) 
									{
										attachment.deleted = Boolean.valueOf(deleted);
										if (attachment.deleted)
											createComplementary = true;
									} 
									else attachment.deleted = false;
									// Carica il contenuto dell'elemento in una stringa
									if (rowE.getNodeName().equals(namespacePrefix + "NotificaAccettazione")
										|| rowE.getNodeName().equals(namespacePrefix + "NotificaConsegna")
										|| rowE.getNodeName().equals(namespacePrefix + "AttestazioneConformita"))
									{
										Document eDocument = XmlUtil.createDocument("");
										Element sRootE;
										if (schemaVersion.compareTo("Schema20151016") >= 0)
											sRootE = eDocument.createElementNS("http://schemi.processotelematico.giustizia.it/esallegaticonxml", "ESAllegatoConXml");
										else
											sRootE = eDocument.createElementNS("http://schemi.processotelematico.giustizia.it/esnotifiche", "TipoNotifica");
										sRootE.setAttribute("xmlns:" + namespacePrefix.substring(0, namespacePrefix.length() - 1), namespacePrefixKey);
										eDocument.appendChild(sRootE);
										Node node = eDocument.importNode(rowE, true);
										XmlUtil.appendChildIndented(sRootE, (Element)node, 1);
										XmlUtil.appendIndent(sRootE, 0);
										attachment.signature = XmlUtil.documentToString(eDocument);
									}
								} 
								else act.attachments.add(attachment);
							} 
							else if (rowE.getNodeName().equals(namespacePrefix + "AttoPrincipale")) 
							{
								if (isMainAct) attoPrincipaleId = attachID;
								else act.mainAttachmentId = attachID;
							}
						}
					}
				}
				if (isMainAct && !createComplementary) 
					refId = null;
			} 
			else if (indiceBustaEL != null && indiceBustaEL.getLength() > 1)
				throw new Exception("Elemento IndiceBusta non unico");
		}
	}

	public static boolean insertAttachment(Dialog owner, EditMode mode, AttachmentType type, int index) throws CloneNotSupportedException 
	{
		boolean success = false;
		Vector attachments = new Vector();
		for (int i = 0; i < attachments2.size(); i++) 
		{
			AttachmentInfo attachment = (AttachmentInfo)attachments2.elementAt(i);
			attachments.add(attachment.copy());
		}
		if (editAttachment(null, type, attachments, index)) 
		{
			if (mode == EditMode.tiInserimento)
				index = attachments.size() - 1;
			AttachmentInfo attachment = (AttachmentInfo)attachments.elementAt(index);
			if (mode == EditMode.tiInserimento)
				attachments2.add(attachment);
			else
				attachments2.setElementAt(attachment, index);
			changed = true;
			removeStaleFiles();
			success = true;
		}
		return success;
	}

	public static boolean editAttachment(Dialog owner, AttachmentType type, Vector attachments, int index)
	{
		boolean success = false;
		try
		{
			if (attachments == null)
				throw new Exception("wizAttachIndiceBustaLow(): parametro arAttachTmp non valido");
			boolean hasEncryptedAct = fileExists(basePath + "Atto.enc");
			String schemaCaption = "";
			WizardDialog dialog = owner != null ? new WizardDialog(owner, 1) : new WizardDialog(1);
			dialog.setTitle(schemaCaption);
			String
				schemaPath,
				rootNamespace = "",
				rootElement = "";
			switch (type)
			{
			case taNotificaAccettazione:
				schemaPath = pendingReference + "ESNotificaAccettazione.xsd";
				break;
			case taNotificaConsegna:
				schemaPath = pendingReference + "ESNotificaConsegna.xsd";
				break;
			case taAttestazioneConformita:
				schemaPath = pendingReference + "ESAttestazioneConformita.xsd";
				break;
			default:
				throw new Exception("tipo allegato " + type + " non gestito");
			}
			if (schemaVersion.compareTo("Schema20151016") >= 0)
			{
				rootNamespace = "http://schemi.processotelematico.giustizia.it/esallegaticonxml";
				rootElement = "ESAllegatoConXml";
			}
			else
			{
				rootNamespace = "http://schemi.processotelematico.giustizia.it/esnotifiche";
				rootElement = "TipoNotifica";
			}
			if (!fileExists(schemaPath))
				throw new Exception(schemaPath + ": impossibile trovare il file");
			SchemaTreeModel schemaDoc = PraticaPanel.loadSchemaModel(schemaPath, rootNamespace, rootElement);
			if (schemaDoc == null)
				throw new Exception(schemaPath + ": errore di parsing schemi");
			SchemaNode doc;
			doc = (SchemaNode)schemaDoc.getRoot();
			if (doc != null)
				doc = (SchemaNode)doc.getNextNode();
			SchemaTreeModel tree = SchemaTreeBuilder.getTreeOf(doc);
			// Crea la maschera con tutti i dati che si tratti di un nuovo inserimento o di modifica 
			if (index < 0) 
			{
				dialog.getEditorPanel().restoreFrom(doc, true, tree, Integer.valueOf(-1), null, null, attachments);
			} 
			else 
			{
				AttachmentInfo attachinfo = (AttachmentInfo)attachments.elementAt(index);
				String stringaSchema = attachinfo.signature;
				if (stringaSchema == null || stringaSchema.length() <= 0)
				{
					String owner2 = attachinfo.owner;
					if (owner2 == null || owner2.length() <= 0)
					{
						owner2 = MimeAssembler.newPartId();
						int testIndex = indexOfInPath(attachments, owner2, -1);
						if (testIndex >= 0)
							owner2 = MimeAssembler.newPartId();
						attachinfo.owner = owner2;
					}
					if (attachinfo.owner != null && attachinfo.owner.length() > 0 && doc != null && doc.getChildCount() > 0)
					{
						SchemaNode mainSeq = (SchemaNode)doc.getChildAt(0);
						if (mainSeq.nodeType == ModelGroupKind.tnModelGrSequence && mainSeq.getChildCount() > 0)
						{
							SchemaNode mainEl = (SchemaNode)mainSeq.getChildAt(0);
							if (mainEl.nodeType == ModelGroupKind.tnElement && mainEl.ifCondition != null
								&& mainEl.attributes.primitiveType == PrimitiveType.tpRefAttach
								&& mainEl.allAttributeEntries != null && mainEl.allAttributeEntries.size() > 0)
							{
								for (int i = 0; i < mainEl.allAttributeEntries.size(); i++)
								{
									AttributeDeclaration aDec = (AttributeDeclaration)mainEl.allAttributeEntries.elementAt(i);
									if (aDec.attributeName != null && aDec.attributeName.equals("id"))
									{
										aDec.userData = attachinfo.owner;
										Document temp = SchemaTreeBuilder.buildDocument(tree, new Vector());
										stringaSchema = XmlUtil.documentToString(temp);
										break;
									}
								}
							}
						}
					}
				}
				SchemaTreeBuilder.loadFromUrl(tree, stringaSchema, false, true, attachments);
				dialog.getEditorPanel().restoreFrom(doc, true, tree, Integer.valueOf(-1), null, null, attachments);
				if (hasEncryptedAct)
					dialog.getEditorPanel().getNextButton().setEnabled(false);
			}
			// Attende e gestisce la selezione dell' utente
			if (dialog.isCompleted()) 
			{
				if (hasEncryptedAct)
					throw new Exception("Busta già completata: impossibile modificare");
				Vector referenceList = new Vector();
				SchemaTreeModel tree2 = SchemaTreeBuilder.cloneTree(dialog.getEditorPanel().getSchemaModel());
				AttoFormPanel.loadFromTree(tree2);
				Document d2 = SchemaTreeBuilder.buildDocument(tree2, referenceList);
				String stringaSchema  = XmlUtil.documentToString(d2);
				if (AppConfig.debugOutput)
					System.out.println(stringaSchema + "\n\r");
				// Valida l'xml prodotto con lo schema
				XmlErrorHandler errorHandler = new XmlErrorHandler();
				XmlUtil.validateXml(schemaPath, stringaSchema, errorHandler, errorHandler);
				if (!errorHandler.valid)
					throw new Exception("schema non valido");
				if (index < 0) 
					index = attachments.size() - 1;
				AttachmentInfo attach = (AttachmentInfo)attachments.elementAt(index);
				attach.signature = stringaSchema;
				success = true;
			}
			dialog.dispose();
		}
		catch (Throwable e) 
		{
			showError(null, e);
		}
		return success;
	}

	@SneakyThrows
	private static void startFromDepCompl() 
	{
		if (acts == null)
			acts = new ArrayList();
		acts.clear();
		// Cerca se ci sono gli indici per gli allegati aggiuntivi
		File file = new File(withoutTrailingSeparator(basePath));
		// Crea l' array con tutti i dati delle singole buste
		File[] directories = file.listFiles(new DepComplDirFilter());
		if (directories != null && directories.length > 0)
		{
			ArrayList sortKeys = new ArrayList();
			ArrayList sortIndices = new ArrayList();
			// Prima ordina gli indices
			for (int i = 0; i < directories.length; i++) 
			{
				String name = directories[i].getName();
				if (name == null || !name.startsWith("DepCompl"))
					throw new Exception("readDepCompls(): cartella dep. compl. \'" + name + "\' con nome non valido");
				sortKeys.add(DateUtils.padLeft(name.substring("DepCompl".length()), 7, '0'));
				sortIndices.add(i);
			}
			sortPairs(sortKeys, sortIndices);
			/*
			 * Dopo di che crea gli act
			 */
			for (int i = 0; i < directories.length; i++) 
			{
				int index = ((Integer)sortIndices.get(i)).intValue();
				File index2 = (File)directories[index];
				String path = index2.getAbsolutePath();
				Act act = new Act();
				act.folderPath = path;
				if (fileExists(withTrailingSeparator(act.folderPath) + "busta.ini")) 
				{
					Properties indexProperties = loadProperties(withTrailingSeparator(act.folderPath) + "busta.ini");
					String mainAttachmentID = indexProperties.getProperty("attoprinc");
					if (mainAttachmentID != null && mainAttachmentID.length() > 0) 
					{
						act.mainAttachmentPath = withTrailingSeparator(act.folderPath) + mainAttachmentID;
					}
				}
				loadBustaDatiAtto(act);
				acts.add(act);
			}
		}
	}
	
	public static void saveBustaIni(Act act) throws IOException 
	{
		Properties properties = new Properties();
		properties.setProperty("attoprinc", CadesPadesSigner.fileNameOf(act.mainAttachmentPath));
		serializeAttachments(properties, null, act.attachments);
		saveProperties(withTrailingSeparator(act.folderPath) + "busta.ini", properties);
	}

	@SuppressWarnings("unused")
	@SneakyThrows
	private static String buildDatiAtto(Act act) 
	{
		String datiAtto = null;
		SchemaInfo schemaInfo;
		if (!useActiveSchema) 
		{
			if (complianceLevel != CsszDepCompl.csszDepCompl_none) 
			{
				if (activeSubmission == null) 
					activeSubmission = new SchemaInfo();
				String schemaFile = null;
				String rootNamespace = "";
				String typesNamespace = "";
				if (pendingTime == null || pendingTime.length() <= 0)
					throw new Exception("calcolaDatiAttoDepCompl(): GTipiAttiSystemID non specificato");
				rootNamespace = namespaceUri;
				typesNamespace = "DepositoComplementare";
				schemaFile = XmlUtil.uriToDirectoryPath(pendingTime) + "ESDepositoComplementare.xsd";
				activeSubmission.rootNamespace = rootNamespace;
				activeSubmission.typesNamespace = typesNamespace;
				activeSubmission.schemaFile = schemaFile;
				schemaInfo = activeSubmission;
			} 
			else 
			{
				if (filterGp) 
				{
					schemaInfo = civileSchema;
				} 
				else 
				{
					schemaInfo = activeSession;
				}
			}
		} 
		else 
		{
			schemaInfo = activeSchema;
		}
		SchemaTreeModel schemaDoc = PraticaPanel.loadSchemaModel(schemaInfo.schemaFile, schemaInfo.rootNamespace, schemaInfo.typesNamespace);
		if (schemaDoc == null)
			throw new Exception(schemaInfo.schemaFile + ": errore di parsing schemi");
		// Costruisce l'xml e scrive il file 
		SchemaNode root = (SchemaNode)schemaDoc.getRoot();
		if (root != null)
			root = (SchemaNode)root.getNextNode();
		SchemaTreeModel tree = SchemaTreeBuilder.getTreeOf(root);
		// Cerca l' attoPrincipale e uno dei suoi attributi
		if (root != null 
			&& root.getChildCount() > 0
			&& ((SchemaNode)root.getChildAt(0)).nodeType == ModelGroupKind.tnModelGrSequence 
			&& ((SchemaNode)root.getChildAt(0)).getChildCount() > 0
			) 
		{
			SchemaNode seq1 = (SchemaNode)root.getChildAt(0);
			SchemaNode el = (SchemaNode)seq1.getChildAt(0);

			if (complianceLevel == CsszDepCompl.csszDepCompl_v11) 
			{
				if (el.nodeType == ModelGroupKind.tnModelGrChoice) 
				{
					if ((isIntroductoryAct(recipientName, recipientCode)) && !forceRito) 
					{
						el.attributes.userData = new Integer(0);
						el = (SchemaNode)el.getChildAt(0);
					} 
					else 
					{
						el.attributes.userData = new Integer(1);
						el = (SchemaNode)el.getChildAt(1);
					}
				}
			}

			if (el.nodeType == ModelGroupKind.tnElement 
				&& el.ifCondition != null 
				&& (el.ifCondition.equals("destinazione") || el.ifCondition.equals("procedimento"))
				) 
			{
				if (el.allAttributeEntries != null && el.allAttributeEntries.size() > 0)
				{
					for (int i = 0; i < el.allAttributeEntries.size(); i++) 
					{
						AttributeDeclaration attrib = (AttributeDeclaration)el.allAttributeEntries.elementAt(i);
						if (attrib.attributeName != null && attrib.attributeName.equals("rito"))
						{
							if (docType != null && docType.length() > 0)
								attrib.userData = docType;
						}
						else if (attrib.attributeName != null && attrib.attributeName.equals("ruolo")) 
						{
							if (!(filterCc || filterGp))
								attrib.userData = docYear;
							else
								attrib.userData = currentCategory;
						} 
						else 
						{
							if (attrib.attributeName != null
								&& attrib.attributeName.equals("ufficio"))
								attrib.userData = partyFiscalCode;
						}
					}
				}
				if (el.ifCondition.equals("procedimento") 
					&& el.getChildCount() > 0
					&& ((SchemaNode)el.getChildAt(0)).nodeType == ModelGroupKind.tnModelGrSequence 
					&& ((SchemaNode)el.getChildAt(0)).getChildCount() > 0)
				{
					seq1 = (SchemaNode)el.getChildAt(0);
					for (int i = 0; i < seq1.getChildCount(); i++) 
					{
						el = (SchemaNode)seq1.getChildAt(i);
						if (el.nodeType == ModelGroupKind.tnElement 
							&& el.ifCondition != null 
							&& el.ifCondition.equals("numero")
							)
							el.attributes.userData = defendantName;
						else if (el.nodeType == ModelGroupKind.tnElement 
							&& el.ifCondition != null 
							&& el.ifCondition.equals("anno")
							)
							el.attributes.userData = anno;
					}
				}
				seq1 = (SchemaNode)root.getChildAt(1);
				if (seq1.nodeType == ModelGroupKind.tnModelGrSequence && seq1.getChildCount() > 0) 
				{
					el = (SchemaNode)seq1.getChildAt(0);
					if (el.nodeType == ModelGroupKind.tnElement 
						&& el.ifCondition != null 
						&& el.ifCondition.equals("RefId")
						)
						el.attributes.userData = refId;
				}
				Document document = SchemaTreeBuilder.buildDocument(tree, new Vector());					
				datiAtto = withTrailingSeparator(act.folderPath) + "DatiAtto.xml";
				XmlUtil.saveDocument(datiAtto, document);
				// Scrive il file busta.ini
				saveBusta(act.folderPath, schemaInfo.schemaFile, act.mainAttachmentId, act.attachments, false);
			}
		}
		return datiAtto;
	}

	public static long computeDelay(Vector pendingFiles, int[] errorOut)
	{
		return 30000L + estimateEnvelopeSize(null, null, null, pendingFiles, false, errorOut);
	}
}
