/*
 * Keeps one SmartCardProvider in a static field, null until code assigns it.
 */
package appmain;

public final class SessionHolder
{
  public static SmartCardProvider session = null;
}
