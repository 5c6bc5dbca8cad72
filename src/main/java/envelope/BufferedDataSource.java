/*
 * Reads a stream once into either memory or a temporary file and serves fresh read-only input
 * streams over that copy as a javax.activation DataSource. The constructor picks the storage,
 * getInputStream reads it back any number of times, and finalize removes a spooled file.
 */
package envelope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public final class BufferedDataSource implements DataSource {
  private String type = null;
  private File file = null;
  private byte[] data = null;
  private boolean spooled = false;
  private String name = "application-data";

  public BufferedDataSource(InputStream is, String type) throws IOException {
    this.type = type;
    is = new BufferedInputStream(is, 2097152);
    // The choice rests on available() after buffering: above 10240 bytes the content is spooled to
    // disk, otherwise it is copied into a byte array; either branch reads until end of stream.
    if (is.available() > 10240) {
      file = File.createTempFile("datasource", ".dat");
      // deleteOnExit covers files that finalize never reaches.
      file.deleteOnExit();
      spooled = true;
      OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 2097152);
      try {
        int count;
        while ((count = is.read()) != -1) {
          out.write(count);
        }
      } finally {
        out.close();
      }
    } else {
      ByteArrayOutputStream bout = new ByteArrayOutputStream(is.available());
      int count;
      while ((count = is.read()) != -1) {
        bout.write(count);
      }
      data = bout.toByteArray();
    }
    is.close();
  }

  /**
   * Keeps the given array itself, so later changes to it show in every stream.
   */
  public BufferedDataSource(byte[] data, String type) {
    this.data = data;
    this.type = type;
  }

  public final InputStream getInputStream() throws IOException {
    if (file != null) {
      return new FileInputStream(file);
    }
    if (data != null) {
      return new ByteArrayInputStream(data);
    }
    throw new IOException("No content available!");
  }

  public final OutputStream getOutputStream() {
    throw new RuntimeException("getOutputStream() not supported.");
  }

  public final String getContentType() {
    return type;
  }

  public final String getName() {
    return name;
  }

  protected final void finalize() throws Throwable {
    if (spooled && file != null) {
      file.delete();
    }
    super.finalize();
  }
}
