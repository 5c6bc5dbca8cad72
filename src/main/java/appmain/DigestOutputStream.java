/*
 * Feeds every written byte into a MessageDigest without storing it, so any code that writes to an
 * OutputStream can be hashed.
 */
package appmain;

import java.io.OutputStream;
import java.security.MessageDigest;

final class DigestOutputStream extends OutputStream {
    private MessageDigest md = null;
 
    public DigestOutputStream(MessageDigest md)
    {
        this.md = md;
    }
 
    @Override
    public final void write(byte[] b, int off, int len)  {
        this.md.update(b, off, len);
    } 	   
 
    @Override
    public final void write(int b) {
        this.md.update((byte) b);
    }   
}
