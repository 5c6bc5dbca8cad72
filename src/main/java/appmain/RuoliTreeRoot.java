package appmain;

import java.util.ArrayList;

public final class RuoliTreeRoot extends CatalogNode {
    
    private ArrayList materieRows = new ArrayList();
    private ArrayList oggettiRows = new ArrayList();
    
    private String ruoloFilter = "";
    private String materiaFilter = "";
    
    private ArrayList flatNodes = new ArrayList(); // array "flat" dei nodi (usato per la ricerca)
    
    public RuoliTreeRoot(String ruoloFilter, String materiaFilter) {
        
        super("", "", CatalogNodeKind.trRoot, null);
        
        this.ruoloFilter = ruoloFilter;
        this.materiaFilter = materiaFilter;
        
        try {
            
            loadTables();
        }
        catch (Throwable ex) {
            
            AppConfig.showError(ex);
        }
    }
    
    public final ArrayList getFlatNodes() {
        return flatNodes;
    }
    
    private CatalogNode buildRuolo(String ruoloCode, String ruoloDesc) {
        
        CatalogNode result = null;
        
        // costruisce il singolo nodo "ruolo" in base a ruoloCode con tutti i nodi dipendenti trMateria + trOggetto
        
        // ----------------------------------------------------------------------------------------------------
        // passo 1) costruisce l'array delle materie
        // ----------------------------------------------------------------------------------------------------
        String code = ruoloCode;
        RuoliTreeRoot root = this;
        ArrayList items = new ArrayList();
        
        // costruisce l'array dei sotto-nodi (materie) del nodo-ruolo corrente
        for (int i = 0; i < ((ArrayList) root.materieRows.get(0)).size(); i++) {
            // itera sul dataset delle materieRows prendendo i campi del singolo record
            // materieRows.get(0) = ArrayList("RUOLO")
            // materieRows.get(1) = ArrayList("MATERIA")
            // materieRows.get(2) = ArrayList("DESCRIZIONE")
            
            String ruolo = (String) ((ArrayList) root.materieRows.get(0)).get(i);
            
            if (ruolo.equals(code)) {
                
                String materia_code = (String) ((ArrayList) root.materieRows.get(1)).get(i);
                String materia_description = (String) ((ArrayList) root.materieRows.get(2)).get(i);
                
                // verifica un'eventuale richiesta di filtro
                boolean addFl = true;
                
                // salta tutte le materie che non soddisfano i criteri del filtro
                if (root.materiaFilter != null && root.materiaFilter.length() > 0) {
                    
                    if (!materia_code.equals(root.materiaFilter))
                        addFl = false; // evita tutte le materie che non equivalgono a quella indicata
                }
                
                if (addFl) { // verifica un'eventuale richiesta di filtro
                    
                    // costruisce i nodi secondari (cioè gli oggetti)
                    CatalogNode[] children = root.buildOggetti(code + materia_code);
                    
                    if (children != null && children.length > 0) {
                        
                        // evita le materie sprovviste di oggetti
                        // costruisce il singolo nodo
                        CatalogNode item = new CatalogNode(materia_code, materia_description, CatalogNodeKind.trMateria, children);
                        
                        items.add(item); // aggiunge il singolo nodo-materia
                        
                        for (int j = 0; j < children.length; j++) {
                            
                            children[j].setParent(item);
                        }
                    }
                }
            }
        }
        
        // costruisce il vettore finale delle materie del ruolo corrente
        CatalogNode[] children1 = new CatalogNode[items.size()];
        
        for (int i = 0; i < items.size(); i++) {
            
            children1[i] = (CatalogNode) items.get(i);
        }
        
        CatalogNode[] children = children1;
        
        if (children != null && children.length > 0) {
            
            result = new CatalogNode(ruoloCode, ruoloDesc, CatalogNodeKind.trRuolo, children);
            
            flatNodes.add(result); // aggiunge il nodo corrente all'elenco complessivo (flat) dei nodi (usato nella ricerca)
            
            result.setParent(this); // imposta nodo padre
            
            for (int i = 0; i < children.length; i++) {
                // itera sull'elenco delle materie del nodo ruolo
                
                flatNodes.add(children[i]); // aggiunge il singolo nodo (materia) all'elenco flat (usato nella ricerca)
                
                // imposta il padre del nodo corrente
                children[i].setParent(result);
                
                for (int j = 0; j < children[i].countChildren(); j++) {
                    // itera sull'elenco degli oggetti del nodo considerato
                    
                    flatNodes.add(children[i].childAt(j)); // aggiunge il singolo nodo all'elenco flat (usato nella ricerca)
                }
            }
        }
        
        return result;
    }
    
    private void loadTables() {
        
        String s_materie = "materie.tbl";
        String s_oggetti = "oggetti.tbl";
        
        if (AppConfig.filterGp) {
            
            s_materie = "materie_SIGP.tbl";
            s_oggetti = "oggetti_SIGP.tbl";
        }
        
        if (AppConfig.dryRun2) {
            
            s_materie = "materie_UNEP.tbl";
            s_oggetti = "oggetti_UNEP.tbl";
        }
        
        if (AppConfig.chainMode) {
            
            s_materie = "materie_SGNZMIN.tbl";
            s_oggetti = "oggetti_SGNZMIN.tbl";
        }
        
        // carica le due tabelle dei ruoli
        AppConfig.readTable(s_materie, new String[]{"RUOLO", "MATERIA", "DESCRIZIONE"}, materieRows);
        AppConfig.readTable(s_oggetti, new String[]{"CODOGGETTO", "DESCOGGETTO"}, oggettiRows);
        
        // pulisce i vecchi dati
        flatNodes.clear();
        
        children = null;
        
        // costruisce la sottostruttura di sotto-nodi
        if (ruoloFilter != null && ruoloFilter.length() > 0) {
            // filtra un ruolo
            
            for (int i = 0; i < AppConfig.codeList.size(); i++) { // itera l'array dei ruoli (con relativa ricerca)
                
                String[] items = (String[]) AppConfig.codeList.get(i);
                
                if (items[0].equals(ruoloFilter)) {
                    
                    // considera SOLO il nodo corrente (ruolo filtrato)
                    CatalogNode item = buildRuolo(items[0], items[1]);
                    
                    if (item != null) {
                        
                        children = new CatalogNode[1];
                        children[0] = item;
                    }
                    
                    break;
                }
            }
        }
        
        if (children == null) {
            // nodi ruoli separati (non filtrati)
            
            ArrayList subChildren = new ArrayList();
            
            // scandisce la lista dei ruoli
            for (int i = 0; i < AppConfig.codeList.size(); i++) {
                
                String[] items = (String[]) AppConfig.codeList.get(i);
                CatalogNode item = buildRuolo(items[0], items[1]); // costruisce il nodo con codice e descrizione del ruolo
                
                if (item != null)
                    subChildren.add(item);
            }
            
            if (subChildren.size() > 0) {
                
                children = new CatalogNode[subChildren.size()];
                
                for (int i = 0; i < subChildren.size(); i++) {
                    
                    children[i] = (CatalogNode) subChildren.get(i);
                }
            }
        }
    }
    
    private CatalogNode[] buildOggetti(String prefixCode) {
        // costruisce l'elenco dei nodi oggetto il cui codice inizia con prefixCode
        
        ArrayList items = new ArrayList();
        
        // seleziona e costruisce il nodo di oggetti
        for (int i = 0; i < ((ArrayList) oggettiRows.get(0)).size(); i++) {
            // itera sul dataset dei record delle tabelle oggetti
            
            String code = (String) ((ArrayList) oggettiRows.get(0)).get(i);
            
            if (code.startsWith(prefixCode)) {
                
                // gli oggetti validi per il nodo corrente hanno il codice comune "prefisso",
                // composto da codice ruolo + codice materia
                String code_description = (String) ((ArrayList) oggettiRows.get(1)).get(i);
                
                CatalogNode item = new CatalogNode(code, code_description, CatalogNodeKind.trOggetto, null);
                
                items.add(item); // aggiunge il singolo nodo
            }
        }
        
        // costruisce e restituisce il vettore finale degli oggetti della materia corrente
        
        CatalogNode[] result = new CatalogNode[items.size()];
        
        for (int i = 0; i < items.size(); i++)
            result[i] = (CatalogNode) items.get(i);
        
        return result;
    }
    
    @Override
    /*override del metodo omonimo della Object class */
    public final String toString() {
        return "RUOLI";
    }
    
}
