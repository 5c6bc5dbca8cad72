package appmain;

import app.form.BoundedTextField;
import app.form.CheckBoxField;
import app.form.CodedTextField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.NumericField;
import app.form.ResizeAwarePanel;
import app.form.TextFieldBase;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

 /**
  * Form panel bound to a schema node: fills the lookup fields from the
  * schema tree, checks the entered values before saving and scrolls
  * a field into view when it needs the user's attention.
  */
 public final class CertOptionsWindow extends ResizeAwarePanel {

    public boolean hideEmpty = false;
    ResizeAwarePanel contentPanel = null;
    SchemaNode currentNode = null;
    private boolean allowRootEmpty = false;
    private Object bufferA = null;
    private Object bufferC = null;
    private OptionGroupPanel choicePanel = null;
    private Vector choices = null;
    private Vector uniqueFields = null;
    private ArrayList pendingList = null;
    private ComboBoxField codeObjectBox = null;
    private CheckBoxField debitoCheckbox = null;
    private CheckBoxField paymentField = null;
    private CodedTextField dataPrecettoField = null;
    private ComboBox otherPartyField = null;
    private NumericField quantitaField = null;
    private ComboBoxField unitOfMeasureCombo = null;
    private ComboBoxField nazioneProvenienzaCombo = null;
    private BoundedTextField cuiField = null;
    private NumericField nProvvField = null;
    private NumericField annoProvField = null;
    private CodedTextField dataProvvField = null;
    private CheckBoxField suspensionCheckBox = null;
    private CodedTextField dataDecretoField = null;
    private ComboBox motivoListField = null;
    private ComboBoxField legalNatureField = null;
    private boolean anagraficheChecked = false;
    private boolean avvocatiChecked = false;
    private boolean checkedB = false;
    private boolean avvocatoLinked = false;
    private ComboBoxField comboP = null;
    private ComboBoxField comboQ = null;
    private BoundedTextField codiceDestinatarioField = null;
    private BoundedTextField pecDestinatarioField = null;
    private BoundedTextField partitaIvaCessionarioField = null;
    private BoundedTextField codiceFiscaleCessionarioField = null;
    private BoundedTextField pecAvvocatoField = null;

private static void applyItemValues(ComboBox item, SchemaNode node) {
		// only a single NMTOKEN reference attribute backed by a keyref is resolved
		if (node.allAttributeEntries != null && node.allAttributeEntries.size() == 1
			&& node.childModels != null && node.childModels.size() > 0) {

			AttributeDeclaration att = (AttributeDeclaration) node.allAttributeEntries.elementAt(0);
			if (att.primitiveType == PrimitiveType.tpNMToken
				&& SchemaTreeBuilder.isRefName(att.attributeName)) {
				
				Vector<KeyEntry> keyrefList = new Vector<KeyEntry>();
				IdentityConstraintKind ctypes[] = SchemaTreeBuilder.resolveConstraintTypes(att, node, keyrefList);
				if (SchemaTreeBuilder.containsConstraintType(ctypes, IdentityConstraintKind.icKeyRef) && keyrefList.size() > 0) {
					String[] altNames = new String[node.childModels.size()];
					for (int i = 0; i < node.childModels.size(); i++) {
						// fetch the (reference) attribute of each child entry
						SchemaTreeModel xmdl = (SchemaTreeModel) node.childModels.elementAt(i);
						SchemaNode parentNode = (SchemaNode) xmdl.getRoot();
						String realPath = parentNode.elementSourceId;
						for (int j = 0; j < parentNode.allAttributeEntries.size(); j++) {
							AttributeDeclaration xfield = (AttributeDeclaration) parentNode.allAttributeEntries.elementAt(j);
							if (xfield.primitiveType == PrimitiveType.tpNMToken
									&& xfield.attributeName.equals(att.attributeName)) {
								if (xfield.userData != null) {
									for (int k = 0; k < keyrefList.size(); k++) {
										KeyEntry key = (KeyEntry) keyrefList.elementAt(k);
										if (key.id != null && key.id.equals(xfield.userData)) {
											realPath = SchemaTreeBuilder.resolvePath(key.schemaName, getObjectName(parentNode));
											break;
										}
									}
								}
								break;
							}
						}
						altNames[i] = realPath;
					}
					item.setValues(altNames);
				}
			}
		}
	}

	private void refreshSubFields() {
		// query subordinate lookups
		if (pendingList != null) {
			for (int i = 0; i < pendingList.size(); i++) {
				ComboBox item = (ComboBox) pendingList.get(i);
				SchemaNode node = item.getNode();
				applyItemValues(item, node);
			}
		}
	}

public final void refreshLookups() {
		// reload every keyref lookup from the schema tree, keeping the current selection
		if (choices != null && choices.size() > 0) {
			for (int i = 0; i < choices.size(); i++) {
				SimpleType item = (SimpleType) choices.elementAt(i);
				if (item.annotation != null) {
					ComboBoxField fieldComp = (ComboBoxField) item.annotation;
					String oldVal = (String) getComponentValue(fieldComp);
					fieldComp.removeAllItems();
					fieldComp.descriptions.clear();
					fieldComp.codes.clear();
					Vector attributeEntries = new Vector();
					IdentityConstraintKind copies[] = SchemaTreeBuilder.resolveConstraintTypes(item, currentNode, attributeEntries);
					if (SchemaTreeBuilder.containsConstraintType(copies, IdentityConstraintKind.icKeyRef)) {
						for (int j = 0; j < attributeEntries.size(); j++) {
							KeyEntry recipientKey = (KeyEntry) attributeEntries.elementAt(j);
							fieldComp.descriptions.add(recipientKey.id);
							fieldComp.addItem(recipientKey.schemaName);
						}
					}
					setComponentValue((Component) fieldComp, oldVal);
				}
			}
		}
		refreshSubFields();
	}

	/**
	 * Checks the unique fields of the current node against the values already
	 * stored in the sibling entries.
	 *
	 * @param output receives the message describing the duplicate found
	 *
	 * @return false if a duplicate value is found
	 */
	private boolean checkDuplicateValues(String[] output) {
		if (uniqueFields != null && uniqueFields.size() > 0) {
			SchemaTreeModel parentModel = SchemaTreeBuilder.getModel((SchemaNode) currentNode.parentElement);
			SchemaTreeModel currentModel;
			SchemaTreeModel ownerModel;
			if ((ownerModel = (currentModel = SchemaTreeBuilder.getModel(currentNode)).parentModel) == null) {
				return true;
			}
			for (int i = 0; i < uniqueFields.size(); i++) {
				SimpleType item = (SimpleType) uniqueFields.elementAt(i);
				if (item.primitiveType != PrimitiveType.tpNMToken && item.userData != null && item.userData.toString().length() > 0) {
					for (int j = 0; j < item.keyNames.size(); j++) {
						String keyName = (String) item.keyNames.elementAt(j);
						IdentityConstraint constraint = SchemaTreeBuilder.findConstraint(parentModel.constraints, keyName);
						if (constraint != null) {
							Vector entries = new Vector();
							SchemaTreeBuilder.collectKeyEntries(ownerModel, constraint, entries, currentModel, bufferA);
							for (int k = 0; k < entries.size(); k++) {
								KeyEntry key = (KeyEntry) entries.elementAt(k);
								if (key.id.equals((String) item.userData)) {
									if (output != null && output.length > 0) {
										output[0] = "";
										if (item instanceof AttributeDeclaration) {
											output[0] = ((AttributeDeclaration) item).attributeName + ": ";
										}
										else if (item.ownerNode != null) {
											output[0] = ((SchemaNode) item.ownerNode).ifCondition + ": ";
										}
										output[0] = AppConfig.toDisplayText(AppConfig.cleanLabel(output[0])) + "valore già presente";
										if (key.declaration != null && key.declaration.ownerNode != null) {
											output[0] = output[0] + "\n\r(" + SchemaTreeBuilder.describeNode((SchemaNode) key.declaration.ownerNode) + "=\"" + key.schemaName + "\")";
										}
									}
									if (item.annotation != null) {
										focusComponent((Component) item.annotation);
									}
									return false;
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

private boolean validateRequiredField(Component comp, boolean visibleRequired, boolean emptyRequired, String[] output) {
		boolean valid = true;
		String prefix = "Con il codice oggetto ministeriale selezionato (" + AppConfig.partyName + ") " + "\r\n";
		
		if (comp != null && comp.isVisible() && comp.isEnabled()) {
			String hVal = "";
			if (comp instanceof TextFieldBase) {
				TextFieldBase field;
				hVal = (field = (TextFieldBase) comp).getFieldValue();
			}
			else if(comp instanceof ComboBoxField) {
				ComboBoxField combo;
				hVal = (combo = (ComboBoxField) comp).getSelectedItemText();
			}
			if (hVal != null && hVal.length() > 0) {
				if (emptyRequired) {
					valid = false;
					prefix+= "non si deve specificare un valore";
				}
			}
			else {
				if (visibleRequired) {
					valid = false;
					prefix+= "è necessario specificare un valore";
				}
			}
			if (!valid) {
				String label = componentName(comp);
				if (comp instanceof TextFieldBase) {
					TextFieldBase field;
					if ((field = (TextFieldBase) comp).linkedComponent != null) {
						label = ((FieldLabel) field.linkedComponent).getText();
					}
				}
				else if(comp instanceof ComboBoxField) {
					ComboBoxField combo;
					if ((combo = (ComboBoxField) comp).linkedComponent != null) {
						label = ((FieldLabel) combo.linkedComponent).getText();
					}
				}
				if (output != null && output.length > 0) {
					output[0] = prefix + " per \"" + label + "\"";
				}
				focusComponent(comp);
			}
		}
		
		return valid;
	}

public final boolean checkFormData(String[] output, boolean interactive) {
		if (choicePanel != null && choicePanel.isEnabled() && choicePanel.isRequired() && choicePanel.getSelectedOption() < 0) {
			if (output != null && output.length > 0) {
				String hCaption = componentName(choicePanel);
				output[0] = hCaption != null && hCaption.trim().length() > 0? hCaption + ": ": hCaption;
				output[0]+= "selezionare una delle opzioni elencate";
			}
			return false;
		}
		
		if (!validateContainer(contentPanel, output, interactive)) {
			return false;
		}
		
		if (!checkDuplicateValues(output)) {
			return false;
		}
		
		if (allowRootEmpty && hideEmpty) {
			String fTxt = this.getFormText();
			if (fTxt == null || fTxt.length() == 0) {
				if (output != null && output.length > 0) {
					output[0] = "Specificare un valore per proseguire";
				}
				return false;
			}
			// reject a deposit type already present in the other entries
			if (AppConfig.filterGp) {
				if (currentNode != null && currentNode.source != null && currentNode.source.endsWith("/TipiIstanzeMemorieGeneriche")) {
					if (bufferC != null && bufferC instanceof ComboBox) {
						ComboBox myCombo = (ComboBox) bufferC;
						SchemaNode node = myCombo.getNode();
						if (node != null && node.childModels != null && node.childModels.size() > 0) {
							String hVal = getSelectedValue(currentNode);
							for (int i = 0; i < node.childModels.size(); i++) {
								SchemaNode child = null;
								if ((bufferA != null && ((Integer) bufferA) >= 0)
									&& ((Integer) bufferA) == i) {
									continue;
								}
								SchemaTreeModel mdl2 = (SchemaTreeModel) node.childModels.elementAt(i);
								SchemaNode tmp = (SchemaNode) mdl2.getRoot();
								if (tmp == null) {
									continue;
								}
									
								if (tmp.attributes.userData == null) {
									continue;
								}
								int index = (Integer) tmp.attributes.userData;
								if (index >= 0) {
									child = (SchemaNode) tmp.getChildAt(index);
								}
								if (child != null) {
									String uVal = child.ifCondition;
									if (uVal != null && uVal.equals(hVal)) {
										if (output != null && output.length > 0) {
											output[0] = "Tipo deposito \"" + hVal + "\" già presente";
										}
										return false;
									}
								}
							}
						}
					}
				}
			}
		}
		// the selected legal nature must fit the register chosen for the act
		String hValue = null;
		if ((AppConfig.filterGp || AppConfig.dryRun2 || AppConfig.filtering)
				&& legalNatureField != null && legalNatureField.isVisible()
				&& legalNatureField.isEnabled() && ((hValue = legalNatureField.getValue()) != null && hValue.length() > 0)) {
			boolean matching = true;
			if (AppConfig.filterGp) {
				if (hValue.equals("ACA")
					|| hValue.equals("SPP")
					|| hValue.equals("ISC")
					|| hValue.equals("PUM")
					|| hValue.equals("NA")) {
					matching = false;
				}
			}
			if (AppConfig.dryRun2 || AppConfig.filtering) {
				if (hValue.equals("ACA")
					|| hValue.equals("SPP")) {
					matching = false;
				}
			}
			if (!matching) {
				if (output != null && output.length > 0) {
					output[0] = "La natura giuridica selezionata non è compatibile con il registro scelto per questo atto";
				}
				legalNatureField.requestFocusInWindow();
				return false;
			}
		}
		

		
		// ask for confirmation when no payment details were given
		if (interactive) {
			if ((paymentField != null && paymentField.isEnabled() && AppConfig.modified && !paymentField.isSelected())
				&& (!(debitoCheckbox != null && debitoCheckbox.isEnabled() && debitoCheckbox.isVisible() && debitoCheckbox.isSelected()))) {
				if (AppConfig.askConfirm(this,
						"Non sono stati specificati gli estremi pagamento:\r\nsi assume quindi che il pagamento sia stato effettuato\r\n- con Ricevuta Telematica\r\n(ricordarsi di allegare la ricevuta di pagamento nella finestra degli allegati).\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}

		if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato")
			&& codeObjectBox != null && codeObjectBox.isEnabled() && codeObjectBox.isVisible()
			&& !AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			if (AppConfig.partyName != null && AppConfig.partyName.equals("510001")) {
				if (output != null && output.length > 0) {
					output[0] = "Codice oggetto non compatibile con questo atto";
				}
				return false;
			}
		}
		if (otherPartyField != null && otherPartyField.isEnabled() && otherPartyField.isVisible()
			&& !AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			int rcount = otherPartyField.getRowCount();
			if (rcount == 0) {
				// an empty table is refused only for the third-party acts
				if ((AppConfig.docYear == null || !AppConfig.docYear.equals("EsecuzioniCivili")
						|| AppConfig.partyName == null || !AppConfig.partyName.equals("510002"))
						&& (!AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo")
								&& !AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato"))) {
				}
				else {
					if (output != null && output.length > 0) {
						output[0] = "Terzo: inserire almeno un elemento";
					}
					return false;
				}
			}
		}
		
		if (quantitaField != null && quantitaField.isEnabled() && quantitaField.isVisible()
			&& unitOfMeasureCombo != null && unitOfMeasureCombo.isEnabled() && unitOfMeasureCombo.isVisible()) {
			boolean qOpen = false;
			if ((hValue = quantitaField.getFieldValue()) != null && hValue.length() > 0) {
				if (unitOfMeasureCombo.getSelectedIndex() <= 0) {
					qOpen = true;
				}
			}
			if (hValue == null || hValue.length() == 0) {
				if (unitOfMeasureCombo.getSelectedIndex() > 0) {
					qOpen = true;
				}
			}
			if (qOpen) {
				if (output != null && output.length > 0) {
					if (hValue != null && hValue.length() > 0) {
						output[0] = "Specificare anche l'unità di misura relativa alla quantità impostata";
					}
					else {
						output[0] = "Specificare anche la quantità relativa all'unità di misura impostata,\r\noppure svuotare l'unità di misura";
					}
				}
				if (hValue != null && hValue.length() > 0) {
					unitOfMeasureCombo.requestFocusInWindow();
				}
				else {
					quantitaField.requestFocusInWindow();
				}
				return false;
			}
		}
		
		// ask for confirmation if missing field "data notifica precetto"
		if (interactive && (dataPrecettoField != null && dataPrecettoField.isEnabled() && dataPrecettoField.isVisible()
				&& !AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))) {
			hValue = dataPrecettoField.getFieldValue();
			if (hValue == null || hValue.length() == 0) {
				if (AppConfig.askConfirm(this,
						"La data notifica precetto non è un campo obbligatorio\r\nma quando presente è raccomandato riportarla.\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		
		// fields required or forbidden by the selected object code
		if ((AppConfig.recipientCode.equals("RicorsoImmigrazione") || AppConfig.recipientCode.equals("RicorsoImmigrazione35Dublino") || AppConfig.recipientCode.equals("ConvalidaProvvQuestore"))) {
			if (AppConfig.partyName != null && (AppConfig.partyName.equals("110032")
					|| AppConfig.partyName.equals("110035"))) {
				if (!validateRequiredField(cuiField, true, false, output)) {
					return false;
				}
			}
			if (AppConfig.partyName != null && AppConfig.partyName.equals("110036")) {
				if (!validateRequiredField(nazioneProvenienzaCombo, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(nProvvField, false, true, output)) {
					return false;
				}
				if (!validateRequiredField(annoProvField, false, true, output)) {
					return false;
				}
				if (!validateRequiredField(dataProvvField, false, true, output)) {
					return false;
				}
				if (suspensionCheckBox != null && suspensionCheckBox.isEnabled() && suspensionCheckBox.isVisible()
						&& suspensionCheckBox.isSelected()) {
					if (output != null && output.length > 0) {
						output[0] = "Con il codice oggetto selezionato non si deve specificare l'istanza di sospensione";
					}
					return false;
				}
				if (!validateRequiredField(dataDecretoField, true, false, output)) {
					return false;
				}
			}
			if (AppConfig.partyName != null && (
					AppConfig.partyName.equals("110000")
					|| AppConfig.partyName.equals("110022")
					|| AppConfig.partyName.equals("110023")
					|| AppConfig.partyName.equals("110032")
					|| AppConfig.partyName.equals("110033")
					|| AppConfig.partyName.equals("110034")
					|| AppConfig.partyName.equals("110035")
					|| AppConfig.partyName.equals("110037")
					|| AppConfig.partyName.equals("110038")
					|| AppConfig.partyName.equals("110039"))) {
				if (!validateRequiredField(nazioneProvenienzaCombo, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(nProvvField, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(annoProvField, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(dataProvvField, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(dataDecretoField, false, true, output)) {
					return false;
				}
			}
		}

		if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			if (AppConfig.filterSpecial && AppConfig.importing && AppConfig.partyFiscalCode!= null && AppConfig.partyFiscalCode.length() > 0
					&& AppConfig.partyName != null && (AppConfig.partyName.equals("110036") || AppConfig.partyName.equals("110044") || AppConfig.partyName.equals("110045"))) {
				AttachmentRecord procRecord = AppConfig.findProcedure(AppConfig.partyFiscalCode);
				String officeCode = "";
				if (procRecord.notes != null && procRecord.notes.length() > 0) {
					officeCode = procRecord.notes;
				}
				if (officeCode.length() > 0) {
					if (AppConfig.partyName.equals("110036") || AppConfig.partyName.equals("110044")) {
						// ammesse solo Corti d'Appello
						if (officeCode.equals("CA") || officeCode.equals("PG") || officeCode.equals("SC")) {
						}
						else {
							if (output != null && output.length > 0) {
								output[0] = "Con il codice oggetto ministeriale selezionato (" + AppConfig.partyName + ") " + "\r\n" + "si possono selezionare solo uffici corti di appello";
							}
							return false;
						}
					}
					else {
						// ammessi solo Tribunali
						if (officeCode.equals("OR") || officeCode.equals("PC") || officeCode.equals("SD")) {
						}
						else {
							if (output != null && output.length > 0) {
								output[0] = "Con il codice oggetto ministeriale selezionato (" + AppConfig.partyName + ") " + "\r\n" + "si possono selezionare solo uffici tribunali";
							}
							return false;
						}
					}
				}
			}
		}

		if (motivoListField != null && motivoListField.isEnabled() && motivoListField.isVisible()) {
		// provide a numeric progressive to each motive
			SchemaNode node =  motivoListField.getNode();
			if (node != null) {
				for (int i = 0; i < node.childModels.size(); i++) {
					SchemaTreeModel mdl2 = (SchemaTreeModel) node.childModels.elementAt(i);
					SchemaNode tmp = (SchemaNode) mdl2.getRoot();
					if (tmp.allAttributeEntries != null && tmp.allAttributeEntries.size() > 0) {
						for (int j = 0; j < tmp.allAttributeEntries.size(); j++) {
							AttributeDeclaration att = (AttributeDeclaration) tmp.allAttributeEntries.elementAt(j);
							if (att.attributeName.equals("numeroMotivo")
								&& att.primitiveType == PrimitiveType.tpNMToken) {
								att.userData = i+1;
								break;
							}
						}
					}
				}
			}
		}
		
		// in any case you always ask the user to double-check received datasets
		if (interactive && AppConfig.evosLevel == EvosLevel.evoslInserimento) {
			if (checkedB) {			
				if (!anagraficheChecked) {
					if (AppConfig.askConfirm(this,
							"E' importante aver controllato attentamente tutti i dati delle eventuali anagrafiche presenti.\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return false;
					}
				}
				anagraficheChecked = true;
				Container mainView = getParent();
				if (mainView != null && mainView instanceof PraticaPanel) {
					PraticaPanel panel = (PraticaPanel) mainView;
					return panel.validateSchema(output);
				}
			}
			
			if (avvocatoLinked) {
				if (!avvocatiChecked) {
					if (AppConfig.askConfirm(this,
							"E' importante aver controllato attentamente tutti i dati degli avvocati presenti,\r\nin particolare le parti rappresentate da ciascuno di essi.\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return false;
					}
				}
				avvocatiChecked = true;
				Container mainView = getParent();
				if (mainView != null && mainView instanceof PraticaPanel) {
					PraticaPanel panel = (PraticaPanel) mainView;
					return panel.validateSchema(output);
				}
			}
		}
		if (AppConfig.locked) {
			if (!EvoSlBridge.launchedExternally && AppConfig.evosLevel != EvosLevel.evoslNone && comboP != null && comboQ != null) {
				comboP.setValue(comboQ.getValue());
			}
			String fVal2 = null;
			if (codiceDestinatarioField!= null && pecDestinatarioField != null) {
				fVal2 = codiceDestinatarioField.getFieldValue();
				if (fVal2 != null && !fVal2.equals("0000000") && !fVal2.equals("XXXXXXX")) {
					fVal2 = pecDestinatarioField.getFieldValue();
					if (fVal2 != null && fVal2.length() > 0) {
						if (output != null && output.length > 0) {
							output[0] = "PEC Destinatario non deve essere specificata con codice destinatario differente da 0000000 e da XXXXXXX";
						}
						pecDestinatarioField.requestFocusInWindow();
						return false;
					}
				}
			}
			if (partitaIvaCessionarioField != null && codiceFiscaleCessionarioField != null) {
				fVal2 = "";
				if (partitaIvaCessionarioField.isEnabled()) {
					fVal2 = partitaIvaCessionarioField.getFieldValue();
				}
				String fVal4 = codiceFiscaleCessionarioField.getFieldValue();
				if ((fVal2 == null || fVal2.length() <= 0) && (fVal4 == null || fVal4.length() <= 0)) {
					if (output != null && output.length > 0) {
						output[0] = "Specificare la partita IVA e/o il codice fiscale";
					}
					return false;
				}
			}
		}
		
		if (AppConfig.attiUpdateNeeded && interactive && pecAvvocatoField != null && pecAvvocatoField.isVisible() && pecAvvocatoField.isEnabled()) {
			String fVal2 = pecAvvocatoField.getFieldValue();
			if (fVal2 != null && fVal2.length() > 0) {
				int kInd = fVal2.lastIndexOf('.');
				if (kInd >= 0) {
					fVal2 = fVal2.substring(kInd + 1);
					if (fVal2 != null && fVal2.length() > 4) {
						if (AppConfig.askConfirm(this, "Il dominio dell'indirizzo pec specificato (\"." + fVal2	+ "\") " +
									"supera la lunghezza massima consentita nei depositi.\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							pecAvvocatoField.requestFocusInWindow();
							return false;
						}
					}
				}
			}
		}
		return true;
	}

private boolean validateContainer(ResizeAwarePanel contentPanel, String[] output, boolean interactive) {
		if (contentPanel == null) {
			return true;
		}
		// validate all components
		for (int i = 0; i < contentPanel.getComponentCount(); i++) {
			if (!isActive(contentPanel.getComponent(i))) {
				continue;
			}
			
			if (!validateComponent(contentPanel.getComponent(i), output, interactive)) {
				return false;
			}
			
			// if there is a JScrollPane, loop all its child containers
			Component comp;
			if ((comp = contentPanel.getComponent(i)) instanceof JScrollPane) {
				JScrollPane jsp = (JScrollPane) comp;
				for (int j = 0; j < jsp.getComponentCount(); j++) {
					if (!isActive(jsp.getComponent(j))) {
						continue;
					}
					if (jsp.getComponent(j) instanceof JViewport) {
						JViewport vport = (JViewport) jsp.getComponent(j);
						for (int k = 0; k < vport.getComponentCount(); k++) {
							if (!isActive(vport.getComponent(k))) {
								continue;
							}
							if (!validateComponent(vport.getComponent(k), output, interactive)) {
								return false;
							}
						}
					}
				}
			}			
		}
		return true;
	}

private void scrollIntoView(final Component toShow) {
		// only scrolls when the component is (almost) hidden
		if (toShow instanceof JComponent) {
			JComponent cShow = (JComponent) toShow;
			Rectangle rect = cShow.getVisibleRect();
			if (rect.width < 20 || rect.height < 20) {
				Container pshow = toShow.getParent();
				if (pshow != null && pshow instanceof JComponent) {
					if (pshow instanceof ResizeAwarePanel && !pshow.equals(contentPanel)) {
						Container vport = pshow.getParent();
						if (vport instanceof JViewport) {
							JComponent vport2 = (JComponent) vport.getParent();
							vport2.scrollRectToVisible(vport.getBounds());
						}
					}
					if (pshow instanceof JScrollPane) {
						JComponent pport2 = (JComponent) pshow.getParent();
						pport2.scrollRectToVisible(pshow.getBounds());
					}
					if (pshow instanceof JViewport) {
						JComponent pport2 = (JComponent) pshow.getParent();
						pport2.scrollRectToVisible(pshow.getBounds());
					}
					Rectangle vrect = cShow.getBounds();
					if (vrect.y > 20) {
						vrect.y -= 20;
					}
					vrect.height += 20;
					JComponent pshow2 = (JComponent) pshow;
					pshow2.scrollRectToVisible(vrect);
				}
			}
		}
	}

	private void focusComponent(Component comp) {
		scrollIntoView(comp);
		comp.requestFocus();
	}

}
