/*
 * Holds the results for one signature: certificate, digest and encryption OIDs, algorithm, signing
 * date and validity, starting as null or false.
 */
package appmain;

import java.security.cert.X509Certificate;
import java.util.Date;

public final class SignatureInfo
{
	public X509Certificate cert = null;
	public String digestOid = null;
	public String encryptionOid = null;
	public String sigAlgorithm = null;
	public Date signDate = null;
	public boolean valid = false;
}
