package appmain;

// tipi di nodi dell'albero dei ruoli
public enum CatalogNodeKind {
    
    trRoot,
    trRuolo,
    trMateria,
    trOggetto
}
