/*
 * Adds a 512-byte read buffer to RandomAccessFile for single-byte reads; seek drops the buffer,
 * and getFilePointer reports the logical position inside the buffer rather than the underlying
 * file's position.
 */
package app.report;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class BufferedRandomAccessFile extends RandomAccessFile {
	public byte[] buffer;
	public final int bufferSize;
	public int bufferLength = 0;
	public int bufferPos = 0;
	public long bufferStartPos = 0;

	public BufferedRandomAccessFile(String path, String mode) throws IOException {
		this(path, mode, (byte)0);
	}

	@Override
	public long getFilePointer() throws IOException {
		// bufferStartPos is the file offset just past the buffered block, so after seek(100) and
		// one read() that fills 512 bytes the result is 612 - 512 + 1 = 101.
		return bufferStartPos - bufferLength + bufferPos;
	}

	@Override
	public void seek(long pos) throws IOException {
		super.seek(pos);
		bufferStartPos = pos;
		bufferLength = 0;
		bufferPos = 0;
	}

	@Override
	public int read() throws IOException {
		if (bufferPos >= bufferLength) {
			// Refills only once every buffered byte has been consumed; at end of file the buffer
			// state is left unchanged and -1 is returned.
			int read = super.read(buffer, 0, bufferSize);
			if (read >= 0) {
				bufferStartPos += read;
				bufferLength = read;
				bufferPos = 0;
			}
			if (read < 0) {
				return -1;
			}
		}
		return bufferLength == 0 ? -1 : buffer[bufferPos++] & 0xFF;
	}

	public BufferedRandomAccessFile(String path, String mode, byte b) throws IOException {
		super(path, mode);
		bufferLength = 0;
		bufferPos = 0;
		bufferStartPos = super.getFilePointer();
		bufferSize = 512;
		buffer = new byte[512];
	}
}
