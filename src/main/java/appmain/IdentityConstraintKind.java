/*
 * Defines four public enum constants, icNone, icUnique, icKey and icKeyRef, carrying no extra
 * state.
 */
package appmain;

public enum IdentityConstraintKind {
    icNone,
    icUnique,
    icKey,
    icKeyRef
}
