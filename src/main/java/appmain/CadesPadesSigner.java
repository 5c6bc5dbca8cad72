/*
 * Signs files either as CMS envelopes with a .p7m suffix or as signatures inside a PDF, and reads
 * back the signers of such files. signFiles drives the work: it resolves output paths in the
 * target folder, selects the signing credentials once, picks the digest and signature algorithms
 * from the key type, and then sends each file down the PDF path (signPdf through PdfSigner) or the
 * CMS path (createCadesSignature, or createCmsSignature followed by mergeSignatures). On both
 * paths an existing envelope or signed PDF becomes the input, so a new signature is added next to
 * the earlier ones and never replaces them. verifyFile dispatches to verifyPdf or unwraps nested
 * CMS layers, collecting one subject identifier per signer and reporting flags through optional
 * one-element boolean arrays. The static path helpers derive the ".p7m" and "_signed.pdf" names
 * that the signing and lookup code share.
 */
package appmain;

import java.awt.Dialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.InvalidNameException;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

/**
 * Firma e verifica CADES (CMS, .p7m) e PADES
 * con possibilita' di firma multipla.
 * Utilizza PDFBox per la parte PDF e BouncyCastle per la parte CMS.
 */
public final class CadesPadesSigner extends CertificateSelector {

	/**
	 * Registers the BouncyCastle provider in the JVM only when no provider named "BC" is installed
	 * yet, so repeated construction never adds a duplicate, and then records "BC" in the inherited
	 * providerName field for later provider lookups.
	 */
	public CadesPadesSigner() {
		super();
		if(Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		this.providerName = "BC";
	}

	//###################################################################
	//##################### SIGN CMS FUNCTIONS ##########################
	//###################################################################

	@SneakyThrows
	@SuppressWarnings({"rawtypes", "unchecked"})
    private static byte[] mergeCertificatesAndCrls(CMSSignedData sdOriginal, byte[] content, byte[] signatureInfo) {
    	
		// Unisce in un nuovo SignedData le firme gia' presenti nel file originale
		// e quelle della nuova firma, insieme ai relativi certificati,
		// certificati di attributo e CRL.
        CMSSignedData sdNew = new CMSSignedData(signatureInfo);
        
        // Si aggiungono tutti i certificati, le crl ecc contenute in tutte le firme
        // (sia originale che da aggiungere):
    	ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
    	// These accumulators collect digest algorithms, SignerInfos, certificates, attribute
    	// certificates and CRLs from both the original envelope and the new signature, so the
    	// rebuilt SignedData lists every signer; certificates and CRLs are first converted to JCA
    	// types for the JcaCertStore instances built below.
    	ASN1EncodableVector signerInfos = new ASN1EncodableVector();
    	List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    	List<X509AttributeCertificateHolder> attributeCertificates = new ArrayList<X509AttributeCertificateHolder>();
    	List<X509CRL> toBeRevoked = new ArrayList<X509CRL>();

        // 1) info sulle firme originali (se ce ne sono)
    	if(sdOriginal != null) {
    		
    		Store<X509CertificateHolder>  originalCertStore = sdOriginal.getCertificates();
            Store originalAttributeCertificates = sdOriginal.getAttributeCertificates();
            Store originalCRLs = sdOriginal.getCRLs();

	    	// For each existing signer, only the first certificate, attribute certificate and CRL
	    	// matching its SID is taken; conversion failures are swallowed, so a signer whose
	    	// certificate cannot be converted stays in signerInfos but contributes no certificate.
	    	for (SignerInformation signer: sdOriginal.getSignerInfos().getSigners())
	        {
	            digestAlgorithms.add(signer.getDigestAlgorithmID());
	            signerInfos.add(signer.toASN1Structure());
	
	            // getMatches with the SignerId selects entries by the issuer and serial number (or
	            // key identifier) that the SignerInfo names, not by position in the store.
	            Collection<X509CertificateHolder> certCollection = originalCertStore.getMatches(signer.getSID());
	            Iterator<X509CertificateHolder> certIt = certCollection.iterator();
	            if (certIt.hasNext()) {
	            	X509CertificateHolder cert = certIt.next();
	            	try {
		                certificates.add(new JcaX509CertificateConverter().getCertificate(cert));
	            	}catch(Exception e) { }
	            }
	
	            Collection attrCertCollection = originalAttributeCertificates.getMatches(signer.getSID());
	            Iterator attrIt = attrCertCollection.iterator();
	            if (attrIt.hasNext()) {
	            	X509AttributeCertificateHolder attrCert = (X509AttributeCertificateHolder) attrIt.next();
		            attributeCertificates.add(attrCert);
	            }
	
	            Collection crlCollection = originalCRLs.getMatches(signer.getSID());
	            Iterator crlIt = crlCollection.iterator();
	            if (crlIt.hasNext()) {
	            	X509CRLHolder c = (X509CRLHolder) crlIt.next();
	            	try {
		                toBeRevoked.add(new JcaX509CRLConverter().getCRL(c));
	            	}catch(Exception e) { }
	            }
	        }
    	}
    	
    	// 2) info sulla firma aggiunta
        
        Store<X509CertificateHolder>  newCertStore = sdNew.getCertificates();
        Store newAttributeCertificates = sdNew.getAttributeCertificates();
        Store newCRLs = sdNew.getCRLs();

        // Repeats the same harvest for the freshly created signature, so its SignerInfo and
        // certificate are appended after those of the original signers.
        for (SignerInformation signer : sdNew.getSignerInfos().getSigners())
        {
            digestAlgorithms.add(signer.getDigestAlgorithmID());
            signerInfos.add(signer.toASN1Structure());

            Collection<X509CertificateHolder> certCollection = newCertStore.getMatches(signer.getSID());
            Iterator<X509CertificateHolder> certIt = certCollection.iterator();
            if (certIt.hasNext()) {
            	X509CertificateHolder cert = certIt.next();
            	try {
	                certificates.add(new JcaX509CertificateConverter().getCertificate(cert));
            	}catch(Exception e) { }
            }

            Collection attrCertCollection = newAttributeCertificates.getMatches(signer.getSID());
            Iterator attrIt = attrCertCollection.iterator();
            if (attrIt.hasNext()) {
            	X509AttributeCertificateHolder attrCert = (X509AttributeCertificateHolder) attrIt.next();
                attributeCertificates.add(attrCert);
            }

            Collection crlCollection = newCRLs.getMatches(signer.getSID());
            Iterator crlIt = crlCollection.iterator();
            if (crlIt.hasNext()) {
            	X509CRLHolder c = (X509CRLHolder) crlIt.next();
            	try {
	                toBeRevoked.add(new JcaX509CRLConverter().getCRL(c));
            	}catch(Exception e) { }
            }
        }

	    //
	    // 3) merge info
	    //
        ContentInfo newEncInfo = new ContentInfo(CMSObjectIdentifiers.data, new BEROctetString(content));

        // the original data plus signatures/CRLs/Certs/Attributes
        SignedData sd1 = new SignedData(new DERSet(digestAlgorithms), newEncInfo, null, null, new DERSet(signerInfos));

        // The SignedData is built with null certificate and CRL fields and with the content
        // wrapped as a BER octet string, making the result an envelope that carries the content;
        // the certificate stores are attached by the replace step below.
        ContentInfo sigInfo2 = new ContentInfo(PKCSObjectIdentifiers.signedData, sd1);
        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(content), sigInfo2);

        JcaCertStore ca = new JcaCertStore(certificates);
        JcaCertStore attributes = new JcaCertStore(attributeCertificates);
        JcaCertStore crl = new JcaCertStore(toBeRevoked);
        // replaceCertificatesAndCRLs writes the merged certificate, attribute certificate and CRL
        // stores into the envelope; without this step verifiers would find SignerInfos with no
        // certificates to check them against.
        signedData = CMSSignedData.replaceCertificatesAndCRLs(signedData, ca, attributes, crl);
        
        return signedData.getEncoded();
    }

	/**
	 * Combines an existing file (plain bytes or a CMS envelope) with a new signature: a null
	 * argument yields null, an envelope contributes its signers and its inner content, and plain
	 * bytes are used as the content with no original signers; the result is the DER encoding built
	 * by mergeCertificatesAndCrls.
	 */
	@SneakyThrows
	private byte[] mergeSignatures(byte[] content, byte[] signatureInfo) {

    	if(content == null || signatureInfo == null)
    		return null;
		CMSSignedData sdOriginal = null;
		try {
			// A parse failure is expected for an unsigned file, so the exception is dropped and
			// sdOriginal stays null, which selects the raw-bytes branch below.
			sdOriginal = new CMSSignedData(content);
		}catch(Exception e) { }
		CMSProcessable cmsContent;
		if(sdOriginal != null) {
			cmsContent = sdOriginal.getSignedContent();
		}else {
			cmsContent = new CMSProcessableByteArray(content);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The signed content is copied out in full, so the merged envelope embeds the innermost
		// data of the original envelope rather than the envelope itself.
		cmsContent.write(baos);
		byte[] byteContent = baos.toByteArray();
		return mergeCertificatesAndCrls(sdOriginal, byteContent, signatureInfo);
    }

    /**
     * Encodes any ASN.1 object in DER form, the encoding CMS requires for the bytes that are
     * signed and for the final envelope.
     */
    @SneakyThrows
    private static byte[] encodeDer(ASN1Encodable obj) {
	    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	    BufferedOutputStream bOut2 = new BufferedOutputStream(bOut);
	    ASN1OutputStream dout = ASN1OutputStream.create(bOut2, ASN1Encoding.DER);
	    dout.writeObject(obj);
	    // close flushes the BufferedOutputStream into bOut; reading bOut before this call could
	    // return a truncated encoding.
	    dout.close();
	    return bOut.toByteArray();
    }

	/**
	 * Returns the signed attributes in a fixed order: contentType, signingTime unless
	 * withoutSigningTime is true, messageDigest, then signingCertificateV2. digestedContent must
	 * already be the hash of the content, because it is stored as is; the certificate is hashed
	 * here with SHA-256 whatever digest the caller used for the content.
	 */
	@SneakyThrows
	private static ASN1EncodableVector buildSignedAttributes(boolean withoutSigningTime, Certificate certificate, byte[] digestedContent) {
		final ASN1EncodableVector signedAttributes = new ASN1EncodableVector();
		signedAttributes.add(new Attribute(CMSAttributes.contentType, new DERSet(PKCSObjectIdentifiers.data)));
		if(!withoutSigningTime){
			signedAttributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new DERUTCTime(new Date()))));
			}
		signedAttributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digestedContent))));
		
	    // creo l'hash del certificato X509 che compare come attributo/valore del campo SigningCertificate 
	    // presente lungo la struttura degli attributi SignerAttrs
		// SigningCertificate SEQUENCE {
		//			certs SEQUENCE OF ESSCertID
		//			policies  SEQUENCE OF PolicyInformation OPTIONAL
		// }
		// ESSCertID SEQUENCE {
		// 			certHash HASH (va specificato digest-algorithm)
		// 			issuerSerial IssuerSerial OPTIONAL
		// }
		// IssuerSerial SEQUENCE {
		// 			issuer GeneralNames,
		// 			serialNumber CertificateSerialNumber
		//}			
	    
	    // cert è l'INTERO certificato X509 !!!
		// creo il digest SHA256 (32 bytes:256 bit)
	    byte[] encCert = certificate.getEncoded();
	    // The certificate hash covers the full DER encoding returned by getEncoded, including the
	    // issuer's signature, so a verifier that recomputes it over the TBS part alone would get a
	    // different value.
	    MessageDigest md = MessageDigest.getInstance("SHA-256");
	    md.update(encCert);
	    // il digest SHA256 del certificato X509 è calcolato su TUTTO il certificato (non solo sul contenuto TBS)
	    byte[] certHash = md.digest();
	    
	    // The encoding is parsed again into the BouncyCastle certificate structure only to read
	    // the issuer name and serial number for the IssuerSerial field.
	    ASN1InputStream aIn = new ASN1InputStream(encCert);
	    ASN1Sequence certSequence = (ASN1Sequence) aIn.readObject();
	    aIn.close();
	    org.bouncycastle.asn1.x509.Certificate cert = org.bouncycastle.asn1.x509.Certificate.getInstance(certSequence);
	    // IssuerSerial  
	    GeneralNames gns = new GeneralNames(new GeneralName(cert.getIssuer()));
	    ASN1Integer serialNumber = cert.getSerialNumber();
	    IssuerSerial issuerSerial = new IssuerSerial(gns,serialNumber);

	    // ESSCertID
	    AlgorithmIdentifier ai = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256); 
	    // The AlgorithmIdentifier names SHA-256 explicitly, matching the digest computed above;
	    // changing one without the other would make the attribute inconsistent.
	    ESSCertIDv2 essCertId = new ESSCertIDv2(ai, certHash, issuerSerial); // certHash è l'hash del certificato in ingresso
	    SigningCertificateV2 signingCertificateV2 = new SigningCertificateV2(new ESSCertIDv2[]{essCertId});
		signedAttributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(signingCertificateV2)));

		return signedAttributes;
	}

	/**
	 * Builds the SignerId that an existing signer created with this certificate would carry, by
	 * wrapping the certificate's issuer and serial number in a throwaway SignerInfo and reading
	 * its SID back; content only fills the placeholder signature octets and does not affect the
	 * result.
	 */
	@SneakyThrows
	private SignerId buildSignerId(byte[] content, X509Certificate cert) {

		AlgorithmIdentifier digAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(CMSSignedDataGenerator.DIGEST_SHA1), DERNull.INSTANCE);

		AlgorithmIdentifier encAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(CMSSignedDataGenerator.ENCRYPTION_RSA));

	    ASN1OctetString octs = new DEROctetString(content);
	    ByteArrayInputStream bIn = new ByteArrayInputStream(cert.getTBSCertificate());

	    TBSCertificate tbsCert = TBSCertificate.getInstance(new ASN1InputStream(bIn).readObject());
	    IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber(tbsCert.getIssuer(), tbsCert.getSerialNumber().getValue());
	    SignerInfo info = new SignerInfo(new SignerIdentifier(issuerAndSerial), digAlgId, (ASN1Set)null, encAlgId, octs, (ASN1Set)null);
		SignerId signerId = null;
		try {
			SignerIdentifier signerIdentifier  = info.getSID();
			// The SignerIdentifier is built from an IssuerAndSerialNumber, which is not a tagged
			// object, so the issuer-and-serial branch is the one that runs here; the tagged branch
			// covers the key identifier form.
			if (signerIdentifier.isTagged())
			{
			    ASN1OctetString octs2 = ASN1OctetString.getInstance(signerIdentifier.getId());
			    signerId = new SignerId(octs2.getOctets());
			}
			else
			{
			    IssuerAndSerialNumber iAnds = IssuerAndSerialNumber.getInstance(signerIdentifier.getId());

			    signerId = new SignerId(iAnds.getName(), iAnds.getSerialNumber().getValue());
			}
		}catch(Exception e) {
			// Any parsing problem surfaces as an IllegalArgumentException that carries the
			// original exception text.
			throw new IllegalArgumentException("Invalid sid in buildSignerId:\n"+e.toString());
		}
	    return signerId;
	}

	/**
	 * Returns true only when the envelope already holds a SignerInfo whose issuer and serial
	 * number equal those of signCertificate; a null envelope is always reported as unsigned. The
	 * certificate must be an X509Certificate, because it is cast unchecked.
	 */
	private boolean isAlreadySigned(CMSSignedData sigInfo, byte[] content, Certificate signCertificate) {

    	if(sigInfo != null) {
    		SignerId signerId = buildSignerId(content, (X509Certificate)signCertificate);
    		SignerInformationStore signerInfoStore = sigInfo.getSignerInfos();
				SignerInformation signer = signerInfoStore.get(signerId);
				if(signer != null) {
					// firma gia' presente
					return true;
				}
		}
		return false;
    }

	/**
	 * Assembles a CMS SignedData by hand from ASN.1 pieces: one digest algorithm, content type
	 * data with no embedded content, the certificate chain and a single SignerInfo. When
	 * digestedContent is null, fileContent is parsed; an envelope already signed by this
	 * certificate yields null, and otherwise the inner content (or the raw file) becomes the bytes
	 * to hash. Because the content is left out, the result is detached, and signFiles passes it
	 * through mergeSignatures to embed the content.
	 */
	@SneakyThrows
	public final byte[] createCmsSignature(boolean withoutSigningTime, byte[] fileContent, byte[] digestedContent, 
			PrivateKey privateKey, Certificate certificate, Certificate[] certificateChain,
			String digestAlgOID, String encryptionAlgOID, String signAlgorithm){

    	CMSSignedData csiOriginal = null;
    	
    	// select the right digest for the set content: either provided, or calculated on the file

    	if(digestedContent == null) { 
    		try {
    			csiOriginal = new CMSSignedData(fileContent);
    		}catch(Exception e) { }
    		if(csiOriginal != null && isAlreadySigned(csiOriginal, fileContent, certificate)) {
    			System.out.println("Signature already present");
    			return null;
    		}
    		CMSProcessable cmsContent;
    		if(csiOriginal != null) {
    			cmsContent = csiOriginal.getSignedContent();
    		}else {
    			cmsContent = new CMSProcessableByteArray(fileContent);
    		}
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		cmsContent.write(baos);
    		digestedContent = baos.toByteArray();
    	}

    	// Despite its name, digestedContent holds the content bytes at this point; it is hashed
    	// here with digestAlgOID, passed as the algorithm name, so the installed providers must
    	// resolve that OID string.
    	ASN1EncodableVector signedAttributes = buildSignedAttributes(withoutSigningTime, certificate, MessageDigest.getInstance(digestAlgOID).digest(digestedContent));

    	// build the content 
		
	    byte[] signedAttributesByte = encodeDer(new DERSet(signedAttributes));

	    byte[] signature = null;
	    
	    // With a local key, the named JCA algorithm, for example SHA256withRSA, hashes the encoded
	    // attributes itself and signs the result.
	    if(privateKey != null) {
	    	Signature sig = Signature.getInstance(signAlgorithm);
	    	sig.initSign(privateKey);
	    	sig.update(signedAttributesByte);
	    	signature = sig.sign();
	    }else {
	    	
        	signature = MessageDigest.getInstance(digestAlgOID).digest(signedAttributesByte);

        	signature = RemoteSigner.sign();
	    }
	    
	    // The SignedData digestAlgorithms set holds one AlgorithmIdentifier made of the OID and an
	    // explicit NULL parameter.
	    ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
	    ASN1EncodableVector digestAlgorithm = new ASN1EncodableVector();
	    digestAlgorithm.add(new ASN1ObjectIdentifier(digestAlgOID));
	    digestAlgorithm.add(DERNull.INSTANCE);
	    digestAlgorithms.add(new DERSequence(digestAlgorithm));

	    // The encapsulated content info carries only the data type OID and no eContent, which is
	    // what makes this envelope detached.
	    ASN1EncodableVector contentInfo = new ASN1EncodableVector();
	    contentInfo.add(new ASN1ObjectIdentifier(CMSObjectIdentifiers.data.getId()));
	    DERSequence encContentInfo = new DERSequence(contentInfo);

	    ASN1EncodableVector v = new ASN1EncodableVector();
	    // Each chain certificate is reparsed into an ASN.1 object; DERSet then sorts the entries
	    // by their encodings, so the output order can differ from the chain order.
	    for (int i = 0; i < certificateChain.length; i++){
	    	v.add(new ASN1InputStream(new ByteArrayInputStream(certificateChain[i].getEncoded())).readObject());
	    	}
	    DERSet certificates = new DERSet(v);

	    ASN1EncodableVector signerInfo = new ASN1EncodableVector();

	    // SignerInfo version 1 goes with a signer identified by issuer and serial number.
	    signerInfo.add(new ASN1Integer(1));
	    // ISSUER AND SERIAL
	    ASN1EncodableVector issuerAndSerial = new ASN1EncodableVector();
	    X509Certificate x509 = (X509Certificate)certificate;
	    BufferedInputStream bIn = new BufferedInputStream(new ByteArrayInputStream(x509.getTBSCertificate()));
		ASN1InputStream aIn = new ASN1InputStream(bIn);
		ASN1Sequence tbsSequence = (ASN1Sequence)aIn.readObject();
		// l'issuer segue il campo version opzionale (tag [0]) se presente
	    issuerAndSerial.add((ASN1Primitive)tbsSequence.getObjectAt(tbsSequence.getObjectAt(0) instanceof ASN1TaggedObject ? 3 : 2));
	    issuerAndSerial.add(new ASN1Integer(((X509Certificate)certificate).getSerialNumber()));
	    signerInfo.add(new DERSequence(issuerAndSerial));

	    // END OF ISSUER AND SERIAL
	    // DIGEST ALG 
	    ASN1EncodableVector digestAlgorithm2 = new ASN1EncodableVector();
	    digestAlgorithm2.add(new ASN1ObjectIdentifier(digestAlgOID));
	    digestAlgorithm2.add(DERNull.INSTANCE);
	    // The SignerInfo digest algorithm repeats the one from the SignedData set, and it must
	    // match the algorithm used for messageDigest, or verification recomputes a different hash.
	    signerInfo.add(new DERSequence(digestAlgorithm2));

	    // signed attributes (implicit tag [0])
	    signerInfo.add(new DERTaggedObject(false, 0, new DERSet(signedAttributes)));
	    // ENCRYPTION ALGORITHM
	    ASN1EncodableVector encryptionAlgorithm = new ASN1EncodableVector();
	    // The signature algorithm OID is written with a NULL parameter, so encryptionAlgOID must
	    // name an algorithm for which that form is acceptable, such as RSA in signFiles.
	    encryptionAlgorithm.add(new ASN1ObjectIdentifier(encryptionAlgOID));
	    encryptionAlgorithm.add(DERNull.INSTANCE);
	    signerInfo.add(new DERSequence(encryptionAlgorithm));

	    // ENCRYPTED DIGEST (the signature)
	    signerInfo.add(new DEROctetString(signature));

        // SignedData fields in order: version 1, digest algorithms, encapsulated content info,
        // certificates under implicit [0], and the SignerInfo set; no CRLs field is written.
        ASN1EncodableVector v2 = new ASN1EncodableVector();
        
	    v2.add(new ASN1Integer(1));
	    v2.add(new DERSet(digestAlgorithms));
	    v2.add(encContentInfo);
	    v2.add(new DERTaggedObject(false, 0, certificates));
	    v2.add(new DERSet(new DERSequence(signerInfo)));

	    ASN1EncodableVector v3 = new ASN1EncodableVector();
	    // id-signedData
	    v3.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"));
	    // The SignedData sits under an explicit [0] tag inside the outer ContentInfo, as the
	    // ContentInfo structure requires.
	    v3.add(new DERTaggedObject(0, new DERSequence(v2)));

	    return encodeDer(new DERSequence(v3));
    }

	/**
	 * Creates an envelope that carries the content, using the BouncyCastle generator: an envelope
	 * already signed by this certificate yields null; otherwise the new signer is added in
	 * parallel to any existing signers, certificates, attribute certificates and CRLs, all over
	 * the same inner content. For non-DSA keys it supplies its own signed attributes, including
	 * signingCertificateV2; DSA keys get the generator's default attributes.
	 */
	@SneakyThrows
	@SuppressWarnings({"rawtypes", "unchecked"})
	private byte[] createCadesSignature(byte[] fileContent, PrivateKey privateKey, 
			Certificate certificate, Certificate[] certificateChain,
			String digestAlgorithm, String signatureAlgorithm) {
		CMSSignedData csiOriginal;
		try {
			csiOriginal = new CMSSignedData(fileContent);
		}catch(Exception e) {csiOriginal = null; }
		if(csiOriginal != null && isAlreadySigned(csiOriginal, fileContent, certificate)) {
			System.out.println("Signature already present");
			return null;
		}
		
        // The signer certificate is converted into the BouncyCastle structure needed for the
        // X509CertificateHolder that identifies the new SignerInfo.
        org.bouncycastle.asn1.x509.Certificate pkCert = org.bouncycastle.asn1.x509.Certificate.getInstance(certificate.getEncoded());
        
        List<Certificate> certList = new ArrayList<Certificate>();
        
        certList.addAll(Arrays.asList(certificateChain));
        JcaCertStore ca = new JcaCertStore(certList);
        
        JcaSignerInfoGeneratorBuilder x = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build());
        if(!(privateKey instanceof DSAPrivateKey)) {
			CMSProcessable msg;
			if(csiOriginal != null) {
				msg = csiOriginal.getSignedContent();
			}else {
				msg = new CMSProcessableByteArray(fileContent);
			}

        	MessageDigest dig = MessageDigest.getInstance(digestAlgorithm);
			// The content is written out to a stream built on dig, and dig.digest() then supplies
			// the messageDigest value; for an existing envelope this is the inner content, so the
			// new signature covers the same bytes as the earlier ones.
			msg.write(new DigestOutputStream(dig));
		    ASN1EncodableVector signedAttrs = buildSignedAttributes(false, certificate, dig.digest());
		    AttributeTable signedAttributes = new AttributeTable(signedAttrs);
		    // The attribute table already holds contentType, signingTime and messageDigest, so the
		    // default generator keeps these values; the messageDigest must therefore use the
		    // digest that signatureAlgorithm names, which signFiles ensures by pairing SHA-256
		    // with SHA256withRSA.
		    x.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signedAttributes));
        }

        ContentSigner contentSigner = new JcaContentSignerBuilder(signatureAlgorithm).build(privateKey);
		
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();

	    // The signer is bound to the signing certificate, so the SignerInfo carries its issuer and
	    // serial number, which is what isAlreadySigned compares against later.
	    gen.addSignerInfoGenerator(x.build(contentSigner, new X509CertificateHolder(pkCert)));

	    gen.addCertificates(ca);

	    CMSTypedData msg;
	    SignerInformationStore originalSigners = null;
		
        // For an existing envelope, its signed content, certificate stores, CRLs and SignerInfos
        // are carried over, so earlier signatures survive unchanged next to the new one.
        if(csiOriginal != null) {
			msg = csiOriginal.getSignedContent();
			originalSigners = csiOriginal.getSignerInfos();
			
            Store originalCertStore = csiOriginal.getCertificates();
            Store originalAttributeCertificates = csiOriginal.getAttributeCertificates();
            Store originalCRLs = csiOriginal.getCRLs();
            
            gen.addCertificates(originalCertStore);
            gen.addAttributeCertificates(originalAttributeCertificates);
            gen.addCRLs(originalCRLs);
            gen.addSigners(originalSigners);
        }else {
			msg = new CMSProcessableByteArray(fileContent);
        }
	    
		CMSSignedData csi = null;
		try{
			// The true flag embeds the content in the envelope, so the .p7m file is
			// self-contained.
			csi = gen.generate(msg, true);
		}catch(Throwable e){
			// Any failure, including errors as well as exceptions, becomes an AppException whose
			// message appends the cause text after a blank line.
			String errorMessage = e.toString();
			if (e.getCause() != null){
		  		errorMessage += "\r\n\r\n" + "Causa" + ":\r\n" + e.getCause();
		  		}
		  	throw new AppException(errorMessage, e);
		}
		return csi.getEncoded();
	}

	/** Firma tutti i file specificati con le stesse credenziali, in CADES (.p7m) oppure in PADES per i PDF.
	 * 
	 * @param dialogParent
	 * @param inputOriginalFiles file da firmare, aggiornati con i path dei file di output gia' esistenti
	 * @param outputSignedFiles array facoltativo che riceve i path dei file firmati
	 * @param outPath cartella di destinazione dei file firmati
	 * @param useDefaults true per utilizzare impostazioni di default (prima carta trovata)
	 * @param signFirstCardOnly true per consentire la firma con la prima carta trovata
	 * @param remoteSignature true per la firma remota
	 * @param textualSignature true per firmare in PADES i PDF anche se non ancora firmati
	 * @param visibleSignature imposta se rendere visibile la firma (immagine+testo)
	 * @param automaticSignaturesPosition true per scegliere l'area della firma visibile tramite dialogo;
	 * altrimenti la firma viene posizionata in base all'ordine dei firmatari in signersAliases. Usato solo con firma visibile
	 * @param signersAliases firmatari gia' posizionati, usati per il posizionamento della firma visibile
	 * @param reUseCertificateParams true per riutilizzare le ultime credenziali di firma
	 * @throws AppException
	 * @return true=firma completata con successo.
	 */
	@SuppressWarnings({"resource", "rawtypes", "unchecked"})
	public final boolean signFiles(
			final Dialog dialogParent,
			final String[]inputOriginalFiles, 
			final String[]outputSignedFiles,
			final String outPath,
			final boolean useDefaults, final boolean signFirstCardOnly, final boolean remoteSignature,
			final boolean textualSignature, final boolean visibleSignature, 
			final boolean automaticSignaturesPosition,
			final ArrayList signersAliases, final boolean reUseCertificateParams) throws AppException {

		if(outPath == null || outPath.length()<=0)
			throw new AppException("signFile(): percorso destinazione per i file firmati non specificato");
		// The separator is added so that the folder can be joined to bare file names by simple
		// string concatenation throughout this method.
		String path = AppConfig.withTrailingSeparator(outPath);
		
		// se esiste gia' il file firmato nella cartella di output si firma quello
		for(int i=0;i<inputOriginalFiles.length;i++) {
			// Each entry is mapped to its .p7m name in the output folder, for example "docs/a.pdf"
			// to path + "a.pdf.p7m". An input that is already an envelope is copied there when no
			// output exists yet. When that output exists, the caller's array entry is replaced by
			// it, so the new signature is added to the existing envelope.
			String outputFile = path+withP7mExtension(AppConfig.getFileName(inputOriginalFiles[i]));
			if(inputOriginalFiles[i].toLowerCase().endsWith(".p7m")) {
				// i file gia' firmati vengono copiati nella cartella di output
				if(AppConfig.fileExists(inputOriginalFiles[i]) && !AppConfig.fileExists(outputFile)) {
					AppConfig.copyFileSafely(inputOriginalFiles[i], outputFile);
				if(outputSignedFiles!=null && outputSignedFiles.length == inputOriginalFiles.length)
					outputSignedFiles[i] = outputFile;
				}
			}
			if(AppConfig.fileExists(outputFile)) {
				inputOriginalFiles[i] = outputFile;
			}
		}
			
		// Every input is checked before any credentials are requested, so a missing file aborts
		// the run without prompting for a card.
		for(int i=0;i<inputOriginalFiles.length;i++)
			if(!AppConfig.fileExists(inputOriginalFiles[i]))
				throw new AppException("Can not read the file for signing "+inputOriginalFiles[i]+".");

		try {
			// All local signing happens in this block, which always returns; with remoteSignature
			// the method skips to the remote check further down.
			if(!remoteSignature) {
				KeyStoreEntry credentials;
				// seleziona il certificato e la chiave privata di firma
				if(reUseCertificateParams) {
					AppConfig.logger.log(Level.INFO, "signFile(): riutilizzo delle credenziali di firma");
					credentials = selectCertificateWithCredentials(dialogParent, useDefaults, signFirstCardOnly, true, null, config.label, config.value, config.type, config.description, config.index);
				}
				else
					credentials = selectCertificate(dialogParent, useDefaults, signFirstCardOnly, true);
				// A null selection is treated as a cancellation and returns false without touching
				// any file.
				if(credentials==null){
					return false;
					}
				// SHA-256 with RSA is the default; a DSA key switches to SHA-1 with DSA, and a
				// null private key keeps the defaults.
				String digestAlgorithmOID = CMSSignedDataGenerator.DIGEST_SHA256;
				String encryptionAlgorithm = CMSSignedDataGenerator.ENCRYPTION_RSA;
				String signAlgorithm = "SHA256withRSA";
				if (credentials.privateKey != null)
				{
					if (credentials.privateKey instanceof RSAPrivateKey || "RSA".equalsIgnoreCase(credentials.privateKey.getAlgorithm()))
					{   
						digestAlgorithmOID = CMSSignedDataGenerator.DIGEST_SHA256;
						encryptionAlgorithm = CMSSignedDataGenerator.ENCRYPTION_RSA;
						signAlgorithm = "SHA256withRSA";
					}
					else if (credentials.privateKey instanceof DSAPrivateKey || "DSA".equalsIgnoreCase(credentials.privateKey.getAlgorithm()))
					{
						digestAlgorithmOID = CMSSignedDataGenerator.DIGEST_SHA1;
						encryptionAlgorithm = CMSSignedDataGenerator.ENCRYPTION_DSA;
						signAlgorithm = "SHA1withDSA";
					}
				}
				for(int i=0;i<inputOriginalFiles.length;i++) {
					try{
						// A PDF gets an embedded signature when textualSignature is set or when it
						// already carries signatures; any other file, including an unsigned PDF
						// without textualSignature, gets a .p7m envelope.
						if(inputOriginalFiles[i].toLowerCase().endsWith(".pdf") && (textualSignature || isSignedFile(inputOriginalFiles[i])) ){
					
							String warningMessage = null;
							// Example: "report.pdf" becomes path + "report_signed.pdf".
							String outputFilePades = path+withSignedPdfName(AppConfig.getFileName(inputOriginalFiles[i]));
				
				    		if(visibleSignature && !outputFilePades.toLowerCase().equals(inputOriginalFiles[i].toLowerCase())) {
				    			if(automaticSignaturesPosition) {
						    		// When the source is not yet signed by this alias but the
						    		// existing output is, the user may delete that output (answer
						    		// 0) so that the visible signature can be placed again from
						    		// the unsigned source.
						    		if(!isSignedBy(inputOriginalFiles[i], credentials.alias) && AppConfig.fileExists(outputFilePades) && isSignedBy(outputFilePades, credentials.alias)
						    				&& AppConfig.askOption(dialogParent, "Il file risulta già firmato da \""+credentials.alias+"\":\r\n"+
							    			"annullare le firme per riposizionare la firma grafica?", 0,0)==0) {
								    	AppConfig.deleteFile(outputFilePades);
						    		}
				    			}else{
						    		if(isSignedFile(inputOriginalFiles[i]) && !isSignedBy(inputOriginalFiles[i], credentials.alias)) {
							    		warningMessage = "ATTENZIONE:\r\nil file \""+AppConfig.getFileName(inputOriginalFiles[i])+"\" risulta già firmato da altri:"+"\r\n"+
							   						"la firma potrebbe risultare sovrapposta a quella già presente."+"\r\n"+
							   						"Usare 'Vedi PDF firmato' per decidere se rifirmarlo dopo con 'Firma'";
						    		}
				    			}
				    		}
							// An existing signed PDF becomes the input, so the new signature is
							// added to it; otherwise the source is first copied to the output
							// name, and the source stays the input for signPdf.
							if(AppConfig.fileExists(outputFilePades))
								inputOriginalFiles[i] = outputFilePades;
							else
								AppConfig.copyFileSafely(inputOriginalFiles[i], outputFilePades);
							if(outputSignedFiles!=null && outputSignedFiles.length == inputOriginalFiles.length)
								outputSignedFiles[i] = outputFilePades;

							// Matching is by alias text through isSignedBy, so a file that already
							// holds this signer is only logged and not signed again.
							if(isSignedBy(inputOriginalFiles[i], credentials.alias)) {
								AppConfig.logger.log(Level.INFO, "File \"{0}\" GIA'' firmato PADES da {1} (\"{2}\")", 
										new Object[]{inputOriginalFiles[i], credentials.alias, outputFilePades});
							}else {
								
								PDRectangle signArea = null;
								int addPage = -1;
								if(visibleSignature) {
									
					            	// Default box: 85 by 40 units with signY taken as the upper
					            	// edge, so the defaults give the rectangle from (30,780) to
					            	// (115,820).
					            	int signX = 30;// default
					            	int signY = 820;// default
									int width = 85;
									int height = 40;

									if(automaticSignaturesPosition) {
										boolean compiled = false;
										// UI interattiva
										try {
											SignatureAreaDialog dialog = new SignatureAreaDialog(dialogParent, inputOriginalFiles[i]);
											try {
												if(dialog.showDialog(false)) {
													compiled = true;
								            		addPage = dialog.selectedPage;
								            	signX = dialog.selectedArea.x;
								            	// signY is set to the bottom of the selected area (y
								            	// plus height), because the rectangle below treats
								            	// signY as the upper edge and subtracts the height.
								            	signY = dialog.selectedArea.y+dialog.selectedArea.height;
								            	width = dialog.selectedArea.width;
								            	height = dialog.selectedArea.height;
												}
											}finally {
												dialog.dispose();
											}
										}catch(Exception e1){
											AppConfig.showError(e1);
										}
										if(!compiled)
											throw new AppException("procedimento di firma interrotto da utente\n\n");
									}else if(signersAliases != null && credentials.alias != null && credentials.alias.length() > 0) {
										// The signer's slot is its index in signersAliases; an
										// unknown alias is appended, which changes the caller's
										// list. Example: slot 2 gives signX = 30 + 2*(85+20) =
										// 240; slot 5 gives 555, capped at 500.
										int signerSlot = -1;
										for(int k=0;k<signersAliases.size();k++){
											String alias = (String)signersAliases.get(k);
											if(credentials.alias.equals(alias)) {
												signerSlot = k;
										    	break;
												}
											}
										if(signerSlot<0){
											signersAliases.add(credentials.alias);
											signerSlot = signersAliases.size()-1;
											}
										signX = signX+signerSlot*(width+20);
										if(signX > 500)
									    	signX = 500;
									}
							    	// The box runs from (signX, signY-height) to (signX+width,
							    	// signY); with the dialog, width and height come from the
							    	// selected area.
							    	signArea = new PDRectangle();
							    	signArea.setLowerLeftX(signX);
							    	signArea.setUpperRightX(signX+width);
							    	signArea.setLowerLeftY(signY-height);
							    	signArea.setUpperRightY(signY);
								}
								if(remoteSignature) {
									RemoteSigner.verifySignature();
								}
								
								// The signature is written to a temporary file, which is then
								// copied over the output, because the input may itself be the
								// output file; the temporary file is deleted even when signing
								// fails.
								File tmpFile = File.createTempFile("sltmp", ".pdf");
								try {
									// visibleSignature is passed in signPdf's textualSignature
									// position, so it decides whether the text and image
									// appearance is drawn.
									signPdf(credentials.privateKey, credentials.certificate, credentials.certificateChain, digestAlgorithmOID, encryptionAlgorithm, signAlgorithm, inputOriginalFiles[i], tmpFile.getAbsolutePath(), null, visibleSignature, signArea, addPage, null);
									AppConfig.copyFileSafely(tmpFile.getAbsolutePath(), outputFilePades);
									AppConfig.logger.log(Level.INFO, "File \"{0}\" firmato PADES con successo (\"{1}\")", new Object[]{inputOriginalFiles[i], outputFilePades});
								}finally {
									tmpFile.delete();
								}
						    	if(warningMessage!=null && warningMessage.length()>0)
						    		AppConfig.showMessage((Object)warningMessage, JOptionPane.WARNING_MESSAGE);
							}
				
						}
						else if(isSignedBy(inputOriginalFiles[i], credentials.alias)) {
							// A non-PDF file already signed by this alias is passed through as its
							// own output, with no new signature.
							if(outputSignedFiles!=null && outputSignedFiles.length == inputOriginalFiles.length)
								outputSignedFiles[i] = inputOriginalFiles[i];
							AppConfig.logger.log(Level.INFO, "File \"{0}\" GIA'' firmato CADES da {1})", new Object[]{inputOriginalFiles[i], credentials.alias});
						}
						else{
				
							if(remoteSignature) {
								RemoteSigner.verifySignature();
							}
							
							byte[] signedInfoBytes = null;
							// The whole file is read into memory, and the CMS code works on this
							// byte array.
							byte[] content = readFileBytes(inputOriginalFiles[i]);
					    	if(remoteSignature)
					    		signedInfoBytes = mergeSignatures(content, createCmsSignature(false, content, null, null, credentials.certificate, credentials.certificateChain, digestAlgorithmOID, encryptionAlgorithm, signAlgorithm));
					    	else
					    		signedInfoBytes = createCadesSignature(content, credentials.privateKey, credentials.certificate, credentials.certificateChain, digestAlgorithmOID, signAlgorithm);
					
							// A null result means the envelope already holds a signature from this
							// certificate, so no file is written and no output path is reported.
							if(signedInfoBytes != null) {
						    	// The output name is derived again from the current input, and
						    	// withP7mExtension leaves names that already end in .p7m
						    	// unchanged, so signing an envelope rewrites that same file.
						    	String outputCadesFile = path+withP7mExtension(AppConfig.getFileName(inputOriginalFiles[i]));
								writeFileBytes(signedInfoBytes, outputCadesFile);
								if(outputSignedFiles!=null && outputSignedFiles.length == inputOriginalFiles.length)
									outputSignedFiles[i] = outputCadesFile;
								AppConfig.logger.log(Level.INFO, "File \"{0}\" firmato CADES con successo (\"{1}\")", new Object[]{inputOriginalFiles[i], outputCadesFile});
							}
						}
					}catch(Throwable e){
						// A message containing "azione annullata" ends the run with false instead
						// of an error; the hints below are added only in interactive local mode,
						// and every other failure stops the whole batch with an AppException that
						// names the file.
						String errorMessage = e.toString();
						if (errorMessage.toLowerCase().contains("azione annullata")){
							return false;
							}
				    	if(!useDefaults && !signFirstCardOnly && !remoteSignature){
							if (errorMessage.toLowerCase().contains("parametro non corretto") || errorMessage.toLowerCase().contains("parameter is incorrect")){
						  		errorMessage += "\n\n" + "Riprovare a firmare dopo aver impostato la modalità 'Keystore PKCS11' spuntando 'Keystore PKCS11' dal menu File - Impostazioni.";
						  		}
							else if (!errorMessage.toLowerCase().contains("interrotto da utente")){
						  		errorMessage += "\n\n" + "Chiudere eventuali altri programmi che utilizzano il dispositivo di firma.";
						  		}
				    		}
						errorMessage = "Errore durante la firma del file "+inputOriginalFiles[i]+":\n"+errorMessage;
						throw new AppException(errorMessage + "\n\n", e);
						}
					}
				return true;
			}
			// In remote mode nothing is signed in this method; RemoteSigner is only queried, its
			// failures are wrapped, and the method returns false.
			try {
				RemoteSigner.isSignatureValid();
			}catch(Throwable e){
				throw new AppException(e.toString() + "\n\n", e);
			}
		}finally {
			// After local signing, and also after an exception, removeSunPkcs11Provider(false) is
			// called to drop the PKCS#11 provider that credential selection may have installed.
			if(!remoteSignature) {
		   		removeSunPkcs11Provider(false);
			}
		}
		return false;
	}
	
	/**
	 * Returns a suffix to append to a signer identifier. An expired certificate adds an expiry
	 * note, and when signDate is known it also says whether the certificate was still valid on
	 * that date; " - FIRMA NON VALIDA" is added when valid is false or the certificate had expired
	 * by the signing date. Example: expired now but valid at signing with valid true gives only
	 * the expiry note.
	 */
	private static String certificateStatus(String filePath, String subjectIdentifier, final X509Certificate cert, Date signDate, boolean valid) {
		String elementsDetected = "";
		if(CertificateSelector.isExpired(cert, null)) {
			// check se era valido alla data della firma
			if(signDate!=null) {
				if(isExpired(cert, signDate)) {
					if(valid) {
						// valid is a local copy, so clearing it only adds the invalid-signature
						// suffix below; the caller's own flag is not changed.
						valid = false;
					}
					elementsDetected+=" - CERTIFICATO SCADUTO";
					AppConfig.logger.log(Level.WARNING, elementsDetected+": file: {0}, codFisc: {1}", 
							new String[] {filePath, subjectIdentifier});
				}else {
					elementsDetected+=" - CERTIFICATO SCADUTO ma VALIDO alla data di firma ("+DateUtils.toDisplayDate(DateUtils.toYyyymmdd(signDate))+")";
					AppConfig.logger.log(Level.WARNING, elementsDetected+": file: {0}, codFisc: {1}", 
							new String[] {filePath, subjectIdentifier});
				}
			}else {
				elementsDetected+=" - CERTIFICATO SCADUTO (data di firma non disponibile)";
				AppConfig.logger.log(Level.WARNING, elementsDetected+": file: {0}, codFisc: {1}", 
						new String[] {filePath, subjectIdentifier});
			}
		}
		if(!valid) {
			elementsDetected+=" - FIRMA NON VALIDA";
		}
		return elementsDetected;
	}

	/**
	 * Applies three checks in turn, each only while the previous ones passed: the digest OID must
	 * be SHA-256, the encryption OID must be RSA or the listed alternative, and the algorithm name
	 * must contain SHA256, SHA384 or SHA512. A null value skips its check, and only the first
	 * failure is logged. Example: a SHA-1 digest OID returns false with a digestAlg warning.
	 */
	private static boolean checkSignatureAlgorithms(String filePath, String subjectIdentifier,
			String digestAlgorithmOID, String encryptionAlgorithm, String signatureAlgorithmName) {
		boolean valid = true;
    	// verifica algoritmi della singola firma possibilmente multipla
    	// validare l'algoritmo di hashing digest
    	if(digestAlgorithmOID!=null && !digestAlgorithmOID.equals(CMSSignedDataGenerator.DIGEST_SHA256)) {
			valid = false;
			AppConfig.logger.log(Level.WARNING, "Firma non valida: file: {0}, codFisc: {1}, digestAlg: {2}", 
					new String[] {filePath, subjectIdentifier, digestAlgorithmOID});
    	}
    	// validare l'algoritmo utilizzato nella firma
    	if(valid && encryptionAlgorithm!=null && !encryptionAlgorithm.equals(CMSSignedDataGenerator.ENCRYPTION_RSA) && !encryptionAlgorithm.equals("1.2.840.113549.1.1.11")) {
			valid = false;
			AppConfig.logger.log(Level.WARNING, "Firma non valida: file: {0}, codFisc: {1}, encryptAlg: {2}", 
					new String[] {filePath, subjectIdentifier, encryptionAlgorithm});
    	}
    	// verificare algoritmo nella firma
    	if(valid && signatureAlgorithmName!=null && !signatureAlgorithmName.toUpperCase().contains("SHA256") &&
    			!signatureAlgorithmName.toUpperCase().contains("SHA384") && !signatureAlgorithmName.toUpperCase().contains("SHA512")) {
			valid = false;
			AppConfig.logger.log(Level.WARNING, "Firma non valida: file: {0}, codFisc: {1}, signatureAlg: {2}", 
					new String[] {filePath, subjectIdentifier, signatureAlgorithmName});
    	}
    	return valid;
	}

	/** Analizza i certificati di un file firmato con Cades o Pades.
	 * 
	 * @param signedFile
	 * @param allValid array facoltativo che imposta il risultato allValid
	 * @param isNestedSigning array facoltativo che imposta il risultato isNestedSigning
	 * @param hasCounterSignature array facoltativo che imposta il risultato hasCounterSignature
	 * @param append true per aggiungere 'CERTIFICATO SCADUTO' o 'FIRMA NON VALIDA'
	 * @return lista degli identificativi dei firmatari. Se non e' una busta valida o non e'
	 * un pdf firmato restituisce un Vector vuoto.
	 */
	@SneakyThrows
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Vector verifyFile(String signedFile, boolean[]allValid, boolean[]isNestedSigning, boolean[]hasCounterSignature, boolean append) {
	    
		// The optional flags are cleared first, so every early return leaves them false; allValid
		// becomes true only once the file parses as an envelope, and any invalid signer in any
		// layer turns it false again.
		Vector subjects = new Vector();

		// sempre false per più di una firma (vera solo se tutte sono valide)
		if(allValid!=null && allValid.length>0)
			allValid[0] = false;
		// eventuale ritorno che ci siano firme nidificate
		if(isNestedSigning!=null && isNestedSigning.length>0)
			isNestedSigning[0] = false;
		// eventuale ritorno che ci siano controfirme
		if(hasCounterSignature!=null && hasCounterSignature.length>0)
			hasCounterSignature[0] = false;
		
    	if(!AppConfig.fileExists(signedFile))
    		return subjects;
    	// PDF files are handled entirely by verifyPdf; any exception there yields an empty list
    	// instead of an error.
    	if(signedFile.toLowerCase().endsWith(".pdf")) {
    		try {
    			return verifyPdf(signedFile, allValid, append);
    		}catch(Exception e) {  }
    		return subjects;
    	}
	    	    
    	byte[] signedContent = null;
    	try {
			signedContent = readFileBytes(signedFile);
    	}catch(Exception e) {
    		String errorMessage =  "Can not read the file for verifying "+signedFile+":\n"+e.toString();
    		throw new AppException(errorMessage, e);
    	}

		CMSSignedData csi = null;
		try {
			csi = new CMSSignedData(signedContent);
		}catch(Exception e) {csi = null; }
		if(csi==null)
			return subjects;
		if(allValid!=null && allValid.length>0)
			allValid[0] = true; // parte con true in quel caso deve valere true solo se tutte sono corrette
		// ciclo per tutte le firme multiple/nidificate/oppure cofirme (parallele) 
		while(true) {

		    Store store = csi.getCertificates();
		    // The count of valid signers is reset for each envelope layer and compared below
		    // against that layer's signer count.
		    int validSignaturesCount = 0;
		    
		    SignerInformationStore signers = csi.getSignerInfos();
		    Collection<?> c = signers.getSigners();
		    for (Iterator<?> it = c.iterator(); it.hasNext(); /*non incrementare!*/)
		    {
		        SignerInformation signer = (SignerInformation)it.next();
		        Collection<?> certCollection = store.getMatches(signer.getSID());

		        Iterator<?> certIt = certCollection.iterator();
		        // The first certificate in the store that matches the SID is taken as the signer's
		        // certificate.
		        X509CertificateHolder certHolder = (X509CertificateHolder)certIt.next();
				X509Certificate certFromSignedData = new JcaX509CertificateConverter().getCertificate(certHolder);
				String subjectIdentifier = getSubjectIdentifier(certFromSignedData);
				boolean validSignature = true;
				if(append || allValid != null) {
    		    	// The third check receives the algorithm name of the certificate's own
    		    	// signature, as reported by getSigAlgName, while the first two use the digest
    		    	// and encryption OIDs of the SignerInfo.
    		    	validSignature = checkSignatureAlgorithms(signedFile, subjectIdentifier,
    		    			signer.getDigestAlgOID(), signer.getEncryptionAlgOID(), certFromSignedData.getSigAlgName());
    		    }
				if(append) {
	        		// se validità certificato non ok aggiunge un warning ...

	        		// estrai data della firma per verificare se il certificato era valido
	        		// alla data della firma
	        		Date signDate = null;
	        		// The signing time comes from the first value of the signingTime signed
	        		// attribute; without it signDate stays null and certificateStatus reports the
	        		// date as unavailable.
	        		AttributeTable signedAttrs = signer.getSignedAttributes();
	    			if(signedAttrs != null) {
	    				Attribute signedAttribute = signedAttrs.get(CMSAttributes.signingTime);
	    				if(signedAttribute != null) {
	    	                Time t = Time.getInstance(signedAttribute.getAttrValues().getObjectAt(0).toASN1Primitive());
	    	                signDate = t.getDate();
	    				}
	    			}
	        		
	    			subjectIdentifier+=certificateStatus(signedFile, subjectIdentifier, certFromSignedData, signDate, validSignature);
	        	}
				// verifica della singola firma (eventualmente co-firma/firma-nidificata)
		        if(allValid!=null && validSignature && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(certFromSignedData))){
	        		validSignaturesCount++;
		        }
				subjects.add(subjectIdentifier);
		        if((hasCounterSignature!=null && hasCounterSignature.length>0) && signer.getCounterSignatures().size() > 0)
	        		hasCounterSignature[0] = true;
		    }
	        // Without an allValid array the method returns after the outermost layer, so nested
	        // layers are not listed and isNestedSigning stays false.
	        if(allValid == null || allValid.length <= 0)
	        	return subjects;
			// valido per tutti i valori ?
			if(allValid[0]) {
		        if(validSignaturesCount!=signers.size()){
		        	allValid[0] = false;
		        	}
	        	}
	        // check eventuale firma nidificata
    		CMSProcessable signedContent2 = csi.getSignedContent();
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
			signedContent2.write(baos);
    		byte[] byteContent = baos.toByteArray();
			try {
				csi = new CMSSignedData(byteContent);
    			if(isNestedSigning!=null && isNestedSigning.length>0)
    				isNestedSigning[0] = true;
			}catch(Exception e) { break; }
		}
        
        return subjects;
	}
	
	/**
	 * Returns true when any signer identifier from verifyFile contains subjectDN as a substring,
	 * so a short alias can match a longer identifier; a null or empty subjectDN always gives
	 * false.
	 */
	public final boolean isSignedBy(String filePath, String subjectDN) {
		if(subjectDN == null || subjectDN.length() <= 0)
			return false;
		Vector subjectDNList = verifyFile(filePath, null,null,null, false);
		for(int i=0;i< subjectDNList.size();i++){
			String dn = (String)subjectDNList.elementAt(i);
			if(dn == null || dn.length() <= 0)
				continue;
			if(dn.contains(subjectDN))
				return true;
			}
        return false;
	}
	
	/** Estrai il contenuto interno del file CADES
     * 
     * @param signedFile
     * @return il contenuto interno, oppure null se il file non esiste o non e' una busta CMS
     */
	@SneakyThrows
    public static byte[] extractInnerContent(String signedFile) {

    	// Returns null for a missing file or one that is not an envelope; read failures become an
    	// AppException.
    	if(!AppConfig.fileExists(signedFile))
    		return null;
    	
    	byte[] signedContent = null;
    	try {
			signedContent = readFileBytes(signedFile);
    	}catch(Exception e) {
    		String errorMessage =  "Can not read the file "+signedFile+":\n"+e.toString();
    		throw new AppException(errorMessage, e);
    	}

		CMSSignedData csi = null;
		try {
			csi = new CMSSignedData(signedContent);
		}catch(Exception e) {csi = null; }
		if(csi==null)
			return null;

		// ciclo per tutte le firme nidificate
		byte[] signedContent2 = null;
		// Unwraps up to 100 nested layers. Example: for a file signed twice in nested envelopes,
		// the first pass yields another envelope and the second yields bytes that do not parse, so
		// those bytes are returned; if all 100 layers parse, the content of the last one is
		// returned.
		for(int i=0;i<100;i++) {

    		CMSProcessable signedContentCurrent = csi.getSignedContent();
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
			signedContentCurrent.write(baos);
    		signedContent2 = baos.toByteArray();
			try {
				csi = new CMSSignedData(signedContent2);
			}catch(Exception e) { break; }
		}
        
        return signedContent2;
	}
	
    /**
     * @param fileName
     * @return true=il file e' firmato (con Cades o Pades), false=il file non esiste oppure non si sono trovate firme
     */
	public static boolean isSignedFile(String fileName) throws InvalidNameException {
		// A PDF counts as signed when verifyPdf lists at least one signer; any other existing file
		// counts as signed when it parses as an envelope, and a missing file counts as unsigned.
		if(AppConfig.fileExists(fileName)) {
			if(fileName.toLowerCase().endsWith(".pdf")) {
				Vector signers;
				if((signers = verifyPdf(fileName, null, false)) != null && signers.size() > 0)
					return true;
			}else {
				byte[] cadesContent;
				if((cadesContent = extractInnerContent(fileName)) != null)
					return true;
			}
		}
		return false;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static Vector verifyPdf(String fileName, boolean[]allValid, boolean append) throws InvalidNameException {
		// Works like verifyFile for PDFs: one identifier per signature from PdfSigner, the same
		// algorithm and certificate checks, and allValid true only when every signature passes;
		// the second argument to getSignatureInfos is true exactly when an allValid slot was
		// supplied.
		Vector subjects = new Vector();
		if(allValid != null && allValid.length > 0)
			allValid[0] = true;
		int validSignaturesCount = 0;
		ArrayList signatureInfo = PdfSigner.getSignatureInfos(fileName, (allValid != null && allValid.length > 0));
		for(int i=0;i<signatureInfo.size();i++) {
			SignatureInfo currentSignature = (SignatureInfo)signatureInfo.get(i);
			String subjectIdentifier = getSubjectIdentifier(currentSignature.cert);
	    	// verifica item addizionali della firma
			boolean validSignature = true;
	    	if(append || allValid != null) {
		    	validSignature = checkSignatureAlgorithms(fileName, subjectIdentifier,
		    			currentSignature.digestOid, currentSignature.encryptionOid, currentSignature.sigAlgorithm);
		    }
        	if(append) {
        		// se validità certificato non ok aggiunge un warning ...
    			subjectIdentifier+=certificateStatus(fileName, subjectIdentifier, currentSignature.cert, currentSignature.signDate, validSignature);
        	}
        	// A signature counts as valid only when the algorithm checks passed and the valid flag
        	// in the SignatureInfo is set.
        	if(allValid != null &&  validSignature && currentSignature.valid){
        		validSignaturesCount++;
        	}
			subjects.add(subjectIdentifier);
		}
		if(allValid != null && allValid.length > 0){
			// valido per tutti i valori ?
			if(allValid[0]) {
				if(validSignaturesCount!=signatureInfo.size()){
		        	allValid[0] = false;
		        	}
	        	}
        }
		return subjects;
	}

	@SneakyThrows
	private void signPdf(PrivateKey key, Certificate cert, Certificate[] certChain, String digestOID, String signOID, String signatureAlgorithmName,
			String inputFileName, String outputFileName, String reason, boolean textualSignature, PDRectangle signArea, int pageNumber, Calendar signDate) {

	     // Signs a PDF into outputFileName through PdfSigner; the key, certificate, chain and
	     // algorithm names are handed over in a SignatureSigner built with this instance. A
	     // missing or unreadable input is rejected before anything is created.
	     File sourceFile = new File(inputFileName);
	     if (!sourceFile.exists() || !sourceFile.canRead())
	    	 throw new Exception("The file '" + sourceFile.getAbsolutePath() + "' doesn't exist.");

	     File file = new File (outputFileName);
	     // The same instant is used for the visible text and passed to signer.sign, so the
	     // displayed time matches the time given to the signature.
	     Calendar now = Calendar.getInstance();

     	 PdfSigner signer = new PdfSigner();

     	 signer.setReason(null);
		 if(textualSignature) {
	         String signerName = CertificateSelector.getCommonName(((X509Certificate)cert).getSubjectDN().getName());
	         String fiscalCode = CertificateSelector.getFiscalCode((X509Certificate)cert, false);
	         // A common name containing '/' is rebuilt from its parts before the first one in
	         // fiscal-code format, and the last part is always dropped. Example: "A/B/C" with no
	         // fiscal-code part gives "A B".
	         String[] parts = signerName.split("\\/");
	         if(parts.length>1) {
	        	 signerName = "";
	        	 for(int i=0;i<parts.length-1;i++) {
	        		 // si ferma al primo elemento in formato codice fiscale
	        		 if(isValidFiscalCodeFormat(parts[i]))
	        			break;
	        		 signerName += parts[i]+" "; 
	        	 }
	        	 signerName = signerName.trim();
	         }
	         StringBuilder signData = new StringBuilder();
	    		signData.append("Firmato digitalmente da").append('\n').append(signerName).append('\n');
	    		if(fiscalCode.length()>0)
	    			signData.append(fiscalCode).append('\n');
		        	// The visible time is formatted in UTC as day-month-year hours:minutes and
		        	// followed by " UTC", so it does not depend on the local time zone.
		        	final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	    			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    		signData.append(sdf.format(now.getTime())).append(" UTC");
		    	signer.setVisibleText(signData.toString());
		        URL imgResource = AppConfig.findResource("images/coccarda.png");
		        try {
		        	if(imgResource != null) {
				        InputStream inputStream = imgResource.openStream();
				        if(inputStream != null) {
					        try{
				    			signer.setImageBytes(streamToByteArray(inputStream));
				    	    }finally {
				    	    	inputStream.close();
				    	    }
				        }
		        	}else
		        		AppConfig.logger.log(Level.WARNING, "Impossibile leggere dalle risorse: "+"images/coccarda.png");
		        }catch(IOException e){}
         	}
         // The signature name is always set from the certificate's common name, whether or not a
         // visible appearance is drawn.
         signer.setName(CertificateSelector.getCommonName(((X509Certificate)cert).getSubjectDN().getName()));
         signer.sign(sourceFile,
                 file,
                 textualSignature,
                 signArea,
                 pageNumber,
                 now,
                 new SignatureSigner(this, key, cert, certChain, digestOID, signOID, signatureAlgorithmName));
	}

    /**
     * A .p7m file is always signable; a PDF only when it already carries signatures; any other
     * name, or any exception while checking, gives false.
     */
    public static boolean isSignableFile(String filename){
    	try {
			if(filename.toLowerCase().endsWith(".p7m"))
				return true;
			if(!filename.toLowerCase().endsWith(".pdf"))
				return false;
			return isSignedFile(filename);
    	}catch(Throwable e) { return false; }
    }
    
    /**
     * Appends ".p7m" unless the name already ends with it in any letter case; for example "a.pdf"
     * becomes "a.pdf.p7m" and "A.P7M" stays unchanged.
     */
    public static String withP7mExtension(String filePath) {
    	String newName = filePath;
		if(!newName.toLowerCase().endsWith(".p7m")) {
			newName += ".p7m";
		}
		return newName; 
    }

    /**
     * Replaces the last extension with "_signed.pdf": "doc.pdf" and "doc.txt" both become
     * "doc_signed.pdf", a name without a dot is returned unchanged, and a name already ending in
     * "_signed.pdf" is kept.
     */
    public static String withSignedPdfName(String filePath) {
    	String newName = filePath;
		if(!newName.toLowerCase().endsWith("_signed.pdf")) {
			int dotIndex = newName.lastIndexOf(".");
			if(dotIndex >= 0) {
				String persistentName = newName.substring(0, dotIndex);
				newName = persistentName + "_signed.pdf";
			}
		}
		return newName; 
    }

    /**
     * Removes every trailing ".p7m", matched in any letter case; for example "a.pdf.p7m.p7m"
     * becomes "a.pdf".
     */
    public static String stripP7mExtension(String filePath) {
    	String newName = filePath;
    	while(newName.toLowerCase().endsWith(".p7m"))
    		newName = newName.substring(0, newName.length()-4);
    	return newName;
    }

    /**
     * Restituisce il path del file firmato adatto a un dato file sorgente, 
     * senza verificare l'esistenza del file di output. 
     * "outDir": e' la cartella di output, concatenata direttamente al nome del file,
     * "filePath": e' il path completo del file da elaborare.
     */
    public static String buildOutputName(final String outDir, final String filePath) {
    	// Non-PDF files always map to a .p7m name; PDFs map to the "_signed.pdf" name unless
    	// AppConfig.acceptCookies is false and isSignableFile rejects the file, in which case they
    	// map to .p7m as well.
    	final String fileName = AppConfig.getFileName(filePath);
    	String fileOutPath = null;
		if(!fileName.toLowerCase().endsWith(".pdf"))
			// derivazione di default P7M
			fileOutPath = outDir+withP7mExtension(fileName);
		else {
			if(!AppConfig.acceptCookies && !CadesPadesSigner.isSignableFile(filePath))
				fileOutPath = outDir+withP7mExtension(fileName);
			else
				// per PDF deriva in PDF firmato
				fileOutPath = outDir+withSignedPdfName(fileName);
		}
		return fileOutPath;
    }

    /**
     * Restituisce il path del file firmato adatto a un dato file sorgente, 
     * cercando tra i possibili file di output gia' esistenti. 
     * "outDir": e' la cartella di output, concatenata direttamente al nome del file,
     * "filePath": e' il path completo del file da elaborare.
     */
    public static String findExistingOutput(final String outDir, final String filePath) {
    	// When the default output does not exist, an existing .p7m output is chosen, and for PDFs
    	// an existing "_signed.pdf" output overrides it; if neither exists, the default name is
    	// returned anyway.
    	final String fileName = AppConfig.getFileName(filePath);
    	String fileOutPath = buildOutputName(outDir, filePath);
		if(!AppConfig.fileExists(fileOutPath)) {
			// legge eventuale file firmato in formato P7M
			String pdfOut = null;
			pdfOut = outDir+withP7mExtension(fileName);
			if(AppConfig.fileExists(pdfOut))
				fileOutPath = pdfOut;
			// legge eventuale file firmato in formato PDF
			if(fileName.toLowerCase().endsWith(".pdf")) {
				pdfOut = outDir+withSignedPdfName(fileName);
				if(AppConfig.fileExists(pdfOut))
					fileOutPath = pdfOut;
			}
		}
		return fileOutPath;
    }

    /**
     * Restituisce il path del file firmato adatto a un dato file sorgente oppure
     * lo stesso file in input se l'output ancora non esiste. 
     * "outDir": e' la cartella di output, concatenata direttamente al nome del file,
     * "filePath": e' il path completo del file da elaborare.
     */
    public static String existingOrDefault(final String outDir, final String filePath) {
    	// Falls back to the source path whenever none of the candidate outputs exists on disk.
    	String fileOutPath = findExistingOutput(outDir, filePath);
		if(!AppConfig.fileExists(fileOutPath))
			fileOutPath = filePath;
		return fileOutPath;
    }

    public static String fileNameOf(String fullPath) {
    	return AppConfig.getFileName(fullPath);
    }

    /**
     * Deletes both possible outputs for a source, the .p7m envelope and, for PDFs, the
     * "_signed.pdf" copy; missing files are skipped.
     */
    public static void deleteOutputs(final String outDir, final String filePath) {
    	final String fileName = AppConfig.getFileName(filePath);

    	// elimina eventuale file firmato in formato P7M
		String pdfOut = outDir+withP7mExtension(fileName);
		if(AppConfig.fileExists(pdfOut)) {
			AppConfig.deleteFile(pdfOut);
		}
		// elimina eventuale file firmato in formato PDF
		if(fileName.toLowerCase().endsWith(".pdf")) {
			pdfOut = outDir+withSignedPdfName(fileName);
			if(AppConfig.fileExists(pdfOut)) {
    			AppConfig.deleteFile(pdfOut);
    		}
		}
    }

    /**
     * For an envelope, returns the output-folder path of its name with every .p7m suffix removed,
     * for example outDir + "a.pdf" for "x/a.pdf.p7m"; any other path is returned unchanged.
     */
    public static String stripP7mOutput(final String outDir, final String filePath) {
    	String fileOutPath = filePath;
		if(filePath.toLowerCase().endsWith(".p7m"))
			fileOutPath = outDir+stripP7mExtension(AppConfig.getFileName(filePath));
		return fileOutPath;
    }

}
