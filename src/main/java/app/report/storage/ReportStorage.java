/*
 * Buffers analytics records on disk as compressed text lines and moves them through three stages:
 * per-level data files, a single report file and a backup file whose first line is the next
 * package to upload. Writers such as recordEvent, recordException and recordTimed read the last
 * line of a data file as the current JSON record, change it, and write it back in place of that
 * line, holding an inter-process lock around the read and write. mergeReportFiles drains data
 * files into the report file, then folds the report file into the backup, merging records whose
 * headers agree. readCache, deleteFirstPackage and isStoreEmpty serve the upload side from the
 * backup file. The file paths are static and set by the constructor, so migrateLegacyLogs, which
 * creates the shared instance, must run before getInstance or any path-based static helper.
 */
package app.report.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.ConfigStore;
import app.report.FileUtil;
import app.report.GlobalConfig;
import app.report.InterProcessLock;
import app.report.JsonUtil2;
import app.report.LineFile;
import app.report.ReportJson;
import app.report.StatHeader;
import d.m.a.a.control.ControlFlags;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.record.TimeRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paths are static fields rather than instance fields, so constructing a second instance repoints
 * every static helper at the new directory; the constructor runs once, from migrateLegacyLogs.
 */
public final class ReportStorage implements ReportChannel {
    /**
     * Root directory ending in a separator, to which "report/", "data/", "backup/" and "log/" are
     * appended; in low-memory mode it comes from the alternate location.
     */
    public final String baseDir;
    public final String lockPath;
    /**
     * Data file for level L5; getPathForLevel appends "_" and the level name for other levels, and
     * listDataFiles finds those siblings by this path as a prefix.
     */
    public static String dataFilePath;
    public static String backupFilePath;
    public static String reportFilePath;
    /**
     * Stays empty unless a legacy key is configured; when it is set, the list methods also take
     * any file in the data directory that starts with this prefix.
     */
    public static String dataFilePrefix = "";
    /**
     * Created only by migrateLegacyLogs; getInstance throws while it is still null.
     */
    public static ReportStorage instance;

    public ReportStorage(Context context) {
        this.baseDir = SdkConfig.isLowMemoryMode() ? FileUtil.getAlternateBaseDir(context) : FileUtil.getBaseDir(context);
        String fileName;
        // The same file name is used under report/, data/ and backup/, so the three stages of one
        // app's data line up by name.
        if (SdkConfig.isFileNameUseAppkey()) {
            String appkey = CommonUtil.getOrInitAppKey(context);
            if (TextUtils.isEmpty(appkey)) {
                // Flag 2 is Base64.NO_WRAP, so the encoded package name has no line breaks; the
                // "_TMP" suffix keeps data written before an app key exists apart from the file
                // named by the key.
                fileName = CommonUtil.bytesToUtf8String(Base64.encode(context.getPackageName().getBytes(), 2)) + "_TMP";
            } else {
                fileName = appkey;
            }
        } else {
            fileName = CommonUtil.bytesToUtf8String(Base64.encode(context.getPackageName().getBytes(), 2));
        }
        reportFilePath = this.baseDir + "report/" + fileName;
        // With a legacy key, the data file name gets "<key>-" in front, and that prefix is kept in
        // dataFilePrefix for directory scans.
        if (!TextUtils.isEmpty(SdkConfig.getLegacyKey())) {
            dataFilePrefix = this.baseDir + "data/" + SdkConfig.getLegacyKey() +"-";
            dataFilePath = dataFilePrefix + fileName;
        } else {
            dataFilePath = this.baseDir + "data/" + fileName;
        }
        backupFilePath = this.baseDir + "backup/" + fileName;
        // Every read-modify-write of a data file takes this lock, so other processes sharing the
        // directory cannot interleave their rewrites of the last line.
        this.lockPath = InterProcessLock.getLockPath(context, "data");
    }

    @Override
    public final synchronized void recordEvent(Context context, String appKey, String eventType, JSONObject payload, QHStatAgent.DataUploadLevel level) {
        InterProcessLock lock = InterProcessLock.forPath(lockPath);
        try {
            lock.lock();
            String filePath = getPathForLevel(level);
            JSONObject reportFile = readReportFile(filePath, appKey);
            JsonUtil2.appendToArray(reportFile, eventType, payload);
            // writeReportFile also adds a header when the record lacks one, and starts a new line
            // once the record reaches the package size limit.
            writeReportFile(filePath, appKey, reportFile);
        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("QHFile", "", e);
        } finally {
            lock.unlock();
            lock.close();
        }
    }

    @Override
    public final synchronized void recordException(Context context, String appKey, String eventType, String eventId, JSONObject payload, QHStatAgent.DataUploadLevel level) {
        if (eventId == null) {
            return;
        }
        InterProcessLock lock = InterProcessLock.forPath(lockPath);
        try {
            lock.lock();
            String filePath = getPathForLevel(level);
            JSONObject reportFile = readReportFile(filePath, appKey);
            // A JSON failure here is caught on its own, so the record as read, with any nested
            // object already created, is still written back below.
            try {
                JSONObject typeContent = reportFile.has(eventType) ? reportFile.getJSONObject(eventType) : new JSONObject();
                if (!reportFile.has(eventType)) {
                    reportFile.put(eventType, typeContent);
                }
                JSONArray eventArray = typeContent.has(eventId) ? typeContent.getJSONArray(eventId) : new JSONArray();
                if (!typeContent.has(eventId)) {
                    typeContent.put(eventId, eventArray);
                }
                eventArray.put(payload);
            } catch (Throwable e) {
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
                }
                CommonUtil.logException("QHFile", "", e);
            }
            writeReportFile(filePath, appKey, reportFile);
        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("QHFile", "", e);
        } finally {
            lock.unlock();
            lock.close();
        }
    }

    @Override
    public final void release() {
        try {
            File file = new File(backupFilePath);
            if (file.exists()) {
                FileUtil.delete(file);
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "", e);
        }
    }

    @Override
    public final void setPolicy(Context context, String appKey, ControlFlags flags) {
        InterProcessLock lock = InterProcessLock.forPath(lockPath);
        try {
            lock.lock();
            for (String filePath : listDataFiles()) {
                JSONObject reportFile = readReportFile(filePath, appKey);
                // A record without a header skips the stripping but is still rewritten below, and
                // writeReportFile then gives it a fresh full header; an empty file gets a
                // header-only record this way.
                if (reportFile.has("header")) {
                    JSONObject header = reportFile.getJSONObject("header");
                    if (!flags.hasFlag(3)) {
                        header.remove("bo");
                    }
                    if (!flags.hasFlag(4)) {
                        header.remove("br");
                    }
                    if (!flags.hasFlag(2)) {
                        header.remove("co");
                    }
                    if (!flags.hasFlag(13)) {
                        header.remove("cp");
                    }
                    if (!flags.hasFlag(9)) {
                        header.remove("im");
                    }
                    if (!flags.hasFlag(6)) {
                        header.remove("u");
                    }
                    if (!flags.hasFlag(10)) {
                        header.remove("la");
                    }
                    if (!flags.hasFlag(15)) {
                        header.remove("lt");
                    }
                    if (!flags.hasFlag(14)) {
                        header.remove("lo");
                    }
                    if (!flags.hasFlag(5)) {
                        header.remove("mf");
                    }
                    if (!flags.hasFlag(0)) {
                        header.remove("mo");
                    }
                    if (!flags.hasFlag(1)) {
                        header.remove("op");
                    }
                    if (!flags.hasFlag(8)) {
                        header.remove("tag");
                    }
                }
                // The file is rewritten whether or not a field was removed.
                writeReportFile(filePath, appKey, reportFile);
            }
        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("QHFile", "", e);
        } finally {
            lock.unlock();
            lock.close();
        }
    }

    /**
     * Moves buffered data forward one stage. The data files are appended to or copied into the
     * report file. The report file is then merged into the backup or copied into it. Finally the
     * backup is deleted if it has grown past the maximum backup size. It returns false when a path
     * is unset or free space is low, and true otherwise, even if some steps failed and were only
     * logged.
     */
    public final boolean mergeReportFiles() {
        if(QHStatAgent.isDebugMode()) {
            Log.i("QHFile","check report file");
        }
        if (TextUtils.isEmpty(dataFilePath)) {
            return false;
        }
        File dataFile = new File(dataFilePath);
        File dataFileParent = dataFile.getParentFile();
        // The three parent directories are created before any file in them is touched.
        if (!dataFileParent.exists()) {
            dataFileParent.mkdirs();
        }

        if (TextUtils.isEmpty(backupFilePath)) {
            return false;
        }
        File bakFile = new File(backupFilePath);
        File bakFileParent = bakFile.getParentFile();
        if (!bakFileParent.exists()) {
            bakFileParent.mkdirs();
        }

        if (TextUtils.isEmpty(reportFilePath)) {
            return false;
        }
        File reportFile = new File(reportFilePath);
        File reportFileParent = reportFile.getParentFile();
        if (!reportFileParent.exists()) {
            reportFileParent.mkdirs();
        }

        // At or below the minimum free space, the data files found by listDataFiles, the backup
        // and the report file are deleted, so data not yet uploaded is discarded rather than kept.
        if (FileUtil.getFreeSpace() <= GlobalConfig.getMinStorageSize()) {
            List<String> allFiles = listDataFiles();
            for(String filePath: allFiles){
                FileUtil.delete(new File(filePath));
            }
            FileUtil.delete(bakFile);
            FileUtil.delete(reportFile);
            return false;
        }
        // The backup file is normally created here, so the merge step later takes the mergeFile
        // branch instead of the line-by-line copy.
        if (!bakFile.exists()) {
            try {
                bakFile.createNewFile();
            } catch (Throwable e) {
                CommonUtil.logException("QHFile", "", e);
            }
        }
        try {

            QHStatAgent.DataUploadLevel dataLevel = QHStatAgent.DataUploadLevel.L5;
            List<String> allDataFiles = listAllDataFiles();

            for(String dataFilePath: allDataFiles) {
                File dataLevelFile = new File(dataFilePath);

                // Files under 35 bytes are skipped and stay where they are; the same 35-byte
                // threshold is used elsewhere in this class to treat a file or line as empty.
                if (dataLevelFile.exists() && dataLevelFile.length() >= 35) {
                    InterProcessLock lock = InterProcessLock.forPath(lockPath);
                    try {
                        lock.lock();
                        // The data file is appended to an existing report file or copied to a
                        // missing one, then deleted in both cases, so its records move to the
                        // report file once.
                        if (reportFile.exists()) {
                            if(QHStatAgent.isDebugMode()) {
                                Log.i("QHFile", "log report merge");
                            }
                            FileUtil.appendFile(dataLevelFile.getAbsolutePath(), reportFile.getAbsolutePath());
                            FileUtil.deletePath(dataLevelFile.getAbsolutePath());
                        } else {
                            if(QHStatAgent.isDebugMode()) {
                                Log.i("QHFile", "log copy to report");
                            }
                            FileUtil.copyFile(dataLevelFile.getAbsolutePath(), reportFile.getAbsolutePath());
                            FileUtil.deletePath(dataLevelFile.getAbsolutePath());
                        }
                    } catch (Throwable e) {
                        CommonUtil.logException("QHFile", "", e);
                    } finally {
                        lock.unlock();
                        lock.close();
                    }
                }
            }
        } catch (Throwable e) {
            // Errors around the loop are only reported, never rethrown, so the steps below still
            // run.
            try {
                Context context = GlobalConfig.getAppContext();
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
                }
            } catch(Throwable t) {

            }
        }

        try {
            Context context = GlobalConfig.getAppContext();
            QHStatAgent.DataUploadLevel dataLevel = QHStatAgent.DataUploadLevel.L1;
            // The L1 level here only selects the timer key and the upload interval; needMerge is
            // true once that interval has passed since the last mark.
            long limit = CommonUtil.getUploadLimit(context, dataLevel);
            boolean needMerge = TimeRecorder.isExpired(context, dataLevel.name(), limit);
            CommonUtil.logDebug("QHFile", "Level:" + dataLevel.name() + ",Interval:" + limit + ",IsMerge:" + needMerge);
            if (needMerge) {
                List<String> allDataFiles = listAllDataFiles();

                for (String dataFilePath : allDataFiles) {
                    File dataLevelFile = new File(dataFilePath);
                    // Data files are moved the same way as in the first pass, append or copy and
                    // then delete, but this loop runs without taking the file lock.
                    if (dataLevelFile.exists() && reportFile.exists() && dataLevelFile.length() >= 35) {
                        if(QHStatAgent.isDebugMode()) {
                            Log.i("QHFile", "log report merge:" + dataLevel.name());
                        }
                        FileUtil.appendFile(dataLevelFile.getAbsolutePath(), reportFile.getAbsolutePath());
                        FileUtil.deletePath(dataLevelFile.getAbsolutePath());
                    } else if (dataLevelFile.exists() && dataLevelFile.length() >= 35) {
                        if(QHStatAgent.isDebugMode()) {
                            Log.i("QHFile", "log copy to report");
                        }
                        FileUtil.copyFile(dataLevelFile.getAbsolutePath(), reportFile.getAbsolutePath());
                        FileUtil.deletePath(dataLevelFile.getAbsolutePath());
                    }
                }

                // The time is marked only after the loop completes; if anything before it throws,
                // the mark is skipped and the next call tries again.
                TimeRecorder.markTime(context, dataLevel.name());
            }
        } catch (Throwable e) {
            try {
                Context context = GlobalConfig.getAppContext();
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
                }
            } catch(Throwable t) {

            }
        }


        // When the report file has at least 35 bytes and the backup exists, the report file is
        // merged into the backup. When the report file has enough data but the backup is missing,
        // its lines are copied into a new backup one by one. A report file under 35 bytes is left
        // in place.
        if (!reportFile.exists() || !bakFile.exists() || reportFile.length() < 35) {
            if (reportFile.exists() && reportFile.length() >= 35) {
                if(QHStatAgent.isDebugMode()) {
                    Log.i("QHFile", "log copy to backup");
                }
                LineFile srcFile = new LineFile(reportFile.getAbsolutePath());
                LineFile destFile = new LineFile(bakFile.getAbsolutePath());
                for (int i = 0; i < srcFile.getLineCount(); i++) {
                    byte[] line = srcFile.readLine(i);
                    try {
                        String mayReport = CommonUtil.gzipDecompress(line);
                        // Empty lines and "{}" lines only close a record in the report file, so
                        // they are not carried into the backup.
                        if (mayReport.equals("{}") || mayReport.equals("")) {
                            //非上报数据,跳过
                        } else {
                            JSONObject report = new JSONObject(mayReport);
                            // Activity depth and referer fields are filled in before the record is
                            // recompressed and appended.
                            updateActivities(report);
                            destFile.appendLine(CommonUtil.gzipBase64Encode(report.toString()));
                            destFile.load();
                        }
                    } catch (Throwable e) {
                        CommonUtil.logException("QHFile", "", e);
                    }
                }
                // The report file is deleted after the loop; a line that failed to decode or parse
                // was logged and is not in the backup.
                FileUtil.deletePath(reportFile.getAbsolutePath());
            }
        } else {
            if(QHStatAgent.isDebugMode()) {
                Log.i("QHFile", "report backup merge");
            }
            mergeFile(reportFile.getAbsolutePath(), bakFile.getAbsolutePath());
        }

        long backupSize = bakFile.length();
        // The size cap removes the whole backup file, not only its oldest lines.
        if (backupSize > GlobalConfig.getMaxBackupSize()) {
            CommonUtil.logWarn("QHFile", "backup file  size is " + backupSize + " max size is " + GlobalConfig.getMaxBackupSize() + " delete file ", (Throwable) null);
            FileUtil.delete(bakFile);
        }
        return true;
    }

    @Override
    public final void recordTimed(Context context, String appKey, JSONObject header, long type, QHStatAgent.DataUploadLevel level) {
        InterProcessLock lock = InterProcessLock.forPath(lockPath);
        try {
            lock.lock();
            String filePath = getPathForLevel(level);
            if (1 == type) {
                // The returned record is not used; the call is kept because readReportFile may
                // close the current record when the version or header has changed.
                readReportFile(filePath, appKey);

                JSONObject wrapper = new JSONObject();
                try {
                    wrapper.put("header", header);
                    wrapper.put("type", type);
                } catch (Throwable e) {
                    CommonUtil.logException("QHFile", "", e);
                }
                appendReport(context, wrapper, filePath);
                appendReport(context, new JSONObject(), filePath);

            } else {
                JSONObject reportFile = readReportFile(filePath, appKey);
                try {
                    if (reportFile.has("header")) {
                        JSONObject wrapper2 = new JSONObject();
                        wrapper2.put("header", header);
                        // A type of zero or less is left out of the record, and mergeJsonObjects
                        // reads a missing type as 0.
                        if (type > 0) {
                            wrapper2.put("type", type);
                        }
                        appendReport(context, wrapper2, filePath);
                    } else {
                        reportFile.put("header", header);
                        if (type > 0) {
                            reportFile.put("type", type);
                        }
                        writeReportFile(filePath, appKey, reportFile);
                    }
                } catch (Throwable e) {
                    CommonUtil.logException("QHFile", "", e);
                }
                // Type 3 also sets the "type3" flag in ConfigStore, even when the write above
                // failed.
                if (type == 3) {
                    ConfigStore.putFlag(context, "type3");
                }
            }
        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("QHFile", "", e);
        } finally {
            lock.unlock();
            lock.close();
        }
    }

    @Override
    public final byte[] readCache(Context context) {
        LineFile file = null;

        try {
            file = new LineFile(backupFilePath);
            byte[] firstLine = file.readLine(0);

            if (firstLine.length < 35) {
                try {
                    if (!hasLastSendDate(context)) {
                        long mFreeSize = FileUtil.getFreeSpace();
                        if (mFreeSize <= GlobalConfig.getMinStorageSize()) {
                            CommonUtil.logDebug("QHFile", "FreeSize=" + mFreeSize + ",getMinStorageSize=" + GlobalConfig.getMinStorageSize());
                            return CommonUtil.gzipBase64Encode(ReportJson.buildHeader(context, mFreeSize)
                                    .toString());
                        }
                    }
                } catch (Throwable e) {
                    CommonUtil.logException("QHFile", "", e);
                }
                if(file.getLineCount() > 1) {
                    file.deleteFirstLine();
                }
                return new byte[0];
            }

            return firstLine;
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "", e);
        } finally {
            // If the LineFile constructor threw, file is null here and there is nothing to close.
            if (file != null) {
                file.close();
            }
        }

        return new byte[0];
    }

    @Override
    public final boolean isStoreEmpty(Context context) {
        String filePath = backupFilePath;
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        if (TextUtils.isEmpty(dataFilePath)) {
            return true;
        }
        File bakFile = new File(filePath);
        QHStatAgent.DataUploadLevel dataLevel = QHStatAgent.DataUploadLevel.L5;
        long totalFileSize = getTotalFileSize();
        // A missing file has length 0, so the second condition also covers a missing backup.
        if (!bakFile.exists() && totalFileSize == 0 || bakFile.length() <= 35 && totalFileSize <= 35) {
            try {
                if (!hasLastSendDate(context)) {
                    long mFreeSize = FileUtil.getFreeSpace();
                    if (mFreeSize <= GlobalConfig.getMinStorageSize()) {
                        CommonUtil.logDebug("QHFile", "FreeSize=" + mFreeSize + ",getMinStorageSize=" + GlobalConfig.getMinStorageSize());
                        return false;
                    }
                }
            } catch (Throwable e) {
                CommonUtil.logException("QHFile", "", e);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean deleteFirstPackage() {
        try {
            LineFile lf = new LineFile(backupFilePath);
            try {
                return lf.deleteFirstLine();
            } finally {
                lf.close();
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "", e);
        }
        return false;
    }

    @Override
    public final void recordLabel(Context context, String appKey, String label) {
        InterProcessLock lock = InterProcessLock.forPath(lockPath);
        try {
            lock.lock();
            List<String> dataFiles = listDataFiles();
            for(String filePath: dataFiles) {

                JSONObject reportFile = readReportFile(filePath, appKey);
                if (reportFile.has(label)) {
                    reportFile.remove(label);
                    writeReportFile(filePath, appKey, reportFile);
                }
            }
        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("QHFile", "", e);
        } finally {
            lock.unlock();
            lock.close();
        }
    }

    @Override
    public final void flush() {
        mergeReportFiles();
    }

    /**
     * For example, level L1 maps to dataFilePath + "_L1", which listDataFiles matches by the
     * prefix and the underscore.
     */
    public static String getPathForLevel(QHStatAgent.DataUploadLevel level) {
        if (level == QHStatAgent.DataUploadLevel.L5) {
            return dataFilePath;
        }
        return dataFilePath + "_" + level.name();
    }

    /**
     * Returns report.activity[sessionId], or null when the report is null, has no "activity"
     * object, or the entry is missing or not an array.
     */
    public static JSONArray getActivityArray(JSONObject report, String sessionId) {
        try {
            if (report == null) {
                return null;
            }
            if (!report.has("activity")) {
                return null;
            }
            JSONObject activityMap = report.getJSONObject("activity");
            return activityMap.getJSONArray(sessionId);
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Appends a line by reading the last line and writing "last\nnew" in its place through
     * writeToFile; for example, a file ending in line A ends in A then B afterwards. Failures are
     * logged and, under flag 2, reported; they are not rethrown.
     */
    public static void appendReport(Context context, JSONObject report, String filePath) {
        try {
            String quoteStr = CommonUtil.compressString(report.toString());
            LineFile file = new LineFile(filePath);
            String finalStr;
            try {
                finalStr = CommonUtil.bytesToUtf8String(file.readLastLine());
            } finally {
                file.close();
            }
            writeToFile(filePath, finalStr + "\n" + quoteStr);
        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("QHFile", "", e);
        }
    }

    /**
     * Numbers the activities of session curId by writing ext.depths and referer, keeping a running
     * depth, the previous page name and the last session id in JsonPersister between calls.
     * Activities that already have ext.depths are skipped, so processing the same record again
     * does not renumber them. For example, a new session with activities A then B gives A depths 1
     * with no referer and B depths 2 with referer A's "activities" value, and stores depth 3.
     */
    public static void updateActivityInfo(JSONObject report, String curId, String lastId) throws JSONException {
        if (curId == null) {
            return;
        }
        JSONArray activities = getActivityArray(report, curId);
        if (activities == null) {
            return;
        }
        if (lastId != null) {
            // A session id different from the last one clears the stored depth and page name, so
            // numbering restarts at 1 without a referer; the same id continues from the stored
            // depth.
            if (!curId.equals(lastId)) {
                JsonPersister.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", null);
                JsonPersister.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", null);
            }
        }
        JsonPersister.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID", curId);
        long depth = 1;
        for (int i = 0; i < activities.length(); i++) {
            JSONObject activity = activities.getJSONObject(i);
            JSONObject ext = activity.has("ext") ? activity.getJSONObject("ext") : null;
            if (ext == null || !ext.has("depths")) {
                String lastActivityName = JsonPersister.getInstance().getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME");
                if (lastActivityName != null) {
                    activity.put("referer", lastActivityName);
                }
                Long lastDepth = JsonPersister.getInstance().getLong("KEY__UPDATE_ACTIVITIES_INFO__DEPTH");
                if (lastDepth != null) {
                    // The stored depth overrides the local counter, which is the only way a
                    // continued session keeps counting across calls.
                    depth = lastDepth;
                }
                if (ext == null) {
                    ext = new JSONObject();
                    activity.put("ext", ext);
                }
                ext.put("depths", depth);
                if (activity.has("activities")) {
                    JsonPersister.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", activity.getString("activities"));
                }
                depth += 1;
                JsonPersister.getInstance().put("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", depth);
            }
        }
    }

    /**
     * Replaces the file's last line with the compressed record, adding the current header first if
     * the record has none. When the compressed text reaches the package size limit, a compressed
     * "{}" line is written after it, so the next readReportFile returns an empty record and a new
     * line is started. Returns false when free space is low.
     */
    public static boolean writeReportFile(String filePath, String appKey, JSONObject report) throws Exception {
        try {
            if (!report.has("header")) {
                report.put("header", StatHeader.getHeader(GlobalConfig.getAppContext(),
                        appKey));
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "", e);
        }
        String content = CommonUtil.compressString(report.toString());
        if (content.length() >= GlobalConfig.getPackageMaxSize()) {
            return writeToFile(filePath, content + "\n" + CommonUtil.compressString("{}"));
        }
        return writeToFile(filePath, content);
    }

    /**
     * Runs updateActivityInfo for every session in report.activity. The stored last session is
     * handled first so it continues its numbering, then the other sessions are handled in key
     * order, each passing the previous id so a change of session resets depth. For example, with
     * S1 stored and keys {S1, S2}, S1 continues and S2 starts at 1. Returns false only when there
     * is no "activity" key; errors are swallowed and still give true.
     */
    public static boolean updateActivities(JSONObject report) {
        if (!report.has("activity")) {
            return false;
        }
        try {
            JSONObject activities = report.getJSONObject("activity");
            String lastId = JsonPersister.getInstance().getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID");
            boolean hasContainedLastId = false;
            ArrayList<String> idsNeedUpdate = null;
            Iterator<String> keys = activities.keys();
            while (keys.hasNext()) {
                String curId = keys.next();
                if (lastId != null && curId.equals(lastId)) {
                    hasContainedLastId = true;
                } else {
                    if (idsNeedUpdate == null) {
                        idsNeedUpdate = new ArrayList<>();
                    }
                    idsNeedUpdate.add(curId);
                }
            }
            if (hasContainedLastId) {
                updateActivityInfo(report, lastId, lastId);
            }
            if (idsNeedUpdate != null) {
                Iterator<String> it = idsNeedUpdate.iterator();
                while (it.hasNext()) {
                    String nextId = it.next();
                    updateActivityInfo(report, nextId, lastId);
                    lastId = nextId;
                }
            }
        } catch (Throwable unused) {
        }
        return true;
    }

    /**
     * Merges srcObj into destObj and returns true, or returns false without changing anything when
     * both have headers and either type is 1, both are 3, or StatHeader.isSameHeader says the
     * headers differ. When either header is missing, the records are merged directly. Header and
     * type are taken from src. Arrays are appended element by element, so {e:[y]} merged with
     * {e:[x]} gives {e:[y,x]}. Inside an object value, only its array entries are appended when
     * dest already has the key. Other values that dest already has are not copied.
     */
    public static boolean mergeJsonObjects(JSONObject srcObj, JSONObject destObj) throws Exception {
        if (!destObj.has("header") || !srcObj.has("header")) {
            // 如果header不存在则直接拼到destObj里
        } else {
            JSONObject srcHeader = srcObj.getJSONObject("header");
            JSONObject destHeader = destObj.getJSONObject("header");
            long srcType = JsonUtil2.getLong(srcObj, "type", 0L);
            long destType = JsonUtil2.getLong(destObj, "type", 0L);
            if (srcType == 1 || destType == 1 || srcType == 3 && destType == 3 || !StatHeader.isSameHeader(srcHeader, srcType, destHeader, destType)) {
                return false;
            }
        }
        Iterator<String> it = srcObj.keys();
        while (it.hasNext()) {
            String key = it.next();
            // A failure on one key is logged and the remaining keys are still merged; a key can
            // end up partly merged if an array element is not an object.
            try {
                if (key.equalsIgnoreCase("header")) {
                    destObj.put(key, srcObj.getJSONObject(key));
                } else if (key.equalsIgnoreCase("type")) {
                    destObj.put(key, srcObj.get(key));
                } else if (JSONArray.class.isInstance(srcObj.get(key))) {
                    JSONArray array = srcObj.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        JsonUtil2.appendToArray(destObj, key, array.getJSONObject(i));
                    }
                } else {
                    JSONObject key2Value = srcObj.getJSONObject(key);
                    if (destObj.has(key)) {
                        JSONObject refKey2Array = destObj.getJSONObject(key);
                        Iterator<String> it2 = key2Value.keys();
                        while (it2.hasNext()) {
                            String refKey = it2.next();
                            if (JSONArray.class.isInstance(key2Value.get(refKey))) {
                                JSONArray refArray = key2Value.getJSONArray(refKey);
                                for (int j = 0; j < refArray.length(); j++) {
                                    JsonUtil2.appendToArray(refKey2Array, refKey, refArray.getJSONObject(j));
                                }
                            }
                        }
                    } else {
                        destObj.put(key, key2Value);
                    }
                }
            } catch (Throwable e) {
                CommonUtil.logException("QHFile", "", e);
            }
        }
        return true;
    }

    /**
     * Loads the current record from the file's last line, or returns an empty object when that
     * line is empty. A record without a header gets the local header, whose "vn" is set on a copy
     * when a last version is known. A record whose header no longer matches the current one is
     * closed with a "{}" line and an empty object is returned, so new events start a fresh record.
     * A parse error in the line is thrown to the caller, while errors during the header checks are
     * logged.
     */
    public static JSONObject readReportFile(String filePath, String appKey) throws Exception {
        JSONObject reportFile = new JSONObject();
        LineFile lineFile = new LineFile(filePath);
        byte[] lastLine;
        try {
            lastLine = lineFile.readLastLine();
        } finally {
            lineFile.close();
        }
        if (lastLine.length == 0) {
            return reportFile;
        }
        String json = CommonUtil.gzipDecompress(lastLine);
        // An empty decompression result is read as "{}", giving an empty record, which also skips
        // the header checks below.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        reportFile = new JSONObject(json);
        try {
            if (reportFile.length() > 0) {
                if (!reportFile.has("header")) {
                    JSONObject localHeader = StatHeader.getHeader(GlobalConfig.getAppContext(),
                            CommonUtil.getOrInitAppKey(GlobalConfig.getAppContext()));
                    if (!TextUtils.isEmpty(GlobalConfig.getLastVersion())) {
                        localHeader = new JSONObject(localHeader.toString());
                        localHeader.put("vn", GlobalConfig.getLastVersion());
                    }
                    reportFile.put("header", localHeader);
                    // When the version name differs from the last one, the old report is saved with
                    // its header. A "{}" line then closes it, and an empty object is returned, so
                    // new events open a fresh record.
                    if (!GlobalConfig.getVersionName().equalsIgnoreCase(GlobalConfig.getLastVersion())) {
                        writeReportFile(filePath, appKey, reportFile);
                        reportFile = new JSONObject();
                        appendReport(GlobalConfig.getAppContext(), reportFile, filePath);
                        CommonUtil.logDebug("QHFile", "LastVersion跟当前版本不同");
                    }
                } else if (!StatHeader.isSameHeader(reportFile.getJSONObject("header"), 0, StatHeader.getHeader(GlobalConfig.getAppContext(),
                        appKey), 0)) {
                    reportFile = new JSONObject();
                    appendReport(GlobalConfig.getAppContext(), reportFile, filePath);
                }
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "", e);
        }
        return reportFile;
    }

    /**
     * Creates the shared instance on the first call only; later calls do nothing. It then moves
     * any data found at the old "log/<encoded package name>" path into the current L5 data file,
     * appending or copying and then deleting the old file. Migration errors are logged and do not
     * undo the instance creation.
     */
    public static synchronized void migrateLegacyLogs(Context context) {
        if (ReportStorage.instance == null) {
            ReportStorage.instance = new ReportStorage(context);
            String legacyBaseFileName = new String(Base64.encode(context.getPackageName().getBytes(), 2));
            String legacyPath = ReportStorage.instance.baseDir + "log/" + legacyBaseFileName;
            String mPath = dataFilePath;
            if (!(legacyPath == null || mPath == null || legacyPath.length() == 0 || mPath.length() == 0)) {
                try {
                    if (new File(legacyPath).exists()) {
                        CommonUtil.logDebug("QHFile", "将" + legacyPath + "的数据迁移至" + mPath);
                        File targetFile = new File(mPath);

                        if (targetFile.exists()) {
                            CommonUtil.logDebug("QHFile", "当前文件大小：" + targetFile.length());
                            CommonUtil.logDebug("QHFile", "upgrade.merge: " + legacyPath + "," + mPath);
                            FileUtil.appendFile(legacyPath, mPath);
                            FileUtil.deletePath(legacyPath);
                        } else {
                            CommonUtil.logDebug("QHFile", "当前文件大小：" + "不存在");
                            CommonUtil.logDebug("QHFile", "upgrade.move: " + legacyPath + "," + mPath);
                            FileUtil.copyFile(legacyPath, mPath);
                            FileUtil.deletePath(legacyPath);
                        }
                        CommonUtil.logDebug("QHFile", "迁移完毕：" + targetFile.length());
                    }
                } catch (Throwable e) {
                    CommonUtil.logException("QHFile", "", e);
                }
            }
        }
    }

    /**
     * Replaces the last line of the target file with targetData, which may hold several
     * newline-separated lines. It returns false without writing when free space is at or below the
     * minimum. A target file already above the maximum backup size is deleted first, so the write
     * starts an empty file. IOExceptions from LineFile are thrown to the caller.
     */
    public static boolean writeToFile(String targetFilePath, String targetData) throws IOException {
        long mFreeSize;
        CommonUtil.logDebug("QHFile", "写入数据：" + String.valueOf(targetData));
        mFreeSize = FileUtil.getFreeSpace();
        if (mFreeSize <= GlobalConfig.getMinStorageSize()) {
            if (QHStatAgent.isDebugMode()) {
                CommonUtil.logDebug("QHFile", "SD卡可用空间不足，放弃本次写入数据!" + mFreeSize);
            }
            return false;
        }
        try {
            File targetFile = new File(targetFilePath);
            long fileSize = targetFile.length();
            if (fileSize > GlobalConfig.getMaxBackupSize()) {
                if (QHStatAgent.isDebugMode()) {
                    CommonUtil.logWarn("QHFile", "文件超过最大限制，deleting" + fileSize, (Throwable) null);
                }
                FileUtil.delete(targetFile);
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "删除大文件失败", e);
        }
        LineFile lineFile = new LineFile(targetFilePath);
        try {
            lineFile.replaceLastLine(targetData.getBytes());
            return true;
        } finally {
            lineFile.close();
        }
    }

    /**
     * Callers must run migrateLegacyLogs first, otherwise this throws.
     */
    public static ReportChannel getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("must call init");
        }
        return instance;
    }

    public static boolean hasLastSendDate(Context context) {
        return TimeRecorder.hasTime(context, TimeRecorder.Key.LastSendDate.name());
    }

    /**
     * Scans the data directory for files that either equal dataFilePath, ignoring case, or start
     * with it and contain "_", such as level files. With a legacy key set, any file starting with
     * dataFilePrefix is also taken. It returns an empty list when the directory cannot be listed.
     */
    public static List<String> listDataFiles() {
        List<String> result = new ArrayList<>();

        File dataDir = new File(dataFilePath);

        File dir = dataDir.getParentFile();
        File[] allDataFiles = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable.
        if (allDataFiles == null) {
            return result;
        }
        for(File dataFile: allDataFiles) {
            String absDataFilePath = dataFile.getAbsolutePath();
            String lowwerFilePath = absDataFilePath.toLowerCase(Locale.ENGLISH);
            if (dataFile.isFile() && (lowwerFilePath.equalsIgnoreCase(dataFilePath)
                    || (lowwerFilePath.startsWith(dataFilePath.toLowerCase(Locale.ENGLISH)) && (lowwerFilePath.contains("_"))))) {
                result.add(dataFile.getAbsolutePath());
            }else if(dataFile.isFile() && SdkConfig.getLegacyKey().length()>0
                    && (lowwerFilePath.startsWith(dataFilePrefix.toLowerCase(Locale.ENGLISH)))){
                result.add(dataFile.getAbsolutePath());
            }
        }

        return result;
    }

    /**
     * Selects files by the same rules as listDataFiles and differs only in how an empty legacy key
     * is detected.
     */
    public static List<String> listAllDataFiles() {
        List<String> result = new ArrayList<>();

        File dataDir = new File(dataFilePath);
        File dir = dataDir.getParentFile();
        File[] allDataFiles = dir.listFiles();
        if (allDataFiles == null) {
            return result;
        }
        for(File dataFile: allDataFiles) {
            String absDataFilePath = dataFile.getAbsolutePath();
            String lowwerFilePath = absDataFilePath.toLowerCase(Locale.ENGLISH);
            if (dataFile.isFile() && (lowwerFilePath.equalsIgnoreCase(dataFilePath)
                    || (lowwerFilePath.startsWith(dataFilePath.toLowerCase(Locale.ENGLISH)) && (lowwerFilePath.contains("_"))))) {
                result.add(dataFile.getAbsolutePath());
            }else if(dataFile.isFile() && !TextUtils.isEmpty(SdkConfig.getLegacyKey())
                        && (lowwerFilePath.startsWith(dataFilePrefix.toLowerCase(Locale.ENGLISH)))){
                result.add(dataFile.getAbsolutePath());
            }
        }

        return result;
    }

    /**
     * Sums only files longer than 35 bytes; for example, files of 30 and 100 bytes total 100. It
     * returns 0 on any error.
     */
    public static long getTotalFileSize() {
        try {
            long result = 0;
            List<String> dataFiles = listAllDataFiles();
            for (String dataFile: dataFiles) {
                File f = new File(dataFile);
                if (f.length() > 35) {
                    result += f.length();
                }
            }
            return result;
        } catch (Throwable e) {
            CommonUtil.logException("QHFile", "", e);
        }
        return 0;
    }

    /**
     * Folds every record line of srcFile into destFile and then deletes srcFile. The last dest
     * record serves as an accumulator that mergeable source records are merged into, and that
     * record is rewritten in place. A record that cannot be merged is appended as a new line and
     * becomes the accumulator. Once a written line reaches the package size limit, the next record
     * goes on a new line.
     */
    public static void mergeFile(String srcFile, String destFile) {
        LineFile src = new LineFile(srcFile);
        LineFile dst = new LineFile(destFile);
        try {
            CommonUtil.logDebug("QHFile", "共有" + src.getLineCount() + "条数据待合并，待上报数据" + dst.getLineCount() + "条");
            JSONObject lastFileRecord;
            boolean append = false;
            try {
                byte[] lastLine = dst.readLastLine();
                // A full last line starts a new line, while a line under 35 bytes, such as a "{}"
                // marker, is overwritten by the first merged record because append stays false.
                if (lastLine.length >= GlobalConfig.getPackageMaxSize()) {
                    lastFileRecord = new JSONObject();
                    append = true;
                } else if (lastLine.length < 35) {
                    lastFileRecord = new JSONObject();
                } else {
                    lastFileRecord = new JSONObject(CommonUtil.gzipDecompress(lastLine));
                }
            } catch (Throwable e) {
                CommonUtil.logException("QHFile", "", e);
                lastFileRecord = new JSONObject();
            }
            int mergeCount = 0;
            for (int i = 0; i < src.getLineCount(); i++) {
                byte[] line = src.readLine(i);
                try {
                    String mayReport = CommonUtil.gzipDecompress(line);
                    if (mayReport.equals("{}")) {
                    } else if (mayReport.equals("")) {
                    } else {
                        JSONObject report = new JSONObject(mayReport);
                        boolean updated = updateActivities(report);
                        // updateActivities runs before the merge, so the merged or appended record
                        // already has depth and referer fields.
                        if (mergeJsonObjects(report, lastFileRecord)) {
                            mergeCount++;
                            byte[] newData = CommonUtil.gzipBase64Encode(lastFileRecord.toString());
                            if (append) {
                                dst.appendLine(newData);
                                append = false;
                            } else {
                                dst.replaceLastLine(newData);
                            }
                            if (newData.length >= GlobalConfig.getPackageMaxSize()) {
                                append = true;
                                lastFileRecord = new JSONObject();
                            }
                        } else {
                            // The source line bytes are reused as they are unless updateActivities
                            // changed the record, in which case the record is recompressed.
                            lastFileRecord = report;
                            append = false;
                            if (updated) {
                                line = CommonUtil.toUtf8Bytes(CommonUtil.compressString(report.toString()));
                            }
                            dst.appendLine(line);
                            if (line.length >= GlobalConfig.getPackageMaxSize()) {
                                lastFileRecord = new JSONObject();
                                append = true;
                            }
                        }
                        dst.load();
                    }
                } catch (Throwable e) {
                    CommonUtil.logException("QHFile", "", e);
                }
            }
            // srcFile is deleted even when some of its lines failed and were only logged.
            FileUtil.deletePath(srcFile);
            CommonUtil.logDebug("QHFile", "完成" + mergeCount + "条数据的合并，合并后有" + dst.getLineCount() + "条");
        } finally {
            src.close();
            dst.close();
        }
    }
}
