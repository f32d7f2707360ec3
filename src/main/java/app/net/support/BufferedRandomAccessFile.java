/*
 * RandomAccessFile that reads single bytes through a 512-byte buffer, keeping getFilePointer and
 * seek consistent with that buffer.
 */
package app.net.support;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class BufferedRandomAccessFile extends RandomAccessFile {

    /**
     * Only read() is buffered; seek empties the buffer. Other reads bypass the buffer, so mixing
     * them with read() misplaces the position.
     */
    public byte buffer[];

    public int bufferPos = 0;

    /**
     * File offset just past the last chunk read into the buffer, not the logical read position.
     */
    public long bufferStart = 0;
    public final int bufferSize;
    public int bufferLength=0;

    public BufferedRandomAccessFile(String name, String mode) throws java.io.IOException {
        this(name, mode, (byte) 0);
    }

    public BufferedRandomAccessFile(String name, String mode, byte ignored) throws java.io.IOException {
        super(name, mode);
        bufferLength=0;
        bufferPos=0;
        bufferSize=512;
        bufferStart = super.getFilePointer();
        buffer = new byte[bufferSize];

    }

    public long getFilePointer() throws IOException {
        // Logical position is the end of the buffered chunk, minus the chunk length, plus the
        // bytes consumed. After seek(100) and one read() on a long file: 612 - 512 + 1 = 101.
        return bufferStart - bufferLength + bufferPos;
    }

    public void seek(long pos) throws IOException {
        super.seek(pos);
        bufferStart = pos;
        bufferLength = 0;
        bufferPos = 0;
    }



    public int read() throws java.io.IOException {
        // Refills when every buffered byte is consumed. At end of file the state stays as it is
        // and -1 is returned, and the next call tries the file again.
        if (bufferPos >= bufferLength) {
            int r = super.read(buffer, 0, bufferSize);
            if (r >= 0) {
                bufferStart += r;
                bufferLength = r;
                bufferPos = 0;
            }
            if (r < 0)
                return -1;
        }
        // Covers a zero-length read, which would otherwise return a stale byte left in the buffer.
        if (bufferLength == 0)
            return -1;
        // Masking with 0xFF gives 0 to 255, which keeps -1 free to mean end of file.
        return buffer[bufferPos++] & 0xFF;
    }




}
