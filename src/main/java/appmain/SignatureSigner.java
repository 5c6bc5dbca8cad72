/*
 * Adapts CadesPadesSigner to the PDFBox SignatureInterface. The key, certificate, chain and
 * signature details are fixed at construction, and each sign call reads the whole content stream
 * into memory and returns a CMS signature over it.
 */
package appmain;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;

final class SignatureSigner implements SignatureInterface 
{	
	private CadesPadesSigner signerHelper = null;

	private PrivateKey privateKey = null;
	private Certificate cert = null;
	private Certificate[] certChain = null;
	private String reason = null;
	private String location = null;
	private String contactInfo = null;
	
	public SignatureSigner(CadesPadesSigner prov, PrivateKey privateKey, Certificate cert, Certificate[] certChain, String reason, String location, String contactInfo)
	{
		signerHelper = prov;
	
		this.privateKey = privateKey;
		this.cert = cert;
		this.certChain = certChain;
		this.reason = reason;
		this.location = location;
		this.contactInfo = contactInfo;
	}
	
    @Override
    public byte[] sign(InputStream content) throws IOException
    {
		try
		{
			byte[] contentBytes = CertificateSelector.streamToByteArray(content);
			
			byte[] signedBytes = signerHelper.createCmsSignature(true, null, contentBytes, privateKey, cert, certChain, reason, location, contactInfo);
			
			return signedBytes;
		}
		catch (Exception ex)
		{
			// Any failure is wrapped in IOException, the only checked exception this sign method
			// may throw.
			throw new IOException(ex);
		}		
    }
}
