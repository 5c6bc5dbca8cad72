/*
 * Checks HTTPS hostnames by passing each call to the platform's default verifier, returning false
 * when that default is null or is this same class.
 */
package appmain;

final class PlatformHostnameVerifier implements javax.net.ssl.HostnameVerifier {
    
    /**
     * Read once at class load, so later changes to the default do not reach this field.
     */
    private static final javax.net.ssl.HostnameVerifier PLATFORM_VERIFIER = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
    
    @Override
    public final boolean verify(String hostname, javax.net.ssl.SSLSession sslSession) {
        
        // delega la verifica dell'hostname al verificatore predefinito della piattaforma
        
        if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof PlatformHostnameVerifier)
            return false;
        
        return PLATFORM_VERIFIER.verify(hostname, sslSession);
    }
    
}
