/*
 * Keeps a daily encrypted log of text entries under the app's cache directory and returns them as
 * JSON array text. prepare must run first: it sets the directory and starts a HandlerThread, and
 * all writes and the file-reading work run on that thread in posting order. write2File and
 * read2File do nothing while no handler exists. Each write encrypts one entry with DesUtil and
 * appends it, followed by a comma, to a file named after the current day. read2File keeps at most
 * rangeDays files; a ReadRunnable then decrypts their entries, builds one JSON array string,
 * passes it to the callback and deletes the files it was given.
 */
package com.qihoo360.accounts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.accounts.base.utils.DesUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class LogFileHelper {


    private static String TAG = "com.qihoo360.accounts.LogFileHelper";
    /**
     * Maximum number of day files read; read2File deletes any beyond this count.
     */
    private static int rangeDays = 7;
    /**
     * When the combined array reaches this many entries, only the last maxAmount entries are kept
     * and no further files are read.
     */
    private static int maxAmount = 100;
    /**
     * Directory that holds one file per day; it stays null until prepare receives a non-null
     * context.
     */
    private static String logFilePath;
    /**
     * Handler on handlerThread's looper. A single thread runs every posted write and read, so they
     * execute in the order they were posted.
     */
    private static Handler writerHandler;
    private static HandlerThread handlerThread;

    /**
     * Passed to DesUtil for both encryption and decryption, so both paths must use the same key
     * for entries to read back.
     */
    private static final String mCryptKey = "XXXXXXXX";

    /**
     * A null context leaves logFilePath unchanged. The thread is created only when none exists,
     * but a new Handler is bound to its looper on every call.
     */
    public static void prepare(Context context) {
        if (context != null) {
            logFilePath = context.getCacheDir().getPath() + File.separator + "cachePic";
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LogFileHelper");
            handlerThread.start();
        }
        writerHandler = new Handler(handlerThread.getLooper());
    }

    public static void quit() {
        if (writerHandler != null) {
            // Passing null removes every pending runnable, so entries not yet written are lost.
            writerHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            // Cleared so that a later prepare starts a fresh thread.
            handlerThread = null;
        }
    }

    /**
     * Listing, sorting and deleting run on the caller's thread; only the decrypt-and-join step is
     * posted to the handler.
     */
    public static void read2File(final ReadFileCallback readFileCallback) {
        if (writerHandler == null) {
            return;
        }
        File[] files = (new File(logFilePath)).listFiles();
        // listFiles returns null when the directory does not exist; the callback is then invoked
        // synchronously with a message formatted by QHStatManager.formatEvent.
        if (files == null) {
            readFileCallback.fileContent(QHStatManager.formatEvent("The qdas files is null"));
            return;
        }
        List<File> fileList = Arrays.asList(files);
        // Directories sort before files, then entries sort by name. Day names written as yyMMdd
        // therefore sort oldest first, for example 240101 before 240102.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && rhs.isFile()) {
                    return -1;
                }
                if (lhs.isFile() && rhs.isDirectory()) {
                    return 1;
                }
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        if (fileList.size() == 0) {
            readFileCallback.fileContent(QHStatManager.formatEvent("The qdas content is empty"));
            return;
        }
        // With 10 files and rangeDays of 7, indices 0 to 2, the three lowest names, are deleted.
        if (fileList.size() > rangeDays) {
            for (int i = 0; i < fileList.size() - rangeDays; i++) {
                fileList.get(i).delete();
            }
        }

        // Takes the last rangeDays entries. With 10 files, max(10,7)-7 = 3 gives indices 3 to 9.
        // With 4 files, max(4,7)-7 = 0 keeps all four.
        List<File> fileList1 = fileList.subList(Math.max(fileList.size(), rangeDays) - rangeDays, fileList.size());
        writerHandler.post(new ReadRunnable(fileList1, readFileCallback));
    }

    /**
     * A null handler means prepare has not run or quit has run, and the entry is dropped. Empty
     * content is filtered later, inside WriteRunnable.run.
     */
    public static void write2File(String logContent) {
        if (writerHandler != null) {
            writerHandler.post(new WriteRunnable(logContent));
        }
    }

    public interface ReadFileCallback {
        void fileContent(String content);
    }


    /**
     * Runs on the handler thread and calls the callback there, not on the thread that called
     * read2File.
     */
    public static class ReadRunnable implements Runnable {
        public List<File> mFileList;
        public ReadFileCallback mReadFileCallback;

        public ReadRunnable(List<File> fileList, ReadFileCallback callback) {
            mFileList = fileList;
            mReadFileCallback = callback;
        }

        @Override
        public void run() {
            if (mReadFileCallback == null || mFileList == null) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            for (File file : mFileList) {
                try {
                    // Maps the whole file read-only and copies it byte by byte into an array sized
                    // by file.length(), so the file size must fit in an int.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                    FileChannel fileChannel = randomAccessFile.getChannel();
                    MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                    byte[] b = new byte[(int) file.length()];
                    for (int i = 0; i < file.length(); i++) {
                        b[i] = mappedByteBuffer.get(i);
                    }
                    randomAccessFile.close();
                    // Decodes with the platform default charset, the same charset getBytes uses
                    // when writing.
                    String str = new String(b);
                    // Each write leaves "entry,", and String.split drops trailing empty strings,
                    // so "A,B," yields ["A","B"].
                    String[] strings = str.split(",");
                    for (int j = 0; j < strings.length; j++) {
                        // Concatenating "" turns a null decryption result into the text "null".
                        strings[j] = DesUtil.qucDesDecryptStr(strings[j], mCryptKey) + "";
                        stringBuilder.append(strings[j] + ",");
                    }
                    // Removes the trailing comma so the text can be closed as a valid array.
                    if (stringBuilder.lastIndexOf(",") == stringBuilder.length() - 1) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    stringBuilder.append("]");
                    // Parsing checks the text accumulated so far; a failure jumps to the catch
                    // block, which logs the error and moves on to the next file.
                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    // For example, 130 entries with maxAmount of 100 gives flag 30, so indices 30
                    // to 129 are kept, the builder is replaced with that array, and the loop
                    // stops.
                    if (jsonArray.length() >= maxAmount) {
                        JSONArray newJsonArray = new JSONArray();
                        int flag = jsonArray.length() - maxAmount;
                        for (int i = flag; i < jsonArray.length(); i++) {
                            newJsonArray.put(jsonArray.get(i));
                        }
                        stringBuilder.setLength(0);
                        stringBuilder.append(newJsonArray.toString());
                        break;
                    } else {
                        // For every file except the last, the closing bracket is replaced with a
                        // comma so the next file's entries continue the same array. For example,
                        // "[a,b]" becomes "[a,b,".
                        if (mFileList.indexOf(file) != mFileList.size() - 1) {
                            if (stringBuilder.lastIndexOf("]") == stringBuilder.length() - 1) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            stringBuilder.append(",");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "读log文件出错: ", e);
                }
            }
            // The callback receives whatever text was built, even if some files failed to read.
            mReadFileCallback.fileContent(stringBuilder.toString());
            // Deletes every file in the list after the callback, including files skipped by the
            // maxAmount break.
            for (File file : mFileList) {
                file.delete();
            }
        }
    }

    public static class WriteRunnable implements Runnable {

        public String mContent;

        public WriteRunnable(String content) {
            mContent = content;
        }

        @Override
        public void run() {
            // Nothing is written before prepare sets the path, or for null or empty content.
            if (TextUtils.isEmpty(logFilePath) || TextUtils.isEmpty(mContent)) {
                return;
            }
            // The file name comes from the current date, so all entries from one day append to the
            // same file.
            String time = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
            File file = new File(logFilePath);
            File logFile = new File(logFilePath + File.separator + time);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // The field is replaced with its encrypted form before the separator comma is
                // added.
                mContent = DesUtil.qucDesEncryptStr(mContent, mCryptKey);
                byte[] b = (mContent + ",").getBytes();
                RandomAccessFile randomAccessFile = new RandomAccessFile(logFile, "rw");
                int contLen = b.length;
                // 文件长度，字节数
                long fileLength = randomAccessFile.length();
                // Mapping READ_WRITE at offset fileLength for contLen bytes extends the file, and
                // put writes the entry there. For example, a 40-byte file with a 12-byte entry
                // maps bytes 40 to 52 and grows to 52 bytes.
                FileChannel fileChannel = randomAccessFile.getChannel();
                MappedByteBuffer map = fileChannel.map(FileChannel.MapMode.READ_WRITE, fileLength, contLen);
                map.put(b);
                randomAccessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "写log文件出错: ", e);
            }
        }

    }
}
