package appmain;

/**
 * Tipo di descrizione della cartella della busta (libera, anno, anno e data)
 */
public enum AnnotationType
{
    tdNone,
    tdLibera,
    tdAnno,
    tdAnnoData
}
