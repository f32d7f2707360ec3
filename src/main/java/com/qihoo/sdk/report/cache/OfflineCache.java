package com.qihoo.sdk.report.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.FileUtil;
import com.qihoo.sdk.report.common.HeaderManager;
import com.qihoo.sdk.report.common.LineFile;
import com.qihoo.sdk.report.common.SessionIdProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The offline store. Records (events, pages, errors) are appended one a line to a pending file;
 * uploadAll packs them into upload packages, each a line of gzip+Base64 JSON in the package file
 * ({"header": ..., type: {session id: [records]}}), which the reporter sends and removes one by
 * one. Start and survival reports go to the package file directly.
 */
public final class OfflineCache {
    /**
     * Records a package holds at most, so each line stays well under LineFile's line limit.
     */
    private static final int PACKAGE_RECORDS = 30;

    /**
     * Set once by init and never cleared; clear() empties the files but keeps the instance.
     */
    public static OfflineCache instance;

    private final Context appContext;
    private final String pendingPath;
    private final String packagePath;

    /**
     * Both files live under the SDK's cache directory, which is made here so later appends find
     * it.
     */
    private OfflineCache(Context context) {
        appContext = context;
        String dir = FileUtil.getFilesPath(context) + "cache" + File.separator;
        FileUtil.ensureDir(dir);
        pendingPath = dir + "pending";
        packagePath = dir + "packages";
    }

    /**
     * Holds the application context so no activity is kept alive. A later call with another
     * context changes nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new OfflineCache(context.getApplicationContext());
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Inits on demand, so the static helpers work even before an explicit init.
     */
    private static OfflineCache get(Context context) {
        init(context);
        return instance;
    }

    /**
     * Appends one record of the given type ("event", "activity", "error") for the session.
     */
    public synchronized void saveData(Context context, String appKey, String type, String sessionId, JSONObject data,
                                      QHStatAgent.DataUploadLevel level) throws Exception {
        JSONObject record = new JSONObject();
        record.put("k", appKey);
        record.put("t", type);
        record.put("s", sessionId);
        // A record without a level is stored as L5.
        record.put("l", level == null ? QHStatAgent.DataUploadLevel.L5.name() : level.name());
        record.put("d", data);
        // One JSON object per line, with short keys: k app key, t type, s session, l level, d
        // data.
        new LineFile(pendingPath).appendLine(CommonUtil.toUtf8Bytes(record.toString()));
    }

    /**
     * Saved under the current app key and session; sendNow also triggers an upload at once.
     */
    public static void saveEvent(Context context, JSONObject event, boolean sendNow, QHStatAgent.DataUploadLevel level) throws Exception {
        get(context).saveData(context, CommonUtil.getAppKey(context), "event", SessionIdProvider.getSessionId(context), event, level);
        if (sendNow) {
            CommonUtil.triggerUpload(context, true);
        }
    }

    /**
     * Errors always carry level L9 and use the session passed in, not the current one.
     */
    public static void saveError(Context context, String sessionId, JSONObject error) throws Exception {
        get(context).saveData(context, CommonUtil.getAppKey(context), "error", sessionId, error, QHStatAgent.DataUploadLevel.L9);
    }

    public static void saveStart(Context context, JSONObject header, long syncType, QHStatAgent.DataUploadLevel level) {
        save(context, header, syncType, level);
    }

    /**
     * A report that is only a header (start, survival) becomes a package of its own.
     */
    public static void save(Context context, JSONObject header, long syncType, QHStatAgent.DataUploadLevel level) {
        // Failures are logged, so a start or survival report can be lost, but this never throws.
        try {
            JSONObject pack = new JSONObject();
            pack.put("header", header);
            pack.put("type", syncType);
            get(context).addPackage(pack);
        } catch (Throwable th) {
            CommonUtil.logError("OfflineCache", "save", th);
        }
    }

    private synchronized void addPackage(JSONObject pack) throws Exception {
        // Each package is exactly one line, so deleteFirstLine drops exactly one sent package.
        new LineFile(packagePath).appendLine(CommonUtil.compressToString(pack.toString()).getBytes());
    }

    /**
     * Starts an upload once a package's worth of records is waiting.
     */
    public static void checkUpload(Context context) {
        // Thirty waiting records trigger an upload; fewer wait for some other trigger.
        if (lineCount(get(context).pendingPath) >= PACKAGE_RECORDS) {
            CommonUtil.triggerUpload(context, true);
        }
    }

    /**
     * Packs every pending record into packages, grouped by app key, at most PACKAGE_RECORDS each.
     */
    public synchronized void uploadAll() throws Exception {
        LineFile pending = new LineFile(pendingPath);
        int count = pending.getLineCount();
        // An empty pending file makes no package; it is closed, not deleted.
        if (count == 0) {
            pending.close();
            return;
        }
        Map<String, JSONObject> packs = new LinkedHashMap<>();
        Map<String, Integer> sizes = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            byte[] line = pending.readLine(i);
            // Empty lines are skipped.
            if (line.length == 0) {
                continue;
            }
            // A line that does not parse, or one lacking "t", throws out of uploadAll. The pending
            // file is then left in place, and packages already written stay written.
            JSONObject record = new JSONObject(CommonUtil.bytesToString(line));
            String appKey = record.optString("k");
            JSONObject pack = packs.get(appKey);
            // A full package is written out and a new one started. For example, 65 records of one
            // key give packages of 30, 30 and 5.
            if (pack == null || sizes.get(appKey) >= PACKAGE_RECORDS) {
                if (pack != null) {
                    addPackage(pack);
                }
                pack = new JSONObject();
                // Every package gets a fresh header for its app key, built at packing time, not
                // when the records were saved.
                pack.put("header", HeaderManager.getHeader(appContext, appKey));
                packs.put(appKey, pack);
                sizes.put(appKey, 0);
            }
            // Inside a package, records are grouped by type, then by session id, keeping file
            // order.
            JSONObject byType = pack.optJSONObject(record.getString("t"));
            if (byType == null) {
                byType = new JSONObject();
                pack.put(record.getString("t"), byType);
            }
            JSONArray records = byType.optJSONArray(record.optString("s"));
            if (records == null) {
                records = new JSONArray();
                byType.put(record.optString("s"), records);
            }
            records.put(record.get("d"));
            sizes.put(appKey, sizes.get(appKey) + 1);
        }
        // Each key's last, partly filled package is written only after the loop.
        for (JSONObject pack : packs.values()) {
            addPackage(pack);
        }
        // The pending file is removed only after every package is written, so a failure leaves the
        // records to pack again.
        pending.close();
        FileUtil.deleteFile(new File(pendingPath));
    }

    /**
     * The oldest package as stored (Base64 of gzip JSON), or an empty array when there is none.
     */
    public synchronized byte[] readNextPackage(Context context) {
        LineFile packages = new LineFile(packagePath);
        byte[] data = packages.getLineCount() > 0 ? packages.readLine(0) : new byte[0];
        packages.close();
        return data;
    }

    public static boolean removeNext(Context context) {
        OfflineCache cache = get(context);
        synchronized (cache) {
            // Locks the same instance as the writers, so the delete cannot interleave with an
            // append.
            return new LineFile(cache.packagePath).deleteFirstLine();
        }
    }

    public static boolean isEmpty(Context context) {
        OfflineCache cache = get(context);
        // Both files must be empty; each count opens and closes its file.
        return lineCount(cache.pendingPath) == 0 && lineCount(cache.packagePath) == 0;
    }

    private static int lineCount(String path) {
        LineFile file = new LineFile(path);
        int count = file.getLineCount();
        file.close();
        return count;
    }

    /**
     * Uploads stop in safe and manual mode.
     */
    public static boolean isUploadDisabled(Context context) {
        // Either mode alone is enough to stop uploads.
        return QHConfig.isSafeModel(context) || QHConfig.isManualMode(context);
    }

    /**
     * Drops all pending records and all unsent packages.
     */
    public synchronized void clear() {
        FileUtil.deleteFile(new File(pendingPath));
        FileUtil.deleteFile(new File(packagePath));
    }
}
