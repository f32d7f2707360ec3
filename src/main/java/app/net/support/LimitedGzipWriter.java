/*
 * Sends bytes through a BufferedOutputStream into a CountingStream and on to the given stream.
 * Array writes add their length to bytesWritten. The maximum size passed in is kept in limit.
 */
package app.net.support;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public final class LimitedGzipWriter implements Closeable {
    public final BufferedOutputStream buffered;
    public final long limit;
    public long bytesWritten;

    public LimitedGzipWriter(final OutputStream protocolStream, long maxSize) {
        this.limit = maxSize;
        this.buffered = new BufferedOutputStream(new CountingStream(protocolStream));
    }

    @Override
    public final void close() throws IOException {
        // Flushing first pushes buffered bytes through the counting stream; closing then cascades
        // down to the target stream.
        buffered.flush();
        CommonUtil.closeQuietly(buffered);
    }

    public final class CountingStream extends OutputStream {
        public final OutputStream target;

        public CountingStream(OutputStream target) {
            this.target = target;
        }

        @Override public final void write(int oneByte) throws IOException {
            target.write(oneByte);
        }

        /**
         * BufferedOutputStream hands data down through this array method, which is where
         * bytesWritten grows.
         */
        @Override public final void write(byte[] buffer, int offset, int count) throws IOException {
            target.write(buffer, offset, count);
            bytesWritten += count;
        }

        @Override public final void close() throws IOException {
            target.close();
        }

        @Override public final void flush() throws IOException {
            target.flush();
        }
    }

}
