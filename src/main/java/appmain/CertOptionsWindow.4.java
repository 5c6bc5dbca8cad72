package appmain;
import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.RadioButton;
import app.form.ResizeAwarePanel;
import app.form.ResizeCallback;
import app.form.ScrollPane;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JComponent;

// Pannello che costruisce i campi della maschera a partire dai nodi dello schema.
public final class CertOptionsWindow extends ResizeAwarePanel {

  private int contentHeight=0;
  private int buttonOffset=0;
  public boolean empty=false;

  private int columnWidth=630;
  
  private boolean allowChoice=true;

  // Nomi degli elementi e relativi namespace gestiti in modo particolare.
  private String[] childNames=null;
  private String[] childValues=null;
  
  SchemaNode currentNode=null;
  private SchemaNode currentNode2=null;
  private boolean allowRootEmpty=false;

  private Object bufferA=null;
  private Object bufferB=null;
  private Object bufferC=null;
  private SchemaTreeModel dataModel=null;
  
  private OptionGroupPanel choicePanel = null;
  private SchemaNode currentNode3= null;
  private Vector choiceBlocks= null;
  private Vector nodeList= null;
  
  private CheckBoxField paymentField=null;
  private CheckBoxField suspensionCheckBox= null;
  private boolean beneLinked= false;

  // Crea i campi della maschera relativi al nodo indicato e li aggiunge al componente.
  private void addNodeControls(JComponent component, SchemaNode node, LayoutState layout) {
    if (node.ifCondition.equals("Avvocato")
        &&  node.description.startsWith("http://schemi.processotelematico.giustizia.it/unep/atti/parte/")) {
      component.add(createProfessionistiButton(node, "btAvvocati", layout.x[0], buttonOffset));
    }
    SchemaNode parent;
    if (AppConfig.filtering  &&  AppConfig.modified  &&  AppConfig.supportsRole(AppConfig.documentType)  &&  node.ifCondition.equals("procedimento")
        &&  hasField("ruolo", node.source + "/attr:ruolo")
        &&  (parent= (SchemaNode)((SchemaNode)node.defaultInstance).getParent())!=null  &&  parent.nodeType==ModelGroupKind.tnModelGrChoice) {
      parent.attributes.userData= new Integer(1);
    }

    if (node.nodeType==ModelGroupKind.tnModelGrChoice) {
      // Se il gruppo non e' ad occorrenza singola:
      if (node.maxOccurs!=1  &&  (!allowRootEmpty  ||  node!=currentNode)) {
        addChoiceList(component, node, layout);
        return;
      }

      if (allowChoice  &&  shouldShowChoice(node)) {
        OptionGroupEntry entry= new OptionGroupEntry(this);
        entry.group= buildComponent(component, node, layout, this.columnWidth + 30);
        addButtonListeners(entry.group);

        String path;
        if (AppConfig.confirmExit  &&  AppConfig.documentType.equals("RichiestaPignoramentoDebito")
            &&  (path= ((SchemaNode)node.defaultInstance).source)!=null  &&  path.endsWith("/pt:TipoRichiestaPign")) {
          if (AppConfig.modified  ||  node.attributes.userData==null) {
            node.attributes.userData= new Integer(2);
          }
          entry.group.setVisible(false);
          layout.counts[0]-=entry.group.getHeight() + 10;
        }

        // il gruppo di campi di ciascuna opzione viene messo dentro ad un pannello.
        entry.headerPanel= new ResizeAwarePanel();
        entry.headerPanel.setLayout(null);
        entry.headerPanel.setBounds(layout.x[0], layout.counts[0], entry.group.getWidth(), 240);
        int pixelLimit= 0;
        entry.panels= new ResizeAwarePanel[node.getChildCount()];
        for (int c=0;c<node.getChildCount();c++) {
          entry.panels[c]= new ResizeAwarePanel();
          entry.panels[c].setName(((SchemaNode)node.getChildAt(c)).ifCondition);
          entry.panels[c].setLayout(null);
          ScrollPane scroll= new ScrollPane(entry.panels[c], true);
          scroll.setSize(entry.group.getWidth(), entry.headerPanel.getHeight());
          entry.headerPanel.add(scroll);
          scroll.setVisible(false);
          int panelHeight= layoutChildren(entry.panels[c], (SchemaNode)node.getChildAt(c), 10, 5);
          // Un'opzione senza campi non viene mostrata:
          if (panelHeight<=0) {
            RadioButton option= entry.group.getOption(c);
            if (option!=null) option.setVisible(false);
          }
          entry.panels[c].setPreferredSize(new Dimension(scroll.getWidth()-25, panelHeight));
          if (pixelLimit<panelHeight) pixelLimit= panelHeight;
        }

        // L'altezza delle finestre di scorrimento viene uniformata, con un margine di 10px:
        if (pixelLimit>5) {
          pixelLimit= pixelLimit + 10;
          for (int c=0;c<entry.panels.length;c++) {
            Component scrollComponent= entry.headerPanel.getComponent(c);
            scrollComponent.setSize(new Dimension(scrollComponent.getWidth(), pixelLimit));
          }
          Rectangle b=entry.headerPanel.getBounds();
          b.height= pixelLimit;
          entry.headerPanel.setBounds(b);
          layout.counts[0]+=entry.headerPanel.getHeight() + 10;
        }
        else {
          // Nessun campo: il pannello vuoto non viene mostrato.
          entry.headerPanel.setVisible(false);
          layout.counts[0]+=10;
        }

        if (AppConfig.confirmExit) {
          String path1;
          if ((path1= ((SchemaNode)node.defaultInstance).source)!=null  &&  path1.contains("/esecuzioni/introduttivi/")
              &&  path1.endsWith("/EstensioneDatiRito")) {
            if (AppConfig.docYear!=null  &&  AppConfig.docYear.equals("EspropriazioniImmobiliari")) {
              if (AppConfig.modified) node.attributes.userData= new Integer(0);
              RadioButton option;
              option= entry.group.getOption(1);
              if (option!=null) option.setVisible(false);
              option= entry.group.getOption(2);
              if (option!=null) option.setVisible(false);
              Rectangle b=entry.headerPanel.getBounds();
              b.height= 0;
              entry.headerPanel.setBounds(b);
              entry.headerPanel.setVisible(false);
              layout.counts[0]= b.y;
            }
            else {
              if (AppConfig.modified  ||  node.attributes.userData==null) {
                node.attributes.userData= new Integer(1);
                if (AppConfig.partyName!=null) {
                  if (AppConfig.partyName.equals("510001")) {
                    node.attributes.userData= new Integer(1);
                  }
                  else if (AppConfig.partyName.equals("510002")) {
                    node.attributes.userData= new Integer(2);
                  }
                }
              }
              RadioButton option= entry.group.getOption(0);
              if (option!=null) option.setVisible(false);
            }
          }
          if (AppConfig.filtering  &&  AppConfig.modified  &&  path1!=null  &&  path1.endsWith("/pt:SpeseGiustizia/pt:ContributoUnificato")
              &&  AppConfig.procedureCourt!=null  &&  AppConfig.procedureCourt.length()>0) {
            node.attributes.userData= new Integer(0);
          }
          if (AppConfig.dryRun2  &&  !AppConfig.modified
              &&  (AppConfig.documentType.equals("RichiestaPignoramento")  ||  AppConfig.documentType.equals("RichiestaPignoramentoDebito"))
              &&  path1!=null  &&  path1.endsWith("/pt:AttoIntroduttivo/Beni")  &&  !beneLinked) {
            node.attributes.userData= new Integer(1);
          }
        }
        component.add(entry.headerPanel);

        // Memorizza il blocco di opzioni, da elaborare in seguito:
        if (choiceBlocks==null) choiceBlocks= new Vector();
        choiceBlocks.add(entry);

        // Seleziona le opzioni, in base al dato salvato in precedenza:
        if (node.attributes.userData!=null) {
          setComponentValue(entry.group, node.attributes.userData);
          entry.group.selectEnabled(true);
        }
        else if (entry.group.countOptions()>0) {
          entry.group.selectOption(0);
        }
        if (!entry.group.isRequired()) {
          setPanelEnabled(entry.group, false);
        }
        String path2;
        if (AppConfig.confirmExit  &&  (path2= ((SchemaNode)node.defaultInstance).source)!=null  &&  path2.endsWith("/IstanzeGeneriche")
            &&  node.attributes.userData!=null) {
          String[] tNode= new String[1];
          String[] tCaption= new String[1];
          String[] tPosition= new String[1];
          String[] tUserData= new String[1];
          if (readConfigRow(path2, tNode, tCaption, null, tPosition, null, null, null, null, null, tUserData)>=0
              &&  tUserData[0]!=null  &&  tUserData[0].length()>0  &&  node.attributes.userData.equals(new Integer(tUserData[0]))) {
            entry.selected= true;
          }
        }
        return;
      }

      currentNode3= node;
      choicePanel= buildComponent(component, node, layout, this.columnWidth + 30);
      // se ho un valore default, lo attivo appena creo il componente:
      if (node.attributes.userData!=null) {
        setComponentValue(choicePanel, node.attributes.userData);
        choicePanel.selectEnabled(true);
      }
      return;
    }

    if (SchemaTreeBuilder.isOptionalContainer(node)) {
      String elemCondition= node.ifCondition;
      switch (node.nodeType) {
      case tnModelGrSequence:
      case tnModelGrAll:
        elemCondition= ((SchemaNode)((SchemaNode)node.defaultInstance).getParent()).ifCondition;
        break;
      default:
        break;
      }
      if (node.version!=null  &&  node.version.length()>0) {
        if (elemCondition!=null  &&  elemCondition.length()>0) {
          elemCondition= elemCondition + " (" + node.version + ")";
        }
        else elemCondition= node.version;
      }
      String fieldLabel= AppConfig.normalizeLabel(elemCondition);
      String fieldName= "";
      String recordPath= ((SchemaNode)node.defaultInstance).source;
      String[] tNode= new String[1];
      String[] tCaption= new String[1];
      String[] tTooltip= new String[1];
      String[] tPosition= new String[1];
      String[] tUserData= new String[1];
      if (readConfigRow(recordPath, tNode, tCaption, tTooltip, tPosition, null, null, null, null, null, tUserData)>=0) {
        if (tNode[0]!=null  &&  tNode[0].length()>0) fieldName= tNode[0];
        if (tCaption[0]!=null  &&  tCaption[0].length()>0) fieldLabel= tCaption[0];
        applyYOffset(component, tPosition, layout);
        if (tUserData[0]!=null  &&  tUserData[0].length()>0) node.attributes.userData= Boolean.valueOf(tUserData[0]);
      }
      if (AppConfig.filtering) {
        if (recordPath!=null  &&  recordPath.contains("/tipi/anagrafiche/")  &&  recordPath.endsWith("/at:DL_196-2003_art_52_comma_1")) {
          fieldLabel= "Privacy";
        }
        if (recordPath!=null  &&  recordPath.contains("/tipi/anagrafiche/")  &&  recordPath.endsWith("/at:Notifica")) {
          fieldLabel="Notifica";
        }
      }
      SchemaNode ancestor;
      if (AppConfig.dryRun2  &&  recordPath!=null  &&  recordPath.endsWith(":Parte/domicilio")
          &&  (ancestor= SchemaTreeBuilder.findElementAncestor(node))!=null  &&  ancestor.ifCondition!=null
          &&  ancestor.ifCondition.equals("Procedente")) {
        fieldLabel="Domicilio del Procedente";
      }
      if (AppConfig.locked) {
        if (recordPath!=null  &&  recordPath.endsWith("DatiTrasmissioneType/ContattiTrasmittente")) {
          layout.counts[0]+=50;
        }
        if (recordPath!=null  &&  recordPath.endsWith("CessionarioCommittenteType/StabileOrganizzazione")) {
          fieldLabel+=" (specificare se non residente in Italia ma con Stabile Organizzazione in Italia)";
        }
        if (recordPath!=null  &&  recordPath.endsWith("CessionarioCommittenteType/RappresentanteFiscale")) {
          fieldLabel+=" (specificare se non residente in Italia ma con Rappr.nte Fisc. in Italia)";
        }
      }

      if (layout.counts[0]>contentHeight) {
        if (recordPath!=null  &&  recordPath.endsWith("pt:ContributoUnificato/pt:EstremiPagamento")) {
          // Sposta l'elemento sopra:
          layout.counts[0]-=10;
        }
        else {
          layout.counts[0]+=20;
          if (recordPath!=null  &&  recordPath.endsWith("pt:AttoProcedimento/documenti")) {
            fieldLabel= "Documenti (tipo di atto depositato)";
            layout.counts[0]-=15;
          }
        }
      }
      int fieldWidth= this.columnWidth;
      if (node.ifCondition.equals("Avvocato")  &&  node.maxOccurs==1  &&  (node.description.startsWith("http://schemi.processotelematico.giustizia.it/siecic/eventi")  ||
                                                                           node.description.startsWith("http://schemi.processotelematico.giustizia.it/eventi/crisiimpresa"))) {
        // Lascia spazio al pulsante di selezione degli avvocati:
        fieldWidth=100;
        component.add(createProfessionistiButton(node, "btAvvocati", layout.x[0]+fieldWidth, layout.counts[0]));
      }

      CheckBoxField field2= addCheckRow(component, fieldName, fieldLabel, layout, fieldWidth);
      field2.companion= node;
      field2.addActionListener(new PanelAction5Listener(this));
      if (tTooltip[0]!=null  &&  tTooltip[0].length()>0) field2.setToolTipText(tTooltip[0]);
      layout.counts[0]+=25;
      if (recordPath!=null  &&  recordPath.endsWith("/st:BeneMobile/st:quantita")) {
        Rectangle b= field2.getBounds();
        b.width= 100;
        b.y+=10;
        field2.setBounds(b);
      }
      node.cache= field2;
      setComponentValue(field2, node.userData);
      if (AppConfig.confirmExit  &&  AppConfig.modified) {
        if (recordPath!=null  &&  recordPath.endsWith("pt:ContributoUnificato")  &&  AppConfig.procedureCourt!=null  &&  AppConfig.procedureCourt.length()>0) {
          setNodeFlag(node, true);
        }
        if (AppConfig.filtering  &&  recordPath!=null  &&  recordPath.endsWith("/speseGiustizia")  &&  AppConfig.procedureCourt!=null  &&  AppConfig.procedureCourt.length()>0) {
          setNodeFlag(node, true);
        }
      }

      if (recordPath!=null  &&  recordPath.endsWith("pt:ContributoUnificato/pt:EstremiPagamento")) {
        paymentField= field2;
        field2.setText("Estremi Pagamento");
        // Sposta l'elemento sopra:
        layout.counts[0]-=5;
        FieldLabel mLabel= addCompactTextRow(component, "lbEstremiPagamento", "(ignorare se effettuato con Ricevuta Telematica - allegare la ricevuta di pagamento nella finestra degli allegati)", layout, 20);
        mLabel.setToolTipText(AppConfig.wrapHtml(mLabel.getText(), 90));
        field2.linkedComponent= mLabel;
        mLabel.setLabelFor(field2);
      }

      if (SchemaTreeBuilder.isIntroductoryPath(recordPath)  &&  recordPath.endsWith("/pt:AttoIntroduttivo/istanzaSospensione")) {
        suspensionCheckBox= field2;
      }
      if (AppConfig.dirty  &&  node.attributes.typeName!=null  &&  node.attributes.typeName.toLowerCase().equals("codicefiscale")) {
        setNodeFlag(node, true);
        field2.setVisible(false);
        layout.counts[0]-=43;
      }
      if (recordPath!=null  &&  recordPath.contains("/esecuzioni/introduttivi/")  &&  recordPath.endsWith("/pt:AttoIntroduttivo/EstensioneAnagrafica")) {
        setNodeFlag(node, true);
        field2.setVisible(false);
      }
      if (recordPath!=null  &&  recordPath.contains("siecic/concorsuali/introduttivi/")  &&  recordPath.endsWith("/pt:AttoIntroduttivo/EstensioneAnagrafica")  &&  AppConfig.modified) {
        setNodeFlag(node, true);
      }
      if (recordPath!=null  &&  recordPath.contains("siecic/")  &&
          (recordPath.endsWith("/pt:AttoProcedimento/Beni")  ||  recordPath.endsWith("/pt:AttoIntroduttivo/Beni"))) {
        setNodeFlag(node, true);
        field2.setVisible(false);
      }
      if (recordPath!=null  &&  recordPath.endsWith("siecic/tipibase/st:titolo")  &&  AppConfig.documentType.equals("AttoIntervento")
          &&  AppConfig.recipientName.contains("/esecuzioni/parte/")) {
        setNodeFlag(node, true);
        field2.setVisible(false);
      }

      if (recordPath!=null  &&  recordPath.endsWith("/pt:AttoIntroduttivo/DatiAppello")) {
        if (AppConfig.partyAddress.equals(AppConfig.phaseNames[0])) {
          setNodeFlag(node, false);
          field2.setVisible(false);
        }
        else if (AppConfig.partyAddress.equals(AppConfig.phaseNames[1])) {
          setNodeFlag(node, true);
          field2.setVisible(false);
        }
      }

      if (AppConfig.modified  &&  recordPath!=null  &&  recordPath.endsWith("/pt:AttoProcedimento/relazioneNotarile")) {
        setNodeFlag(node, true);
      }

      if (node.ifCondition.equals("istanze")) {
        field2.setText("Abilita la scelta");
        field2.setToolTipText(node.ifCondition);
      }
      // Al posto della checkbox nascosta viene mostrata un'etichetta con lo stesso testo:
      if (!AppConfig.importing  &&  !AppConfig.dirty  &&  node.source!=null  &&  node.source.endsWith(":IstanzaEvento/evp:SportelloProssimita")  &&  !AppConfig.connected) {
        setNodeFlag(node, false);
        field2.setVisible(false);
        FieldLabel mLabel= createTextField("", field2.getText()+":", field2.getX(), field2.getY(), false);
        component.add(mLabel);
        node.attributes.annotation= mLabel;
      }
      if (AppConfig.dryRun2) {
        if (node.source!=null  &&  node.source.endsWith("/st:BeneMobile/st:ubicazione")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        if (node.source!=null  &&  node.source.endsWith("/st:BeneMobile/st:quantita")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        SchemaNode debtor;
        if (node.source!=null  &&  node.source.endsWith("/at:Parte/at:indirizzo")  &&  (debtor= SchemaTreeBuilder.findElementAncestor(node))!=null
            &&  debtor.ifCondition!=null  &&  debtor.ifCondition.equals("Debitore")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        SchemaNode recipient;
        if ((AppConfig.documentType.equals("RichiestaParte")  ||  AppConfig.documentType.equals("RichiestaParteDebito")
            ||  AppConfig.documentType.equals("RichiestaIntegrazionePagamenti"))  &&  node.source!=null
            &&  node.source.endsWith("/at:Soggetto/indirizzo")  &&  (recipient= SchemaTreeBuilder.findElementAncestor(node))!=null  &&  recipient.ifCondition!=null
            &&  recipient.ifCondition.equals("Destinatario")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        if (AppConfig.modified  &&  recordPath!=null  &&
            (recordPath.endsWith("/pt:TipoRichiesta/pt:AttoEsenteLavoro")  ||  recordPath.endsWith("/pt:TipoRichiesta/pt:AttoEsenteGdp")
              ||  recordPath.endsWith("/pt:TipoRichiesta/pt:AttoCivileDebito")  ||  recordPath.endsWith("/pt:TipoRichiesta/pt:AttoPenaleDebito")
              ||  recordPath.endsWith("/pt:TipoRichiestaPign/pt:EsecuzioneEsenteLavoro")  ||  recordPath.endsWith("/pt:TipoRichiestaPign/pt:EsecuzioneDebito"))) {
          setNodeFlag(node, true);
        }
        SchemaNode garnishee;
        if ((AppConfig.documentType.equals("RichiestaPignoramento")  ||  AppConfig.documentType.equals("RichiestaPignoramentoDebito"))
            &&  node.source!=null  &&  node.source.endsWith("/at:Parte/at:indirizzo")  &&  (garnishee= SchemaTreeBuilder.findElementAncestor(node))!=null
            &&  garnishee.ifCondition!=null  &&  garnishee.ifCondition.equals("TerzoPignorato")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
      }
      if (AppConfig.locked  &&  recordPath!=null  &&  recordPath.endsWith("DatiAnagraficiCessionarioType/IdFiscaleIVA")) {
        field2.setText("Abilita Partita IVA");
      }
    }
    if (node.source!=null  &&  node.source.endsWith("/Beneficiario/Cognome")) {
      layout.counts[0]-=20;
    }
    if (node.source!=null  &&  node.source.endsWith("/DatiTestamento/Tipo")) {
      layout.counts[0]-=20;
    }
    if (AppConfig.relataEnabled  &&  node.source!=null  &&  node.source.endsWith("/QualificaMittenteRelata")) {
      layout.counts[0]-=25;
    }
    layoutNode(component, node, layout);
  }

  // Compone l'etichetta del nodo concatenando quelle dei nodi elemento antenati.
  private String buildLabel(SchemaNode node) {
    SchemaNode parent=null;
    String value="";
    if ((parent= SchemaTreeBuilder.findElementAncestor(node))!=null) {
      if (parent.ifCondition!=null  &&  parent.ifCondition.length()>0) {
        value= buildLabel(parent) + value;
      }
    }
    if (node.ifCondition!=null  &&  node.ifCondition.equals("ESAllegatoConXml")) return value;
    if (value!=null  &&  value.length()>0) value= value + " - ";
    value= value + AppConfig.capitalizeFirst(AppConfig.normalizeLabel(node.ifCondition));
    return value;
  }

  private void advanceCurrent() {
    if (currentNode2!=null) {
      while (currentNode2!=null  &&  isIgnorable(currentNode2)) currentNode2= nextAfterSubtree(currentNode2);
      Vector optional=trimLeadingEmpty(currentNode2);
      if (optional==null  ||  optional.size()<=0) currentNode2=null;
    }
  }

  // Carica il modulo a partire dal nodo indicato.
  public final void loadForm(SchemaNode node, boolean bEmpty, Object data1, Object data2, Object data3, SchemaTreeModel data4, ResizeCallback caller) {
    this.currentNode= node;
    this.allowRootEmpty=bEmpty;
    this.bufferA= data1;
    this.bufferB= data2;
    this.bufferC= data3;
    this.dataModel= data4;
    ArrayList elemList = new ArrayList();
    ArrayList nsList = new ArrayList();
    if (AppConfig.confirmExit) {
      if (AppConfig.filtering) {
        elemList.add("SpeseGiustizia");
        nsList.add(AppConfig.namespaceUri);
      }
      else {
        elemList.add("ContributoUnificato");
        nsList.add(AppConfig.namespaceUri);
        elemList.add("domanda");
        nsList.add(AppConfig.namespaceUri);
        if (AppConfig.filterGp) {
          elemList.add("Avvocato");
          nsList.add("http://schemi.processotelematico.giustizia.it/sigp/cartabia/corsocausa/");
          elemList.add("Avvocato");
          nsList.add("http://schemi.processotelematico.giustizia.it/sigp/corsocausa/");
        }
        else {
          elemList.add("SportelloProssimita");
          nsList.add(AppConfig.namespaceUri);
          elemList.add("Funzionario");
          nsList.add(AppConfig.recipientName);
        }
      }
      elemList.add("Soggetti");
      nsList.add(AppConfig.namespaceUri);
      if (AppConfig.dirty) {
        elemList.add("contributoUnificato");
        nsList.add(AppConfig.recipientName);
        elemList.add("titolo");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/tipibase");
        elemList.add("Allegati");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/");
        elemList.add("Uscite");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/");
        elemList.add("avvocato");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/introduttivi/");
        elemList.add("Avvocato");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/parte/");
        if (AppConfig.recipientName.contains("/concorsuali/curatore/")) {
          elemList.add("DirittiBeni");
          nsList.add(AppConfig.recipientName);
        }
      }
      if (AppConfig.dryRun2) {
        if (AppConfig.exporting) {
          elemList.add("Debitore");
          nsList.add("http://schemi.processotelematico.giustizia.it/unep/atti/parte/");
        }
        elemList.add("Comproprietario");
        nsList.add("http://schemi.processotelematico.giustizia.it/unep/atti/parte/");
      }
    }
    if (elemList.size()>0) {
      this.childNames= new String[elemList.size()];
      this.childValues= new String[elemList.size()];
      for (int n=0;n<elemList.size();n++) {
        this.childNames[n]= (String)elemList.get(n);
        this.childValues[n]= (String)nsList.get(n);
      }
    }

    // Alcuni nodi non richiedono una maschera propria e vengono saltati:
    SchemaNode root= this.currentNode;
    boolean skipNode;
    if (AppConfig.confirmExit) {
      String path;
      if ((path= ((SchemaNode)root.defaultInstance).source)!=null  &&  path.endsWith("pt:AttoIntroduttivo/DatiMinore")
          &&  !AppConfig.isMinorsCourt(AppConfig.officeType)  &&  !AppConfig.isMinorsOffice(AppConfig.officeType)) {
        skipNode= true;
      }
      else if (!AppConfig.standaloneMode  &&  path!=null
          &&  path.endsWith("pt:AnagraficaProcedimento/pt:Partecipanti/pt:SportelloProssimita")
          &&  (AppConfig.modified  ||  root.userData==null  ||  !(Boolean)root.userData)) {
        skipNode= true;
      }
      else {
        skipNode= false;
      }
    }
    else {
      skipNode= false;
    }
    if (skipNode) {
      nodeList=null;
      empty=true;
      currentNode2= nextAfterSubtree(this.currentNode);
      advanceCurrent();
      return;
    }

    nodeList= trimLeadingEmpty(this.currentNode);
    buildForm(nodeList, caller);
    if (nodeList!=null  &&  nodeList.size()>0) {
      empty=false;
      currentNode2= (SchemaNode)nodeList.elementAt(nodeList.size()-1);
      if (currentNode2!=null) {
        if (currentNode2.maxOccurs!=1) {
          currentNode2= nextAfterSubtree(currentNode2);
        }
        else if (choicePanel==null  &&  currentNode2.nodeType==ModelGroupKind.tnModelGrChoice) {
          currentNode2= nextAfterSubtree(currentNode2);
        }
        else if (choicePanel!=null) {
          currentNode2= nextAfterSubtree(currentNode3);
        }
        else {
          currentNode2= (SchemaNode) currentNode2.getNextNode();
        }
        advanceCurrent();
        return;
      }
    }
    else {
      empty=true;
      currentNode2=null;
    }
  }

}
