/*
 * Declares an empty package-private final class with no fields or methods.
 */
package appmain;

final class ElementSwitchMaps {
}
