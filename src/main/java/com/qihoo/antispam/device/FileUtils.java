/*
 * Static byte and file helpers: readFileToString and readToString funnel into readBytes, which
 * uses copy, which moves data through channelCopy with a 16 KB direct buffer and then closes both
 * streams with closeQuietly. writeFileSafely and readFileOrEmpty catch every Throwable and report
 * failure as false or an empty string instead of throwing. Each public method first calls
 * PatchProxy.proxy with its own integer id, and when the returned result is flagged isSupported,
 * that result is returned and the body is skipped.
 */
package com.qihoo.antispam.device;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

public class FileUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Appends one path segment per call. For example, joinPath(d, "a", "b") becomes joinPath(new
     * File(d, "a"), "b") and then returns new File(new File(d, "a"), "b"). A null dir gives null,
     * and no segments gives dir itself.
     */
    public static File joinPath(File dir, String... subDirs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir, subDirs}, null, changeQuickRedirect, true, 340, new Class[]{File.class, String[].class}, File.class);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        if (dir == null)
            return null;
        if (subDirs.length == 0)
            return dir;
        return joinPath(new File(dir, subDirs[0]), Arrays.copyOfRange(subDirs, 1, subDirs.length));
    }

    public static String readToString(InputStream inputStream) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 345, new Class[]{InputStream.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Decodes with the platform default charset, and readBytes closes inputStream before this
        // returns.
        return new String(readBytes(inputStream));
    }

    public static void copy(InputStream from, OutputStream to) throws IOException {
        if (PatchProxy.proxy(new Object[]{from, to}, null, changeQuickRedirect, true, 342, new Class[]{InputStream.class, OutputStream.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both streams are closed even when the copy fails, so callers must not reuse either one
        // afterwards.
        try {
            channelCopy(Channels.newChannel(from), Channels.newChannel(to));
        } finally {
            closeQuietly(from, to);
        }
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 343, new Class[]{InputStream.class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // copy already closes both streams itself; closing them again in the finally relies on
        // closeQuietly ignoring IOException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            copy(inputStream, bos);
            return bos.toByteArray();
        } finally {
            closeQuietly(bos, inputStream);
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        if (PatchProxy.proxy(new Object[]{closeables}, null, changeQuickRedirect, true, 344, new Class[]{Closeable[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Null entries are skipped, and an IOException from one close does not stop the rest from
        // closing; other exception types still propagate.
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static String readFileToString(File file) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 346, new Class[]{File.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A missing file yields null, while readFileOrEmpty yields an empty string in the same
        // case.
        if (!file.exists())
            return null;
        FileInputStream inputStream = new FileInputStream(file);
        try {
            return new String(readBytes(inputStream));
        } finally {
            closeQuietly(inputStream);
        }
    }

    private static void channelCopy(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        if (PatchProxy.proxy(new Object[]{src, dest}, null, changeQuickRedirect, true, 350, new Class[]{ReadableByteChannel.class, WritableByteChannel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The buffer is reused across reads. flip exposes what was read, write may drain only part
        // of it, and compact keeps the unwritten remainder for the next round.
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }
        // After end of stream, any bytes left from partial writes are written until none remain.
        buffer.flip();
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /** Writes to a "_temp" sibling first and then renames it over the target path. */
    public static boolean writeFileSafely(String path, byte[] bytes) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, bytes}, null, changeQuickRedirect, true, 351, new Class[]{String.class, byte[].class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        FileOutputStream fos = null;
        boolean b;
        try {
            // The temp file sits beside the target, so path "/a/b.dat" is first written as
            // "/a/b.dat_temp". Its parent directory is created if it is absent.
            File tmpFile = new File(path + "_temp");
            if (!tmpFile.getParentFile().exists()) {
                tmpFile.getParentFile().mkdirs();
            }
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }

            // Opening with append false truncates any stale temp content left by an earlier
            // attempt.
            fos = new FileOutputStream(tmpFile, false);
            fos.write(bytes);
            fos.flush();
            // The return value is whether the rename succeeded; a failed rename leaves the temp
            // file on disk and returns false.
            b = tmpFile.renameTo(new File(path));
        } catch (Throwable t) {
            closeQuietly(fos);
            return false;
        }
        // The stream is only closed after the rename has been attempted.
        closeQuietly(fos);
        return b;
    }

    /** Reads the whole file; if it cannot be read, the file is deleted and "" is returned. */
    public static String readFileOrEmpty(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 352, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String content;
        try {
            fis = new FileInputStream(file);
            // Reads in 1 KB chunks until read returns zero or -1.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, bytesRead);
            }
            // Decoded with the platform default charset.
            content = bos.toString();
        } catch (Throwable t) {
            // Because the file is deleted, a later call finds no file and returns "" straight
            // away.
            try {
                file.delete();
            } finally {
                closeQuietly(fis, bos);
            }
            return "";
        }
        closeQuietly(fis, bos);
        return content;
    }

}
