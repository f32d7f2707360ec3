/*
 * Wraps another stream, forwards every write, flush and close to it, and keeps a running count of
 * the bytes written, so callers can check how much has passed through.
 */
package com.qihoo.sdk.report.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes writes on and counts the bytes that went through.
 */
public final class CountingOutputStream extends OutputStream {
    public int bytesWritten = 0;
    private final OutputStream out;

    public CountingOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        bytesWritten++;
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        out.write(buffer, offset, len);
        // len is added only after the wrapped write returns, so a write that throws is not
        // counted.
        bytesWritten += len;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
