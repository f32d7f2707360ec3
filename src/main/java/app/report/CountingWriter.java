package app.report;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A CountingWriter buffers writes to an {@link OutputStream} and counts how
 * many bytes reach it.
 */
public final class CountingWriter implements Closeable {

    public final BufferedOutputStream bufferedWriter;

    public final long capacity;

    public long bytesWritten;

    /**
     * A CountingOutputStream is a {@link OutputStream} instance that counts
     * bytes written to it.
     */
    public final class CountingOutputStream extends OutputStream {

        public final OutputStream target;

        public CountingOutputStream(OutputStream target) {
            this.target = target;
        }

        @Override
        public void write(int oneByte) throws IOException {
            target.write(oneByte);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // Only bulk writes are counted; single-byte writes pass through without changing
            // bytesWritten. BufferedOutputStream writes its buffer out through this bulk method,
            // so bytes that go through it are counted when they are flushed.
            target.write(buffer, offset, count);
            bytesWritten += count;
        }

        @Override
        public void close() throws IOException {
            target.close();
        }

        @Override
        public void flush() throws IOException {
            target.flush();
        }
    }

    /**
     * Constructor of CountingWriter.
     * 
     * @param entry the stream to transfer bytes to.
     * @param capacity the capacity value to keep.
     */
    public CountingWriter(OutputStream entry, long capacity) {
        this.capacity = capacity;
        // The buffer sits in front of the counter, so bytesWritten grows only as data reaches the
        // entry stream, not as callers write.
        bufferedWriter = new BufferedOutputStream(new CountingOutputStream(entry));
    }

    @Override
    public void close() throws IOException {
        // The flush pushes the last buffered bytes through the counting stream before the stream
        // closes, so bytesWritten is final afterwards.
        bufferedWriter.flush();
        CommonUtil.closeQuietly(bufferedWriter);
    }
}
