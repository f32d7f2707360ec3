/*
 * Keeps the SDK's folders under the app's files folder, each path returned with a trailing
 * separator so callers can append a file name. Reads and writes handle whole files through readAll
 * and write, and log any failure instead of throwing: reads give "" and writes give false.
 */
package app.report;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's file helpers: its folders under the app's files folder, and whole-file reads, writes,
 * copies and deletes that report failure by their result.
 */
public final class FileUtil {

	public static String ensureDirectory(String path) {
		// The result of mkdirs is ignored; the path comes back unchanged even if the folder could
		// not be made.
		new File(path).mkdirs();
		return path;
	}

	public static String getBaseDir(Context context) {
		return ensureDirectory(context.getFilesDir().getPath() + File.separator + "qhsdk") + File.separator;
	}

	/**
	 * The low-memory mode's folder: the cache folder, which the system may clear.
	 */
	public static String getAlternateBaseDir(Context context) {
		return ensureDirectory(context.getCacheDir().getPath() + File.separator + "qhsdk") + File.separator;
	}

	public static String getDirPath(Context context) {
		return getBaseDir(context);
	}

	public static String getPersistenceDir(Context context) {
		// Nested under the base folder, so deleting the base folder removes it too.
		return ensureDirectory(getBaseDir(context) + GlobalConfig.persistenceSubPath) + File.separator;
	}

	public static long getFreeSpace() {
		Context context = GlobalConfig.getAppContext();
		// Without an application context it measures the data partition instead.
		return (context != null ? context.getFilesDir() : Environment.getDataDirectory()).getUsableSpace();
	}

	public static String readString(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				// A missing file and a failed read both give "", so callers cannot tell them
				// apart.
				return "";
			}
			return new String(readAll(new FileInputStream(file)), "UTF-8");
		} catch (Throwable e) {
			CommonUtil.logException("FileUtil", "readString", e);
			return "";
		}
	}

	public static boolean writeString(String path, String text) {
		return write(path, text.getBytes(), false);
	}

	public static boolean saveString(String path, String text) {
		return writeString(path, text);
	}

	/**
	 * Appends the source file's bytes to the destination file.
	 */
	public static boolean appendFile(String sourcePath, String destPath) {
		try {
			// readAll closes the source stream, and write opens the destination in append mode.
			return write(destPath, readAll(new FileInputStream(sourcePath)), true);
		} catch (Throwable e) {
			CommonUtil.logException("FileUtil", "appendFile", e);
			return false;
		}
	}

	public static boolean copyFile(String sourcePath, String destPath) {
		try {
			// Same as appendFile but overwrites the destination.
			return write(destPath, readAll(new FileInputStream(sourcePath)), false);
		} catch (Throwable e) {
			CommonUtil.logException("FileUtil", "copyFile", e);
			return false;
		}
	}

	public static boolean renameFile(String from, String to) {
		File source = new File(from);
		// False when the source is missing or the rename fails.
		return source.exists() && source.renameTo(new File(to));
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static boolean deleteFile(File file) {
		// Children are deleted first because File.delete fails on a folder that is not empty;
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Only this final delete decides the result; a child that could not be deleted makes it
		// fail.
		return file.delete();
	}

	public static boolean delete(File file) {
		return file != null && file.exists() && deleteFile(file);
	}

	public static boolean deletePath(String path) {
		return delete(new File(path));
	}

	public static boolean write(String path, byte[] bytes, boolean append) {
		OutputStream out = null;
		try {
			File file = new File(path);
			// Missing parent folders are made so writes into a new SDK folder succeed.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file, append);
			out.write(bytes);
			return true;
		} catch (Throwable e) {
			CommonUtil.logException("FileUtil", "write", e);
			return false;
		} finally {
			// Runs on success and failure, so the stream is closed either way.
			CommonUtil.closeQuietly(out);
		}
	}

	/**
	 * Reads in 4096-byte chunks until end of stream and always closes the stream it is given, even
	 * when reading throws.
	 */
	public static byte[] readAll(InputStream in) throws Exception {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
