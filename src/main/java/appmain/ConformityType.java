package appmain;

/**
 * Enum che distingue il tipo di attribuzione di conformità
 */
public enum ConformityType
{
    aConfNone,
    aConfAutoScansione,
    aConfAutoScanOrig,
    aConfAutoScanCopia,
    aConfAutoCopiaInf,
    aConfAutoDupInf,
    aConfAutoEsecuzioni,
    aConfAutoEsecOrig,
    aConfAutoEsecCopia,
    aConfByUser
}
