/*
 * Builds one encrypted envelope from files: addActFile and addAttachment add parts to a
 * MimeAssembler, and writeEncrypted serializes those parts, encrypts them with triple-DES CBC for
 * the recipient certificate of the given office, and writes the DER-encoded CMS enveloped data.
 * Parts build up across add calls until the next writeEncrypted, which clears them whether it
 * succeeds or fails. Encryption looks up the "BC" provider, so that provider must already be
 * registered.
 */
package envelope;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.activation.FileTypeMap;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

public final class EnvelopeBuilder {

	/**
	 * Holds the parts added since the last writeEncrypted; it is replaced after each write so the
	 * next envelope starts empty.
	 */
	private MimeAssembler builder;

	public EnvelopeBuilder() {
		super();
		builder = new MimeAssembler();
		FileTypeMap.getDefaultFileTypeMap();
	}

	public final void writeEncrypted(String fromId, String envelopeId, String certDir, String officeCode, String msgType, OutputStream out, OutputStream out2, boolean indiceBusta) {
		List certs = new LinkedList();

		try
		{
			CertificateFactory ce = CertificateFactory.getInstance("X.509");
			// The recipient certificate path joins the directory and office code, e.g. "certs" and
			// "X1" give "certs/X1.cer" on Unix.
			FileInputStream fis = new FileInputStream(certDir+File.separatorChar+officeCode+".cer");
			certs.add(ce.generateCertificate(fis));

			try
			{
				// When out2 is given it receives the unencrypted MIME form, and the assembler is
				// then serialized a second time below for encryption.
				if(out2 != null)
				{
					builder.writeTo(out2,indiceBusta);
				}

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				builder.writeTo(os,indiceBusta);

				CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
				Iterator it = certs.iterator();
				while (it.hasNext()) {
					gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator((X509Certificate)it.next()));
				}

				// Builds one key-transport recipient per certificate in the list, and the content
				// key is wrapped for each of them.
				CMSEnvelopedData ed = gen.generate(
						new CMSProcessableByteArray(os.toByteArray()), 
						new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider("BC").build());

				out.write(ed.getEncoded());
			}
			finally
			{
				certs.clear();
				// Runs on failure too, so parts from a failed envelope never carry into the next
				// one.
				builder = new MimeAssembler();
			}
		}
		catch(Throwable ex)
		{
			// Any failure, checked IOException and certificate errors included, reaches the caller
			// unwrapped even though the method declares no exceptions.
			throw sneakyThrow(ex);
		}
	}

	public final void addActFile(File file, String partId) throws IOException {
		EnvelopePart content = new EnvelopePart(file.getName(), "ATTO");
		// Any act not ending in ".pdf", checked case-insensitively so ".PDF" also counts, is
		// labelled as PKCS#7 MIME.
		String type = "application/x-pkcs7-mime";
		if (file.getName().toLowerCase().endsWith(".pdf")) {
			type = "application/pdf";
		}
		content.setContent(new FileInputStream(file), type);
		this.builder.addPart2(content, partId);
	}

	public final void addAttachment(File file, String type, String partId) throws IOException
	{
		EnvelopePart part = new EnvelopePart(file.getName(), type);
		// Attachments are always stored as octet-stream; the caller's type goes into the part's
		// second constructor argument, the slot that holds "ATTO" for the act.
		part.setContent(new FileInputStream(file), "application/octet-stream");
		builder.addPart2(part, partId);
	}

	// rethrows any throwable, checked ones included, without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
