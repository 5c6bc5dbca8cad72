/*
 * Enumerates whitespace handling modes: none, preserve, replace and collapse.
 */
package appmain;

public enum WhiteSpaceMode { wsNone, wsPreserve, wsReplace, wsCollapse; }
