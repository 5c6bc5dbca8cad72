/*
 * Declares six constants whose declaration order fixes their ordinal values.
 */
package appmain;

public enum RelationKind
{
	relEleIni,
	relEleNotifica,
	relEleDichiara,
	relEleAttesta,
	relEleFirma,
	relElePiede;
}
