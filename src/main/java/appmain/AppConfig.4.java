package appmain;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Logger;
import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppConfig
{
	public static boolean debugMode = false;
	public static boolean legacySsl = false;
	public static boolean debugEnabled = false;
	public static boolean debugOutput = false;
	public static final Logger logger = Logger.getLogger(AppConfig.class.getName());
	public static boolean bustaValid = true;
	public static boolean attiUpdateNeeded = false;
	public static int proxyPort = 8080;
	public static int columnCount = 11;
	public static int attachmentIndex = 0;
	public static int maxRetries = 10;
	public static boolean isMac = false;
	public static String basePath = "";
	public static boolean dirty = false;
	public static DepComplType complianceLevel = DepComplType.csszDepCompl_none;
	public static boolean filterGp = false;
	public static boolean changed = false, cleanupOld = false;
	private static String refId = null;
	public static boolean createComplementary = false;
	public static String attoFileName = "";
	public static Vector attachments2 = new Vector();
	public static String namespaceUri = "";
	public static String namespacePrefixKey = "";

    public static String joinPath(String base, String sub, String name) {
    	if (base != null && base.trim().length() > 0 && name != null && name.trim().length() > 0) {
    		if (sub != null && sub.trim().length() > 0) return base.trim() + "/" + sub.trim() + "/" + name.trim();
    		return base.trim() + "/" + name.trim();
    	}
    	return "";
    }

    public static String lookupPrefix(String namespace, boolean withColon) {
    	if (namespace != null && namespace.trim().length() > 0) {
    		for (int i = 0; i < namespacePrefixes.length; i++) {
    			if (namespacePrefixes[i][0].equals(namespace)) {
    				if (withColon) return namespacePrefixes[i][1] + ":";
    				return namespacePrefixes[i][1];
    			}
    		}
    		if (withColon) showMessage(null, "Impossibile trovare il prefisso per il namespace\r\n" + namespace, 0);
    	}
    	return "";
    }

    public static String qualifiedPrefix(String namespace) {
    	return lookupPrefix(namespace, true);
    }

    public static boolean hasAllegatoConforme(String id, String xml) {
    	if (xml != null && xml.length() > 0) {
    		try {
    			String nkPrefix = lookupPrefix(namespacePrefixKey, true);
    			Document xmlDoc = XmlUtil.parseXmlString(xml);
    			NodeList conformi = xmlDoc.getElementsByTagName(nkPrefix + "AllegatoConforme");
    			if (conformi != null && conformi.getLength() > 0) {
    				for (int i = 0; i < conformi.getLength(); i++) {
    					Element conforme = (Element)conformi.item(i);
    					if (id.equals(conforme.getAttribute("id"))) return true;
    				}
    				return false;
    			}
    			return false;
    		} catch(Throwable e) {
    			showError(null, e);
    			return false;
    		}
    	}
    	return false;
    }
    
    public static boolean updateAttestazione() {
    	boolean needed = false;
    	int pos = -1;
    	for (int i = 0; i < attachments2.size(); i++) {
    		AttachmentInfo ai = (AttachmentInfo)attachments2.elementAt(i);
    		switch(ai.confType) {
    		case aConfByUser:
    		case aConfNone:
    			break;
    		default:
    			needed = true;
    			break;    		
    		}
    		if (ai.type == AttachmentType.taAttestConfAuto) pos = i;
    		if (attiUpdateNeeded) {
	    		if (ai.type == AttachmentType.taRelataNotificaAuto) pos = i;
	    		else needed = true;
    		} 
    	}
    	String fileName = AppConfig.basePath + "AttestazioneConformita.pdf";
    	if (attiUpdateNeeded) fileName = AppConfig.basePath + "RelataNotifica.pdf";
    	if (needed && pos >= 0 && pos < AppConfig.attachments2.size() - 1) {
			// cancella file relativi e allegato attestazione
			CadesPadesSigner.deleteOutputs(AppConfig.basePath, fileName);
			AppConfig.deleteFile(fileName);
			AppConfig.attachments2.remove(pos);
			pos = -1;
     	}
    	if (needed && pos < 0) {
    		// modifica dati o aggiungi allegato attestazione
			AttachmentInfo ai = new AttachmentInfo();
			ai.fileName = fileName;
			ai.desc = "";
			ai.type = AttachmentType.taAttestConfAuto;
			if (attiUpdateNeeded) ai.type = AttachmentType.taRelataNotificaAuto;
			ai.notes = "";
			AppConfig.attachments2.add(ai);
    	} else if (!needed && pos >= 0) {
			// elimina dati attestazione e rimuovi allegato
			CadesPadesSigner.deleteOutputs(AppConfig.basePath, fileName);
			AppConfig.deleteFile(fileName);
			AppConfig.attachments2.remove(pos);
    	}
    	return needed;
    }

    public static void generateAttestazione(boolean interactive) {

		CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath + "AttestazioneConformita.pdf");
		int autoAconf = AppConfig.indexOfType(AttachmentType.taAttestConfAuto, -1);
		if (autoAconf >= 0) {
			AttachmentInfo aci = (AttachmentInfo)AppConfig.attachments2.elementAt(autoAconf);
			aci.scanned = false;
		}
		CourtFilingPdfWriter courtFilingPdfWriter = new CourtFilingPdfWriter();
		courtFilingPdfWriter.writeAttestazioneConformita(AppConfig.basePath + "AttestazioneConformita.pdf", interactive);
	}	

    public static void generateNotaDeposito(boolean interactive) {

   		CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath + "NotaDeposito.pdf");
   		CourtFilingPdfWriter courtFilingPdfWriter = new CourtFilingPdfWriter();
   		courtFilingPdfWriter.writeNotaDeposito(AppConfig.basePath + "NotaDeposito.pdf", false);
   	}
    
    public static void generateRelataNotifica(boolean interactive) {

		CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.basePath + "RelataNotifica.pdf");
		int autoRelNot = AppConfig.indexOfType(AttachmentType.taRelataNotificaAuto, -1);
		if (autoRelNot >= 0) {
			AttachmentInfo aci = (AttachmentInfo)AppConfig.attachments2.elementAt(autoRelNot);
			aci.scanned = false;
		}
		CourtFilingPdfWriter courtFilingPdfWriter = new CourtFilingPdfWriter();
		courtFilingPdfWriter.writeRelataNotifica(AppConfig.basePath + "RelataNotifica.pdf", interactive);
	}	

	public static void removeStaleFiles() {
		File dir = new File(withoutTrailingSeparator(basePath));
		File[] list = dir.listFiles();
		if (list == null) return;
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) continue;
			String path = list[i].getAbsolutePath();
			String fName = getFileName(path);
			String aName = getFileName(attoFileName);
			if (fName.equals(aName) || fName.equals(CadesPadesSigner.withP7mExtension(aName)) || fName.equals(CadesPadesSigner.stripP7mExtension(aName))
					|| fName.equals(CadesPadesSigner.withSignedPdfName(aName))) continue;
			if (fName.equals("DatiAtto.xml") || fName.equals("DatiAtto.ini") || fName.equals("busta.ini") || fName.equals("DatiExtraNIR.txt")) continue;
			if (fName.equals("AttestazioneConformita.pdf")) continue;
			int row = -1;
			row = indexOfFileName(attachments2, fName, row);
			if (row < 0) list[i].delete();
		}
	}

	@SneakyThrows
	public static void saveBusta(String cartellaAtto, String xsdSchema, String atto, Vector attachments, boolean includeSensibili) {
		String fName = AppConfig.withTrailingSeparator(cartellaAtto) + "DatiAtto.xml";
		String mdlString = AppConfig.readFileText(fName);
		if (AppConfig.filterGp && AppConfig.debugEnabled) {
			String sub = mdlString.replace("\"ES_MO_SIGP\"", "\"0550230150\"");
			mdlString = sub.replace(">ES_MO_SIGP<", ">0550230150<");
		}
		Document xmlDoc = XmlUtil.parseXmlString(mdlString);
		AppConfig.buildIndiceBusta(xmlDoc, atto, true, attachments, includeSensibili);
		XmlErrorHandler xeh = new XmlErrorHandler();
		String xmlString = XmlUtil.documentToString(xmlDoc);
		XmlUtil.validateXml(xsdSchema, xmlString, xeh, xeh);
		if (xeh.valid) {
			if (includeSensibili) removeStaleFiles();
			try {
				XmlUtil.saveDocument(fName, xmlDoc);
				if (includeSensibili) AppConfig.persistEnvelope();
			} catch(Throwable e) {
				showError(null, e);
			}
		} else throw new Exception("schema non valido");
	}
	
	@SneakyThrows
	public static void buildIndiceBusta(Document xmlDoc, String atto, boolean fullBuild, Vector attachments, boolean includeSensibili) {
		xmlDoc.setXmlStandalone(true);
		String nsPrefix = AppConfig.lookupPrefix(namespaceUri, true);
		String nkPrefix = AppConfig.lookupPrefix(namespacePrefixKey, true);
		if (complianceLevel != DepComplType.csszDepCompl_none && !includeSensibili) {
			Element root = xmlDoc.getDocumentElement();
			if (root != null) {
				String xmlns = root.getAttribute("xmlns");
				if (xmlns != null && xmlns.equals(AppConfig.namespaceUri)) nsPrefix = "";
			}
		}
		NodeList indiceBusta = xmlDoc.getElementsByTagName(nsPrefix + "IndiceBusta");
		if (indiceBusta != null && indiceBusta.getLength() == 1) {
			Element indice = (Element)indiceBusta.item(0);
			Vector nodes_toDelete = XmlUtil.elementChildrenVector(indice);
			if (nodes_toDelete != null && nodes_toDelete.size() > 0) {
				for (int i = 0; i < nodes_toDelete.size(); i++) indice.removeChild((Element)nodes_toDelete.elementAt(i));
			}
			indice.setTextContent("");
			Element atto_principale = XmlUtil.createElement(xmlDoc, nkPrefix + "AttoPrincipale", null, new String[]{"id"}, new String[]{atto});
			XmlUtil.appendChildIndented(indice, atto_principale, 4);
			boolean hasUserAconf = false, hasAutoAconf = false, hasAutomatica = false;
			Element aConformeUser = null, aConformeAuto = null;
			if (includeSensibili) {
				for (int i = 0; i < AppConfig.attachments2.size(); i++) {
					AttachmentInfo ai = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
					switch (ai.confType) {
						case aConfByUser: {
							if (aConformeUser == null) aConformeUser = XmlUtil.createElement(xmlDoc, nkPrefix + "AttestazioneConformita", null, null, null);
							Element ac = XmlUtil.createElement(xmlDoc, nkPrefix + "AllegatoConforme", null, new String[]{"id"}, new String[]{ai.owner});
							XmlUtil.appendChildIndented(aConformeUser, ac, 5);
							break;
							}
						case aConfAutoScansione:
						case aConfAutoScanOrig:
						case aConfAutoScanCopia:
						case aConfAutoCopiaInf:
						case aConfAutoDupInf:
						case aConfAutoEsecOrig:
						case aConfAutoEsecCopia: {
							hasAutomatica = true;
							if (aConformeAuto == null) aConformeAuto = XmlUtil.createElement(xmlDoc, nkPrefix + "AttestazioneConformita", null, null, null);
							Element ac = XmlUtil.createElement(xmlDoc, nkPrefix + "AllegatoConforme", null, new String[]{"id"}, new String[]{ai.owner});
							XmlUtil.appendChildIndented(aConformeAuto, ac, 5);
							break;
							} 
						default:
							break;
					}
					switch (ai.type) {
						case taAttestConfByUser: hasUserAconf = true; break;
						case taAttestConfAuto: hasAutoAconf = true; break;
					}
				}
				if (fullBuild) {
					if (aConformeUser != null && !hasUserAconf) throw new Exception("Allegato di tipo attestazione di conformità prodotta da utente non presente");
					if (aConformeUser == null && hasUserAconf) throw new Exception("E' presente un allegato di tipo attestazione di conformità prodotta da utente\r\nma nessun allegato che fa riferimento a tale attestazione");	
					if (hasAutomatica) {
						if (!hasAutoAconf) AppConfig.updateAttestazione();
						AppConfig.generateAttestazione(false);
					} 	
					if (CourtFilingPdfWriter.attestazioneGenerated) {
						try {
							AppConfig.generateNotaDeposito(false);
						} catch(Throwable e) {
							showError(null, e);
							return;
						}
					}	
				}	
			}
			ArrayList idAllegatiAttestazioni = new ArrayList(), attestazioniContenutori = new ArrayList();			
			if (includeSensibili) {
				refId = null;
				createComplementary = false;
				clearBusteFolders();
			}
			for (int i = 0; i < attachments.size(); i++) {
				AttachmentInfo ai = (AttachmentInfo)attachments.elementAt(i);
				if (AppConfig.cleanupOld && fullBuild && includeSensibili && ai.deleted) createComplementary = true;
				Element allegato = null;
				String tipoAllegato = "";
				switch (ai.type) {
		    		case taNIR: tipoAllegato = "NotaIscrizioneRuolo"; break;
		    		case taProcuraLiti: tipoAllegato = "ProcuraLiti"; break;
		    		case taNotificaAccettazione:
		    		case taNotificaConsegna:
					case taAttestazioneConformita: {
						switch (ai.type) {
							case taNotificaAccettazione: tipoAllegato = "NotificaAccettazione"; break;
							case taNotificaConsegna: tipoAllegato = "NotificaConsegna"; break;
							case taAttestazioneConformita: tipoAllegato = "AttestazioneConformita"; break;
						}
						if (ai.owner != null && ai.owner.length() > 0 && ai.infoXml != null && ai.infoXml.length() > 0) {
							Document infoDoc = XmlUtil.parseXmlString(ai.infoXml);
							NodeList infoNodes = infoDoc.getElementsByTagName(nkPrefix + tipoAllegato);
							if (infoNodes != null && infoNodes.getLength() == 1) {
								Element info = (Element)infoNodes.item(0);
								info.removeAttribute("complementare");
								if (fullBuild && includeSensibili && ai.type == AttachmentType.taAttestazioneConformita) {
									// verifica i riferimenti dell'attestazione agli allegati
									String attName = getFileName(ai.fileName);
									NodeList conformi = infoDoc.getElementsByTagName(nkPrefix + "AllegatoConforme");
									ArrayList idAllegatiCorrenti = new ArrayList();
									if (conformi != null && conformi.getLength() > 0) {
										for (int j = 0; j < conformi.getLength(); j++) {
											Element conforme = (Element)conformi.item(j);
											String idConforme = conforme.getAttribute("id");
											int row = indexOfId(idConforme, -1);
											if (row < 0) throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
													+ "riferimento ad allegato con id \"" + idConforme + "\" non ritrovato," + "\r\n"
													+ "posizionarsi su tale allegato e variare le informazioni associate" + "\r\n"
													+ "eliminando il riferimento all'allegato non più presente.");
											AttachmentInfo ref = (AttachmentInfo)attachments2.elementAt(row);
											switch (ref.type) {
												case taAttestConfByUser:
												case taAttestConfAuto:
												case taAttestazioneConformita:
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento ad allegato \"" + ref.fileName + "\"" + "\r\n"
															+ "di tipo non consentito.");
											}
											for (int k = 0; k < idAllegatiCorrenti.size(); k++) {
												if (((String)idAllegatiCorrenti.get(k)).equals(idConforme)) {
													String refName = "";
													int dup = indexOfId(idConforme, -1);
													if (dup >= 0) refName = ((AttachmentInfo)attachments2.elementAt(dup)).fileName;
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + refName + "\" duplicato.");
												}
											}
											for (int k = 0; k < idAllegatiAttestazioni.size(); k++) {
												if (((String)idAllegatiAttestazioni.get(k)).equals(idConforme)) {
													String refName = "";
													int dup = indexOfId(idConforme, -1);
													if (dup >= 0) refName = ((AttachmentInfo)attachments2.elementAt(dup)).fileName;
													String contenitore = getFileName((String)attestazioniContenutori.get(k));
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + refName + "\"" + "\r\n"
															+ "già presente nell'attestazione di conformità \"" + contenitore + "\".");
												}
											}
											int refRow = indexOfId(idConforme, -1);
											if (refRow >= 0) {
												AttachmentInfo refAi = (AttachmentInfo)attachments2.elementAt(refRow);
												if (refAi.type == AttachmentType.taAttestConfByUser || refAi.type == AttachmentType.taAttestConfAuto) {
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + getFileName(refAi.fileName) + "\"" + "\r\n"
															+ "a sua volta di tipo attestazione di conformità non consentito.");
												}
												if (refAi.confType != ConformityType.aConfNone) {
													String tipoConf;
													if (refAi.confType == ConformityType.aConfByUser) tipoConf = "prodotta da utente";
													else tipoConf = "automatica";
													throw new Exception("Attestazione di conformità \"" + attName + "\":\r\n"
															+ "riferimento all'allegato \"" + getFileName(refAi.fileName) + "\"" + "\r\n"
															+ "già presente nell'attestazione di conformità " + tipoConf + ".");
												}
											}
											idAllegatiCorrenti.add(idConforme);
											idAllegatiAttestazioni.add(idConforme);
											attestazioniContenutori.add(attName);
										}
									}
								}
								allegato = (Element)xmlDoc.importNode(info, true);
							}
						}
						if (allegato == null) {
							if (!fullBuild) tipoAllegato = "";
							showMessage(null, "Allegato \"" + ai.fileName + "\" senza informazioni aggiuntive:" + "\r\n"
									+ "è necessario eliminare e reinserire tale allegato", 0);
						}
						break; }
					case taAttestConfByUser: {
						if (aConformeUser != null) {
							aConformeUser.setAttribute("id", ai.owner);
							allegato = aConformeUser;
						}
						break; }
					case taAttestConfAuto: {
						if (aConformeAuto != null) {
							aConformeAuto.setAttribute("id", ai.owner);
							allegato = aConformeAuto;
						}
						break; }
		    		case taRicTelematica: tipoAllegato = "RicevutaPagamento"; break;
		    		case taRichiestaParteExArt21: tipoAllegato = "RichiestaParteExArt21"; break;
		    		case taIstanza492bis: tipoAllegato = "Istanza492bis"; break;
		    		case taAutorizzazionePresidenteTribunale: tipoAllegato = "AutorizzazionePresidenteTribunale"; break;
		    		case taComunicazioneVerbaleUfficioGiudiziario: tipoAllegato = "ComunicazioneVerbaleUfficioGiudiziario"; break;
		    		case taComunicazioneUfficioGiudiziarioRigettoIstanza: tipoAllegato = "ComunicazioneUfficioGiudiziarioRigettoIstanza"; break;
		    		case taProcessoVerbale: tipoAllegato = "ProcessoVerbale"; break;		
		    		case taAttoCitazione: tipoAllegato = "AttoCitazione"; break;		
		    		case taPignoramento: tipoAllegato = "Pignoramento"; break;		
		    		case taTrascrizionePignoramento: tipoAllegato = "TrascrizionePignoramento"; break;		
		    		case taTitoloEsecutivo: tipoAllegato = "TitoloEsecutivo"; break;		
		    		case taPrecetto: tipoAllegato = "Precetto"; break;
		    		case taOrdinanzaInizioTSO: tipoAllegato = "OrdinanzaInizioTSO"; break;
					case taCertificatoMedicoRichiedente: tipoAllegato = "CertificatoMedicoRichiedente"; break;
					case taCertificatoMedicoConvalidante: tipoAllegato = "CertificatoMedicoConvalidante"; break;
					case taAccettazionePaziente: tipoAllegato = "AccettazionePaziente"; break;
					case taRichiestaProrogaAUSL: tipoAllegato = "RichiestaProrogaAUSL"; break;
					case taRichiestaRevocaAUSL: tipoAllegato = "RichiestaRevocaAUSL"; break;
					case taComunicazioneAUSL: tipoAllegato = "ComunicazioneAUSL"; break;
					case taAttoVeicolato: tipoAllegato = "AttoVeicolato"; break;
		    		case taDelegaSportelloProssimita: tipoAllegato = "DelegaSportelloProssimita"; break;
					case taProcuraCalce: tipoAllegato = "ProcuraCalce"; break;
					case taProcuraSpeciale: tipoAllegato = "ProcuraSpeciale"; break;
					case taCopiaProvvedimento: tipoAllegato = "CopiaProvvedimento"; break;
					case taIstanzaExArt369: tipoAllegato = "IstanzaExArt369"; break;
					case taIstanzaGratuitoPatrocinio: tipoAllegato = "IstanzaGratuitoPatrocinio"; break;
					case taIstanzaSollecitaFissazione: tipoAllegato = "IstanzaSollecitaFissazione"; break;
					case taIstanzaRiunioneRicorsi: tipoAllegato = "IstanzaRiunioneRicorsi"; break;
					case taPatrocinioSpeseStato: tipoAllegato = "PatrocinioSpeseStato"; break;
					case taProcuraAttoPubblico: tipoAllegato = "ProcuraAttoPubblico"; break;
		    		default: tipoAllegato = "AllegatoSemplice";
				}
				if (allegato == null && (fullBuild || (tipoAllegato.length() > 0 && ai.owner != null && ai.owner.length() > 0))) allegato = XmlUtil.createElement(xmlDoc, nkPrefix + tipoAllegato, null, new String[]{"id"}, new String[]{ai.owner});
				if (allegato != null) {
					if (fullBuild && includeSensibili && ai.deleted) allegato.setAttribute("complementare", "true");
					XmlUtil.appendChildIndented(indice, allegato, 4);
				}
			}
			XmlUtil.appendIndent(indice, 3);
			if (fullBuild && includeSensibili) {
				Element atto_complementare = xmlDoc.getDocumentElement();
				if (createComplementary) {
					String uuid = UUID.randomUUID().toString();
					refId = uuid.replace("-", "");
					atto_complementare.setAttribute("RefId", refId);
				} else atto_complementare.removeAttribute("RefId");
			}
			if (debugOutput) System.out.println(XmlUtil.documentToString(xmlDoc) + "\n\r");
			changed = false;
		} else {
			if (fullBuild) {
				throw new Exception("Elemento IndiceBusta non unico o non trovato");
			} else {
				bustaValid = false;
				changed = false;
			}
		}
	}
}
