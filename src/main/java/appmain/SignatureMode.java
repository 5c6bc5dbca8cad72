/*
 * Lists signature modes; rsNone is the mode RemoteSigner starts in.
 */
package appmain;

public enum SignatureMode {
 rsNone(0);

 SignatureMode(int value) {}
}
