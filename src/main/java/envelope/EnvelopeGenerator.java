/*
 * Produces an envelope file on disk: buildEnvelope feeds the main act, the DatiAtto file and any
 * attachments into an EnvelopeBuilder, then has it encrypt everything into memory. generate then
 * writes the encrypted bytes to the envelope path and, when a test copy is requested, the
 * unencrypted MIME to a ".test" file beside it. An optional LoadingWindow shows progress messages
 * along the way.
 */
package envelope;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Security;
import java.util.ArrayList;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import ui.window.LoadingWindow;

public final class EnvelopeGenerator {
	public EnvelopeGenerator() {
		super();
		// Registers Bouncy Castle so that the "BC" provider lookup in EnvelopeBuilder succeeds.
		Security.addProvider(new BouncyCastleProvider());
	}

	private static void buildEnvelope(String from_ID, String fromIDAtto,
			String fileDatiAtto, String fromIDDatiAtto, ArrayList attachments,
			String envelopeId, String certDir, String officeCode,
			String senderCode, OutputStream out, OutputStream test_out, LoadingWindow win, boolean indiceBusta) throws IOException {
		EnvelopeBuilder builder = new EnvelopeBuilder();
		File tmp;
		// The window is optional; with null, no progress is shown.
		if (win != null) {
			win.setMessage("elaborazione atto principale ...");
		}
		tmp = new File(from_ID);
		builder.addActFile(tmp, fromIDAtto);
		tmp = null;
		if (win != null) {
			win.setMessage("elaborazione DatiAtto.xml ...");
		}
		tmp = new File(fileDatiAtto);
		builder.addAttachment(tmp, "DA", fromIDDatiAtto);
		tmp = null;
		// A null list means no extra attachments; each element must be an Attachment or the cast
		// fails.
		if (attachments != null) {
			for (int i = 0; i < attachments.size(); i++) {
				Attachment attachment = (Attachment) attachments.get(i);
				tmp = new File(attachment.path);
				if (win != null) {
					win.setMessage("elaborazione allegato " + tmp.getName() + " ...");
				}
				builder.addAttachment(tmp, attachment.mimeType, attachment.ID);
				tmp = null;
			}
		}
		if (win != null) {
			win.setMessage("elaborazione busta in corso ...");
		}
		// This fixed value is passed in the message-type position of writeEncrypted.
		String firmatario = "Avvocato";
		builder.writeEncrypted(from_ID, envelopeId, certDir, officeCode, firmatario, out, test_out, indiceBusta);
	}

	public final boolean generate(String from_ID, String fromIDAtto,
			String fileDatiAtto, String fromIDDatiAtto, ArrayList attachments,
			String envelopeId, String certDir, String officeCode,
			String senderCode, String envelopePath, boolean conTest, LoadingWindow win, boolean indiceBusta, String[] errorMsg) throws IOException {
		
		// Clears the first slot only when the array has one; an empty array is left untouched.
		if(errorMsg.length > 0) errorMsg[0] = "";

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream test_out = null;
		if (conTest) {
			test_out = new ByteArrayOutputStream();
		}

		buildEnvelope(from_ID, fromIDAtto, fileDatiAtto, fromIDDatiAtto,
				attachments, envelopeId, certDir, officeCode, senderCode, out, test_out, win,indiceBusta);
		
		// The file is opened only after the whole envelope has been built in memory, so a failed
		// build never creates or overwrites it.
		FileOutputStream fo = new FileOutputStream(envelopePath);
		try { fo.write(out.toByteArray()); } finally { fo.close(); }

		if (test_out != null) {
			// The unencrypted copy goes next to the envelope, e.g. "busta.p7m" gives
			// "busta.p7m.test".
			fo = new FileOutputStream(envelopePath + ".test");
			try { fo.write(test_out.toByteArray()); } finally { fo.close(); }
		}
    
		// Every normal return gives true; failures come back as exceptions.
		return true;
	}
}
