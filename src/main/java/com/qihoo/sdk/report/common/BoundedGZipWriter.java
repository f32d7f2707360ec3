package com.qihoo.sdk.report.common;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered writer over the gzip stream of a native crash upload, with the size it may reach;
 * closing it flushes the buffer into the gzip stream.
 */
public final class BoundedGZipWriter implements Closeable {
    public final BufferedOutputStream output;
    public final long maxSize;

    public BoundedGZipWriter(OutputStream gzipStream, long maxSize) {
        this.output = new BufferedOutputStream(gzipStream);
        this.maxSize = maxSize;
    }

    /**
     * Only flushes the buffer; the gzip stream stays open and must be finished by its owner.
     */
    @Override
    public void close() throws IOException {
        output.flush();
    }
}
