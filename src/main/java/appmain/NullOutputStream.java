/*
 * Output stream that discards every byte written to it, whichever write overload is called.
 */
package appmain;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
    NullOutputStream() {
        super();
    }
    public final void write(int b) {
    }
    public final void write(byte b[]) {
    }
    public final void write(byte b[], int off, int len) {
    }
}
