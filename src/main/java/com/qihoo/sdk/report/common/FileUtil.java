/*
 * Resolves the SDK's directories under the app's files dir, creating them on demand, and reads and
 * writes whole files as UTF-8 text. Reads and writes catch every Throwable, log it and return an
 * empty string or false instead of throwing, and close their streams in finally. Delete and rename
 * report their outcome as booleans.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * File helpers of the SDK: its directories under the app's files dir, and whole-file text reads
 * and writes in UTF-8.
 */
public final class FileUtil {

    /**
     * The SDK's files directory, ending with a separator.
     */
    public static String getFilesPath(Context context) {
        // Each call creates the qhsdk directory if needed. The returned path ends with a separator
        // so that file names can be appended directly, as EventBuilder does.
        return ensureDir(context.getFilesDir().getPath() + File.separator + "qhsdk") + File.separator;
    }

    public static String getPersistDir(Context context) {
        // persistencePath from GlobalConfig names a subdirectory of the SDK dir, and it is created
        // on each call if missing.
        return ensureDir(getFilesPath(context) + GlobalConfig.persistencePath) + File.separator;
    }

    public static String getLockBaseDir(Context context) {
        return getFilesPath(context);
    }

    public static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // A failed mkdirs is ignored and the path is still returned, so the error only shows
            // when a file under it is opened.
            dir.mkdirs();
        }
        return path;
    }

    /**
     * A missing or unreadable file reads as "".
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            String text = CommonUtil.readStream(in, "UTF-8");
            return text == null ? "" : text;
        } catch (Throwable th) {
            CommonUtil.logError("FileUtil", "readFile", th);
            return "";
        } finally {
            CommonUtil.closeQuietly(in);
        }
    }

    public static boolean writeFile(String path, String text) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // false opens the file for overwrite, which replaces any earlier content instead of
            // appending to it.
            out = new FileOutputStream(file, false);
            out.write(CommonUtil.toUtf8Bytes(text));
            return true;
        } catch (Throwable th) {
            CommonUtil.logError("FileUtil", "writeFile", th);
            return false;
        } finally {
            CommonUtil.closeQuietly(out);
        }
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        // A file that is already missing counts as deleted.
        return !file.exists() || file.delete();
    }

    public static boolean renameFile(String from, String to) {
        File source = new File(from);
        // False when the source is missing or the platform rename fails.
        return source.exists() && source.renameTo(new File(to));
    }
}
