package appmain;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;
import javax.swing.JComponent;

import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.StyledButton;

public final class CertOptionsWindow extends ResizeAwarePanel {


private int buttonOffset = 0;
Vector bindings = null;
ResizeAwarePanel contentPanel = null;
FormNode currentNode = null;
private boolean allowRootEmpty = false;


	private void layoutNode(JComponent parentComponent, FormNode formNode, LayoutState layoutState)
	{
	    String	nodePath;
	    String	xRef = null;

		// Correzione per il caso SostituzioneCreditore
		if ((nodePath = ((FormNode) formNode.parentNode).source) != null && nodePath.endsWith("/st:creditore")) {
			xRef = ChoiceUtils.getFullXPath(null, formNode, true, false);
			if (xRef == null ? false : xRef.endsWith("/SostituzioneCreditore/st:creditore"))
				nodePath = xRef;
		}

		// Correzione per il caso custode
		if (AppUtils.refreshing && nodePath!= null && nodePath.endsWith("/at:Indirizzo/at:nome")) {
			xRef = ChoiceUtils.getFullXPath(null, formNode, true, false);
			if (xRef == null ? false : xRef.endsWith("/Custode/at:nome"))
				nodePath = xRef;
		}

		// Correzione per il caso dati del curatore
		if (nodePath != null && nodePath.endsWith("/at:Indirizzo/at:nome")) {
			xRef = ChoiceUtils.getFullXPath(null, formNode, true, false);
			if (xRef == null ? false : (xRef.endsWith("/evt:curatore/at:nome") || xRef.endsWith("/curatore/at:nome")))
				nodePath = xRef;
		}

		// Correzione per il caso campo Fattura
		if (AppUtils.locked && nodePath != null && nodePath.endsWith("IdFiscaleType/IdCodice")) {
			xRef = ChoiceUtils.getFullXPath(null, formNode, true, false);
			if (xRef != null && xRef.endsWith("/FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"))
				nodePath = xRef;
			else if (xRef != null && xRef.endsWith("/FatturaElettronicaHeader/CessionarioCommittente/DatiAnagrafici/IdFiscaleIVA/IdCodice"))
				nodePath = xRef;
		}


	    // 
	    // Tratta il caso di un campo "prima parte" di una lista
	    //
		if (AppUtils.evosLevel != EvoslLevel.evoslNone && (AppUtils.plaintiffs.size() > 0 || AppUtils.defendants.size() > 0 || AppUtils.thirdParties.size() > 0)) {

	    	FormNode titleNode = null;

	    	// Si tratta del campo "prima parte" di un container di una parte (anagrafica) ?
	    	if (nodePath != null && (nodePath.endsWith("pt:AttoProcedimento/Parte") ||
							         nodePath.endsWith("/at:Parte/at:denominazione") ||
									 nodePath.endsWith("pt:AttoProcedimentoConc/Parte") ||
									 nodePath.endsWith("/at:Controparte/at:denominazione") ||
									 nodePath.endsWith("pt:AttoIntroduttivoPU/TipoParteIstante/Creditore/creditore"))) {
	
	    		if (nodePath.endsWith("/at:Parte/at:denominazione") || nodePath.endsWith("/at:Controparte/at:denominazione")) {
    	   		 	if (currentNode.ifCondition.equals("Parte") || 
    	   		 		currentNode.ifCondition.equals("ControParte")  || 
    	   		 		currentNode.ifCondition.equals("Altro") || 
    	   		 		currentNode.ifCondition.equals("Chiamato")) 
    	   		 		titleNode = currentNode;
	    		}
	    		else {
	    			titleNode = formNode;

    	   		 	FormNode richNode = ChoiceUtils.findElementAncestor(currentNode);
    	   		 	if (richNode != null && richNode.ifCondition.equals("AttoRichiestaVisibilita")) 
    	   		 		titleNode = null;
	    		}
	    		if (titleNode != null) {
		    		// Inserisce il pulsante per l'accesso agli anagrafici
			        final StyledButton	btAnaButton = createAnagraficheButton(titleNode, "btAnagrafiche", 310 + layoutState.x[0], buttonOffset);
		        	contentPanel.add(btAnaButton);
	    		}
	    	}
		}

		// Nodi ripetibili: il campo viene creato a parte
		if (formNode.maxOccurs != 1 && (!allowRootEmpty || formNode != currentNode)) {
			createFormField(parentComponent, formNode, layoutState);
		    return;
		}

		//
		// Se si tratta di un campo semplice (non contenitore)
		//
		if (formNode.attributes.primitiveType != FieldType.tpNone) {
			boolean	required = hasLinkedValue(formNode);
			String	indiFix;

			// Invalida la richiesta di obbligatorietà su indirizzi non anagrafici
			if (AppUtils.extendedChecks && nodePath != null && 
				(nodePath.startsWith("tipi/anagrafiche/v4/at:Indirizzo/") || nodePath.startsWith("tipi/anagrafiche/v3/at:Indirizzo/") || 
				 nodePath.startsWith("sigp/tipi/anagrafiche/v1/at:Indirizzo/") || nodePath.startsWith("sigp/tipi/anagrafiche/v2/at:Indirizzo/"))) {

				boolean				isBeneImmobile = false;
				FormNode indiNode = ChoiceUtils.findElementAncestor(formNode);
				if (indiNode != null) {
	
					if (indiNode.documentation == null ||
						!indiNode.documentation.equals("Esperto") && !indiNode.documentation.equals("Curatore") && !indiNode.defaultValue.equals("Indirizzo")) 
						indiNode = ChoiceUtils.findElementAncestor(indiNode);
				
					if (indiNode != null && indiNode.fixedValue != null && indiNode.fixedValue.equals(formNode.description) &&
		 				indiNode.defaultValue != null && (indiNode.defaultValue.equals("Parte") || indiNode.defaultValue.equals("Indirizzo"))) {
	
						// Indirizzo all'interno di un bene immobile o dei dati catastali
						if (AppUtils.dirty && indiNode.defaultValue.equals("Indirizzo")) {
							indiNode  = ChoiceUtils.findElementAncestor(indiNode);
							if (indiNode != null && indiNode.ifCondition != null &&
								(indiNode.ifCondition.equals("beneImmobile") || 
								 indiNode.ifCondition.equals("beneImmobileTavolare") || 
								 indiNode.ifCondition.equals("DatiCatastali"))) {
	
								isBeneImmobile = true;
							if (nodePath.endsWith("/at:localita")) {
								if ((indiFix = ChoiceUtils.getFullXPath(null, formNode, true, false)) != null && 
									indiFix.equals("st:beneImmobile/st:indirizzo/at:localita"))
									nodePath = indiFix;
								if (indiFix != null && indiFix.equals("st:beneImmobileTavolare/st:indirizzo/at:localita"))
									nodePath = indiFix;
								if (indiFix != null && indiFix.endsWith("DatiCatastali/st:indirizzo/at:localita"))
									nodePath = "DatiCatastali/st:indirizzo/at:localita";
							}
							}
						}
	
						if (!isBeneImmobile && 
							(nodePath.endsWith("/at:via") || nodePath.endsWith("/at:indirizzo") ||
							 nodePath.endsWith("/at:cap") || nodePath.endsWith("/at:localita") ||
							 nodePath.endsWith("/at:provincia") || nodePath.endsWith("/at:stato") ||
							 nodePath.endsWith("/at:nazione")))
						required = false;
					}
				}
			}

			// 
			// Create the field input
			//
			createField(parentComponent, nodePath, formNode.description, formNode.ifCondition, formNode.version, required,
			            formNode.attributes, layoutState);

			//
			// Cerca l'attributo id che contiene il riferimento all'allegato
			//
			if (formNode.attributes.primitiveType == FieldType.tpRefAttach || formNode.attributes.primitiveType == FieldType.tpRefAttachNoAdd)
			for (int iI = 0; iI < formNode.allAttributeEntries.size(); iI ++) {
			     Attribute2	attrH = (Attribute2)formNode.allAttributeEntries.elementAt(iI);
			     if (attrH.attributeName.equals("id") && attrH.primitiveType == FieldType.tpNMToken) {
			     	
			     	String	formUri = (String) attrH.userData;
			     	if (formUri != null && formUri.length() > 0) {
			     		int		idx = AppUtils.indexOfInPath(bindings, formUri,-1);
			     		if (idx >= 0) {
			     			Attachment ref = (Attachment) bindings.elementAt(idx);
			     			if (formNode.attributes.annotation != null) {
			     				if (formNode.attributes.annotation instanceof FileField)
			     					((FileField)formNode.attributes.annotation).setValue(ref.ifCondition, formUri);
			     				else if (formNode.attributes.annotation instanceof FileUploadField)
			     					((FileUploadField)formNode.attributes.annotation).setValue(ref.ifCondition, formUri);

			     			}
			     		}
			     	}
			     	break;
			     }
			}

			if (formNode.attributes.primitiveType == FieldType.tpRefAttach)
				return;
		}
		else {

 			//
			// Crea la label relativa al nodo vuoto
			//
			if (formNode.attributes.annotation == null && formNode.cache == null) {

				String			testo = formNode.ifCondition;
				String			toolTip = "";

		 		// Tratta il caso di nomi modificati causa ambiguità dei testi
		 		if (nodePath != null && nodePath.length() > 0) {

		 			// Se si tratta dell'elemento "Parte" dentro il RiferimentoAllegato necessario per consentire il recupero degli
		 			// anagrafici della parte, vengono aggiunti i relativi pulsanti anagrafici.
				 	if (AppUtils.evosLevel != EvoslLevel.evoslNone && nodePath.endsWith(":RiferimentoAllegato/all:SoggettoNotificato")) {
				 		
				 		// Inserisce il pulsante per l'accesso agli anagrafici
				 		final StyledButton	btAnaButton = createAnagraficheButton(formNode, "btAnagrafiche", 200 + layoutState.x[0], layoutState.y[0]);
			        	contentPanel.add(btAnaButton);
			 	 	}

			 		if (nodePath.endsWith("eventi/parte/pt:IstanzaEvento/evp:cfEsperto")) {
			 			testo = "";
			 		}

			 		// Annulla la label se si tratta dell'elemento "Parte" dentro l'anagrafica della parte (è ridondante)
					if (nodePath.contains("tipi/anagrafiche/") && nodePath.endsWith("/at:Parte/at:indirizzo")) {
						testo = "";
			 	 	}

		 			// Cerca un testo alternativo per il nodo
			 	 	String[]	outStr = new String[1];
		 			if (resolvePath(nodePath  + "/" + formNode.ifCondition, null, outStr, null, null, null, null, null, null,
			 				            null, null) >= 0) {
		 				if (outStr[0] != null && outStr[0].length() > 0) 
		 					testo = outStr[0];
		 				if (outStr[0] != null && outStr[0].equals("*")) 
		 					testo = "";
		 			}

					// Rimuove tutte le label riferite a tag di blocchi fattura
					if (AppUtils.locked && 
						(nodePath.endsWith(":FatturaElettronica") ||
					     nodePath.endsWith("/FatturaElettronicaHeader") ||
					     nodePath.endsWith(":FatturaElettronicaHeaderType/DatiTrasmissione") ||
					     nodePath.endsWith(":RappresentanteFiscaleType/DatiAnagrafici") ||
					     nodePath.endsWith(":TerzoIntermediarioSoggettoEmittenteType/DatiAnagrafici")))
						testo = "";


					// Correzione per il caso ParteAssistita
					if (AppUtils.attiUpdateNeeded && nodePath.endsWith("/ParteAssistita")) {
						if (formNode.version != null && formNode.version.length() > 0)
							testo += " (" + formNode.version + ")"; 
					}
		 		}

		 		// Nodo semplice vuoto: elemento senza tipo definito
		 		if (isEmptyNode(formNode, false) && formNode.extensionType == ExtensionType.teSimple) {

		 			// Se non è definito un tipo semplice (ad esempio un numero o una stringa)
		 			if (AppUtils.debugOutput) { 
						String	msg = "Nodo ";
						if (formNode.minOccurs > 0)
							msg += "obbligatorio";
						else
							msg += "opzionale";
			
			 			toolTip = msg + " \"" + formNode.ifCondition + "\" non tipizzato";	
						AppUtils.showMessage((Object) toolTip, 0);
		 			}
					else
						testo = ""; 
		 		}

				if (testo != null && testo.length() > 0) {
					if (toolTip != null && toolTip.length() > 0) {
			   			layoutState.y[0] += 10;
					}

			   		FieldLabel label = addCompactTextRow(parentComponent, "", testo+":", layoutState, 20);
			   		formNode.attributes.annotation = label;
			   		
			   		// Evidenzia il nodo non tipizzato
					if (toolTip != null && toolTip.length() > 0) {
				   		label.setForeground(new Color(0xbb14cd));
				   		label.setToolTipText(toolTip);

	   					// Salta un altro rigo per lasciare lo spazio al tooltip
			   			layoutState.y[0] += 23;
					}

			   		if (AppUtils.debugOutput) {
			   			label.xmlPath = nodePath;
			   			label.addMouseListener(new AttachmentClickListener(this));
					}
				}
			}
		}

		//
		// Add the attribute nodes
		//
		if (formNode.attributeEntries != null)
		if (formNode.attributeEntries.size() > 0) {
			for (int tI = 0; tI < formNode.attributeEntries.size(); tI ++)
				addAttribute(parentComponent, nodePath, (Attribute2)formNode.attributeEntries.elementAt(tI), layoutState);
		}

		//
		// Add the children nodes
		//
		addAttributes(parentComponent, nodePath, formNode.childEntries, layoutState);

	    // Per la parte della NominaCTPexart87 memorizza il valore dell'ID
	    if (AppUtils.recipientCode.equals("NominaCTPexart87")) {
	       if (nodePath != null && nodePath.endsWith("pt:AttoProcedimento/Parte")) {
	       	  AppUtils.serverUrl = ensureIdValue(formNode);
	       }
	    }

	}

	private String ensureIdValue(FormNode formNode)
	{
        String				idValue = "";

		for (int i = 0; i < formNode.allAttributeEntries.size(); i ++) {
			Attribute2	attr = (Attribute2) formNode.allAttributeEntries.elementAt(i);

			if (attr.attributeName.equals("ID") && attr.primitiveType == FieldType.tpNMToken) {
				if ((idValue = (String) attr.userData) != null && idValue.length() > 0)
					break;
				
				attr.userData = ChoiceUtils.getTreeOf((FormNode)currentNode.parentNode).cache();
				idValue = (String) attr.userData;
				break;
			}
	    }

		return idValue;
	}

	//
	// Layout tutti i nodi e i relativi figli fino al successivo nodo al livello formNode.
	// Restituisce la posizione verticale raggiunta, o 0 se il layout è escluso.
	//
	private int layoutChildren(JComponent parentComponent, FormNode formNode, int fromX, int fromY)
	{
		LayoutState	layoutState = new LayoutState(this);
		FormNode	nextNode;
		boolean		layout = true;

		layoutState.x[0] = 10;
		layoutState.y[0] = 5;

		// Esclude il layout per alcuni eventi
		if (AppUtils.extendedChecks && formNode != null && formNode.source != null) {

			if (!AppUtils.isVolontariaGiurisdizione(AppUtils.currentProcedure) &&
				(formNode.source.endsWith("/evp:DepositoMemoria2409") || 
				 formNode.source.endsWith("/evp:SostituzioneAmministrazioneSostegno") || 
			     formNode.source.endsWith("/evp:RimozioneAmministrazioneSostegno") || 
			     formNode.source.endsWith("/evp:ConvocazionePartiDinanziAlGiudice") || 
			     formNode.source.endsWith("/evp:IstanzaRinnovoTSO") || 
			     formNode.source.endsWith("/evp:IstanzaRevocaTSO") || 
			     formNode.source.endsWith("/evp:CessazioneTSO") || 
			     formNode.source.endsWith("eventi/parte/evp:RelazioneAmministrazioneSostegno") || 
			     formNode.source.endsWith("eventi/parte/evp:RendicontoAmministrazioneSostegno") || 
			     formNode.source.endsWith("eventi/parte/evp:RendicontoEreditaGiacente") || 
			     formNode.source.endsWith("eventi/parte/evp:InventarioEreditaGiacente") || 
			     formNode.source.endsWith("eventi/parte/evp:RelazioneFinaleArt2409cc") || 
			     formNode.source.endsWith("eventi/parte/evp:RelazioneIspettoreArt2409cc") || 
			     formNode.source.endsWith("eventi/parte/evp:DocumentazioneIntegrativaAUSL") || 
			     formNode.source.endsWith("eventi/parte/evp:DocumentazioneIntegrativaPM"))) {
				layout = false;
			}

			// Vietate alcune combinazioni
			if (AppUtils.dryRun2) {
				
				if (AppUtils.recipientCode.equals("RichiestaParte")) {
					if (!AppUtils.fileExists(AppUtils.basePath  + "Atto.enc") && formNode.source.endsWith("/pt:TipoRichiesta/pt:AttoEsenteGdp"))
						layout = false;
					if (formNode.source.endsWith("pt:TipoRichiesta/pt:AttoCivileDebito") || formNode.source.endsWith("pt:TipoRichiesta/pt:AttoPenaleDebito"))
						layout = false;
				}

				if (AppUtils.recipientCode.equals("RichiestaPignoramento") && formNode.source.endsWith("pt:TipoRichiestaPign/pt:EsecuzioneDebito")) 
					layout = false;

				if (AppUtils.recipientCode.equals("RichiestaParteDebito") && (
	        	    formNode.source.endsWith("pt:TipoRichiesta/pt:AttoCivile") || formNode.source.endsWith("pt:TipoRichiesta/pt:AttoPenale") ||
	        	    formNode.source.endsWith("pt:TipoRichiesta/pt:AttoEsenteLavoro") || formNode.source.endsWith("pt:TipoRichiesta/pt:AttoEsenteGdp"))) 
					layout = false;

				if (AppUtils.recipientCode.equals("RichiestaPignoramentoDebito") && (
	        	    formNode.source.endsWith("pt:TipoRichiestaPign/pt:Esecuzione") || formNode.source.endsWith("pt:TipoRichiestaPign/pt:EsecuzioneEsenteLavoro"))) 
					layout = false;
					
			}
		}

		//
		// Scansione e layout di tutti i nodi contenuti all'interno del nodo indicato
		//
		nextNode = formNode;
		while (nextNode != null) {
			if (!isEmptyNode(nextNode, true)) {

				boolean		insert = true; 

				// Rimuove nel figlio il tag causale 
				if (AppUtils.extendedChecks && formNode != null && formNode.source != null && 
					formNode.source.endsWith("siecic/eventi/evt:depIstEmissMandPagGenerico") &&
					nextNode.source != null && nextNode.source.endsWith("siecic/eventi/pt:IstanzaEvento/evt:causale") &&
					nextNode.minOccurs == 0)
					insert = false;

				// Aggiunge il figlio se consentito
				if (insert)
					addNodeRow(parentComponent, nextNode, layoutState);
			} 
			else {
				// Add label for undefined element
				if (nextNode.nodeType == NodeType.tnElement &&
					nextNode.ifCondition != null && formNode != null && !nextNode.ifCondition.equals(formNode.ifCondition)) {

					//
					// Se elemento del form corrente non valorizzato (con sottoelementi non risolti), inserisce
					// la relativa label, come segnaposto del rigo
					//
					boolean		insert = true; 
	
	                if (nextNode.source != null && nextNode.source.endsWith("/pt:IstanzaEvento/evp:amministrazione"))
	                    insert = false;

					if (insert) {
						Component	lastComponent = getLastChild(parentComponent);
						
						// Se l'ultimo componente non è una label abbassa il layout
						if (lastComponent != null && !(lastComponent instanceof FieldLabel) && layoutState.y[0]  > 10)
					   		layoutState.y[0] += 20;
	
						FieldLabel	label = addCompactTextRow(parentComponent, "", nextNode.ifCondition+":", layoutState, 20);
						nextNode.attributes.annotation = label;
					}	    	
				}
			}

			//
			// Prosegue con la scansione dei nodi dopo lo skip del sottoalbero del nodo corrente (sottoalbero già analizzato in precedenza)
			//
			if (nextNode.nodeType == NodeType.tnModelGrChoice)
				nextNode = nextAfterSubtree(nextNode);
			else if (nextNode.maxOccurs != 1) 
				nextNode = nextAfterSubtree(nextNode);
			else
				nextNode = (FormNode) nextNode.getNextNode();

			if (nextNode == null || nextNode.getLevel() <= formNode.getLevel())
				break;
		}

		if (layout) {
			return layoutState.y[0];
		}

		return 0;
	}

	//
	// Imposta il flag del nodo e aggiorna il relativo componente
	//
	static void setNodeFlag(FormNode formNode, boolean flag) 
	{
		formNode.userData = flag;
		setComponentValue((Component) formNode.cache, formNode.userData);
	}


} // fine classe CertOptionsWindow
