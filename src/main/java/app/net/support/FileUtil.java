/*
 * Handles local file storage: choosing and creating directories, and reading, writing, copying,
 * appending and deleting files. Storage locations are cached in static fields. resolveCachePath
 * builds a path under the internal files dir. getStoragePath asks resolveStoragePath once; that
 * method probes external storage through isSdCardWritable and getExternalStoragePath, and
 * otherwise records an internal-storage fallback in EventTracker. writeBytes checks free space
 * through getAvailableBytes, and readBytes deletes files above the maximum backup size. Many
 * methods catch every Throwable, log it and return false, null or an empty result instead of
 * throwing.
 */
package app.net.support;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import app.net.ReportConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Random;

public final class FileUtil {
    /**
     * Internal persistence path, set on the first resolveCachePath call. getAvailableBytes uses it
     * when externalDir is still null.
     */
    public static String getCachePath = null;
    /**
     * Base directory chosen once by getStoragePath; it is the internal files dir when external
     * storage is not usable.
     */
    public static String externalDir = null;
    /*是否可用，如出现异常则标示为不可用*/
    public static boolean sdCardUsable = true;
    /**
     * 外置sdcard是否判断过
     */
    public static boolean sdCardChecked = false;

    /**
     * 获取SD卡可用空间
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableBytes() {
        // Stays -1 when StatFs fails, e.g. when no path has been resolved yet.
        long available = -1;

        String stats_path = externalDir;
        if (stats_path == null) {
            stats_path = getCachePath;
        }

        StatFs sf;

        try {
            sf = new StatFs(stats_path);
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();

            // Free bytes are block size times available blocks, e.g. 4096 * 1000 = 4,096,000,
            // computed in long.
            available = blockSize * availableBlocks;
        } catch (Throwable ex) {
            CommonUtil.logException("ReportEnv", "", ex);
        }
        return available;
    }

    /**
     * The path is built once, but ensureDirectory runs on every call, so a deleted directory is
     * recreated.
     */
    public static String resolveCachePath(Context context) {
        if (getCachePath == null) {
            getCachePath = joinPath(context.getFilesDir().getAbsolutePath(), GlobalConfig.persistenceDir);
            ensureDirectory(getCachePath);
        } else {
            ensureDirectory(getCachePath);
        }
        return getCachePath;
    }

    /**
     * 删除文件
     *
     * @param file 待删除文件
     * @return 是否删除文件成功
     */
    public static boolean deleteFile(File file) {
        // Directories and missing files give false. If a plain delete fails, the file is renamed
        // to temp_ plus the current millis in the same directory and deleted under that name. If
        // the rename also fails, the result is false.
        try {
            if (file.isDirectory() || !file.exists()) {
                return false;
            }
            try {
                // 直接删除，成功以后直接返回
                if (file.delete()) {
                    return true;
                }
            } catch (Throwable e) {
            }
            // 先将文件重命名然后删除
            File tmp = new File(file.getParentFile(),
                    String.valueOf("temp_" + System.currentTimeMillis()));
            if (file.renameTo(tmp)) {
                return tmp.delete();
            }
        } catch (Throwable e) {
            CommonUtil.logException("ReportEnv", "", e);
        }
        return false;
    }


    /**
     * True when the path is already a directory or mkdirs creates it. False when a non-directory
     * file occupies the path or creation fails.
     */
    public static boolean ensureDirectory(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            return true;
        }
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 复制文件（相同路径，相同名字文件只会复制一次）
     *
     * @param sourcePath 来源文件路径
     * @param destPath   新文件路径
     * @return true：成功；false：失败
     */
    public static boolean copyIfAbsent(String sourcePath, String destPath) {
        // Returns false without copying when the source is missing or a directory, or when the
        // destination already exists. Each destination is therefore written at most once. The
        // destination's parent directories are created before the directory check.
        try {
            File file = new File(sourcePath);
            File newFile = new File(destPath);
            if (!file.exists()) {
                return false;
            }

            if (newFile.exists()) {
                return false;
            }
            File parentFile = newFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.isDirectory()) {
                return false;
            }

            // 如果新的文件不存在，则复制一次
            copyFile(file, newFile);
            return true;

        } catch (Throwable thr) {
            CommonUtil.logException("ReportEnv", "", thr);
            return false;
        }
    }


    /**
     * 复制文件
     *
     * @param source 待复制文件
     * @param dest   目标文件
     */
    public static void copyFile(File source, File dest) throws Exception {
        // Unlike the other helpers, this throws. copyIfAbsent catches the exception and turns it
        // into false.
        if (dest.exists() && dest.isDirectory()) {
            throw new IOException("Destination '" + dest + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            // Copies in chunks of at most 256 KiB at position pos, e.g. 600 KiB goes as 256, 256
            // and 88 KiB. pos advances by what transferFrom reports.
            while (pos < size) {
                count = size - pos > 256 * 1024 ? 256 * 1024 : size - pos;
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
            // 确保文件管道、写入流关闭
            CommonUtil.closeQuietly(output);
            CommonUtil.closeQuietly(fos);
            CommonUtil.closeQuietly(input);
            CommonUtil.closeQuietly(fis);
        }

        // Checked after the channels and streams are closed, so the destination length reflects
        // everything written. A short copy throws.
        if (source.length() != dest.length()) {
            throw new IOException("Failed to copy full contents from '" + source + "' to '" + dest + "'");

        }

        // Copies the modification time so the destination carries the source's timestamp.
        dest.setLastModified(source.lastModified());
    }

    /**
     * 写文件
     *
     * @param path  路径
     * @param bytes 字节数据
     * @return 是否写成功
     */
    public static boolean writeBytes(String path, byte[] bytes) {
        // An empty or null path gives false before any file is touched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        // The file is created before the null and free-space checks, so a false result can still
        // leave an empty file behind.
        if (!f.exists()) {
            CommonUtil.logD("ReportEnv", "开始创建文件" + path);
            File file = new File(path);
            try {
                file.createNewFile();
                CommonUtil.logD("ReportEnv", "文件" + path + "创建成功");
            } catch (Throwable th) {
                CommonUtil.logException("ReportEnv", "", th);
            }
        }

        if (bytes == null) {
            return false;
        }

        // 判断存储空间是否足够
        long avaleStorage = getAvailableBytes();
        // Refuses to write when free space is at or below the configured minimum. A -1 from
        // getAvailableBytes also refuses whenever that minimum is not negative.
        if (avaleStorage <= GlobalConfig.getMinStorageSize()) {
            return false;
        }

        FileOutputStream fileOutput = null;
        try {
            // append is false, so the file is truncated and holds exactly these bytes after a
            // successful write.
            fileOutput = new FileOutputStream(path, false);
            fileOutput.write(bytes);
            fileOutput.flush();

        } catch (Throwable e) {
            CommonUtil.logD("ReportEnv", e.toString());
            return false;
        } finally {
            CommonUtil.closeQuietly(fileOutput);
        }
        return true;
    }

    /**
     * externalDir is resolved once and reused, while the persistence subdirectory is ensured on
     * every call.
     */
    public static String getStoragePath(Context context) {
        if (externalDir == null) {
            externalDir = resolveStoragePath(context);
        }
        String path = joinPath(externalDir, GlobalConfig.persistenceDir);
        ensureDirectory(path);
        return path;
    }

    /**
     * 检查外置存储是否已挂载，首次检查时试写一个文件，写入失败则标示为不可用
     *
     * @return true, 外置存储已挂载; false，无外置存储
     */
    public static boolean isSdCardWritable() {
        // Returns whether external storage is mounted, not whether the test write worked. A failed
        // write only clears sdCardUsable, which getExternalStoragePath checks.
        String status = Environment.getExternalStorageState();
        if (TextUtils.isEmpty(status)) {
            // 未决目录状态
            return false;
        }

        boolean ret = status.equals(Environment.MEDIA_MOUNTED);
        // The test write runs at most once, because sdCardChecked is set in finally whatever the
        // outcome.
        if (ret && sdCardChecked == false) {
            FileOutputStream fileOutputStream = null;
            try {
                final int fileNameCount = 3;
                Random random = new Random();
                StringBuffer buffer = new StringBuffer();
                // Three random characters from the 62-character alphabet name the test file.
                for (int i = 0; i < fileNameCount; i++) {
                    buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                            .charAt(random.nextInt(62)));
                }
                String newFileName = buffer.toString();
                String basePath = joinPath(Environment.getExternalStorageDirectory().getAbsolutePath(), GlobalConfig.persistenceDir);
                // 创建目录
                File storageFile = new File(basePath);
                if (!storageFile.exists()) {
                    storageFile.mkdirs();
                }
                File testFile = new File(basePath + newFileName);
                if (!testFile.exists()) {
                    testFile.createNewFile();
                }

                //写文件
                fileOutputStream = new FileOutputStream(testFile);
                fileOutputStream.write("a".getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
                //删除文件
                deleteFile(testFile);

            } catch (Throwable e) {
                CommonUtil.logD("ReportEnv", "SD卡存在但是，应用无法往SD卡里写数据" + e.toString());
                Log.w("ReportEnv", "SD卡存在但是，应用无法往SD卡里写数据" + e.toString());
                // Once this is false, getExternalStoragePath returns null.
                sdCardUsable = false;

            } finally {
                sdCardChecked = true;
                CommonUtil.closeQuietly(fileOutputStream);
            }

        }
        return ret;
    }

    public static boolean deleteFileByPath(String filePath) {
        File file = new File(filePath);
        CommonUtil.logD("ReportEnv", "删除文件" + filePath);
        return deleteFile(file);
    }

    /**
     * Both files must already exist as regular files. Lines are copied through default-charset
     * readers and writers, so every appended line, including the last, ends with the platform line
     * separator.
     */
    public static boolean appendFileContents(String sourcePath, String destPath) {
        FileOutputStream output = null;
        OutputStreamWriter outputSw = null;
        BufferedWriter out = null;
        FileInputStream input = null;
        InputStreamReader inputSw = null;
        BufferedReader in = null;
        try {
            File destFile = new File(destPath);

            File sourceFile = new File(sourcePath);

            if (!sourceFile.exists() || !destFile.exists()) {
                return false;
            }
            if (sourceFile.isDirectory() || destFile.isDirectory()) {
                return false;
            }

            output = new FileOutputStream(destPath, true);
            outputSw = new OutputStreamWriter(output);
            out = new BufferedWriter(outputSw);

            input = new FileInputStream(sourcePath);
            inputSw = new InputStreamReader(input);
            in = new BufferedReader(inputSw);

            // A destination of 10 bytes or more first gets a line break so the appended text
            // starts on a new line; shorter files get none.
            if (destFile.length() >= 10) {
                out.newLine();
            }

            String line = null;
            while ((line = in.readLine()) != null) {
                out.append(line);
                out.newLine();
            }
            out.flush();
            return true;
        } catch (Throwable e) {
            CommonUtil.logException("ReportEnv", "", e);
            return false;
        } finally {
            CommonUtil.closeQuietly(in);
            CommonUtil.closeQuietly(inputSw);
            CommonUtil.closeQuietly(input);

            CommonUtil.closeQuietly(out);
            CommonUtil.closeQuietly(outputSw);
            CommonUtil.closeQuietly(output);
        }
    }

    /**
     * Null unless storage is mounted and sdCardUsable is still true; any exception also gives
     * null.
     */
    public static String getExternalStoragePath() {
        String state;
        String path = null;

        try {
            state = Environment.getExternalStorageState();

            if (TextUtils.isEmpty(state)) {
                return null;
            }

            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File externalExistFile = Environment.getExternalStorageDirectory();
                if (!sdCardUsable) {
                    return null;
                }
                path = externalExistFile.toString();
            }

        } catch (Throwable e) {
            path = null;
        }
        return path;
    }

    public static synchronized String resolveStoragePath(Context context) {
        // A non-empty stored marker means an earlier call fell back to internal storage, so that
        // choice is kept without probing again.
        if (!TextUtils.isEmpty(EventTracker.getString(context, EventTracker.KEY_SP_STORAGE_PATH, null))) {
            return context.getFilesDir().getAbsolutePath();
        }

        String basePath = null;
        // External storage needs the write permission, a mounted and write-tested card, and a
        // non-null path. Failing any one leaves basePath null.
        if (CommonUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 有读写SD卡的权限
            if (FileUtil.isSdCardWritable()) {
                basePath = FileUtil.getExternalStoragePath();
            }
        }

        if (basePath == null) {
            // Records a non-empty marker so later calls take the early return above. Only its
            // emptiness is tested there.
            EventTracker.putValue(context, EventTracker.KEY_SP_STORAGE_PATH, "2.17.10_1aaf24f5");
            basePath = context.getFilesDir().getAbsolutePath();
        }
        return basePath;
    }

    /**
     * Decodes with the platform default charset. readBytes already maps its own failures to an
     * empty array, and anything else gives an empty string.
     */
    public static String readString(String path) {
        try {
            byte[] bytes = readBytes(path);
            return new String(bytes);

        } catch (Throwable th) {
            CommonUtil.logException("ReportEnv", "", th);
            return "";
        }
    }

    /**
     * A null text throws inside the try and gives false.
     */
    public static boolean writeString(String path, String text) {
        try {
            return writeBytes(path, text.getBytes());
        } catch (Throwable th) {
            CommonUtil.logException("ReportEnv", "", th);
            return false;
        }
    }

    /**
     * Null parts become empty strings, and a slash is inserted unless path already ends with one.
     * So ("/data/files", "x") gives "/data/files/x", ("a/", "b") gives "a/b" and (null, "b") gives
     * "/b".
     */
    public static String joinPath(String path, String file) {
        String nullPath = "";

        if (path == null) {
            path = nullPath;
        }

        if (file == null) {
            file = nullPath;
        }

        StringBuffer sb = new StringBuffer(path);

        if (!path.endsWith("/")) {
            sb.append('/');
        }

        sb.append(file);
        return sb.toString();
    }

    /**
     * 读文件
     *
     * @param filePath 文件路径
     * @return 数据
     */
    public static byte[] readBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return new byte[0];
        }

        File f = new File(filePath);
        // A missing file is created, along with its parent directories, and read as empty.
        if (!f.exists()) {
            try {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }

                f.createNewFile();
            } catch (Throwable th) {
            }
            return new byte[0];
        }

        long fileSize = f.length();
        // Files above the maximum backup size are deleted and read as empty rather than loaded
        // into memory.
        if (fileSize > GlobalConfig.getMaxBackupSize()) {
            CommonUtil.logW("ReportEnv", "超出缓存大小限制:" + GlobalConfig.getMaxBackupSize(), null);

            deleteFile(f);
            return new byte[0];
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(f);
            byte[] buf = new byte[1024];
            int len = 0;
            // 循环读取直到文件末尾
            while ((len = fi.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();

        } catch (Throwable thr) {
            CommonUtil.logException("ReportEnv", "", thr);

            // A file that fails to read is deleted, so the next read starts from an empty file.
            deleteFile(f);
            return new byte[0];
        } finally {
            CommonUtil.closeQuietly(fi);
            CommonUtil.closeQuietly(bos);
        }
    }


}
