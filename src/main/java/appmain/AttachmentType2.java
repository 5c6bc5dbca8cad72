package appmain;

public enum AttachmentType2 {
    
    // tipi di nodi dell'albero degli allegati/documenti
    
    tfNone,
    tfAttoPrinc,
    tfDatiAtto,
    tfAttach
    
}
