package util.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /**
     * Invokes close on an IO object, ignoring any {@link IOException}.
     * <p>
     * This will not close a {@code null} input.
     * </p>
     *
     * @param closeable The closeable to close, may be null
     */
    public static <T extends Closeable> void closeQuietly(T closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
