/*
 * Declares one method that takes a boolean and a String array and returns a byte array.
 */
package appmain;

public interface SmartCardProvider {
    byte[] GetSmartCardCertificate(boolean flag, String[] values);
}
