/*
 * Passes every write through to the wrapped stream and adds the number of bytes requested to
 * bytesWritten after the call returns, so a write that throws is not counted.
 */
package app.report;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
	public OutputStream out;
	public int bytesWritten = 0;

	public CountingOutputStream(OutputStream out) {
		this.out = out;
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void write(byte[] b) throws IOException {
		out.write(b);
		bytesWritten += b.length;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		// Counts len, not b.length, so only the written slice is added.
		bytesWritten += len;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		bytesWritten++;
	}
}
