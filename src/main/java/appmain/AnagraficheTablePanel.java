package appmain;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Tabella con le parti e i legali coinvolti
 */
public final class AnagraficheTablePanel extends TablePanel {
	/**
	 * I nomi delle colonne
	 */
    private String[] columnNames = {"Tipo", "Cognome", "Nome", "Codice fiscale - univoco", "Indirizzo"};
	
    /**
	 * La dimensione delle colonne
	 */
    private int[] columnWidths = {70, 110, 80, 150, 270};
	
    /** 
     * Righe visualizzate nella tabella
     */
    private ArrayList rows = new ArrayList();

    /**
     * Indica se aggiungere anche gli elementi delle liste correlate
     */
    private boolean includeRelated = false;

    /*
     * L'avvocato proprietario degli elementi presenti nell'elenco;
     * se non specificato, si tengono dentro parti, controparti e altri
     */
    private Lawyer owner = null;

    /**
     * Elenco di origine usato quando l'owner è impostato
     */
    private ArrayList sourceList = null;

    /**
     * Numero massimo di elementi da visualizzare
     */
    private int maxRows = 0;

	public boolean editable = false;

	/**
	 * Costruttore
     *
     * @param title titolo della lista
     * @param includeRelated indica di aggiungere all'elenco anche gli elementi delle liste correlate
     * @param owner l'avvocato da associare alla lista
     * @param source l'elenco da visualizzare
     * @param showDynamicButtons non utilizzato
     * @param maxRows numero massimo di righe (0 per nessun limite)
	 */
	public AnagraficheTablePanel(String title, boolean includeRelated,
            Lawyer owner, ArrayList source, boolean showDynamicButtons, int maxRows) {
		super(title);
		
		this.includeRelated = includeRelated;
		this.owner = owner;
		this.sourceList = source;
		this.maxRows = maxRows;

		this.setName("esAnagraficheTable");
		
		this.addRow2(this.columnNames);
		this.setRows(new String[][]{});
		this.removeRows(this.columnWidths);

		if (owner == null) {
			// se non specificato un proprietario, disattivo i pulsanti per l'edit
			this.getNewButton().setVisible(false);
			this.getEditButton().setVisible(false);
			this.getDeleteButton().setVisible(false);
		}

        disableEditing(false);
		getButtonPanel().setBounds(getX(), getY() + getHeight(), getWidth(), 30);

        this.reloadRows(0);
	}

	/**
	 * Aggiunge una riga alla tabella evitando i duplicati sulla base del codice fiscale
	 *
	 * @param role il ruolo
	 * @param document il documento
	 */
    private void addUniqueRow(String role, RelataData document) {
        boolean duplicated = false;
        if ((document.fiscalCode != null) && (document.fiscalCode.length() > 0)) {
            for (int i = 0; i < rows.size(); i++) {
                TableRow tr = (TableRow) rows.get(i);
                if (document.fiscalCode.equals(tr.document.fiscalCode)) {
                    duplicated = true;
                    break;
                }
            }
        }

        if (!duplicated) {
            TableRow tr = new TableRow();
            tr.role = role;
            tr.document = document;

            rows.add(tr);
        }
    }

    /**
     * Aggiunge le righe che non sono già presenti
     *
     * @param role il ruolo
     * @param existed elementi già esistenti
     * @param toAdd elementi da aggiungere
     */
    private void addMissingRows(String role, Vector existed, Vector toAdd) {
        for (int i = 0; i < toAdd.size(); i++) {
            RelataData document = (RelataData) toAdd.elementAt(i);
            if ((document.fiscalCode==null) || (document.fiscalCode.length()==0)) {
                continue;
            }

            boolean duplicated = false;

            for (int j = 0; j < existed.size(); j++) {
                RelataData current = (RelataData) existed.elementAt(j);
                if (document.fiscalCode.equals(current.fiscalCode)) {
                    duplicated = true;
                    break;
                }
            }

            if (!duplicated) {
                this.addUniqueRow(role, document);
            }
        }
    }

    /*
     * Ricarica la lista
     *
     * @param packagesCount non utilizzato
     */
	private void reloadRows(int packagesCount) {
		String[][] tableData = null;

        this.rows.clear();
        
        if (this.owner != null) {
			// se impostato l'owner, la lista è quella fornita
            for (int i = 0; i < this.sourceList.size(); i++) {
                RelataData document = (RelataData) this.sourceList.get(i);
			    TableRow tr = new TableRow();
				tr.role = "";
				tr.document = document;

				this.rows.add(tr);
				if ((maxRows > 0) && (i >= maxRows - 1)) {
					break;
				}
			}
		} else {
			// se l'owner non è impostato, allora la lista deve destreggiarsi tra parti e controparti
            Vector addedRelatedLawyers = new Vector();
            if (includeRelated) {
                // raccogliamo gli elementi già presenti nelle tre liste
                for (int i = 0; i < AppConfig.plaintiffs.size(); i++) {
                    addedRelatedLawyers.add(AppConfig.plaintiffs.get(i));
                }
                for (int i = 0; i < AppConfig.defendants.size(); i++) {
                    addedRelatedLawyers.add(AppConfig.defendants.get(i));
                }
                for (int i = 0; i < AppConfig.thirdParties.size(); i++) {
                    addedRelatedLawyers.add(AppConfig.thirdParties.get(i));
                }
            }

            for (int i = 0; i < AppConfig.plaintiffs.size(); i++) {
                RelataData document = (RelataData) AppConfig.plaintiffs.elementAt(i);
                this.addUniqueRow("Parte", document);
            }
            if (includeRelated) {
                this.addMissingRows("Parte", addedRelatedLawyers, AppConfig.parties);
            }

            for (int i = 0; i < AppConfig.defendants.size(); i++) {
                RelataData document = (RelataData) AppConfig.defendants.elementAt(i);
                this.addUniqueRow("Controparte", document);
            }
            if (includeRelated) {
                this.addMissingRows("Controparte", addedRelatedLawyers, AppConfig.lawyers);
            }

            for (int i = 0; i < AppConfig.thirdParties.size(); i++) {
                RelataData document = (RelataData) AppConfig.thirdParties.elementAt(i);
                this.addUniqueRow("Altro", document);
            }
            if (includeRelated) {
                this.addMissingRows("Altro", addedRelatedLawyers, AppConfig.courts);
            }
		}

		// se ci sono righe da visualizzare
		if (this.rows.size() > 0) {
			// costruiamo le righe della tabella
			tableData = new String[this.rows.size()][];
			for (int i = 0; i < this.rows.size(); i++) {
                String[] row = new String[this.columnWidths.length];

				TableRow tr = (TableRow) this.rows.get(i);

                row[0] = tr.role;
                row[1] = tr.document.surname;
                row[2] = tr.document.firstName;
                row[3] = tr.document.fiscalCode;
                if ((tr.document.prefix != null) && (tr.document.prefix.length() > 0)) {
                    row[3] += " - " + tr.document.prefix;
                }
                row[4] = "";
                if ((tr.document.styleOptions.text1.length() > 0) ||
                        (tr.document.styleOptions.text4.length() > 0) ||
                        (tr.document.styleOptions.text5.length() > 0)) {
                    StringBuilder text = new StringBuilder();
                    text.append(tr.document.styleOptions.text1);
                    if (tr.document.styleOptions.text2.length() > 0) {
                        text.append(", ").append(tr.document.styleOptions.text2);
                    }

                    if (tr.document.styleOptions.text4.length() > 0) {
                        if (text.length() > 0) {
                            text.append(" - ");
                        }
                        text.append(tr.document.styleOptions.text4);
                    }
                    if (tr.document.styleOptions.text5.length() > 0) {
                        text.append(" (").append(tr.document.styleOptions.text5).append(")");
                    }
                    if ((tr.document.styleOptions.text6.length() > 0) &&
                            !tr.document.styleOptions.text6.toUpperCase().equals("ITALIA")) {
                        text.append(" - ").append(tr.document.styleOptions.text6);
                    }
                    row[4] = text.toString().trim();
                }
				
				tableData[i] = row;
			}
		}
		this.replaceData(tableData, 0);
	}
    	
	/**
	 * Restituisce la parte selezionata se presente, null altrimenti
     *
     * @return il documento
	 */
	public final RelataData getSelectedDocument() {
        RelataData document = null;

		// ottiene la riga
		int row = this.getSelectedRow();
		if (row >= 0) {
            TableRow tr = (TableRow) rows.get(row);
			document = tr.document;
		}
		
		return document;
	}
}
