package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {

    /** The file's bytes; an empty array when it can't be read. */
    public static byte[] readBytes(File file) {
        // Closed by try-with-resources. A missing file, a folder or a read error all give an empty
        // array, the same as an empty file.
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        // Null and missing files are ignored. A failed delete at any level is not reported.
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
