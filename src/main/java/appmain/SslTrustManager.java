/*
 * Trust manager that passes both client and server certificate chains to
 * AppConfig.checkCertificates and ignores the authentication type.
 */
package appmain;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accetta i certificati del server di download se in corso di validita'
 */
final class SslTrustManager implements X509TrustManager
{
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        AppConfig.checkCertificates(chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        AppConfig.checkCertificates(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns an empty array, so no accepted issuers are advertised to the peer.
        return new X509Certificate[0];
    }
}
