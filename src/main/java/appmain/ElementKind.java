/*
 * Defines three element kinds as enum constants, with ordinals 0 to 2 in declaration order.
 */
package appmain;

public enum ElementKind
{
	eleIni,
	eleDeposito,
	eleFirma;
}
