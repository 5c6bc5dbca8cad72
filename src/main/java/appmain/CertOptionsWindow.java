package appmain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JComponent;

import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.MultiLineTextField;
import app.form.ResizeAwarePanel;
import app.form.TextFieldBase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class CertOptionsWindow extends ResizeAwarePanel {

  private int fieldLabelWidth = 630;
  Dialog dialog = null;
  private int depth = 0;
  Vector bindings = null;
  SchemaNode currentNode = null;
  private SchemaTreeModel dataModel = null;
  private ArrayList pendingList = null;
  private ComboBox otherPartyField = null;
  private ComboBox motivoListField = null;
  private boolean checkedB = false;
  private boolean avvocatoLinked = false;
  private boolean beneLinked = false;

  private ComboBox createFormField(JComponent component, SchemaNode node, IntArrayPair layout) {
    String labelText = AppConfig.normalizeLabel(node.ifCondition);
    String elementDesc = null;
    switch (node.nodeType) {
    case tnModelGrChoice:
      labelText = getElementLabel(node);
      break;
    case tnModelGrSequence:
    case tnModelGrAll: {
      SchemaNode parentNode;
      parentNode = (SchemaNode) ((SchemaNode) node.treeNode).getParent();
      labelText = AppConfig.normalizeLabel(parentNode.ifCondition);
      if (parentNode.elementSourceId != null && parentNode.elementSourceId.length() > 0) {
        labelText = labelText + " (" + parentNode.elementSourceId + ")";
      }
      if (node.elementSourceId != null && node.elementSourceId.length() > 0) {
        labelText = labelText + " (" + node.elementSourceId + ")";
      }
      break;
    }
    default:
      if (node.elementSourceId != null && node.elementSourceId.length() > 0) {
        elementDesc = labelText + " (" + node.elementSourceId + ")";
      }
    }
    // Build the XPath for this node.
    String xpath;
    xpath = ((SchemaNode)node.treeNode).source;
    if (xpath != null && xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte")) {
      String s1;
      if ((s1 = SchemaTreeBuilder.getFullXPath(null, node, true, false)) != null &&
        s1.endsWith("/SostituzioneCreditore/pt:ModificheAnagrafica/pt:Partecipanti/pt:Parte"))
        xpath = s1;
    }
    if (xpath != null && xpath.length() > 0)
      xpath = xpath + "/estable";
    String[] fieldValues;
    String[] tooltip;
    String[] fieldVals;
    fieldValues = new String[1];
    tooltip = new String[1];
    fieldVals = new String[1];
    if (readConfigRow(xpath, null, fieldValues, tooltip, fieldVals, null, null, null, null, null, null) >= 0) {
      if (fieldValues[0] != null && fieldValues[0].length() > 0) {
        labelText = fieldValues[0];
        elementDesc = fieldValues[0];
      }
      applyYOffset(component, fieldVals, layout);
    }
    int maxOcc = node.maxOccurs;
    if (AppConfig.locked) {
      if (xpath != null && xpath.endsWith("DatiGeneraliType/DatiFattureCollegate/estable"))
        labelText = labelText + " (se richiesto per acconti o note di credito)";
    }
    if (xpath != null &&
      (xpath.endsWith("pt:Partecipanti/pt:Attore/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Convenuto/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Chiamato/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Parte/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:ControParte/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Altro/" + "estable"))
      ) {
      // Set the connected flag.
      AppConfig.connected = true;
    }
    if (xpath != null && xpath.endsWith("/pt:Partecipanti/pt:ControParte/" + "estable")) {
      if (!AppConfig.isVolontariaGiurisdizione(AppConfig.currentProcedure)) {
        if (!AppConfig.isMinorenni(AppConfig.currentProcedure)) {
          if (!AppConfig.batchMode) {
            if (node.minOccurs == 0)
              node.minOccurs = 1;
          }
        }
      }
    }
    if (AppConfig.docYear != null && AppConfig.docYear.equals("EspropriazioniImmobiliari")) {
      if (xpath != null && xpath.contains("/esecuzioni/introduttivi/")) {
        if (xpath.endsWith("/at:RiferimentoPartecipante/benePignorato/" + "estable") ||
          xpath.endsWith("/at:RiferimentoSoggetto/benePignorato/" + "estable"))
          node.minOccurs = 1;
      }
    }
    if (AppConfig.refreshing && xpath != null) {
      if (xpath.endsWith("/pt:Soggetti/pt:Avvocato/" + "estable"))
        node.minOccurs = 1;
    }
    if (AppConfig.filterGp) {
      if (xpath != null && xpath.contains("/tipi/anagrafiche/")) {
        if (xpath.endsWith("/at:Soggetto/at:indirizzo/" + "estable"))
          node.minOccurs = 1;
      }
    }
    if (AppConfig.isConcorsuale(AppConfig.currentProcedure)) {
      if (xpath != null) {
        if (xpath.endsWith(":RiferimentoInsinuazione/" + "estable")) {
          if (labelText == null ||   labelText.length() <= 0) {
            labelText = "Riferimento Insinuazione";
          }
        }
        if (xpath.endsWith(":AnagraficaProcedimentoPU/pt:Partecipanti/pt:Parte/" + "estable")) {
          labelText = "Debitore";
          elementDesc = "Debitore";
        }
      }
    }
    if (AppConfig.refreshing) {
      if (xpath != null) {
        if (xpath.endsWith("/pt:Partecipanti/pt:Parte/" + "estable"))
          labelText = "Creditore";
        if (xpath.endsWith("/pt:Partecipanti/pt:ControParte/" + "estable"))
          labelText = "Debitore";
        if (xpath.endsWith("/pt:Partecipanti/pt:Altro/" + "estable")) {
          if (AppConfig.docYear != null && AppConfig.docYear.equals("EsecuzioniCivili") &&
            AppConfig.partyName != null && AppConfig.partyName.equals("510002") ||
            AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo") ||
            AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato")) {
            labelText = "Terzo";
            if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo") ||
              AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato"))
              node.minOccurs = 1;
          }
        }
        elementDesc = labelText;
      }
    }
    if (xpath != null && xpath.startsWith("sicid/rappcomune/")) {
      if (xpath.endsWith("/DomandeClassAction/Domanda/" + "estable"))
        elementDesc = labelText;
    }
    if (labelText == null || labelText.length() <= 0)
      labelText = node.ifCondition;
    if (elementDesc == null)
      elementDesc = labelText;
    String fieldLabel = AppConfig.capitalizeFirst(AppConfig.normalizeLabel(labelText));
    String captionText = AppConfig.capitalizeFirst(AppConfig.normalizeLabel(elementDesc));
    FieldLabel annotationLabel = addTextRow(component, "", captionText + ":", layout, 20);
    annotationLabel.setToolTipText(AppConfig.wrapHtml(captionText, 90));
    ComboBox annotation;
    int w = fieldLabelWidth;
    annotation = new ComboBox(this.dialog, this.depth, node, fieldLabel, maxOcc, hasLinkedValue(node), this.bindings);
    String accessibleDesc = fieldLabel;
    if (annotation.isRequired())
      accessibleDesc = accessibleDesc + " elemento obbligatorio";
    annotation.getInputComponent().getAccessibleContext().setAccessibleDescription(accessibleDesc);
    annotationLabel.setBounds(annotationLabel.getX(), annotationLabel.getY(), w, annotationLabel.getHeight());
    if (annotation.isRequired())
      annotationLabel.setForeground(Color.RED);
    annotation.linkedComponent = annotationLabel;
    // Field height, larger for some element paths.
    int h = 110;
    if (xpath != null && xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte/" + "estable"))
      h = 200;
    if (xpath != null) {
      if (xpath.endsWith("/TipiIstanzeMemorieGeneriche/" + "estable"))
        h = 250;
    }
    if (xpath != null) {
      if (xpath.endsWith("/st:beneImmobileTavolare/" + "estable"))
        h = 250;
    }
    if (xpath != null) {
      if (xpath.endsWith("/st:beneMobile/" + "estable") && ! AppConfig.dryRun2)
        h = 250;
    }
    if (xpath != null) {
      if (xpath.endsWith("/st:ListaBeni/" + "estable"))
        h = 180;
    }
    if (xpath != null) {
      if (xpath.endsWith("/at:RiferimentoSoggetto/benePignorato/" + "estable"))
        h = 220;
    }
    if (AppConfig.filtering && xpath != null) {
      if (xpath.endsWith("/bt:Motivi/bt:Motivo/" + "estable") ||
          xpath.endsWith("/bt:ControMotivi/bt:ControMotivo/" + "estable") ||
          xpath.endsWith("/pt:DocumentiECLI/pt:ECLI/" + "estable"))
        h = 250;
    }
    annotation.setBounds(layout.x[0], layout.counts[0], w, h);
    layout.counts[0] += annotation.getHeight() + 5;
    annotation.setLabels(new String[] { fieldLabel });
    component.add(annotation);
    node.attributes.annotation = annotation;
    if (AppConfig.refreshing) {
      if (xpath != null) {
        if (xpath.endsWith("/pt:Partecipanti/pt:Altro/" + "estable"))
          this.otherPartyField = annotation;
      }
    }
    if (AppConfig.filtering) {
      if (xpath != null) {
        if (xpath.endsWith("/bt:Motivi/bt:Motivo/" + "estable") ||
            xpath.endsWith("/bt:MotiviRevocazione391Ter/bt:MotivoRevocazione391Ter/" + "estable") ||
            xpath.endsWith("/bt:MotiviRevocazione391Quater/bt:MotivoRevocazione391Quater/" + "estable"))
          this.motivoListField = annotation;
      }
    }
    if (tooltip[0] != null && tooltip[0].length() > 0)
      annotation.setToolTipText(tooltip[0]);
    if (AppConfig.debugOutput) {
      annotationLabel.companion = xpath;
      annotationLabel.addMouseListener(new AttachmentClickListener(this));
    }
    if (node.childModels == null)
      node.childModels = new Vector();
    if (AppConfig.evosLevel == EvosLevel.evoslInserimento) {
      // Prefill the party entries from the stored party lists.
      boolean plaintiffB = true;
      boolean defendantB = true;
      boolean otherPartyB = true;
      if (xpath != null &&
        (xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte/" + "estable") ||
          xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Chiamato/" + "estable"))) {
        SchemaNode parent;
        parent = SchemaTreeBuilder.findElementAncestor(node);
        if (parent != null) {
          parent = SchemaTreeBuilder.findElementAncestor(parent);
          if (parent != null) {
            if (parent.ifCondition.equals("CostituzioneParti"))
              parent = SchemaTreeBuilder.findElementAncestor(parent);
            if (parent != null &&
              parent.ifCondition.equals("ModificheAnagrafica")) {
              otherPartyB = false;
              if (parent.minOccurs > 0) {
                if (AppConfig.recipientName.contains("/sicid/") &&
                  (AppConfig.recipientCode.equals("CostituzioneSemplice") ||
                  AppConfig.recipientCode.equals("CostituzioneConRiconvenzionale"))) {
                  if (AppConfig.hearingDate.equals("A")) {
                    plaintiffB = false;
                    defendantB = false;
                  } else if (AppConfig.hearingDate.equals("C")) {
                    plaintiffB = false;
                  } else if (AppConfig.hearingDate.equals("T")) {
                    otherPartyB = true;
                  }
                }
              } else {
                plaintiffB = false;
                defendantB = false;
              }
            }
          }
        }
      }
      if (plaintiffB && AppConfig.plaintiffs.size() > 0 && xpath != null &&
        (xpath.endsWith("pt:Partecipanti/pt:Attore/" + "estable") ||
          xpath.endsWith("pt:Partecipanti/pt:Parte/" + "estable"))) {
        SchemaTreeModel model;
        model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.treeNode);
        AttachmentRecord plaintiff;
        Element parteElement;
        for (int i = 0; i < AppConfig.plaintiffs.size(); i++) {
          plaintiff = (AttachmentRecord)AppConfig.plaintiffs.elementAt(i);
          parteElement = ElementFinder.createParteElement(plaintiff, null, node.ifCondition, model, null);
          if (parteElement != null) {
            SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
            this.checkedB = true;
          }
        }
      }
      if (defendantB && AppConfig.defendants.size() > 0 && xpath != null &&
        (xpath.endsWith("pt:Partecipanti/pt:Convenuto/" + "estable") ||
          xpath.endsWith("pt:Partecipanti/pt:ControParte/" + "estable") ||
          xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte/" + "estable"))) {
        SchemaTreeModel model;
        model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.treeNode);
        AttachmentRecord defendant;
        Element parteElement;
        for (int i = 0; i < AppConfig.defendants.size(); i++) {
          defendant = (AttachmentRecord)AppConfig.defendants.elementAt(i);
          parteElement = ElementFinder.createParteElement(defendant, null, node.ifCondition, model, null);
          if (parteElement != null) {
            SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
            this.checkedB = true;
          }
        }
      }
      if (otherPartyB && AppConfig.thirdParties.size() > 0 && xpath != null &&
        (xpath.endsWith("pt:Partecipanti/pt:Altro/" + "estable") ||
          xpath.endsWith("pt:Partecipanti/pt:Chiamato/" + "estable"))) {
        SchemaTreeModel model;
        model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.treeNode);
        AttachmentRecord thirdParty;
        Element parteElement;
        for (int i = 0; i < AppConfig.thirdParties.size(); i++) {
          thirdParty = (AttachmentRecord)AppConfig.thirdParties.elementAt(i);
          parteElement = ElementFinder.createParteElement(thirdParty, null, node.ifCondition, model, null);
          if (parteElement != null) {
            SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
            this.checkedB = true;
          }
        }
      }
      // Insert the stored lawyers that have entries.
      if (AppConfig.guarantors.size() > 0 && xpath != null &&
        xpath.endsWith("pt:Soggetti/pt:Avvocato/" + "estable")) {
        Lawyer defendant;
        Element parteElement;
        for (int i = 0; i < AppConfig.guarantors.size(); i++) {
          defendant = (Lawyer)AppConfig.guarantors.elementAt(i);
          if (defendant.phones != null && defendant.phones.size() > 0) {
            parteElement = ElementFinder.createAvvocatoDocumentElement(defendant, node.ifCondition);
            if (parteElement != null) {
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
              avvocatoLinked = true;
            }
          }
        }
      }
      if (AppConfig.attiUpdateNeeded) {
        // Insert the assisted parties.
        if (AppConfig.contacts.size() > 0 && xpath != null &&
          xpath.endsWith("/ParteAssistita/" + "estable")) {
          DocumentInfo di;
          Element parteElement;
          for (int i = 0; i < AppConfig.contacts.size(); i++) {
            di = (DocumentInfo)AppConfig.contacts.elementAt(i);
            parteElement = ElementFinder.createParteAssistitaElement(di);
            if (parteElement != null)
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
          }
        }
        // Insert the opposing lawyers.
        if (AppConfig.phones.size() > 0 && xpath != null &&
          xpath.endsWith("/AvvocatoControparte/" + "estable")) {
          SchemaTreeModel model;
          model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.treeNode);
          DocumentInfo phone;
          Element parteElement;
          for (int i = 0; i < AppConfig.phones.size(); i++) {
            phone = (DocumentInfo)AppConfig.phones.elementAt(i);
            parteElement = ElementFinder.createAvvocatoControparteElement(phone, model);
            if (parteElement != null)
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
          }
        }
        // Insert the notified recipients.
        if (AppConfig.addresses.size() > 0 && xpath != null &&
          xpath.endsWith("/SoggettoNotificato/" + "estable")) {
          DocumentInfo address;
          Element parteElement;
          for (int i = 0; i < AppConfig.addresses.size(); i++) {
            address = (DocumentInfo)AppConfig.addresses.elementAt(i);
            parteElement = ElementFinder.createSoggettoNotificatoElement(address);
            if (parteElement != null)
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
          }
        }
      }
    }
    if (AppConfig.recipientCode.equals("NominaCTPexart87") && AppConfig.serverUrl != null &&
      AppConfig.serverUrl.length() > 0 && xpath != null && xpath.endsWith("/evp:parte/" + "estable"))
      hideFieldWithRef(node, annotation, AppConfig.serverUrl, false);
    // Fill a lawyer's represented party from the party entry found near the lawyer.
    if (AppConfig.confirmExit) {
      if (xpath != null && xpath.endsWith("/at:parteRappresentata/" + "estable")) {
        SchemaNode anc;
        if ((anc = SchemaTreeBuilder.findElementAncestor(node)) != null) {
          if (anc.documentation != null && anc.documentation.equals("Avvocato")) {
            SchemaNode rootNode;
            if ((rootNode = (SchemaNode)this.dataModel.getRoot()) != null && rootNode.maxOccurs != 1) {
              SchemaTreeModel parentModel = this.dataModel.parentModel;
              SchemaNode parentRoot;
              if (parentModel != null && (parentRoot = (SchemaNode)parentModel.getRoot()) != null) {
                SchemaNode q = findMatchingNode(parentRoot, rootNode);
                if (q != null)
                  anc = q;
              }
            }
            boolean checkB = false;
            if (node.allAttributeEntries != null && node.allAttributeEntries.size() > 0) {
              AttributeDeclaration d;
              for (int i = 0; i < node.allAttributeEntries.size(); i++) {
                d = (AttributeDeclaration)node.allAttributeEntries.elementAt(i);
                if (d.unionTypes != null && d.unionTypes.size() > 0) {
                  checkB = true;
                  break;
                }
              }
            }
            SchemaNode parent;
            parent = SchemaTreeBuilder.findElementAncestor(anc);
            if (parent == null || !applyPartyFallback(parent, node, annotation, checkB)) {
              parent = (SchemaNode)anc.getPreviousSibling();
              if (parent != null)
                applyPartyFallback(parent, node, annotation, checkB);
            }
          }
        }
      }
    }
    if (this.pendingList == null)
      this.pendingList = new ArrayList();
    this.pendingList.add(annotation);
    if (xpath != null && xpath.endsWith(":LegameParte/at:parteLegata/" + "estable"))
      annotation.linkListener = new LinkedPartyListener(this);
    if (AppConfig.dryRun2)
      if (xpath != null && xpath.endsWith(":AttoIntroduttivo/Debitore/" + "estable"))
        annotation.linkListener = new LinkedPartyListener(this);
    if (AppConfig.dryRun2)
      if (xpath != null &&
          (xpath.endsWith("unep/siecic/tipibase/st:beneImmobile/" + "estable") ||
          xpath.endsWith("unep/siecic/tipibase/st:beneMobile/" + "estable"))) {
      if (node.childModels != null && node.childModels.size() > 0)
        this.beneLinked = true;
    }
    if (node.childModels != null && node.childModels.size() > 0) {
      // Remove any extra models that exceed the maximum occurrence limit.
      if (maxOcc > 0) {
        if (node.childModels.size() > maxOcc)
          node.childModels.setSize(maxOcc);
      }
      // Show the loaded child models in the field.
      String[] list;
      list = new String[node.childModels.size()];
      SchemaTreeModel model;
      for (int i = 0; i < node.childModels.size(); i++) {
        model = (SchemaTreeModel)node.childModels.elementAt(i);
        list[i] = ((SchemaNode)model.getRoot()).title;
      }
      annotation.setItems(list);
      applyItemValues(annotation, node);
      if (node.ifCondition.equals("allegatoGenerico") && node.attributes.primitiveType == PrimitiveType.tpRefAttach) {
        if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
          annotation.getRemoveButton().setVisible(false);
        }
      }
    }
    if (AppConfig.locked && !EvoSlBridge.launchedExternally && AppConfig.evosLevel != EvosLevel.evoslNone) {
      if (xpath != null && xpath.endsWith("DatiBeniServiziType/DettaglioLinee/" + "estable")) {
        if (EvoSlBridge.ftEleEditing == null || !EvoSlBridge.ftEleEditing.equals("R")) {
          annotation.getAddButton().setVisible(false);
          annotation.getRemoveButton().setVisible(false);
        }
      }
      if (xpath != null && xpath.endsWith("DatiBeniServiziType/DatiRiepilogo/" + "estable")) {
        annotation.getAddButton().setVisible(false);
        annotation.getRemoveButton().setVisible(false);
      }
    }
    return annotation;
  }

  // Finds the node with the target's namespace and name, following only the selected branch of choices.
  private static SchemaNode findMatchingNode(SchemaNode node, SchemaNode target) {
    SchemaNode result = null;
    if (node.maxOccurs != 1 && node.description.equals(target.description)) {
      if (node.ifCondition.equals(target.ifCondition))
        result = node;
    }
    if (result == null) {
      OptionGroupPanel selector;
      int full;
      if (node.nodeType == ModelGroupKind.tnModelGrChoice) {
        selector = (OptionGroupPanel)node.attributes.annotation;
        if (selector != null) {
          full = selector.getSelectedIndex();
          if (full >= 0)
            result = findMatchingNode((SchemaNode)node.getChildAt(full), target);
        }
      } else {
        for (int i = 0; i < node.getChildCount(); i++)
          if ((result = findMatchingNode((SchemaNode)node.getChildAt(i), target)) != null)
            break;
      }
    }
    return result;
  }

  private boolean applyPartyFallback(SchemaNode parent, SchemaNode node, ComboBox annotation, boolean checkB) {
    if (parent.maxOccurs == 1 && parent.defaultValue != null && parent.defaultValue.equals("Parte")) {
      String s;
      if ((s = ensureIdValue(parent)) != null && s.length() > 0)
        hideFieldWithRef(node, annotation, s, ! checkB);
      return true;
    }
    if (parent.source != null && parent.source.contains("siecic/concorsuali/introduttivi/")) {
      if (parent.source.endsWith("/pt:AttoIntroduttivoPU/TipoParteIstante/AutoritaVigilanza") ||
        parent.source.endsWith("/pt:AttoIntroduttivoPU/TipoParteIstante/OrganismoControllo")) {
        SchemaNode scn = (SchemaNode)parent.getChildAt(0);
        for (int i = 0; i < scn.getChildCount(); i++) {
          SchemaNode c;
          String s;
          if ((c = (SchemaNode)scn.getChildAt(i)).ifCondition != null && c.ifCondition.equals("codiceFiscale")) {
            if ((s = (String)c.attributes.userData) != null && s.length() > 0) {
              hideFieldWithRef(node, annotation, s, ! checkB);
              break;
            }
          }
        }
        return true;
      }
    }
    return false;
  }

  private void hideFieldWithRef(SchemaNode c, ComboBox annotation, String s, boolean clearChildrenB) {
    annotation.setVisible(false);
    if (annotation.linkedComponent != null)
      ((Component)annotation.linkedComponent).setVisible(false);
    int i;
    if (clearChildrenB) {
      if (c.childModels != null && c.childModels.size() > 0) {
        for (i = 0; i < c.childModels.size();) {
          if (c.childModels.size() <= 0)
            break;
          c.childModels.remove(i);
        }
      }
    }
    if (c.childModels == null || c.childModels.size() <= 0) {
      Document simpleDoc;
      Element docElem;
      try {
        simpleDoc = XmlUtil.createDocument("");
        docElem = simpleDoc.createElementNS(c.description, c.ifCondition);
        docElem.setAttribute("ref", s);
        simpleDoc.appendChild(docElem);
        SchemaTreeBuilder.addSubstitution(c, docElem, this.bindings);
      } catch (Throwable exc) {
        AppConfig.showError(exc);
      }
    }
  }

  private AttachmentPanel createListField(JComponent component, String text, String ifCondition, IntArrayPair layout,
      int w, boolean mandatoryB, AttachmentType attType, boolean wantsAuthB) {
    AttachmentPanel panel;
    panel = new AttachmentPanel(this, this, text, ifCondition, layout.x[0], layout.counts[0], w, mandatoryB, attType,
        wantsAuthB);
    layout.counts[0] += panel.getHeight();
    component.add(panel);
    return panel;
  }

  private AttachmentSelectorPanel createTextField(JComponent component, String text, String ifCondition,
      IntArrayPair layout, int w, boolean mandatoryB, boolean wantsAuthB) {
    AttachmentSelectorPanel panelA = new AttachmentSelectorPanel(this, text, ifCondition, layout.x[0], layout.counts[0],
        w, mandatoryB, wantsAuthB);
    layout.counts[0] += panelA.getHeight();
    component.add(panelA);
    return panelA;
  }

  private void setComponentReadOnlyText(Component c, String companion) {
    FieldLabel lbl = null;
    if (c instanceof TextFieldBase) {
      lbl = (FieldLabel)((TextFieldBase)c).linkedComponent;
    } else if (c instanceof ComboBoxField) {
      lbl = (FieldLabel)((ComboBoxField)c).linkedComponent;
    } else if (c instanceof MultiLineTextField) {
      lbl = (FieldLabel)((MultiLineTextField)c).linkedComponent;
    }
    if (lbl != null) {
      lbl.companion = companion;
      lbl.addMouseListener(new AttachmentClickListener(this));
    }
  }

  static void copyToClipboard(String s) {
    if (s != null) {
      StringSelection ss = new StringSelection(s);
      Clipboard clipboard;
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(ss, null);
    }
  }
}
