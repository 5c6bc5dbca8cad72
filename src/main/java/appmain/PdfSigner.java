package appmain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.util.Store;

import lombok.SneakyThrows;
import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.BaseFont;
import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.J;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.TextFlow;

/**
 * Classe di servizio per la firma PDF (sottofiltro ETSI CAdES detached) 
 * e per la lettura delle firme digitali presenti in un file PDF
 *
 */
public final class PdfSigner 
{
	private SignatureOptions signatureOptions = null;

	private String name = null;
	/**
	 * Imposta il nome del firmatario
	 * @param name nome del firmatario
	 */
	public final void setName(String name) 
	{
		this.name = name;
	}
	
	private String reason = null;
	/**
	 * Imposta il motivo della firma
	 * @param reason motivo della firma
	 */
	public final void setReason(String reason) 
	{
		this.reason = reason;
	}

	private byte[] imageBytes = null;

	/**
	 * Imposta i dati binari dell'immagine ad uso delle firme visibili
	 * @param imageBytes dati binari dell'immagine
	 */
	public final void setImageBytes(byte[] imageBytes)
	{
		this.imageBytes = imageBytes;
	}

	private String visibleText = null;
	/**
	 * Imposta il testo della firma visibile
	 * @param text testo della firma visibile
	 */
	public final void setVisibleText(String text)
	{
		visibleText = text;
	}
	
	/**
	 * Firma un documento PDF con firma esterna in formato CAdES detached
	 * 
	 * @param inFile file originale da firmare
	 * @param outputFile file con firma aggiunta
	 * @param isVisible true per creare una firma visibile
	 * @param rect area di inserimento della firma
	 * @param pageIndex pagina di inserimento della firma
	 * @param signDate data opzionale di firma
	 * @param signatureOperations classe di servizio per la firma effettiva dei dati PDF
	 * @throws IOException in caso di errori di lettura/scrittura file e/o durante i processi di firma
	 */
	@SneakyThrows
	public final void sign(File inFile, File outputFile, 
			boolean isVisible, PDRectangle rect, int pageIndex, Calendar signDate,
			final SignatureInterface signatureOperations) 
	{
		
		if (inFile == null || !inFile.exists()) 
		{
            throw new IOException ("Document for signing does not exist");
        }

		FileOutputStream fos = new FileOutputStream(outputFile);
		
		try
		{		
			// carica il documento da firmare
			PDDocument document = PDDocument.load(inFile);

			// verifica il tipo del DocMDP
			int accessPermissions = getDocMdpLevel(document);
			if (accessPermissions == 1) 
			{
                throw new IllegalStateException("No changes to the document are permitted due to DocMDP transform parameters dictionary");
            }
	        // Create signature dictionary			
	        PDSignature signatureObject = new PDSignature();

            // check NeedAppearances
            PDAcroForm acroForm;
            if (isVisible && (acroForm = document.getDocumentCatalog().getAcroForm()) != null 
            		&& acroForm.getNeedAppearances()) 
            {
                if (acroForm.getFields().isEmpty()) 
                {
                    acroForm.getCOSObject().removeItem(COSName.NEED_APPEARANCES);
                } 
                else 
                {
                    System.out.println("/NeedAppearances is set, signature may be ignored by Adobe Reader");
                }
            }
            
            //
            // firma CAdES detached (ETSI)
            signatureObject.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signatureObject.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            
            if (name != null) signatureObject.setName(name);
            if (reason == null) reason = "";
            signatureObject.setReason(reason);
			if (signDate == null)
			{
				// data corrente
				signDate = Calendar.getInstance();
			}
            
			signatureObject.setSignDate(signDate);
            
            if (pageIndex < 0) pageIndex = 0;
			
			//
			// crea l'oggetto opzioni di firma
			//
            signatureOptions = new SignatureOptions();
            if (isVisible) 
            {
                InputStream visibleSignature = createVisibleSignature(document, pageIndex, rect, visibleText);
                signatureOptions.setVisualSignature(visibleSignature);
            }
            else
            {
            	// Reserved space for the signature to allow external signature creation and insertion.
    			signatureOptions.setPreferredSignatureSize(18944);
            }
            
            //
            // pagina di inserimento della firma
            //
            signatureOptions.setPage(pageIndex);

            document.addSignature(signatureObject, null, signatureOptions);
           
            // This part creates the signature.
            ExternalSigningSupport externalSigning = document.saveIncrementalForExternalSigning(fos);

            byte[] cmsSignature = signatureOperations.sign(externalSigning.getContent());
            externalSigning.setSignature(cmsSignature);						
						
			document.close();
			
			// rilascia le risorse
			IOUtils.closeQuietly(signatureOptions);
		}
		finally
		{
			// chiude lo stream di scrittura del file firmato
			fos.close();
		}
	}
	
	/**
     * Create a visible signature for the given document.
     *
     * @param document PDDocument
     * @return stream del PDF modello della firma visibile
     */
    private InputStream createVisibleSignature(PDDocument document, int pageNo, PDRectangle rect, String text)
    		throws IOException
    {
        PDDocument template = new PDDocument();
        template.addPage(new PDPage(document.getPage(pageNo).getMediaBox()));
        
        PDAcroForm acroForm = new PDAcroForm(template);
        template.getDocumentCatalog().setAcroForm(acroForm);
        
        PDSignatureField signatureField = new PDSignatureField(acroForm);
        PDAnnotationWidget widget = signatureField.getWidgets().get(0);
        List<PDField> acroFormFields = acroForm.getFields();
        acroForm.setSignaturesExist(true);
        acroForm.setAppendOnly(true);
        acroForm.getCOSObject().setDirect(true);
        acroFormFields.add(signatureField);
        
        widget.setRectangle(rect);
        
        // form dell'aspetto della firma
        PDStream stream = new PDStream(template);
        PDFormXObject form = new PDFormXObject(stream);
        PDResources res = new PDResources();
        form.setResources(res);
        form.setFormType(1);
        PDRectangle bbox = new PDRectangle(rect.getWidth(), rect.getHeight());
        float height = bbox.getHeight();

        form.setBBox(bbox);

        // dizionario dell'aspetto
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.getCOSObject().setDirect(true);
        PDAppearanceStream appearanceStream = new PDAppearanceStream(form.getCOSObject());
        appearance.setNormalAppearance(appearanceStream);
        widget.setAppearance(appearance);

        PDPageContentStream cs = new PDPageContentStream(template, appearanceStream);

        if (imageBytes != null)
        {
            PDImageXObject img = PDImageXObject.createFromByteArray(template, imageBytes, null);
            float x = (rect.getWidth()-img.getWidth())/2;
            float y = (rect.getHeight()-img.getHeight())/2;
            cs.drawImage(img, x, y);
        }
        
        if (text != null && text.length() > 0)
        {
        	// riduzione automatica della dimensione del testo
        	float fontMinSize = 4;
            String[] textTokens = text.split("\\\n");
        	float fontSize = height/ textTokens.length / 1.4f;
        	if (fontSize < 5) fontSize = 5;
        	if (fontSize > 12) fontSize = 12;
        	// cerca la riga piu' larga
        	int tindid = -1;
        	float wmax = 0;
        	{
	            FontDescriptor tempFont = new FontDescriptor(PDType1Font.HELVETICA, fontSize);
        		for (int ti = 0; ti < textTokens.length; ti++)
            	{
	            	float width = J.a(textTokens[ti], tempFont);
	            	if (width > wmax)
	            	{
	            		wmax = width;
	            		tindid = ti;
	            	}
            	}
        	}            	
        	
        	if (wmax > bbox.getWidth()-1)
        	{
        		// width was measured at 'fontSize', therefore shrink to a lower size
        		fontSize = (int) fontSize;
        		while (fontSize > fontMinSize)
        		{
	                FontDescriptor newFont = new FontDescriptor(PDType1Font.HELVETICA, fontSize);
	            	float width1 = J.a(textTokens[tindid], newFont);
	            	if (width1 <= bbox.getWidth()-1)
	            	{
	            		break;
	            	}
	            	fontSize -= 0.5;
        		}
        	}
        		
        	TextFlow bta = new TextFlow();
            bta.setMaxWidth(bbox.getWidth());
			bta.addMarkup("{color:#000000}"+text, fontSize, BaseFont.Helvetica);
			float ypos = (height + (textTokens.length*fontSize*bta.getLineSpacing()))/2;
			bta.drawText(cs, new Position(1, ypos), Alignment.Left, null);
        }

        cs.close();

        // Output of the signature PDF into a temporary stream to be used by PDDocument level
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	template.save(bos);
    	template.close();
    	InputStream fis = new ByteArrayInputStream(bos.toByteArray());
    	return(fis);
    }

    
    /**
     * Obtain the MDP permissions level.
     *
     * @param doc a PDF document.
     * @return the permissions level. {@code 0} for no approval signatures
     * {@code 1} for no changes at all, {@code 2} for form filling, signing,
     * and CRUD operations, {@code 3} for comment alteration, form filling,
     * signing, and CRUD operations.
     */
    private static int getDocMdpLevel(PDDocument doc)
    {
        // Check Perms dictionary
        COSBase basePerms = doc.getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.PERMS);
        if (basePerms instanceof COSDictionary) 
        {
            COSDictionary permsDict = (COSDictionary) basePerms;
            COSBase baseDocMdp = permsDict.getDictionaryObject(COSName.DOCMDP);
            if (baseDocMdp instanceof COSDictionary) 
            {
                COSDictionary signatureDict = (COSDictionary) baseDocMdp;

                // Check Reference array
                COSBase baseReferenceArray = signatureDict.getDictionaryObject("Reference");
                if (baseReferenceArray instanceof COSArray) 
                {
                    COSArray referenceArray = (COSArray) baseReferenceArray;
                    for (int i = 0; i < referenceArray.size(); ++i) 
                    {
                        COSBase baseReference = referenceArray.getObject(i);
                        if (baseReference instanceof COSDictionary) 
                        {
                            COSDictionary reference = (COSDictionary) baseReference;

                            if (COSName.DOCMDP.equals(reference.getDictionaryObject("TransformMethod"))) 
                            {
                                // Check DocMDP transform parameters dictionary
                                COSBase baseTransformParams = reference.getDictionaryObject("TransformParams");
                                if (baseTransformParams instanceof COSDictionary) 
                                {
                                    COSDictionary transformParams = (COSDictionary) baseTransformParams;
                                    int accessPermissions = transformParams.getInt(COSName.P, 2);
                                    if (accessPermissions < 1 || accessPermissions > 3) 
                                    {
                                        accessPermissions = 2;
                                    }
                                    return accessPermissions;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

	
	/**
	 * Estrae tutte le informazioni relative alle firme digitali presenti in un file PDF
	 * 
	 * @param fileToCheck file di cui scandagliare le firme
	 * 	
	 * @param checkBytes se impostato a true legge il file e verifica il contenuto firmato
	 * 
	 * @return array di informazioni 
	 */
	@SneakyThrows
	public static ArrayList<SignatureInfo> getSignatureInfos(final String fileToCheck,
			boolean checkBytes)
	{
		ArrayList<SignatureInfo> result = new ArrayList<>();
		PDDocument document = null;

		try 
		{
			document = PDDocument.load(new File(fileToCheck));				

			byte[] fileBytes = null;
			if (checkBytes)
			{
				fileBytes = CertificateSelector.readFileBytes(fileToCheck);
			}
			
			List<PDSignature> signatureDictionaries = document.getSignatureDictionaries();
			for (PDSignature signature : signatureDictionaries) 
			{
				PDSignature sig = signature;
				
	            COSDictionary sigDict = sig.getCOSObject();
	            COSString contents = (COSString)sigDict.getDictionaryObject(COSName.CONTENTS);

	            byte[] signedContent;
	            SignatureInfo sinfo = null;
	            
	            String subFilter = sig.getSubFilter();
	            if (subFilter != null)
	            {
					if (subFilter.equals(PDSignature.SUBFILTER_ETSI_CADES_DETACHED.getName()) ||
							
					subFilter.equals(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED.getName()) || 
					subFilter.equals(PDSignature.SUBFILTER_ADBE_PKCS7_SHA1.getName()))
					{
						
						signedContent = null;
				        if (checkBytes)
				        {
					        signedContent = sig.getSignedContent(fileBytes);
						}
				        
						sinfo = new SignatureInfo();
						
						//
						// get signer's certificate and it's public key in order to check signature content
						// by a CMSProcessableByteArray as input data
						//
						X509Certificate cert;
						
						CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(signedContent), ContentInfo.getInstance(new ASN1InputStream(contents.getBytes()).readObject()));

	    	   		  	SignerInformationStore signers = signedData.getSignerInfos();
			    		Collection signerPool = signers.getSigners();						
			    		
			    		Store certStore = signedData.getCertificates();
			    		
			    		// get Iterator of Signers Info
			    		Iterator signIt = signerPool.iterator();
		    			SignerInformation signer1 = (SignerInformation) signIt.next();
		    			
		    			@SuppressWarnings("unchecked")
						Collection certCollection = certStore.getMatches(signer1.getSID());

		    			Iterator certIt = certCollection.iterator();
			    		
			    		X509CertificateHolder certHolder = (X509CertificateHolder) certIt.next();

		    			cert = (new JcaX509CertificateConverter()).getCertificate(certHolder);
		    			
		    			sinfo.cert = cert;
						
						sinfo.digestOid = signer1.getDigestAlgOID();
						sinfo.encryptionOid = signer1.getEncryptionAlgOID();
						sinfo.sigAlgorithm = cert.getSigAlgName();
						
						Date signDate = null;
						if (sig.getSignDate() != null)
						{
							signDate = sig.getSignDate().getTime();
						}
						// signing time is in PDF
						if (signDate == null)
						{
							// data di firma dall'attributo firmato signingTime
							Date dateRefOut = null;							
							AttributeTable tab = signer1.getSignedAttributes();
							if (tab != null)
							{
								Attribute attrib = (Attribute) tab.get(CMSAttributes.signingTime);
								Time t = null;
								if (attrib != null) 
								{
									t = Time.getInstance(attrib.getAttrValues().getObjectAt(0).toASN1Primitive());
									dateRefOut = t.getDate();
								}
							}
		
							signDate = dateRefOut;							
						}
						sinfo.signDate = signDate; 

						if (signedContent != null)
						{
							boolean val = false;
							try
							{
							    SignerInformationVerifier siv = 
							    		new JcaSimpleSignerInfoVerifierBuilder().build(sinfo.cert);
	
								val = signer1.verify(siv);
								if (val)
								{
									sinfo.valid = true;
								}
							}
							catch (Throwable e)
							{
								// firma non valida
							}
						}
						else
						{
							sinfo.valid = true;
						}
						
					}
					// lettura dei certificati x509/rsa/sha1
					else if (subFilter.equals(PDSignature.SUBFILTER_ADBE_X509_RSA_SHA1.getName()))
					{
						COSString certString = (COSString)sigDict.getDictionaryObject(COSName.CERT);
						if (certString != null)
						{
							try
							{
	
								X509CertParser  certParser = new X509CertParser();
								certParser.engineInit(new ByteArrayInputStream(certString.getBytes()));
								Collection<?>  certCollection = certParser.engineReadAll();
								if (certCollection != null)
								{
									Iterator<?> certIter = certCollection.iterator();
									if (certIter.hasNext())
									{
										Certificate cert = (Certificate) certIter.next();
										sinfo = new SignatureInfo();
										sinfo.cert = (X509Certificate) cert;
										sinfo.sigAlgorithm = sinfo.cert.getSigAlgName();
										if (sig.getSignDate() != null)
										{
											sinfo.signDate = sig.getSignDate().getTime();
										}
									}
									
								}
							}
							catch (Throwable e)
							{
								AppConfig.logger.log(Level.WARNING, "file {0} con subfilter {1}: {2}", 
										new Object[]{fileToCheck, PDSignature.SUBFILTER_ADBE_X509_RSA_SHA1.getName(),
												e.getMessage()});
							}
						}
						else
						{
							AppConfig.logger.log(Level.WARNING, 
									"file: {0}: The /Cert certificate string is missing in the signature dictionary", 
											new String[]{fileToCheck});
						}
					}
					else if (subFilter.equals("ETSI.RFC3161"))
					{
						// certificato incluso nel contenitore della marca temporale
						try
						{

							X509CertParser  certParser = new X509CertParser();
							certParser.engineInit(new ByteArrayInputStream(contents.getBytes()));
							Collection<?>  certCollection = certParser.engineReadAll();
							if (certCollection != null)
							{
								Iterator<?> certIter = certCollection.iterator();
								if (certIter.hasNext())
								{
									Certificate cert = (Certificate) certIter.next();
									sinfo = new SignatureInfo();
									sinfo.cert = (X509Certificate) cert;
									sinfo.sigAlgorithm = sinfo.cert.getSigAlgName();
									if (sig.getSignDate() != null)
									{
										sinfo.signDate = sig.getSignDate().getTime();
									}
								}
								
							}
						}
						catch (Throwable e)
						{
							AppConfig.logger.log(Level.WARNING, "file {0} con subfilter ETSI.RFC3161: {1}", 
									new Object[]{fileToCheck, e.getMessage()});
						}
					}
					else
					{
						// altri formati
						AppConfig.logger.log(Level.WARNING, "file: {0}: unknown subFilter type: {1}",
								new String[]{fileToCheck, subFilter});
						
					}
					
					if (sinfo != null) result.add(sinfo);
				}
			}
		}
		finally
		{
			if (document != null)
			{
				document.close();
			}
		}
		
		
		return result;
	}
	
}
