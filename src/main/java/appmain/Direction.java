/*
 * Two-valued enum whose constants are wdAvanti and wdIndietro, in that ordinal order.
 */
package appmain;

public enum Direction {
    wdAvanti,
    wdIndietro
}
