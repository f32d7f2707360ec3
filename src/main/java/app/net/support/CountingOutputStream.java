/*
 * Passes each write on to the wrapped stream and counts the bytes written through it.
 */
package app.net.support;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {

    /**
     * Total bytes passed on successfully; a write that throws is not counted, because the count is
     * updated after the write. flush and close leave it unchanged.
     */
    public int count = 0;
    public OutputStream out;

    public CountingOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override public void close() throws IOException {
        out.close();
    }

    @Override public void flush() throws IOException {
        out.flush();
    }

    @Override public void write(byte[] buffer) throws IOException {
        out.write(buffer);
        count += buffer.length;
    }

    @Override public void write(byte[] buffer, int offset, int len) throws IOException {
        out.write(buffer, offset, len);
        count += len;
    }

    @Override public void write(int oneByte) throws IOException {
        out.write(oneByte);
        count++;
    }

}
