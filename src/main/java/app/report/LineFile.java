/*
 * Treats a file as a list of lines: load scans it byte by byte into LineSpan offsets, and readLine
 * seeks to a span and reads its bytes. Each mutation (appendLine, replaceLastLine,
 * deleteFirstLine) writes to disk and then calls close, which drops the handle and the spans and
 * clears ready. load must therefore run again before further reads or writes. While ready is
 * false, reads return empty arrays or zero and writes return false.
 */
package app.report;

import android.util.Log;

import com.qh360.fdc.report.QHStatAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LineFile {
    public BufferedRandomAccessFile file = null;
    public List<LineSpan> lines;
    public String path = "";
    public boolean ready = false;
    /**
     * readLine returns lines longer than 20480 bytes as empty arrays.
     */
    public long maxLineLength = 20 * 1024;


    /**
     * The byte range of one line: start is its first byte, and end, which is exclusive, is the
     * position of its terminating \r or \n, or end of file.
     */
    public final class LineSpan {
        public long start;
        public long end;

        public LineSpan(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }


    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The constructor scans immediately, so a new instance is ready unless opening or reading
     * failed.
     */
    public LineFile(String file) {
        lines = new ArrayList<LineSpan>(64);
        this.path = file;
        load();
    }

    public final void load() {
        CommonUtil.logDebug(LOG_TAG,"reload");
        // Closing first releases any previous handle and clears the old spans, so a reload never
        // appends to stale ones.
        close();
        long offset = 0;
        // 1 while the current line's end has not been recorded yet
        int lastChar = 1;
        int nextChar = 1;
        try {
            File file1 = new File(this.path);
            if (!file1.getParentFile().exists()) {
                file1.getParentFile().mkdirs();
            }

            if (file1.exists() == false)
            {
                CommonUtil.logDebug(LOG_TAG,"开始创建文件"+this.path);
                try
                {
                    file1.createNewFile();
                    CommonUtil.logDebug(LOG_TAG,"文件"+this.path+"创建成功");
                }
                catch(Throwable e)
                {
                    CommonUtil.logException(LOG_TAG,"",e);
                }
            }

            this.file = new BufferedRandomAccessFile(this.path, "rws");

            offset = file.getFilePointer();
            while (true) {
                nextChar = file.read();
                if (nextChar == -1)
                    break;
                // A line ends at its first \r or \n, and lastChar blocks a second span for the \n
                // of a \r\n pair. For example, "ab\r\ncd" gives the span (0,2) at the \r; the \n
                // then moves offset to 4, and end of file adds (4,6).
                if( (nextChar=='\r' || nextChar=='\n') && lastChar == 1)
                {
                    long pos = file.getFilePointer()-1;
                    lines.add(new LineSpan(offset,pos));

                    lastChar = 0;
                }

                if(nextChar=='\n') {
                    offset = file.getFilePointer();
                    lastChar = 1;
                }
            }

            // The tail after the last \n always becomes a span, even when empty. An empty file
            // yields (0,0), and a file ending in \n gets an empty last span.
            lines.add(new LineSpan(offset, file.getFilePointer()));
            this.ready = true;
        } catch (Throwable e) {
            this.ready = false;
            CommonUtil.logException(LOG_TAG,"",e);
        }
    }

    private static String LOG_TAG = "LineFile";
    public final void close() {
        try {
            if (this.file != null) {
                this.file.close();
                file = null;
            }
            // The spans are cleared even when no file is open.
            lines.clear();
        } catch (Throwable e) {
            CommonUtil.logException(LOG_TAG,"",e);
        }
        this.ready = false;
    }

    public final byte[] readLine(int index) {
        try {
            byte[] bytes = null;
            if(!this.ready) {
                if (QHStatAgent.isDebugMode()) {
                    Log.w(LOG_TAG, "isReady=false");
                }
                bytes = new byte[0];
                return bytes;
            }

            LineSpan lineSpan = lines.get(index);
            long offset=lineSpan.start;
            long len = (int) (lineSpan.end-lineSpan.start);
            // Over-long spans return an empty array, as an unready file does; an out-of-range
            // index also ends in an empty array, through the catch.
            if(len>maxLineLength)
            {
                return new byte[0];
            }

            bytes = new byte[(int)len];
            file.seek(offset);
            file.read(bytes,0,(int)len);

            return bytes;
        } catch (Throwable e) {
            CommonUtil.logException(LOG_TAG,"",e);
            return new byte[0];
        }
    }

    public final int getLineCount() {

        try {
            if(!this.ready) {
                if (QHStatAgent.isDebugMode()) {
                    Log.w(LOG_TAG, "isReady=false");
                }
                return  0;
            }

            // An empty file still holds the (0,0) span from load, so it reports zero lines here;
            // otherwise the trailing span is counted.
            if (this.file.length() == 0)
                return 0;
            return lines.size();
        } catch (Throwable e) {
            CommonUtil.logException(LOG_TAG,"",e);
            return  0;
        }
    }

    public final synchronized boolean appendLine(byte[] content) throws IOException
    {
        CommonUtil.logDebug(LOG_TAG, "appenLine");

        if (!this.ready) {
            if (QHStatAgent.isDebugMode()) {
                Log.w(LOG_TAG, "isReady=false");
            }
            return false;
        }

        this.file.seek(this.file.length());
        // A \n separator is written only when the file already has content. For example, appending
        // "a", reloading, then appending "b" gives "a\nb", with no trailing newline.
        if(this.file.length()>0) {
            this.file.write('\n');
        }
        this.file.write(content);


        // The spans no longer match the file, so they are dropped rather than updated.
        close();

        return true;
    }



    public final byte[] readLastLine()
    {
        // On an empty or unready file getLineCount is 0, so index 0 is read, giving the empty
        // (0,0) span or an empty array.
        int lineCount = getLineCount() - 1;
        if (lineCount < 0)
            lineCount = 0;

        return  readLine(lineCount);
    }

    public final synchronized boolean replaceLastLine(byte[] content) throws IOException
    {
        if (!this.ready) {
            if (QHStatAgent.isDebugMode()) {
                Log.w(LOG_TAG, "isReady=false");
            }
            return false;
        }
        // Cut the file at the start of the last line and write the new content there
        int lineCount = getLineCount() - 1;
        if (lineCount < 0)
            lineCount = 0;
        LineSpan lineSpan = lines.get(lineCount);
        this.file.setLength(lineSpan.start);
        this.file.seek(lineSpan.start);
        this.file.write(content);

        close();

        return true;

    }

    public final synchronized boolean deleteFirstLine() {
            CommonUtil.logDebug(LOG_TAG,"deleteLine: count: "+String.valueOf(1));
            boolean result=false;
            if(!this.ready) {
                CommonUtil.logWarn(LOG_TAG,"isReady=fals",null);
                return false;
            }

            // With at least two spans, the bytes from the second span's start to end of file are
            // copied to path + ".tmp". The original is then deleted and the temp file renamed over
            // it; result is true only if both the delete and the rename succeed.
            if(1<lines.size()) {
                LineSpan firstLineSpan = lines.get(1);

                // Copy everything after the first line into a temporary file, then swap it in
                String tmpFilePath = path + ".tmp";
                File tmpFile = new File(tmpFilePath);
                if(tmpFile.exists())
                {
                    FileUtil.deleteFile(tmpFile);
                }
                FileOutputStream tmpFileOutStream = null;
                try
                {
                    tmpFile.createNewFile();
                    tmpFileOutStream = new FileOutputStream(tmpFile, true);
                    long offset = firstLineSpan.start;
                    byte[] block = new byte[1024];
                    int readLen = 0;
                    this.file.seek(offset);
                    // Copying starts at the second line's first byte, so the first line and its
                    // terminators are dropped.
                    while((readLen=this.file.read(block))!=-1)
                    {
                        tmpFileOutStream.write(block,0,readLen);
                    }

                    File origin = new File(path);
                    if(FileUtil.deleteFile(origin))
                    {
                        result = tmpFile.renameTo(origin);
                    }
                }
                catch(Throwable e)
                {
                    CommonUtil.logException(LOG_TAG,"",e);
                }
                finally
                {
                    try
                    {
                        // close runs on success and on failure, so the instance is always left not
                        // ready.
                        close();
                        if(tmpFileOutStream!=null)
                        {
                            tmpFileOutStream.close();
                        }
                    }
                    catch (Throwable e)
                    {
                        CommonUtil.logException(LOG_TAG,"",e);
                    }
                }

            }
            else
            {
                // With a single span the file holds one line or nothing, so the whole file is
                // deleted; the next load recreates it empty.
                close();
                File dir = new File(path);
                result = FileUtil.deleteFile(dir);
            }
            return result;

    }
}
