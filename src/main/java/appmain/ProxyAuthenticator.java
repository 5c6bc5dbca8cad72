package appmain;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Credenziali per l'autenticazione sul proxy HTTP
 */
final class ProxyAuthenticator extends Authenticator
{
    private final String user;
    private final String password;

    ProxyAuthenticator(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        // Answers only proxy challenges; servers get null, so these credentials are not offered to
        // them.
        if (getRequestorType() != Authenticator.RequestorType.PROXY)
        {
            return null;
        }
        // A null password is sent as an empty one.
        return new PasswordAuthentication(user, password != null ? password.toCharArray() : new char[0]);
    }
}
