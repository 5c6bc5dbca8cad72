package appmain;

/**
 * Versione dei depositi complementari di cassazione
 */
public enum CsszDepCompl
{
    csszDepCompl_none,
    csszDepCompl_v7,
    csszDepCompl_v11
}
