/*
 * Keeps analytics records on disk as line files, where each line holds one compressed JSON record,
 * and moves them through three stages: per-level data files, a report file and a backup file.
 * Writers lock the FileLocker named by lockKey and load the data file's last line as the current
 * record through readReport. They change that record and write it back over the same line, and a
 * new line starts when the header changes or the record reaches the package size limit. syncFiles
 * drains pending data files into the report file and then merges the report's records into the
 * backup, joining records whose headers match. loadBytes, isActive and release then read the
 * backup's first line, drop it, or delete the backup; the paths are static fields filled by the
 * constructor, which init runs once.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.mysdk.report.QHStatAgent;
import com.qihoo.mysdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.mysdk.report.store.TimeStore;

import app.net.ReportConfig;
import app.net.support.CommonUtil;
import app.net.support.EventTracker;
import app.net.support.FileLocker;
import app.net.support.FileUtil;
import app.net.support.GlobalConfig;
import app.net.support.Header;
import app.net.support.JsonBuilder;
import app.net.support.JsonUtil2;
import app.net.support.LineFile;
import app.control.FlagSet;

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
 * ReportSink whose methods all work on the static path fields. The instance itself holds only
 * baseDir and lockKey, so every static helper can also be called directly once init has run.
 */
public final class ReportCache implements ReportSink {

  /**
   * Data file for level L5. Every other level uses this path plus "_" and the level name, and its
   * lowercased form is the prefix used to scan the data directory.
   */
  public static String dataPath;
  /**
   * Last stage of syncFiles: loadBytes serves its first line, isActive drops that line, and
   * release deletes the file.
   */
  public static String backupPath;
  /**
   * Intermediate file into which syncFiles gathers pending data files before merging them into the
   * backup.
   */
  public static String reportPath;
  /**
   * Stays empty unless a legacy device tag is configured. Then it is baseDir + "data/" + tag +
   * "-", and the listing methods also pick up every file starting with it.
   */
  public static String dataPrefix = "";

  /**
   * Set once by init and never cleared; getInstance refuses to hand out a null.
   */
  public static ReportCache instance;

  /**
   * Paths are built by plain concatenation such as baseDir + "report/", so this string has to end
   * with a separator.
   */
  public final String baseDir;
  /**
   * Key of the file lock that writers and syncFiles take before touching data files.
   */
  public final String lockKey;

  /**
   * Derives one file name and builds the report, data and backup paths from it under baseDir. The
   * name is the app key when ReportConfig asks for it, otherwise the package name in Base64; all
   * three stages share it.
   */
  public ReportCache(Context context) {
    baseDir = ReportConfig.isManualMode() ? FileUtil.getManualBaseDir(context) : FileUtil.getDefaultBaseDir(context);
    String fileName;
    if (ReportConfig.isFileNameUseAppkey()) {
      fileName = CommonUtil.readAppKey(context);
      // Without a stored app key, the Base64 package name gets a "_TMP" suffix, so these files
      // differ from those of the plain package-name mode.
      if (TextUtils.isEmpty(fileName)) {
        // Flag value 2 is Base64.NO_WRAP, the same encoding as the else branch, so the name
        // contains no line breaks.
        byte[] value = Base64.encode(context.getPackageName().getBytes(), 2);
        fileName = CommonUtil.bytesToUtf8String(value) + "_TMP";
      }
    } else {
      fileName = CommonUtil.bytesToUtf8String(
          Base64.encode(context.getPackageName().getBytes(), Base64.NO_WRAP));
    }
    // The static fields are overwritten by each construction. init builds at most one instance, so
    // they stay fixed after startup.
    reportPath = baseDir + "report/" + fileName;
    if (!TextUtils.isEmpty(ReportConfig.getLegacyDeviceTag())) {
      // With a tag "T", the L5 data file becomes data/T-<name>, and the prefix data/T- lets every
      // such file be listed too.
      dataPrefix = baseDir + "data/" + ReportConfig.getLegacyDeviceTag() + "-";
      dataPath = dataPrefix + fileName;
    } else {
      dataPath = baseDir + "data/" + fileName;
    }
    backupPath = baseDir + "backup/" + fileName;
    // Resolved once here, so that all methods of this instance lock the same path.
    lockKey = FileLocker.lockPath(context, "data");
  }

  /**
   * Maps an upload level to its data file. L5 uses dataPath itself, L1 uses dataPath + "_L1", and
   * each other level follows the same pattern with its name.
   */
  public static String dataPathForLevel(DataUploadLevel level) {
    return level == DataUploadLevel.L5 ? dataPath : (dataPath + "_" + level.name());
  }

  /**
   * Appends payload as a new record. It reads the file's last line, then writes that line, a
   * newline and the new compressed record over the last line, so the old record is kept and the
   * new one becomes current. Failures are reported when feedback flag 2 is set, always logged, and
   * never thrown.
   */
  public static void writeRecord(Context context, JSONObject payload, String targetPath) {
    try {
      final String serialized = CommonUtil.compressToString(payload.toString());
      LineFile file = new LineFile(targetPath);
      String headerLine;
      try {
        // The last line is read and the file closed before writeFile reopens it. The close sits in
        // finally so the handle is released even if reading fails.
        headerLine = CommonUtil.bytesToUtf8String(file.readLastLine());
      } finally {
        file.close();
      }
      // If writeFile declines because free space is low, nothing is appended and no error is
      // raised.
      writeFile(targetPath, headerLine + "\n" + serialized);
    } catch (Throwable e) {
      // Error reporting depends on isFlagSet on the global feedback value with 2; logging below
      // happens either way.
      if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
        final String errorText = CommonUtil.getErrorInfo(e);
        QHStatAgent.reportError(context, errorText, "dcsdk");
      }
      CommonUtil.logException("QHFile", "", e);
    }
  }

  /**
   * Writes payload over the file's last line, so repeated calls keep updating one current record.
   * A missing "header" is filled from Header.getHeader for appKey before compressing. Returns
   * writeFile's result, which is false when free space is too low.
   */
  public static boolean writeReport(String sourcePath, String appKey, JSONObject payload)
      throws Exception {
    try {
      // A failure to build the header is only logged; the record is still written, without a
      // header.
      if (!payload.has("header")) {
        payload.put("header", Header.getHeader(GlobalConfig.getAppContext(), appKey));
      }
    } catch (Throwable e) {
      CommonUtil.logException("QHFile", "", e);
    }
    String serialized = CommonUtil.compressToString(payload.toString());
    // an oversized record is followed by an empty one, so the next record starts on a new line
    if (serialized.length() >= GlobalConfig.getPackageMaxSize()) {
      // The marker is "{}" compressed. readReport later loads it as an empty record, so the next
      // write starts a fresh record with a new header.
      String overflowMarker = "{}";
      String continuedLine = CommonUtil.compressToString(overflowMarker);
      serialized += "\n" + continuedLine;
    }
    return writeFile(sourcePath, serialized);
  }

  /**
   * Replaces the last line of targetPath with payload and returns true. It returns false without
   * writing when free space is at or below the minimum. A target already larger than the maximum
   * backup size is deleted first, so the write starts a new file; a failed delete is only logged.
   */
  public static boolean writeFile(String targetPath, String payload) throws IOException {
    // Logs the full payload at debug level on every write.
    CommonUtil.logD("QHFile", "写入数据：" + String.valueOf(payload));
    long freeSpace = FileUtil.getFreeSpace();
    if (freeSpace <= GlobalConfig.getMinStorageSize()) {
      if (QHStatAgent.isLoggingEnabled()) {
        CommonUtil.logD("QHFile", "SD卡可用空间不足，放弃本次写入数据!".concat(String.valueOf(freeSpace)));
      }
      return false;
    } else {
      try {
        File targetFile = new File(targetPath);
        long fileSize = targetFile.length();
        if (fileSize > GlobalConfig.getMaxBackupSize()) {
          if (QHStatAgent.isLoggingEnabled()) {
            CommonUtil.logW("QHFile", "文件超过最大限制，deleting".concat(String.valueOf(fileSize)), null);
          }

          FileUtil.deleteFile(targetFile);
        }
      } catch (Throwable e) {
        CommonUtil.logException("QHFile", "删除大文件失败", e);
      }

      LineFile lineFile = new LineFile(targetPath);

      try {
        // getBytes uses the platform default charset. The payload is compressed text, or
        // compressed records joined by newlines.
        lineFile.replaceLast(payload.getBytes());
      } finally {
        lineFile.close();
      }

      return true;
    }
  }

  /**
   * Returns activity[sessionId] as an array. Every lookup failure is caught, so the result is null
   * when payload is null, has no "activity" object, lacks the session key, or holds a non-array
   * there.
   */
  public static JSONArray getActivityArray(JSONObject payload, String sessionId) {
    try {
      if (payload != null && payload.has("activity")) {
        JSONObject activityObject = payload.getJSONObject("activity");
        return activityObject.getJSONArray(sessionId);
      } else {
        return null;
      }
    } catch (Throwable ignored) {
      return null;
    }
  }

  /**
   * Numbers the page entries of one session. Each entry without ext.depths gets depths from a
   * counter and a referer from the last page name; both are kept in JsonPersister, so counting
   * continues across records and calls. Example: with nothing stored, three entries get depths 1,
   * 2 and 3, the stored depth becomes 4, and a later record of the same session starts at 4.
   */
  public static void updateActivitiesInfo(JSONObject payload, String sessionId,
      String previousSessionId)
      throws JSONException {
    if (sessionId != null) {
      JSONArray activities = getActivityArray(payload, sessionId);
      if (activities != null) {
        // A change of session clears the stored depth and page name, so the new session restarts
        // at depth 1 with no referer.
        if (previousSessionId != null && !sessionId.equals(previousSessionId)) {
          JsonPersister.getInstance()
              .put("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", null);
          JsonPersister.getInstance()
              .put("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", null);
        }

        // Stored so updateActivities can later tell which session's counters are still held in
        // JsonPersister.
        JsonPersister.getInstance()
            .put("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID", sessionId);
        // Default depth when nothing is stored. For each entry that still needs numbering, it is
        // replaced by the stored value.
        long activitiesLength = 1L;

        for (int i = 0; i < activities.length(); ++i) {
          JSONObject activity = activities.getJSONObject(i);
          JSONObject activityExt = null;
          if (activity.has("ext")) {
            activityExt = activity.getJSONObject("ext");
          }

          // Entries that already carry depths are left unchanged and do not advance the counter,
          // so a record processed twice gets no new numbers.
          if (activityExt == null || !activityExt.has("depths")) {
            String lastPreviousPageName = JsonPersister.getInstance()
                .getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME");
            if (lastPreviousPageName != null) {
              activity.put("referer", lastPreviousPageName);
            }

            Long lastActivitiesLength = JsonPersister.getInstance()
                .getLong("KEY__UPDATE_ACTIVITIES_INFO__DEPTH");
            if (lastActivitiesLength != null) {
              activitiesLength = lastActivitiesLength.longValue();
            }

            if (activityExt == null) {
              activityExt = new JSONObject();
              activity.put("ext", activityExt);
            }

            // depths goes inside ext, not on the entry itself; ext is created when absent.
            activityExt.put("depths", activitiesLength);
            // Only entries with an "activities" name become the referer of the next numbered
            // entry; other entries keep the previous page name.
            if (activity.has("activities")) {
              String activityName = activity.getString("activities");
              JsonPersister.getInstance()
                  .put("KEY__UPDATE_ACTIVITIES_INFO__LAST_PRE_PAGE_NAME", activityName);
            }

            // The incremented value is stored at once, so an exception on a later entry still
            // leaves the counter just past the last numbered one.
            ++activitiesLength;
            JsonPersister.getInstance()
                .put("KEY__UPDATE_ACTIVITIES_INFO__DEPTH", Long.valueOf(activitiesLength));
          }
        }
      }
    }
  }

  /**
   * Runs updateActivitiesInfo over every session in payload.activity. The stored last session goes
   * first so its counters continue; the other sessions follow in key order, each compared with the
   * one before it so counters reset between them. Returns false only when there is no "activity"
   * key; errors inside are swallowed and it still returns true.
   */
  public static boolean updateActivities(JSONObject payload) {
    if (!payload.has("activity")) {
      return false;
    } else {
      try {
        JSONObject activityObject = payload.getJSONObject("activity");
        String lastProcessedSession = JsonPersister.getInstance()
            .getString("KEY__UPDATE_ACTIVITIES_INFO__LAST_SESSION_ID");
        ArrayList<String> sessionsNeedInit = null;
        boolean containsLastSession = false;
        Iterator<String> activityIds = activityObject.keys();

        // Example: with stored last session A and keys B, A, C, A is handled first without a
        // reset. B comes next and resets, since it differs from A; C then resets, since it differs
        // from B.
        while (activityIds.hasNext()) {
          String activityId = activityIds.next();
          if (lastProcessedSession != null && activityId.equals(lastProcessedSession)) {
            containsLastSession = true;
            continue;
          }

          if (sessionsNeedInit == null) {
            sessionsNeedInit = new ArrayList<>();
          }
          sessionsNeedInit.add(activityId);
        }

        if (containsLastSession) {
          updateActivitiesInfo(payload, lastProcessedSession, lastProcessedSession);
        }

        if (sessionsNeedInit != null) {
          for (String sessionId : sessionsNeedInit) {
            updateActivitiesInfo(payload, sessionId, lastProcessedSession);
            // Chains the comparison, so each session is checked against the one handled just
            // before it, not against the stored one.
            lastProcessedSession = sessionId;
          }
        }
      } catch (Throwable ignored) {
      }
      return true;
    }
  }

  /**
   * Folds sourceRecord into targetRecord and returns true. It returns false and changes nothing
   * when both have headers and either type is 1, both types are 3, or Header.isSameHeader finds
   * the headers different. A target without a header, such as a fresh empty record, always accepts
   * the merge, and a missing type counts as 0.
   */
  public static boolean mergeRecord(JSONObject sourceRecord, JSONObject targetRecord)
      throws Exception {
    if (targetRecord.has("header") && sourceRecord.has("header")) {
      JSONObject sourceHeader = sourceRecord.getJSONObject("header");
      JSONObject targetHeader = targetRecord.getJSONObject("header");
      long sourceType = JsonUtil2.optLong(sourceRecord, "type", 0L);
      long targetType = JsonUtil2.optLong(targetRecord, "type", 0L);
      if (sourceType == 1L || targetType == 1L || sourceType == 3L && targetType == 3L
          || !Header.isSameHeader(sourceHeader, sourceType, targetHeader, targetType)) {
        return false;
      }
    }

    Iterator keys = sourceRecord.keys();

    while (keys.hasNext()) {
      String recordKey = (String) keys.next();

      try {
        // header and type are taken from the source, overwriting the target's values.
        if (recordKey.equalsIgnoreCase("header")) {
          targetRecord.put(recordKey, sourceRecord.getJSONObject(recordKey));
        } else if (recordKey.equalsIgnoreCase("type")) {
          targetRecord.put(recordKey, sourceRecord.get(recordKey));
        } else if (JSONArray.class.isInstance(sourceRecord.get(recordKey))) {
          JSONArray sourceValues = sourceRecord.getJSONArray(recordKey);
          for (int index = 0; index < sourceValues.length(); ++index) {
            JSONObject entry = sourceValues.getJSONObject(index);
            JsonUtil2.appendToArray(targetRecord, recordKey, entry);
          }
        } else {
          // Any other value must be an object. Its array members are appended into the target's
          // object under the same key, and its non-array members are dropped when the target
          // already has that object. A non-object value makes getJSONObject throw, so the key is
          // logged and skipped.
          JSONObject sourceMap = sourceRecord.getJSONObject(recordKey);
          if (targetRecord.has(recordKey)) {
            JSONObject targetMap = targetRecord.getJSONObject(recordKey);
            Iterator nestedKeys = sourceMap.keys();
            while (nestedKeys.hasNext()) {
              String nestedKey = (String) nestedKeys.next();
              if (JSONArray.class.isInstance(sourceMap.get(nestedKey))) {
                JSONArray nestedValues = sourceMap.getJSONArray(nestedKey);
                for (int index = 0; index < nestedValues.length(); ++index) {
                  JSONObject entry = nestedValues.getJSONObject(index);
                  JsonUtil2.appendToArray(targetMap, nestedKey, entry);
                }
              }
            }
          } else {
            // With no object in the target yet, the source object is stored as is.
            targetRecord.put(recordKey, sourceMap);
          }
        }
      } catch (Throwable e) {
        CommonUtil.logException("QHFile", "", e);
      }
    }

    return true;
  }

  /**
   * Loads the last line of targetPath as the current record. An empty line gives an empty object;
   * otherwise the line is decompressed and parsed, and a parse failure is thrown to the caller. A
   * non-empty record is then checked against the current header, and failures during that check
   * are only logged.
   */
  public static JSONObject readReport(String targetPath, String appKey) throws Exception {
    JSONObject report = new JSONObject();
    LineFile reportFile = new LineFile(targetPath);
    byte[] lastLine;
    try {
      lastLine = reportFile.readLastLine();
    } finally {
      reportFile.close();
    }

    if (lastLine.length == 0) {
      return report;
    } else {
      String content = CommonUtil.gzipDecompress(lastLine);
      if (TextUtils.isEmpty(content)) {
        // A line that decompresses to nothing is treated as an empty record.
        content = "{}";
      }

      report = new JSONObject(content);
      try {
        if (report.length() > 0) {
          // A record without a header gets the current header, with vn set to the last stored
          // version when one is known.
          if (!report.has("header")) {
            Context context = GlobalConfig.getAppContext();
            JSONObject header = Header.getHeader(context, CommonUtil.readAppKey(context));
            if (!TextUtils.isEmpty(GlobalConfig.getLastVersion())) {
              // Copied through its text form before vn is set, so the change lands on a new
              // object.
              header = new JSONObject(header.toString());
              header.put("vn", GlobalConfig.getLastVersion());
            }

            report.put("header", header);
            // When the running version differs from the last version (a null last version counts
            // as different), the old record is sealed. It is written back with its header, then an
            // empty record is appended and returned, so new data goes into a separate record.
            if (!GlobalConfig.getVersionName().equalsIgnoreCase(GlobalConfig.getLastVersion())) {
              writeReport(targetPath, appKey, report);
              report = new JSONObject();
              writeRecord(GlobalConfig.getAppContext(), report, targetPath);
              CommonUtil.logD("QHFile", "LastVersion跟当前版本不同");
            }
          } else {
            JSONObject header = report.getJSONObject("header");
            JSONObject currentHeader = Header.getHeader(GlobalConfig.getAppContext(), appKey);
            // A header that no longer matches the current one stays on its own line. An empty
            // record is appended and returned, so the caller starts a new record instead of mixing
            // data under two headers.
            if (!Header.isSameHeader(header, 0L, currentHeader, 0L)) {
              report = new JSONObject();
              writeRecord(GlobalConfig.getAppContext(), report, targetPath);
            }
          }
        }
      } catch (Throwable e) {
        CommonUtil.logException("QHFile", "", e);
      }

      return report;
    }
  }

  /**
   * Merges every record of sourcePath into targetPath, then deletes sourcePath. Records that
   * mergeRecord accepts are folded into the target's current last record, which is rewritten in
   * place; the rest are appended as new lines and become the current record. A record whose
   * compressed form reaches the package size limit is closed, and the next one starts a new line.
   */
  public static void mergeFiles(String sourcePath, String targetPath) {
    LineFile sourceFile = new LineFile(sourcePath);
    LineFile targetFile = new LineFile(targetPath);
    try {
      // true: the next merged record goes on a new line instead of replacing the last one
      boolean needOverwriteLastLine = false;
      CommonUtil.logD("QHFile", "共有" + sourceFile.getLineCount() + "条数据待合并，待上报数据" + targetFile.getLineCount() + "条");

      JSONObject targetRecord;
      try {
        byte[] lastTargetLine = targetFile.readLastLine();
        // A last target line at or over the package size limit is not reopened; merging starts a
        // new record on a new line.
        if (lastTargetLine.length >= GlobalConfig.getPackageMaxSize()) {
          needOverwriteLastLine = true;
          targetRecord = new JSONObject();
        } else if (lastTargetLine.length < 35L) {
          targetRecord = new JSONObject();
        } else {
          String recordStr = CommonUtil.gzipDecompress(lastTargetLine);
          targetRecord = new JSONObject(recordStr);
        }
      } catch (Throwable e) {
        CommonUtil.logException("QHFile", "", e);
        targetRecord = new JSONObject();
      }

      int mergedCount = 0;

      // readLine sits outside the inner try, so a read failure leaves the method through the
      // finally before the source file is deleted.
      for (int i = 0; i < sourceFile.getLineCount(); ++i) {
        byte[] sourceLine = sourceFile.readLine(i);

        try {
          String fileStr = CommonUtil.gzipDecompress(sourceLine);
          // Empty records, such as the markers writeReport adds after an oversized record, are
          // skipped.
          if (fileStr.equals("{}") || fileStr.equals("")) {
            continue;
          }
          JSONObject fileRecord = new JSONObject(fileStr);
          // Depth and referer numbering is applied before merging. The result is true for any
          // record with an "activity" key.
          boolean isActivityChanged = updateActivities(fileRecord);
          if (mergeRecord(fileRecord, targetRecord)) {
            ++mergedCount;
            byte[] compressed = CommonUtil.compressToBase64(targetRecord.toString());
            // Example: if the previous record closed at the size limit, the merged record goes on
            // a new line, and later merges replace that line.
            if (needOverwriteLastLine) {
              targetFile.appendLine(compressed);
              needOverwriteLastLine = false;
            } else {
              targetFile.replaceLast(compressed);
            }

            // Example with a limit of 100: a compressed record of 120 bytes is left as written,
            // and the next merge starts a new empty record on a new line.
            if (compressed.length >= GlobalConfig.getPackageMaxSize()) {
              needOverwriteLastLine = true;  // 下一轮追加新行
              targetRecord = new JSONObject();
            }
          } else {
            // The original line is copied unchanged unless updateActivities may have altered the
            // record; in that case the record is compressed again.
            byte[] lineToAppend = sourceLine;
            if (isActivityChanged) {
              lineToAppend = CommonUtil.toUtf8Bytes(
                  CommonUtil.compressToString(fileRecord.toString()));
            }

            targetFile.appendLine(lineToAppend);
            if (lineToAppend.length >= GlobalConfig.getPackageMaxSize()) {
              needOverwriteLastLine = true;
              targetRecord = new JSONObject();
            } else {
              // The appended record becomes the merge target for the next source line, so
              // consecutive records with matching headers fold into it.
              targetRecord = fileRecord;
              needOverwriteLastLine = false;
            }
          }
          targetFile.flush();
        } catch (Throwable e) {
          CommonUtil.logException("QHFile", "", e);
        }
      }

      // The source is deleted even when some of its lines failed to parse or merge, and those
      // lines are not carried over.
      FileUtil.deletePath(sourcePath);
      CommonUtil.logD("QHFile", "完成" + mergedCount + "条数据的合并，合并后有" + targetFile.getLineCount() + "条");
    } finally {
      sourceFile.close();
      targetFile.close();
    }
  }

  /**
   * Creates the singleton once, then moves a file at baseDir + "log/" + Base64 package name into
   * dataPath. The file is merged in when dataPath exists and moved there otherwise, then deleted.
   * Synchronized so concurrent callers build only one instance; migration errors are only logged.
   */
  public static synchronized void init(Context context) {
    if (instance == null) {
      instance = new ReportCache(context);
      byte[] value = Base64.encode(context.getPackageName().getBytes(), Base64.NO_WRAP);
      // This name always uses the package name, even when the data files are named by app key.
      String fileName = new String(value);
      String filePath = instance.baseDir + "log/" + fileName;
      // Read after the constructor has set the static path, so it is this instance's level L5 data
      // file.
      String targetPath = dataPath;

      try {
        if (filePath != null && targetPath != null) {
          if (filePath.length() != 0 && targetPath.length() != 0) {
            File file = new File(filePath);
            if (file.exists()) {
              CommonUtil.logD("QHFile", "将" + filePath + "的数据迁移至" + targetPath);

              File dataFile = new File(targetPath);
              if (dataFile.exists()) {
                long fileSize = dataFile.length();
                CommonUtil.logD("QHFile", "当前文件大小：" + fileSize);
                CommonUtil.logD("QHFile", "upgrade.merge: " + filePath + "," + targetPath);
                FileUtil.mergeFile(filePath, targetPath);
                FileUtil.deletePath(filePath);
              } else {
                CommonUtil.logD("QHFile", "当前文件大小：不存在");
                CommonUtil.logD("QHFile", "upgrade.move: " + filePath + "," + targetPath);
                FileUtil.moveFile(filePath, targetPath);
                FileUtil.deletePath(filePath);
              }

              CommonUtil.logD("QHFile", "迁移完毕：" + dataFile.length());
            }
          }
        }
      } catch (Throwable e) {
        CommonUtil.logException("QHFile", "", e);
      }
    }
  }

  /**
   * Throws IllegalArgumentException until init has run; nothing is created lazily here.
   */
  public static ReportSink getInstance() {
    if (instance == null) {
      throw new IllegalArgumentException("must call init");
    }

    return instance;
  }

  /**
   * True when the LastSendDate time kept in TimeStore falls on the current day.
   */
  public static boolean hasSentToday(Context context) {
    return TimeStore.isToday(context, TimeStore.Key.LastSendDate.name());
  }

  /**
   * Sums the sizes of all pending data files larger than 35 bytes; smaller files count as empty. A
   * listing or size failure is logged, and the sum so far is returned.
   */
  public static long getPendingSize() {
    long totalSize = 0L;

    try {
      List<String> pendingFiles = listPendingFiles();
      Iterator fileIterator = pendingFiles.iterator();

      while (fileIterator.hasNext()) {
        String filePath = (String) fileIterator.next();
        File stateFile = new File(filePath);
        if (stateFile.length() > 35L) {
          totalSize += stateFile.length();
        }
      }
    } catch (Throwable e) {
      CommonUtil.logException("QHFile", "", e);
    }

    return totalSize;
  }

  /**
   * Lists this app's data files: dataPath itself, and longer paths starting with dataPath that
   * contain "_" (the level files). With a legacy tag, it also lists every file starting with
   * dataPrefix. Returns an empty list when the data directory is missing or cannot be read.
   */
  public static List<String> listStoredFiles() {
    List<String> result = new ArrayList();
    File dataFolder = new File(dataPath).getParentFile();
    File[] files = dataFolder.listFiles();
    if (files == null) {
      return result;
    } else {
      File[] fileArray = files;
      int length = files.length;

      for (int i = 0; i < length; ++i) {
        File file = fileArray[i];
        String filePath = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
        // && binds tighter than ||, so the "_" test applies only to the prefix case; the exact
        // match needs no "_".
        if (file.isFile() && (filePath
            .equalsIgnoreCase(dataPath) || filePath.startsWith(dataPath.toLowerCase(
            Locale.ENGLISH)) && filePath.contains("_"))) {
          result.add(file.getAbsolutePath());
        } else if (file.isFile() && ReportConfig.getLegacyDeviceTag().length() > 0 && filePath
            .startsWith(dataPrefix)) {
          result.add(file.getAbsolutePath());
        }
      }

      return result;
    }
  }

  /**
   * Same selection as listStoredFiles, except that the legacy prefix is lowercased before
   * comparing and the tag is checked with TextUtils.isEmpty.
   */
  public static List<String> listPendingFiles() {
    List<String> result = new ArrayList();
    File dataFolder = new File(dataPath).getParentFile();
    File[] files = dataFolder.listFiles();
    if (files == null) {
      return result;
    } else {
      File[] fileArray = files;
      int length = fileArray.length;

      for (int i = 0; i < length; ++i) {
        File file = fileArray[i];
        String filePath = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
        if (file.isFile() && (filePath
            .equalsIgnoreCase(dataPath) || filePath.startsWith(dataPath.toLowerCase(
            Locale.ENGLISH)) && filePath.contains("_"))) {
          result.add(file.getAbsolutePath());
        } else if (file.isFile() && !TextUtils.isEmpty(ReportConfig.getLegacyDeviceTag()) && filePath
            .startsWith(dataPrefix.toLowerCase(Locale.ENGLISH))) {
          result.add(file.getAbsolutePath());
        }
      }

      return result;
    }
  }

  /**
   * Stores payload as the header of a new record in the level's data file. For type 1 it appends a
   * record holding only this header and type, then an empty record, so that record stands alone
   * and later events start fresh. For other types the header goes into the current record when it
   * has none, or starts a new record when it has one. The lock is released on both exit paths.
   */
  @Override
  public void saveEvent(Context context, String appKey, JSONObject payload, long eventType,
      DataUploadLevel uploadLevel) {
    FileLocker locker = FileLocker.forPath(lockKey);

    try {
      locker.lock();
      // This local backupPath hides the static field of the same name; it holds the level's data
      // file path.
      String backupPath = dataPathForLevel(uploadLevel);
      if (eventType == 1L) {
        // The result is not used; the call is made for its side effects, which may seal the last
        // record when the version or header changed.
        readReport(backupPath, appKey);

        try {
          JSONObject header = new JSONObject();
          header.put("header", payload);
          header.put("type", eventType);
          writeRecord(context, header, backupPath);
          JSONObject emptyPayload = new JSONObject();
          writeRecord(context, emptyPayload, backupPath);
        } catch (Throwable e) {
          CommonUtil.logException("QHFile", "", e);
        }
      } else {
        JSONObject current = readReport(backupPath, appKey);

        try {
          // A record that already has a header is kept as is; the new header opens a new record
          // with no data yet.
          if (current.has("header")) {
            JSONObject packet = new JSONObject();
            packet.put("header", payload);
            // type is stored only when positive. A value of 0 or less leaves it out, and
            // mergeRecord then reads it as 0.
            if (eventType > 0L) {
              packet.put("type", eventType);
            }

            writeRecord(context, packet, backupPath);
          } else {
            current.put("header", payload);
            if (eventType > 0L) {
              current.put("type", eventType);
            }

            writeReport(backupPath, appKey, current);
          }
        } catch (Throwable e) {
          CommonUtil.logException("QHFile", "", e);
        }

        // Tracking runs after the write attempt, even when that write failed and was only logged.
        if (eventType == 3L) {
          EventTracker.track(context, "type3");
        }
      }
    } catch (Throwable e) {
      try {
        boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
        if (errorTracking) {
          Context errorContext = context;
          String errorInfo = CommonUtil.getErrorInfo(e);
          QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
        }

        CommonUtil.logException("QHFile", "", e);
      } finally {
        locker.unlock();
        locker.close();
      }
      return;
    }

    locker.unlock();
    locker.close();
  }


  /**
   * For every stored data file, removes the top-level field named text from the current record and
   * writes the record back. key goes where the other methods pass the app key, so it selects the
   * header that readReport and writeReport compare and fill in.
   */
  @Override
  public void saveText(Context context, String key, String text) {
    FileLocker locker = FileLocker.forPath(lockKey);

    JSONObject payload;
    try {
      locker.lock();
      List<String> list = listStoredFiles();
      Iterator fileIterator = list.iterator();

      while (fileIterator.hasNext()) {
        String itemName = (String) fileIterator.next();
        payload = readReport(itemName, key);
        // Files whose current record lacks the field are not rewritten.
        if (payload.has(text)) {
          payload.remove(text);
          writeReport(itemName, key, payload);
        }
      }
    } catch (Throwable e) {
      try {
        if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
          QHStatAgent.reportError(context, CommonUtil.getErrorInfo(e), "dcsdk");
        }

        CommonUtil.logException("QHFile", "", e);
      } finally {
        locker.unlock();
        locker.close();
      }

      return;
    }

    locker.unlock();
    locker.close();
  }

  /**
   * Appends payload to the array named eventName in the current record of the level's data file
   * and writes it back. Once writeReport finds the record at the size limit, it appends an empty
   * marker. The next call's readReport returns that marker as an empty record, which writeReport
   * gives a fresh header.
   */
  @Override
  public synchronized void sendEvent(Context context, String appKey, String eventName, JSONObject payload,
      DataUploadLevel uploadLevel) {
    FileLocker locker = FileLocker.forPath(lockKey);

    try {
      locker.lock();
      String backupPath = dataPathForLevel(uploadLevel);
      JSONObject current = readReport(backupPath, appKey);
      JsonUtil2.appendToArray(current, eventName, payload);
      writeReport(backupPath, appKey, current);
    } catch (Throwable e) {
      try {
        boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
        if (errorTracking) {
          Context errorContext = context;
          String errorInfo = CommonUtil.getErrorInfo(e);
          QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
        }

        CommonUtil.logException("QHFile", "", e);
      } finally {
        locker.unlock();
        locker.close();
      }

      return;
    }

    locker.unlock();
    locker.close();
  }

  /**
   * Adds exception to report[timestamp][path] in the current record, creating the object and array
   * as needed, and writes the record back. A null path makes the call do nothing. A failure while
   * building the nesting is reported and logged, and the record is still written.
   */
  @Override
  public synchronized void sendException(Context context, String appKey, String timestamp, String path, JSONObject exception,
      DataUploadLevel uploadLevel) {
    if (path != null) {
      FileLocker locker = FileLocker.forPath(lockKey);

      try {
        locker.lock();
        String backupPath = dataPathForLevel(uploadLevel);
        JSONObject report = readReport(backupPath, appKey);

        try {
          JSONObject pathObj;
          if (report.has(timestamp)) {
            pathObj = report.getJSONObject(timestamp);
          } else {
            pathObj = new JSONObject();
            report.put(timestamp, pathObj);
          }

          JSONArray exceptionArray;
          if (pathObj.has(path)) {
            exceptionArray = pathObj.getJSONArray(path);
          } else {
            exceptionArray = new JSONArray();
            pathObj.put(path, exceptionArray);
          }

          // Exceptions with the same timestamp and path collect in one array in arrival order.
          exceptionArray.put(exception);
        } catch (Throwable e) {
          boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
          if (errorTracking) {
            Context errorContext = context;
            String errorInfo = CommonUtil.getErrorInfo(e);
            QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
          }

          CommonUtil.logException("QHFile", "", e);
        }

        writeReport(backupPath, appKey, report);
      } catch (Throwable e) {
        try {
          boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
          if (errorTracking) {
            Context errorContext = context;
            String errorInfo = CommonUtil.getErrorInfo(e);
            QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
          }

          CommonUtil.logException("QHFile", "", e);
        } finally {
          locker.unlock();
          locker.close();
        }

        return;
      }

      locker.unlock();
      locker.close();
    }
  }

  /**
   * Runs syncFiles and ignores whether it succeeded.
   */
  @Override
  public void flush() {
    syncFiles();
  }

  /**
   * Makes sure the data, backup and report directories exist, drains pending data files into the
   * report file, merges the report into the backup, and trims an oversized backup. Returns false
   * when a path is empty or free space is too low. In the low-space case, all stored data files,
   * the backup and the report are deleted first.
   */
  public final boolean syncFiles() {
    if (QHStatAgent.isLoggingEnabled()) {
      Log.i("QHFile", "check report file");
    }

    // Returns before creating anything when the paths have not been set by init.
    if (TextUtils.isEmpty(dataPath)) {
      return false;
    } else {
      File dataFile = new File(dataPath);
      dataFile = dataFile.getParentFile();
      if (!dataFile.exists()) {
        dataFile.mkdirs();
      }

      if (TextUtils.isEmpty(backupPath)) {
        return false;
      } else {
        File backupFile = new File(backupPath);
        File backupFileParent = backupFile.getParentFile();
        if (!backupFileParent.exists()) {
          backupFileParent.mkdirs();
        }

        if (TextUtils.isEmpty(reportPath)) {
          return false;
        } else {
          File reportFile = new File(reportPath);
          File reportFileParent = reportFile.getParentFile();
          if (!reportFileParent.exists()) {
            reportFileParent.mkdirs();
          }

          long freeSpace = FileUtil.getFreeSpace();
          // At or below the minimum free space, everything waiting is discarded instead of kept.
          if (freeSpace <= GlobalConfig.getMinStorageSize()) {
            List<String> storedDataFiles = listStoredFiles();
            Iterator itemName = storedDataFiles.iterator();

            while (itemName.hasNext()) {
              String fileName = (String) itemName.next();
              FileUtil.deleteFile(new File(fileName));
            }

            FileUtil.deleteFile(backupFile);
            FileUtil.deleteFile(reportFile);
            return false;
          } else {
            // Created up front so the report file is merged into an existing backup further down.
            if (!backupFile.exists()) {
              try {
                backupFile.createNewFile();
              } catch (Throwable e) {
                CommonUtil.logException("QHFile", "", e);
              }
            }

            try {
              DataUploadLevel realLevel = DataUploadLevel.L5;
              List<String> itemName = listPendingFiles();
              Iterator backupFileNew = itemName.iterator();

              // First pass: under the data lock, each pending file of at least 35 bytes is merged
              // into the report file, or moved there when no report exists yet, then deleted.
              // Smaller files are left in place.
              while (backupFileNew.hasNext()) {
                String originFilePath = (String) backupFileNew.next();
                File fileLevel = new File(originFilePath);
                if (fileLevel.exists() && !(fileLevel.length() < 35L)) {
                  FileLocker lock = FileLocker.forPath(lockKey);

                  try {
                    lock.lock();
                    if (reportFile.exists()) {
                      if (QHStatAgent.isLoggingEnabled()) {
                        Log.i("QHFile", "log report merge");
                      }

                      String sourcePath = fileLevel.getAbsolutePath();
                      String targetPath = reportFile.getAbsolutePath();
                      FileUtil.mergeFile(sourcePath, targetPath);
                      FileUtil.deletePath(fileLevel.getAbsolutePath());
                    } else {
                      if (QHStatAgent.isLoggingEnabled()) {
                        Log.i("QHFile", "log copy to report");
                      }

                      String sourcePath = fileLevel.getAbsolutePath();
                      String targetPath = reportFile.getAbsolutePath();
                      FileUtil.moveFile(sourcePath, targetPath);
                      FileUtil.deletePath(fileLevel.getAbsolutePath());
                    }
                  } catch (Throwable ex) {
                    CommonUtil.logException("QHFile", "", ex);
                  } finally {
                    lock.unlock();
                    lock.close();
                  }
                }
              }
            } catch (Throwable ex) {
              try {
                Context context = GlobalConfig.getAppContext();
                boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
                if (errorTracking) {
                  Context errorContext = GlobalConfig.getAppContext();
                  String errorInfo = CommonUtil.getErrorInfo(ex);
                  QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
                }
              } catch (Throwable ignored) {
              }
            }

            // Second pass, gated by the L1 upload interval. When TimeStore says the interval has
            // elapsed, every pending file is moved into the report file again, this time without
            // the data lock, and the current time is saved for L1.
            try {
              DataUploadLevel realLevel = DataUploadLevel.L1;
              long uploadInterval = CommonUtil.getUploadInterval(GlobalConfig.getAppContext(), realLevel);
              boolean forceMerge = TimeStore.isIntervalElapsed(GlobalConfig.getAppContext(), realLevel.name(), uploadInterval);
              CommonUtil.logD("QHFile",
                  "Level:" + realLevel.name() + ",Interval:" + uploadInterval + ",IsMerge:" + forceMerge);
              if (forceMerge) {
                List<String> pendingFiles = listPendingFiles();
                Iterator pendingIterator = pendingFiles.iterator();

                while (pendingIterator.hasNext()) {
                  String fileNameNew = (String) pendingIterator.next();
                  File tempFile = new File(fileNameNew);
                  if (tempFile.exists() && reportFile.exists() && !(tempFile.length() < 35L)) {
                    if (QHStatAgent.isLoggingEnabled()) {
                      Log.i("QHFile", "log report merge:" + realLevel.name());
                    }

                    String sourcePath = tempFile.getAbsolutePath();
                    String targetPath = reportFile.getAbsolutePath();
                    FileUtil.mergeFile(sourcePath, targetPath);
                    FileUtil.deletePath(tempFile.getAbsolutePath());
                  } else if (tempFile.exists() && !(tempFile.length() < 35L)) {
                    if (QHStatAgent.isLoggingEnabled()) {
                      Log.i("QHFile", "log copy to report");
                    }

                    String sourcePath = tempFile.getAbsolutePath();
                    String targetPath = reportFile.getAbsolutePath();
                    FileUtil.moveFile(sourcePath, targetPath);
                    FileUtil.deletePath(tempFile.getAbsolutePath());
                  }
                }

                // The time is saved only after the pass completes. A failure inside the loop skips
                // this line, so the pass runs again on the next call.
                TimeStore.saveNow(GlobalConfig.getAppContext(), realLevel.name());
              }
            } catch (Throwable ex) {
              try {
                Context context = GlobalConfig.getAppContext();
                boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
                if (errorTracking) {
                  Context errorContext = GlobalConfig.getAppContext();
                  String errorInfo = CommonUtil.getErrorInfo(ex);
                  QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
                }
              } catch (Throwable ignored) {
              }
            }

            // A report of at least 35 bytes is merged record by record into the backup with
            // mergeFiles, which also deletes the report.
            if (reportFile.exists() && backupFile.exists() && !(reportFile.length() < 35L)) {
              if (QHStatAgent.isLoggingEnabled()) {
                Log.i("QHFile", "report backup merge");
              }

              String sourcePath = reportFile.getAbsolutePath();
              String targetPath = backupFile.getAbsolutePath();
              mergeFiles(sourcePath, targetPath);
            } else if (reportFile.exists() && !(reportFile.length() < 35L)) {
              if (QHStatAgent.isLoggingEnabled()) {
                Log.i("QHFile", "log copy to backup");
              }

              LineFile sourceFile = new LineFile(reportFile.getAbsolutePath());
              LineFile backupFileNew = new LineFile(backupFile.getAbsolutePath());

              for (int i = 0; i < sourceFile.getLineCount(); ++i) {
                byte[] sourceLine = sourceFile.readLine(i);

                try {
                  String fileStr = CommonUtil.gzipDecompress(sourceLine);
                  // Empty records are skipped, as in mergeFiles.
                  if (fileStr.equals("{}") || fileStr.equals("")) {
                    continue;
                  }

                  JSONObject fileRecord = new JSONObject(fileStr);
                  updateActivities(fileRecord);
                  backupFileNew.appendLine(CommonUtil.compressToBase64(fileRecord.toString()));
                  backupFileNew.flush();
                } catch (Throwable e) {
                  CommonUtil.logException("QHFile", "", e);
                }
              }

              FileUtil.deletePath(reportFile.getAbsolutePath());
            }

            long fileSize = backupFile.length();
            // A backup over the maximum size is deleted whole, including records loadBytes has not
            // yet served.
            if (fileSize > GlobalConfig.getMaxBackupSize()) {
              CommonUtil.logW("QHFile",
                  "backup file  size is " + fileSize + " max size is "
                      + GlobalConfig.getMaxBackupSize() + " delete file ", null);
              FileUtil.deleteFile(backupFile);
            }

            return true;
          }
        }
      }
    }
  }

  /**
   * For every stored data file, removes each header field whose flag is not set in flag, then
   * writes the record back. Example: a FlagSet with only flag 3 keeps "bo" and removes the other
   * twelve listed fields. Records without a header are written back too, and writeReport gives
   * them a fresh full header.
   */
  @Override
  public void setLimits(Context context, String appKey, FlagSet flag) {
    FileLocker lock = FileLocker.forPath(lockKey);

    JSONObject current;
    try {
      lock.lock();
      List<String> list = listStoredFiles();
      Iterator fileIterator = list.iterator();

      while (fileIterator.hasNext()) {
        String fileName = (String) fileIterator.next();
        current = readReport(fileName, appKey);
        if (current.has("header")) {
          JSONObject header = current.getJSONObject("header");
          if (!flag.hasFlag(3)) {
            header.remove("bo");
          }

          if (!flag.hasFlag(4)) {
            header.remove("br");
          }

          if (!flag.hasFlag(2)) {
            header.remove("co");
          }

          if (!flag.hasFlag(13)) {
            header.remove("cp");
          }

          if (!flag.hasFlag(9)) {
            header.remove("im");
          }

          if (!flag.hasFlag(6)) {
            header.remove("u");
          }

          if (!flag.hasFlag(10)) {
            header.remove("la");
          }

          if (!flag.hasFlag(15)) {
            header.remove("lt");
          }

          if (!flag.hasFlag(14)) {
            header.remove("lo");
          }

          if (!flag.hasFlag(5)) {
            header.remove("mf");
          }

          if (!flag.hasFlag(0)) {
            header.remove("mo");
          }

          if (!flag.hasFlag(1)) {
            header.remove("op");
          }

          if (!flag.hasFlag(8)) {
            header.remove("tag");
          }
        }

        writeReport(fileName, appKey, current);
      }
    } catch (Throwable ex) {
      try {
        boolean errorTracking = CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2);
        if (errorTracking) {
          Context errorContext = context;
          String errorInfo = CommonUtil.getErrorInfo(ex);
          QHStatAgent.reportError(errorContext, errorInfo, "dcsdk");
        }

        CommonUtil.logException("QHFile", "", ex);
      } finally {
        lock.unlock();
        lock.close();
      }

      return;
    }

    lock.unlock();
    lock.close();
  }

  /**
   * Deletes the first line of the backup file and returns LineFile.deleteFirstLine's result; any
   * failure is logged and gives false.
   */
  @Override
  public boolean isActive() {
    try {
      LineFile lineFile = new LineFile(backupPath);

      boolean deleted;
      try {
        deleted = lineFile.deleteFirstLine();
      } finally {
        lineFile.close();
      }

      return deleted;
    } catch (Throwable ex) {
      CommonUtil.logException("QHFile", "", ex);
      return false;
    }
  }

  /**
   * Returns true when nothing is waiting to be sent: the backup is missing or at most 35 bytes,
   * and the pending data files add up to at most 35 bytes. Even then it returns false when no send
   * happened today and free space is at or below the minimum. Empty paths also give true.
   */
  @Override
  public boolean isEnabled(Context context) {
    if(TextUtils.isEmpty(backupPath)){
      return true;
    }
    if(TextUtils.isEmpty(dataPath)){
      return true;
    }
    File file = new File(backupPath);
    DataUploadLevel level = DataUploadLevel.L5;

    long pendingSize = getPendingSize();
    // File.length() is 0 for a missing file, so the second clause also covers a missing backup.
    // Example: a 20-byte backup with no pending data passes; a 500-byte backup fails.
    if ((!file.exists() && pendingSize == 0L) || (file.length() <= 35L && pendingSize <= 35L)) {
      try {
        if (!hasSentToday(context)) {
          long storageSize = FileUtil.getFreeSpace();
          if (storageSize <= GlobalConfig.getMinStorageSize()) {
            CommonUtil.logD("QHFile", "FreeSize=" + storageSize + ",getMinStorageSize="
                + GlobalConfig.getMinStorageSize());
            return false;
          }
        }
      } catch (Throwable e) {
        CommonUtil.logException("QHFile", "", e);
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the backup file's first line when it has at least 35 bytes. A shorter line is dropped
   * when more lines follow, and an empty array is returned. When no send happened today and free
   * space is low, it instead returns a compressed header built with the free-space figure. Errors
   * give an empty array.
   */
  @Override
  public byte[] loadBytes(Context context) {
    LineFile lineFile = null;
    try {
      lineFile = new LineFile(backupPath);
      byte[] lastLine = lineFile.readLine(0);
      if (lastLine.length < 35L) {
        try {
          if (!hasSentToday(context)) {
            long storageSize = FileUtil.getFreeSpace();
            long minStorageSize = GlobalConfig.getMinStorageSize();
            if (storageSize <= minStorageSize) {
              CommonUtil.logD("QHFile", "FreeSize=" + storageSize + ",getMinStorageSize="
                  + GlobalConfig.getMinStorageSize());
              return CommonUtil.compressToBase64(JsonBuilder.buildHeader(context, storageSize).toString());
            }
          }
        } catch (Throwable e) {
          CommonUtil.logException("QHFile", "", e);
        }

        // A lone short line is kept rather than deleted.
        if (lineFile.getLineCount() > 1) {
          lineFile.deleteFirstLine();
        }

        return new byte[0];
      } else {
        return lastLine;
      }
    } catch (Throwable e) {
      CommonUtil.logException("QHFile", "", e);
      return new byte[0];
    } finally {
      if (lineFile != null) {
        lineFile.close();
      }
    }
  }

  /**
   * Deletes the backup file if it exists; a failure is only logged.
   */
  @Override
  public void release() {
    try {
      File backupFile = new File(backupPath);
      if (backupFile.exists()) {
        FileUtil.deleteFile(backupFile);
      }
    } catch (Throwable e) {
      CommonUtil.logException("QHFile", "", e);
    }

  }

}
