/*
 * Declares a package-private interface with no members, so implementing classes need no methods.
 */
package appmain;

interface Marker {
}
