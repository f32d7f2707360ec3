/*
 * Stores records as lines of a file. reload scans the file into LineSpan byte ranges and opens it
 * with RandomAccessFile, and all reads go through those spans. appendLine, overwriteLastLine and
 * deleteFirstLine each call close when done, which clears the spans and sets ready to false. So
 * reload must run before the next call, or that call reports not ready.
 */
package com.qihoo.sdk.report.common;

import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public final class LineFile {

    /**
     * Lines longer than this many bytes are read back as empty arrays.
     */
    private long maxLineLength = 20480L;
    /**
     * Spans are in file order, with start inclusive and end exclusive, and exclude the line
     * terminator.
     */
    private List<LineSpan> lines;
    private String filePath;
    private RandomAccessFile file;
    private boolean ready;

    public LineFile(String path) {
        lines = new java.util.ArrayList<LineSpan>(64);
        filePath = "";
        file = null;
        ready = false;
        filePath = path;
        reload();
    }

    /**
     * Makes up to three attempts, 100 ms apart, and gives up silently; reload then goes on to open
     * the file anyway.
     */
    private void createFileWithRetry(File file) {
        CommonUtil.logDebug("LineFile", "文件" + this.filePath + " tryCreateNewFile");
        int tryTimes = 0;
        while (tryTimes < 3) {
            CommonUtil.logDebug("LineFile", "tryTimes " + tryTimes);
            try {
                file.createNewFile();
                CommonUtil.logDebug("LineFile", "文件" + this.filePath + "创建成功");
                return;
            } catch (Throwable e) {
                CommonUtil.logError("LineFile", "", e);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            tryTimes++;
        }
    }

    /**
     * Returns 0 for an empty file even though reload records one empty span for it.
     */
    public final int getLineCount() {
        try {
            if (!ready) {
                if (QHStatAgent.isLoggingEnabled()) {
                    Log.w("LineFile", "isReady=false");
                }
                return 0;
            }
            if (file.length() == 0L)
                return 0;
            else
                return lines.size();
        } catch (Throwable error) {
            CommonUtil.logError("LineFile", "", error);
        }
        return 0;
    }

    /**
     * The index is clamped to 0, so an empty file reads its single empty span and returns zero
     * bytes.
     */
    public final byte[] readLastLine() {
        int index = getLineCount() - 1;
        if (index < 0)
            index = 0;
        return readLine(index);
    }

    /**
     * Keeps everything from the second line's start by copying it to a ".tmp" file, deleting the
     * original and renaming the copy. For "a\nb", the copy starts at byte 2 and leaves "b". With
     * one span or none, the whole file is deleted instead.
     */
    public final synchronized boolean deleteFirstLine() {
        boolean flag;
        CommonUtil.logDebug("LineFile", "deleteLine: count: " + 1);
        if (!ready) {
            CommonUtil.logWarn("LineFile", "isReady=fals", null);
            return false;
        }
        if (1 >= lines.size()) {
            close();
            return FileUtil.deleteFile(new File(filePath));
        }
        long startPointer = lines.get(1).start;
        String tempFilePath = filePath + ".tmp";
        File tempFile = new File(tempFilePath);
        if (tempFile.exists())
            FileUtil.deleteFile(tempFile);
        OutputStream out = null;
        try {
            tempFile.createNewFile();
            out = new FileOutputStream(tempFile, true);
            byte[] buffer = new byte[1024];
            long p = startPointer;
            file.seek(startPointer);
            // p is reused to hold the byte count of each read.
            while ((p = file.read(buffer)) != -1L) {

                out.write(buffer, 0, (int) p);
            }
            File oldFile = new File(filePath);
            if (!FileUtil.deleteFile(oldFile)) {
                flag = false;
            } else {
                flag = tempFile.renameTo(oldFile);
            }
        } catch (Throwable error) {
            CommonUtil.logError("LineFile", "", error);
            try {
                close();
                if (out != null) {
                    out.close();
                }
            } catch (Throwable e) {
                CommonUtil.logError("LineFile", "", e);
            }
            return false;
        }
        try {
            close();
            out.close();
        } catch (Throwable error) {
            CommonUtil.logError("LineFile", "", error);
        }
        return flag;
    }

    public final void close() {
        try {
            if (file != null) {
                file.close();
                file = null;
            }
            lines.clear();
        } catch (Throwable error) {
            CommonUtil.logError("LineFile", "", error);
        }
        ready = false;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * A newline is written only before data in a non-empty file, so the first line has no leading
     * break. Bytes that contain 10 will be split into several lines by the next reload.
     */
    public final synchronized boolean appendLine(byte[] bytes) throws IOException {
        CommonUtil.logDebug("LineFile", "appenLine");
        if (!ready) {
            if (QHStatAgent.isLoggingEnabled()) {
                Log.w("LineFile", "isReady=false");
            }
            return false;
        }
        file.seek(file.length());
        if (file.length() > 0L) {
            file.write(10);
        }
        file.write(bytes);
        close();
        return true;
    }

    /**
     * A CR or LF ends a line at its first occurrence, but only an LF starts the next line. So
     * "ab\r\ncd" gives spans [0,2) and [4,6).
     */
    public final void reload() {
        CommonUtil.logDebug("LineFile", "reload");
        close();
        try {
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                CommonUtil.logDebug("LineFile", "开始创建文件" + this.filePath);
                try {
                    file.createNewFile();
                    CommonUtil.logDebug("LineFile", "文件" + this.filePath + "创建成功");
                } catch (Throwable e) {
                    CommonUtil.logError("LineFile", "", e);
                    createFileWithRetry(file);
                }
            }
            // Mode "rws" writes content and metadata through to storage on every update.
            this.file = new RandomAccessFile(this.filePath, "rws");
            long lineStart = this.file.getFilePointer();
            label0:
            {
                boolean isFirstEOL = true;
                do {
                    int ch;
                    if ((ch = this.file.read()) == -1)
                        break label0;
                    if (ch == 10 || ch == 13) {
                        if (isFirstEOL) {
                            isFirstEOL = false;
                            long pos = this.file.getFilePointer() - 1L;
                            this.lines.add(new LineSpan(lineStart, pos));
                        }
                    }
                    if (ch != 10)
                        continue;
                    isFirstEOL = true;
                    lineStart = this.file.getFilePointer();
                } while (true);
            }
            long fp = this.file.getFilePointer();
            // The last span runs from the last line start to end of file and is always added. So
            // "a\n" yields [0,1) and an empty [2,2).
            this.lines.add(new LineSpan(lineStart, fp));
            this.ready = true;
        } catch (Throwable e) {
            this.ready = false;
            CommonUtil.logError("LineFile", "", e);
        }
    }

    /**
     * An index out of range throws into the catch and returns an empty array.
     */
    public final byte[] readLine(int index) {
        try {
            if (!ready) {
                if (QHStatAgent.isLoggingEnabled()) {
                    Log.w("LineFile", "isReady=false");
                }
                return new byte[0];
            }
            com.qihoo.sdk.report.common.LineFile.LineSpan span = lines.get(index);
            long fromPos = span.start;
            int len = (int) (span.end - fromPos);
            if (len > maxLineLength) {
                return new byte[0];
            } else {
                byte[] buf = new byte[len];
                file.seek(fromPos);
                file.read(buf, 0, buf.length);
                return buf;
            }
        } catch (Throwable error) {
            CommonUtil.logError("LineFile", "", error);
        }
        return new byte[0];
    }

    /**
     * Cuts the file at the last line's start and writes the new bytes there, keeping the separator
     * before it. For "a\nb", truncating to 2 and writing "c" gives "a\nc".
     */
    public final synchronized boolean overwriteLastLine(byte[] bytes) throws IOException {
        if (!ready) {
            if (QHStatAgent.isLoggingEnabled()) {
                Log.w("LineFile", "isReady=false");
            }
            return false;
        }
        int index = getLineCount() - 1;
        if (index < 0)
            index = 0;
        long lastLineStart = lines.get(index).start;
        file.setLength(lastLineStart);
        file.seek(lastLineStart);
        file.write(bytes);
        close();
        return true;
    }

    /**
     * An inner, non-static class, so each span holds a reference to its LineFile.
     */
    public final class LineSpan {
        public long start;
        public long end;

        public LineSpan(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

}
