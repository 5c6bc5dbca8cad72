package appmain;

/**
 * Livello di integrazione con Evoluzione SL
 */
public enum EvosLevel
{
    evoslNone,
    evoslInserimento,
    evoslModifica
}
