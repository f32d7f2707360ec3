/*
 * Copies a bundled asset into a file and can record a version stamp for it. copyAsset streams the
 * asset through copyStream. When asked, it then reads a companion asset named with a ".timestamp"
 * suffix and writes that number to a private app file of the same name. readFileTimestamp reads
 * that stored copy back. Both read paths go through parseTimestamp, which yields 0 on any problem,
 * so 0 stands for no stamp.
 */
package util.io;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    /**
     * 将the Asset复制到file
     */
    public static boolean copyAsset(Context context, String assetFileName, File outputFile, boolean updateNewTimestamp) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result = false;
        long assetTimestamp = 0;
        try {
            inputStream = context.getAssets().open(assetFileName);
            // FileOutputStream truncates an existing file, so the asset replaces any previous
            // content.
            outputStream = new FileOutputStream(outputFile);
            copyStream(inputStream, outputStream);
            result = true;
            // The stamp is written only after the copy succeeded; a failure while writing it is
            // swallowed and does not change the true result.
            if (updateNewTimestamp) {
                assetTimestamp = readAssetTimestamp(context, assetFileName);
                writeTimestamp(context, assetFileName, assetTimestamp);
            }
        } catch (IOException e) {
            result = false;
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
        return result;
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[4096];
        int len;
        // Copies 4096 bytes at a time and stops when read returns 0 or -1.
        while ((len = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, len);
        }
        outputStream.flush();
    }

    public static long readAssetTimestamp(Context context, String assetFileName) {
        InputStream input = null;
        try {
            // A missing companion asset leaves input null, and the method returns 0 instead of
            // throwing.
            input = context.getAssets().open(assetFileName + ".timestamp");
        } catch (Exception e) {
        }
        return (input != null) ? parseTimestamp(input) : 0;
    }

    public static long readFileTimestamp(Context context, String assetFileName) {
        FileInputStream input = null;
        try {
            input = context.openFileInput(assetFileName + ".timestamp");
        } catch (Exception e) {
        }
        return (input != null) ? parseTimestamp(input) : 0;
    }

    public static long parseTimestamp(InputStream input) {
        long timestamp = 0;
        DataInputStream dataInput = null;
        try {
            dataInput = new DataInputStream(input);
            // Only the first line is read. For example, "42" gives 42, while non-numeric text or
            // an empty stream makes parseLong throw and the result stays 0.
            String timeString = dataInput.readLine();
            timestamp = Long.parseLong(timeString);
        } catch (Exception e) {
        } finally {
            // Both wrappers are closed here, so callers hand ownership of the stream to this
            // method.
            try {
                if (dataInput != null) {
                    dataInput.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
        return timestamp;
    }

    public static void writeTimestamp(Context context, String assetFileName, long timestamp) {
        FileOutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // MODE_PRIVATE overwrites any previous stamp. A name containing a path separator makes
            // openFileOutput throw IllegalArgumentException, which is ignored just like
            // IOException.
            outputStream = context.openFileOutput(assetFileName + ".timestamp", Context.MODE_PRIVATE);
            dataOutputStream = new DataOutputStream(outputStream);
            // Writes the decimal digits without a newline; readLine in parseTimestamp still
            // returns them at end of stream.
            dataOutputStream.writeBytes(String.valueOf(timestamp));
        } catch (IOException | IllegalArgumentException e) {
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
