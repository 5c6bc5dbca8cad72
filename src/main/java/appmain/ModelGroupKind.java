/*
 * Node kinds for the schema tree; ElementBuilder creates DOM elements only for tnElement.
 */
package appmain;

public enum ModelGroupKind {
    tnElement,
    tnModelGrAll,
    tnModelGrChoice,
    tnModelGrSequence,
    tnMixedField
}
