package appmain;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import cyvotix.ESWebTheme;

/**
 * Pannello di editing di tabella in modalità wizard
 */

public final class WizardTable extends TablePanel {

  public WizardTable(Dialog parentDialog, int dialogLevel, SchemaNode aParentNode, String caption, int maxRows,
                     boolean isRequired, Vector fieldValues) {
    super(caption);

    // inizializzazioni
    this.setName("esWizTable");

    parentDialog_ = parentDialog;
    dialogLevel_ = dialogLevel;
    parentNode_ = aParentNode;
    maxRows_ = maxRows;
    required_ = isRequired;
    if (parentNode_ != null)
      minOccurs = parentNode_.minOccurs;
    fieldValues_ = fieldValues;

    // imposta modalità di selezione
    this.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // sistema grafica
    if (ESWebTheme.themeEnabled) {
      this.getNewButton().setIcon(null);
      this.getEditButton().setIcon(null);
      this.getDeleteButton().setIcon(null);
    }
  }

  // Gestione della selezione di riga
  @Override
  public final void updateRowSelection(int selRow) {

    // aggiorna selezione di riga
    if (this.getTable().getRowCount() > 0) {
      getTable().getSelectionModel().setSelectionInterval(selRow, selRow);
      // posizionati sulla riga selezionata
      this.getTable().scrollRectToVisible(this.getTable().getCellRect(selRow, 0, true));

      // gestione nuovo record
      if (maxRows_ > 0) {
        if (getTable().getRowCount() >= maxRows_)
          getNewButton().setEnabled(false);
        else
          getNewButton().setEnabled(true);
      }

      // modifica/cancella permessi
      getEditButton().setEnabled(true);
      getDeleteButton().setEnabled(true);

    } else {
      this.getEditButton().setEnabled(false);
      this.getDeleteButton().setEnabled(false);
    }

    // mostra numero record
    if (recordCountLabel != null)
      recordCountLabel.setText("n. righe: " + (new Integer(this.getTable().getRowCount())).toString());

    // ridisegna
    this.getTable().revalidate();
    this.getTable().repaint();
  }

  // Richiama eventuale maschera di acquisizione per
  // inserire/modificare una tupla di elementi
  @Override
  protected final String[] getRowValues(EditMode whichEdit, int selRow) {
    // notifica aggiornamento al pannello proprietario
    if (refresher != null)
      refresher.refresh();

    String[] elements = null;
    try {
      String dlgTitle = caption;

      // titolo finestra
      if (whichEdit == EditMode.tiInserimento)
        dlgTitle += ": inserimento";
      else
        dlgTitle += ": modifica";

      // maschera di acquisizione singoli valori
      WizardDialog wizard;
      if (parentDialog_ != null)
        wizard = new WizardDialog(parentDialog_, dialogLevel_ + 1);
      else
        wizard = new WizardDialog(dialogLevel_ + 1);

      // carica albero
      wizard.setTitle(dlgTitle);
      SchemaTreeModel tree = SchemaTreeBuilder.getTreeOf(parentNode_);
      // copia di valori da passare alla wizard (potrebbe essere modificata dalla form)
      Vector fieldValuesCopy = new Vector();
      for (int i = 0; i < fieldValues_.size(); i++)
        fieldValuesCopy.add(((AttachmentInfo)fieldValues_.elementAt(i)).copy());

      // lista valori del nodo esistenti
      int siblingPos = -1;
      Integer siblingsCount = null;
      if (parentNode_.childModels != null)
        siblingsCount = new Integer(parentNode_.childModels.size());

      // posiziona su dato specifico
      if (whichEdit == EditMode.tiInserimento) {

        // carica elementi di una nuova istanza
        wizard.getWizardPane().loadForm(parentNode_, true, tree, new Integer(siblingPos), siblingsCount, this, fieldValuesCopy);

      } else {
        SchemaNode childNode = null;
        siblingPos = selRow;
        SchemaTreeModel childTree = (SchemaTreeModel) parentNode_.childModels.elementAt(siblingPos);
        // usa istanza salvata in lista
        // e non una clonata (nella sua radice childNode) col fine di mantenere legami tra nodi
        childNode = (SchemaNode) childTree.getRoot();
        wizard.getWizardPane().loadForm(childNode, true, tree, new Integer(siblingPos), siblingsCount, this, fieldValuesCopy);
        if (isReadOnly)
          wizard.getWizardPane().getOkButton().setEnabled(false);
      }

      // preleva valori modificati
      if (wizard.isConfirmed()) {
        elements = new String[1];
        elements[0] = wizard.getWizardPane().getFormText();
        fieldValues_.clear();
        fieldValues_.addAll(fieldValuesCopy);

        // salva albero sul cloned node (è quello che verrà inserito nella lista dei childModels)
        SchemaTreeModel modifiedTree = SchemaTreeBuilder.cloneTree(wizard.getWizardPane().getTree());

        SchemaNode clonedNode = (SchemaNode) modifiedTree.getRoot();

        // forza stimolo ad aggiornamento vista
        clonedNode.elementSourceId = elements[0];

        // inserisci
        if (whichEdit == EditMode.tiInserimento) {
          if (parentNode_.childModels == null)
            parentNode_.childModels = new Vector();
          parentNode_.childModels.add(modifiedTree);
        }
        // modifica: sostituisci con nodo clonato
        else {
          parentNode_.childModels.setElementAt(modifiedTree, siblingPos);
        }
      }
      wizard.dispose();

    } catch (Throwable ex) {
      AppConfig.showError(ex);
    }
    return elements;
  }

  // Cancella riga corrente
  @Override
  public final void deleteRow() {
    // se selezionato record valido
    if (this.getTable().getSelectedRowCount() > 0) {

      // preleva numero riga(he) selezionato(e)
      int[] selRows = this.getTable().getSelectedRows();

      // richiedi conferma, prima controlla se è possibile cancellare
      for (int i = 0; i < selRows.length; i++) {
        int selRow = selRows[i];
        // verifica se è possibile cancellare il nodo
        String[] errMsg = new String[1];
        // cerca dati nel modello memorizzato in lista
        SchemaTreeModel tree2delete = (SchemaTreeModel) parentNode_.childModels.elementAt(selRow);
        if (!SchemaTreeBuilder.canDeleteNode(SchemaTreeBuilder.getTreeOf(parentNode_), tree2delete, errMsg)) {
          AppConfig.showMessage((Object) errMsg[0], 0);
          this.getTable().requestFocus();
          return;
        }
      }

		String confirmMessage;
		if (selRows.length >1) {
            confirmMessage = "ATTENZIONE: SELEZIONE MULTIPLA\r\n\r\n"
                    + "Confermare eliminazione delle "+(new Integer(selRows.length))+" righe selezionate?";
		} else {
            confirmMessage = "Confermare eliminazione della riga selezionata?";
		}

      int ret = AppConfig.askConfirm(this, confirmMessage, 0);

      // controlla conferma
      if (ret == JOptionPane.YES_OPTION) {

		  ArrayList<String> selectedParts = null;
          if (AppConfig.confirmExit && !AppConfig.listening &&
              (AppConfig.guarantors.size() > 0)) {
             // eventuale controllo su record legati
             String nodeRef = ((SchemaNode)parentNode_.defaultInstance).source;   // lista
             if (nodeRef != null && (nodeRef.endsWith("pt:Partecipanti/pt:Attore") ||
                                     nodeRef.endsWith("pt:Partecipanti/pt:Parte") ||
                                     nodeRef.endsWith("pt:Partecipanti/pt:Convenuto") ||
                                     nodeRef.endsWith("pt:Partecipanti/pt:ControParte") )) {
                 // effettua controllo su ogni parte selezionata
                 for (int i = 0; i < selRows.length; i++) {
                    int selRow = selRows[i];
                    SchemaTreeModel selPartTree = (SchemaTreeModel) parentNode_.childModels.elementAt(selRow);
                    String id = null;
                    Object idValue = null;
                    SchemaNode partRoot = (SchemaNode)selPartTree.getRoot();   // pt:Attore
                    // cerca attributo ID
                    for (int k = 0; k < partRoot.allAttributeEntries.size(); k++) {
                      AttributeDeclaration attrInfo = (AttributeDeclaration)partRoot.allAttributeEntries.elementAt(k);
                      if (attrInfo.attributeName.equals("ID")) {
                        // verifica per tipo
                        if (attrInfo.primitiveType == PrimitiveType.tpNMToken) {
                          id = (String)attrInfo.defaultValue;
                          break;
                        }
                      }
                    }
                    if (id != null && id.length() > 0) {
                        // segna ID tra parti da eliminare
                        if (selectedParts == null) selectedParts = new ArrayList<String>();
                        selectedParts.add(id);
                        // ritorna id se almeno una di esse è riferita da avvocati
                        String partLabel = partRoot.elementSourceId;
                        int refLawyersIndex = -1;   // indice di qualsiasi avvocato su cui è riferita la parte
                        for(int ix = 0; ix < AppConfig.guarantors.size(); ix++) {
                            Lawyer lawyer = (Lawyer)AppConfig.guarantors.elementAt(ix);
                            if(lawyer.phones == null) continue;
                            // cerca id
                            for (int j = 0; j < lawyer.phones.size(); j++) {
                              LabeledRecord idref = (LabeledRecord)lawyer.phones.elementAt(j);
                              String phoneId = idref.ID;
                              if (phoneId == null) continue;
                              if (phoneId.equals(id)) {
                                refLawyersIndex = ix;
                                break;
                              }
                            }
                            if (refLawyersIndex >= 0) break;
                        }

                        if (refLawyersIndex >= 0) {
                          if (partLabel == null || partLabel.length() <= 0) partLabel = "almeno una delle parti selezionate per l'eliminazione è";
                          // primo avvocato trovato riferito ad almeno una parte da eliminare
                          Lawyer lawyer = (Lawyer)AppConfig.guarantors.elementAt(refLawyersIndex);
                          int ret2 = AppConfig.askConfirm( this,
                          "ATTENZIONE:"+"\r\n"+
                          partLabel+"\r\n"+
                          "utilizzata dall'avvocato \""+lawyer.surname+" "+lawyer.firstName+"\"."+"\r\n"+
                          "Se si prosegue sarà eliminato il riferimento alla parte da eliminare su tale avvocato"+"\r\n"+
                          "e se non ci sono altre parti referenziate sarà eliminato anche tale avvocato."+"\r\n"+
                          "Eliminare comunque la riga selezionata?",
                                                                                0);
                          if (ret2 != JOptionPane.YES_OPTION) {
                            this.getTable().requestFocus();
                            return;    // esci senza cancellare
                          }
                        }

                    }
                }
             }
          }

          // cancella tutte le righe selezionate
          int fromRow = 0;
          while (selRows.length > 0) {
            int selRow = selRows[0];     // elimina la prima riga di ogni gruppo (poi ricalcola)

            // elimina riga
            ((DefaultTableModel)this.getTable().getModel()).removeRow(selRow);

            // cancella modello associato
            if (parentNode_.childModels != null)
              parentNode_.childModels.remove(selRow);

            if (fromRow < selRow)
              fromRow = selRow;     // prendi la più alta del gruppo selezionato

            selRows = this.getTable().getSelectedRows();
          }


          // seleziona ultima riga (o prima riga del gruppo selezionato)
          if (fromRow >= this.getTable().getRowCount())
            fromRow = this.getTable().getRowCount() - 1;

          // gestione nuovo record
          if (this.getTable().getRowCount() == 0) {
            if (!this.getNewButton().isEnabled())
              this.getNewButton().setEnabled(true);
          }

          // Elimina in AppConfig.guarantors tutti i riferimenti alle parti cancellate
          if (AppConfig.confirmExit && 
              selectedParts != null && selectedParts.size() > 0) {
              for(int i = 0; i < selectedParts.size(); i++) {
                  String id2Remove = (String)selectedParts.get(i);
                  for(int ix = 0; ix < AppConfig.guarantors.size(); ix++) {
                      Lawyer lawyer = (Lawyer)AppConfig.guarantors.elementAt(ix);
                      if (lawyer.phones == null) continue;
                      // scansione phones (riferimenti a parti)
                      for (int j = 0; j < lawyer.phones.size(); ) {
                        LabeledRecord idref = (LabeledRecord)lawyer.phones.elementAt(j);
                        String phoneId = idref.ID;
                        if (phoneId == null) {
                            j++;
                            continue;
                        }
                        if (phoneId.equals(id2Remove)) {
                            lawyer.phones.remove(j);
                        } else {
                            j++;
                        }
                      }
                      // se cancellando la parte non ci sono più parti
                      // al seguente avvocato, elimina l'avvocato
                      // (decrementando l'indice altrimenti salta il successivo)
                      if (lawyer.phones.isEmpty()) {
                          AppConfig.guarantors.remove(ix); ix--;
                      }
                  }
              }
          }

          // rimetti a fuoco riga
          this.updateRowSelection(fromRow);

      }
    }
    this.getTable().requestFocus();
  }

  // ===> dati interni

  // richiesto
  public final boolean isRequired() {
    return this.required_;
  }
  // obbligatorio
  public final int getMinOccurs() {
     return minOccurs;
  }
  // ritorna nodo genitore
  public final SchemaNode getParentNode() {
    return this.parentNode_;
  }

  // ===> dati membro

  private Dialog parentDialog_ = null;
  private int dialogLevel_ = 0;
  private SchemaNode parentNode_ = null;
  private int maxRows_ = 0;
  private int minOccurs = 0;
  private boolean required_ = false;
  private Vector fieldValues_ = null;

  // note: il seguente flag serve per segnalare se il pannello è per sola consultazione: disabilita comandi appropriati
  private boolean isReadOnly = false;
  public final void setReadOnly(boolean flag) {
    isReadOnly = flag;
    if (isReadOnly) {
      this.getNewButton().setVisible(false);
      this.getDeleteButton().setVisible(false);
    } else {
      this.getNewButton().setVisible(true);
      this.getDeleteButton().setVisible(true);
    }
  }

  // note: il seguente è un riferimento, impostato esternamente, all'oggetto AttoFormPanel
  //       (a cui appartiene il presente controllo) al quale vengono inviate
  //       notifiche di refresh nella funzione getRowValues()
  public ViewRefresher refresher = null;

} // fine classe WizardTable
