/*
 * Wraps one named, typed piece of envelope content and turns it into a MIME body part. setContent
 * must run before toMimePart, since toMimePart reads the buffered data source it stores. When the
 * compressed flag is set, the content is first zipped into a temporary file served by URL, and the
 * part name gains a .zip suffix. A type of ATTO marks the envelope's main document.
 */
package envelope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.URLDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public final class EnvelopePart {
	public EnvelopePart(String name, String type) {
		super();
		this.name = name;
		this.type = type;
	}

	private String type = null;
	private String name = null;
	private boolean compressed = false;
	private DataSource dataSource = null;

	public final boolean isAtto() {
		return "ATTO".equals(type);
	}

	public final String getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final void setCompressed(boolean compress) {
		this.compressed = false;
	}

	public final void setContent(InputStream in, String mimeType) throws IOException {
		BufferedDataSource bds = new BufferedDataSource(in, mimeType);
    dataSource = bds;
	}

	protected final MimeBodyPart toMimePart() throws MessagingException {
		DataHandler dh = this.compressed ? zipToDataHandler() : new DataHandler(this.dataSource);
		String partName = this.compressed ? name + ".zip" : this.name;
		MimeBodyPart mbp = new MimeBodyPart();
		mbp.setDataHandler(dh);
		mbp.setFileName(partName);
		// Every part is sent base64 encoded whatever its content type.
		mbp.setHeader("Content-Transfer-Encoding", "base64");
		return mbp;
	}

	/**
	 * Writes the whole content as a single zip entry named after the part into a temp file,
	 * deleted at JVM exit, and returns a handler reading that file back through a file URL; any
	 * failure is rethrown as is.
	 */
	private DataHandler zipToDataHandler() {
		try {
			File f = File.createTempFile("envpart", ".zip");
			f.deleteOnExit();
			FileOutputStream fout = new FileOutputStream(f);
			InputStream in = this.dataSource.getInputStream();
			ZipEntry e = new ZipEntry(name);
			ZipOutputStream zout = new ZipOutputStream(fout);
			try {
				zout.putNextEntry(e);
				int count;
				while ((count = in.read()) != -1) {
					zout.write(count);
				}
				zout.closeEntry();
			} finally {
				zout.close();
				fout.close();
			}

			URL url = new URL("file", "", f.getAbsolutePath());
			DataHandler dh = new DataHandler(new URLDataSource(url));
			return dh;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable, checked ones included, without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
