/*
 * Defines four public enum constants, teNone, teESBase, teSimple and teComplex, carrying no extra
 * state.
 */
package appmain;

public enum TypeCategory {
    teNone,
    teESBase,
    teSimple,
    teComplex
}
