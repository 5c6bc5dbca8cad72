package appmain;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Singola entry del key store
 */
public final class KeyStoreEntry {

    /**
     * Private key
     */
    public PrivateKey privateKey;

    /**
     * Certificate
     */
    public Certificate certificate;

    /**
     * Catene di certificati
     */
    public Certificate[] certificateChain;

    /**
     * Alias del keystore
     */
    public String alias;
}
