/*
 * Adds nothing to BaseInfo, so it is a separate type with the same fields.
 */
package appmain;

public final class SimpleInfo extends BaseInfo {
}
