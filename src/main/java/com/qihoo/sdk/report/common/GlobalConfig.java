/*
 * Holds the reporting SDK's process-wide settings: server addresses, storage and lock paths, size
 * and count limits, session and upload intervals, and sampling results. Most values exist twice,
 * as a static field with a built-in default and as an entry in DefaultPrefs; setters write both,
 * and most getters read the preference with the field as fallback, so a value saved earlier wins
 * over the default after a restart. loadConfig runs once per process to copy saved values into the
 * fields and migrate an old storage file name. init stores the application context that
 * resolveContext and getVersionName fall back on.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.config.ControlFlag;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

public final class GlobalConfig {
    private static Context appContext = null;
    public static int defaultFlag = 0;
    /**
     * Addresses are stored Base64-encoded and decoded when the class loads.
     */
    public static String primaryUrl = CommonUtil.decodeBase64("aHR0cHM6Ly9wLnMuMzYwLmNuL3BzdGF0L3Bsb2cucGhw");
    public static String appKeyUrl = CommonUtil.decodeBase64("aHU6pQJ0Lp0hCzZoGgJvEqIaH8AePKK2VC41xKIlaRLoyRcr");
    public static String secondaryUrl = CommonUtil.decodeBase64("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvYWNwdC5kbw==");
    public static String tertiaryUrl = CommonUtil.decodeBase64("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvc2RrLmRv");
    public static String quaternaryUrl = CommonUtil.decodeBase64("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvbW9uaWxvZy5kbw==");
    public static String baseUrl = CommonUtil.decodeBase64("aHR0cHM6Ly9zZGsucy4zNjAuY24=");
    public static String extraServiceUrl = CommonUtil.decodeBase64("aHR0cHM6Ly9hYnRlc3QubS5zLjM2MC5jbi9hYnRlc3QvY2xvdWQuc28=");
    public static String persistencePath = "360/sdk/persistence/";
    /**
     * Default for the LimitItems preference, wrapped in a ControlFlag by limitFlag and
     * getLimitFlag.
     */
    public static long limitItems = 1777013;
    private static boolean initialized = false;
    private static String lastVersion = "";
    private static String versionName = "";
    private static String controlVersion = "0";
    private static String extraTag = "";
    private static String lockPathPrefix = "";
    private static String storageDir = "";
    private static long continueSessionMillis = 30000;
    private static long packageMaxSize = 5120L;
    private static long reportProtocol = 1;
    private static long feedback = 0;
    private static long maxExceptionCount = 100;
    private static long maxNativeExceptionCount = 20;
    private static long reportTimerMaxTime = 30;
    private static long maxNativeCrashFileSize = 2097152;
    private static long maxBackupSize = 2097152;
    private static long minStorageSize = 52428800;
    private static long timeIntervalConfig = 1;
    /**
     * Upload intervals keyed by a network prefix plus the DataUploadLevel name, such as G3 with L5
     * giving G3L5; filled by loadConfig and the setters and used as fallback by the interval
     * getters.
     */
    private static HashMap<String, Long> levelIntervals = new HashMap<>();
    private static long timeIntervalBg = 28800;
    private static long reportToSleepTimes = 1;

    private static ControlFlag limitFlag = new ControlFlag(limitItems);

    /**
     * The system property "qdas.server" (scheme://host:port), when set, takes the place of the
     * scheme and host of the SDK's server addresses; the path and query stay.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("qdas.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("//") + 2);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static void init(Context context) {
        try {
            appContext = context.getApplicationContext();
        } catch (Throwable unused) {
        }
    }

    public static synchronized void loadConfig(Context context) {
        synchronized (GlobalConfig.class) {
            // The initialized flag makes every later call do nothing, so values saved after the
            // first load reach the fields only through the setters.
            if (!initialized) {
                CommonUtil.init(context);
                String appKey = CommonUtil.getAppKey(context);
                // One-time migration per app key: the file under the storage directory named by
                // the NO_WRAP Base64 of the package name is renamed to the app key, which is the
                // file readTTimes and setTTimes use, and the flag stops it repeating.
                if (!DefaultPrefs.getValue(null, context, "tt_upgrade_flag-" + appKey, Boolean.FALSE)) {
                    String encodedPackageName = CommonUtil.bytesToString(Base64.encode(CommonUtil.toUtf8Bytes(context.getPackageName()), 2));
                    FileUtil.renameFile(getStorageDir(context) + encodedPackageName, getStorageDir(context) + appKey);
                    DefaultPrefs.setValue(null, context, "tt_upgrade_flag-" + appKey, Boolean.TRUE);
                }
                // The contains check keeps the p parameter from being appended twice.
                if (!appKeyUrl.contains("?")) {
                    appKeyUrl += "?p=" + CommonUtil.getAppKey(context);
                }
                if (TextUtils.isEmpty(versionName)) {
                    versionName = CommonUtil.getVersionName(context);
                }
                // Defaults to the current version name, so on a first run lastVersion equals
                // versionName.
                lastVersion = DefaultPrefs.getString(context, "LastVersion", versionName);
                minStorageSize = DefaultPrefs.getValue(null, context, "MinStorageSize", Long.valueOf(minStorageSize)).longValue();
                maxBackupSize = DefaultPrefs.getValue(null, context, "MaxBackupSize", Long.valueOf(maxBackupSize)).longValue();
                // With under 104857600 bytes of available memory the backup cap drops to 102400; a
                // saved 2097152, for example, becomes 102400 for this process without being
                // written back.
                if ((CommonUtil.getAvailableMemory(context) < 104857600) && maxBackupSize > 102400) {
                    maxBackupSize = 102400;
                }
                packageMaxSize = DefaultPrefs.getValue(null, context, "PackageMaxSize", Long.valueOf(packageMaxSize)).longValue();
                feedback = DefaultPrefs.getValue(null, context, "Feedback", Long.valueOf(feedback)).longValue();
                timeIntervalConfig = DefaultPrefs.getValue(null, context, "timeInterval_Config", Long.valueOf(timeIntervalConfig)).longValue();
                try {
                    // Each level key is loaded with its own default, for example G2L5 600 and WL5
                    // 30; a failure is passed to QHStatAgent.onError only when
                    // CommonUtil.getFlag(feedback, 2) is true, and loading still marks itself
                    // done.
                    levelIntervals.put("G2L1", DefaultPrefs.getValue(null, context, "G2L1", 86400L));
                    levelIntervals.put("G3L1", DefaultPrefs.getValue(null, context, "G3L1", 86400L));
                    levelIntervals.put("G4L1", DefaultPrefs.getValue(null, context, "G4L1", 86400L));
                    levelIntervals.put("WL1", DefaultPrefs.getValue(null, context, "WL1", 86400L));
                    levelIntervals.put("G2L5", DefaultPrefs.getValue(null, context, "G2L5", 600L));
                    levelIntervals.put("G3L5", DefaultPrefs.getValue(null, context, "G3L5", 300L));
                    levelIntervals.put("G4L5", DefaultPrefs.getValue(null, context, "G4L5", 180L));
                    levelIntervals.put("WL5", DefaultPrefs.getValue(null, context, "WL5", 30L));
                } catch (Throwable e) {
                    if (CommonUtil.getFlag(feedback, 2)) {
                        QHStatAgent.onError(context, CommonUtil.getStackTrace(e), "dcsdk");
                    }
                    CommonUtil.logError("GlobalConfig", "", e);
                }
                initialized = true;
            }
        }
    }

    public static String getControlVersion(Context context) {
        return DefaultPrefs.getString(context, "ControlVersion", controlVersion);
    }

    public static String getM2(Context context) {
        // Uses the QH_SDK_M2 preference group instead of the null one used elsewhere; setM2 writes
        // the same group.
        return DefaultPrefs.getValue("QH_SDK_M2", context, "M2", "");
    }

    public static boolean isSamplingHit(Context context, String name) {
        // A name never configured reads as -1 and so counts as a hit; setSamplingRate stores -1
        // for a hit and -2 for a miss.
        return CommonUtil.getLong(context, "SamplingResult_" + name, -1L) == -1;
    }

    public static long getReportToSleepTimes(Context context) {
        return DefaultPrefs.getValue(null, context, "reportToSleepTimes", Long.valueOf(reportToSleepTimes)).longValue();
    }

    public static long getContinueSessionMillis(Context context) {
        return DefaultPrefs.getValue(null, context, "ContinueSessionMillis", Long.valueOf(continueSessionMillis)).longValue();
    }

    public static long getReportProtocol(Context context) {
        // The key spelling must match the one in setReportProtocol; changing it in one place loses
        // saved values.
        return DefaultPrefs.getValue(null, context, "ReportPortocol", Long.valueOf(reportProtocol)).longValue();
    }

    public static void setFeedback(Context context, long value) {
        feedback = value;
        DefaultPrefs.setValue(null, context, "Feedback", Long.valueOf(value));
    }

    public static void setMaxExceptionCount(Context context, long value) {
        maxExceptionCount = value;
        DefaultPrefs.setValue(null, context, "MaxExceptionCount", Long.valueOf(value));
    }

    public static void setMaxNativeExceptionCount(Context context, long value) {
        maxNativeExceptionCount = value;
        DefaultPrefs.setValue(null, context, "MaxNativeExceptionCount", Long.valueOf(value));
    }

    public static void setReportTimerMaxTime(Context context, long value) {
        reportTimerMaxTime = value;
        DefaultPrefs.setValue(null, context, "ReportTimerMaxTime", Long.valueOf(value));
    }

    public static void setMaxNativeCrashFileSize(Context context, long value) {
        maxNativeCrashFileSize = value;
        DefaultPrefs.setValue(null, context, "MaxNativeCrashFileSzie", Long.valueOf(value));
    }

    public static void setLimitItems(Context context, long value) {
        CommonUtil.logDebug("GlobalConfig", "---------------" + value);
        limitItems = value;
        // The field is rebuilt here, but getLimitFlag builds a new ControlFlag from the saved
        // preference on each call.
        limitFlag = new ControlFlag(value);
        DefaultPrefs.setValue(null, context, "LimitItems", Long.valueOf(limitItems));
        CommonUtil.logDebug("GlobalConfig", "LimitItems:" + limitItems);
    }

    private static String getStorageDir(Context context) {
        // Resolved once; the first context decides the directory for all later calls.
        if (storageDir.length() == 0) {
            storageDir = FileUtil.getPersistDir(context);
        }
        return storageDir;
    }

    public static String getEventExtra() {
        return extraTag;
    }

    public static String getLastVersion() {
        return lastVersion;
    }

    public static String getLockFilePath(Context context, String name) {
        // The prefix is built once from the lock base directory and the NO_WRAP Base64 of the
        // package name; mkdir creates only the last level, so the base directory must already
        // exist.
        if (lockPathPrefix.length() == 0) {
            lockPathPrefix = FileUtil.getLockBaseDir(context) + "lock/" + CommonUtil.bytesToString(Base64.encode(CommonUtil.toUtf8Bytes(context.getPackageName()), 2));
            File file = new File(FileUtil.getLockBaseDir(context) + "lock/");
            if (!file.exists()) {
                file.mkdir();
            }
        }
        // A name n gives <prefix>.n.lock; the file is created if missing, and a failure is only
        // logged, so the path is returned either way.
        String lockPath = lockPathPrefix + "." + name + ".lock";
        File lockFile = new File(lockPath);
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Throwable e) {
                CommonUtil.logError("GlobalConfig", "", e);
            }
        }
        return lockPath;
    }

    public static long readTTimes(Context context, String appKey) {
        long times;
        try {
            String content = FileUtil.readFile(getStorageDir(context) + appKey);
            // Returns 1 when the file is empty, unreadable or not a whole number; content 7 yields
            // 7, content 7x yields 1.
            if (content.length() <= 0) {
                times = 1;
            } else {
                try {
                    times = Long.parseLong(content);
                } catch (Throwable unused) {
                    return 1;
                }
            }
        } catch (Throwable e) {
            CommonUtil.logInfo("GlobalConfig", e.toString());
            return 1;
        }
        try {
            CommonUtil.logDebug("TTimes---packageName", "TTimes:" + times + "-----appkey" + appKey);
            return times;
        } catch (Throwable e) {
            CommonUtil.logInfo("GlobalConfig", e.toString());
            return 1;
        }
    }

    public static long getTimeIntervalBg(Context context) {
        return DefaultPrefs.getValue(null, context, "timeInterval_BG", Long.valueOf(timeIntervalBg)).longValue();
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void setControlVersion(Context context, String version) {
        controlVersion = version;
        DefaultPrefs.setValue(null, context, "ControlVersion", version);
    }

    public static void setMaxBackupSize(Context context, long value) {
        maxBackupSize = value;
        DefaultPrefs.setValue(null, context, "MaxBackupSize", Long.valueOf(value));
    }

    public static void setMinStorageSize(Context context, long value) {
        minStorageSize = value;
        DefaultPrefs.setValue(null, context, "MinStorageSize", Long.valueOf(value));
    }

    public static void setReportProtocol(Context context, long value) {
        reportProtocol = value;
        DefaultPrefs.setValue(null, context, "ReportPortocol", Long.valueOf(value));
    }

    public static long getMaxExceptionCount(Context context) {
        return DefaultPrefs.getLong(context, "MaxExceptionCount", maxExceptionCount);
    }

    public static long getMaxNativeExceptionCount(Context context) {
        return DefaultPrefs.getLong(context, "MaxNativeExceptionCount", maxNativeExceptionCount);
    }

    public static long getReportTimerMaxTime(Context context) {
        return DefaultPrefs.getLong(context, "ReportTimerMaxTime", reportTimerMaxTime);
    }

    public static long getMaxNativeCrashFileSize(Context context) {
        // The key spelling must match the one in setMaxNativeCrashFileSize, or saved values are
        // lost.
        return DefaultPrefs.getLong(context, "MaxNativeCrashFileSzie", maxNativeCrashFileSize);
    }

    public static ControlFlag getLimitFlag(Context context) {
        return new ControlFlag(CommonUtil.getLong(context, "LimitItems", limitItems));
    }

    public static void setPackageMaxSize(Context context, long value) {
        packageMaxSize = value;
        DefaultPrefs.setValue(null, context, "PackageMaxSize", Long.valueOf(value));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean setTTimes(Context context, long times, String appKey) {
        try {
            // Overwrites the per-app-key file that readTTimes parses; returns false when the write
            // throws.
            return FileUtil.writeFile(getStorageDir(context) + appKey, String.valueOf(times));
        } catch (Throwable e) {
            CommonUtil.logError("GlobalConfig", "setTTimes", e);
            return false;
        }
    }

    public static void setWInterval(Context context, long interval, QHStatAgent.DataUploadLevel dataUploadLevel) {
        // The key is W plus the level name, the same scheme loadConfig uses for WL1 and WL5.
        String key = "W" + dataUploadLevel.name();
        levelIntervals.put(key, interval);
        DefaultPrefs.setValue(null, context, key, Long.valueOf(interval));
    }

    public static long getMinStorageSize() {
        return minStorageSize;
    }

    public static long getFeedback() {
        return feedback;
    }

    public static float getTimeZoneOffsetHours() {
        float rawOffset = TimeZone.getDefault().getRawOffset();
        // Divides the raw offset in milliseconds by 3,600,000, so 19800000 ms gives 5.5;
        // getRawOffset leaves out daylight saving.
        return ((rawOffset / 60.0f) / 60.0f) / 1000.0f;
    }

    public static Context resolveContext(Context context) {
        // Prefers the context stored by init; before init it uses the caller's application
        // context, or the caller's context itself if that call throws.
        Context current = appContext;
        if (current == null) {
            CommonUtil.logDebug("GlobalConfig", "applicationContext is null");
            try {
                return context.getApplicationContext();
            } catch (Throwable unused) {
                return context;
            }
        }
        return current;
    }

    public static void setSamplingRate(Context context, String name, long rate) {
        // A new draw happens only when the rate differs from the saved one, so repeating a rate
        // keeps the earlier result.
        if (rate != DefaultPrefs.getValue(null, context, "Sampling_" + name, -1L).longValue()) {
            CommonUtil.logDebug("GlobalConfig", name + "的采样比例设置为：" + rate);
            DefaultPrefs.setValue(null, context, "Sampling_" + name, Long.valueOf(rate));
            if (rate <= 0) {
                DefaultPrefs.setValue(null, context, "SamplingResult_" + name, -2L);
                return;
            }
            // nextInt(100) gives 0 to 99, so the hit chance is rate percent: with rate 30, draws 0
            // to 29 hit; 100 or more always hits, and a rate of 0 or below was already stored as a
            // miss above.
            int nextInt = new Random().nextInt(100);
            CommonUtil.logDebug("GlobalConfig", name + "的采样抽签值为：" + nextInt);
            if (nextInt < rate) {
                DefaultPrefs.setValue(null, context, "SamplingResult_" + name, -1L);
                return;
            }
            DefaultPrefs.setValue(null, context, "SamplingResult_" + name, -2L);
        }
    }

    public static long getMaxBackupSize() {
        return maxBackupSize;
    }

    public static void setContinueSessionMillis(Context context, long value) {
        continueSessionMillis = value;
        DefaultPrefs.setValue(null, context, "ContinueSessionMillis", Long.valueOf(value));
    }

    public static void setG4Interval(Context context, long interval, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "G4" + dataUploadLevel.name();
        levelIntervals.put(key, interval);
        DefaultPrefs.setValue(null, context, key, Long.valueOf(interval));
    }

    public static long getPackageMaxSize() {
        return packageMaxSize;
    }

    public static long getWInterval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "W" + dataUploadLevel.name();
        // Lookup order is saved preference, then the in-memory map, then 30; the G3 and G4 getters
        // use 300 and 180 instead.
        return DefaultPrefs.getValue(null, context, key, Long.valueOf(getLevelInterval(key, 30L))).longValue();
    }

    public static long getTimeIntervalConfig() {
        return timeIntervalConfig;
    }

    public static void setReportToSleepTimes(Context context, long value) {
        reportToSleepTimes = value;
        DefaultPrefs.setValue(null, context, "reportToSleepTimes", Long.valueOf(value));
    }

    private static long getLevelInterval(String key, long defaultValue) {
        return levelIntervals.containsKey(key) ? levelIntervals.get(key).longValue() : defaultValue;
    }

    public static void setG2Interval(Context context, long interval, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "G2" + dataUploadLevel.name();
        levelIntervals.put(key, interval);
        DefaultPrefs.setValue(null, context, key, Long.valueOf(interval));
    }

    public static long getG3Interval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "G3" + dataUploadLevel.name();
        return DefaultPrefs.getValue(null, context, key, Long.valueOf(getLevelInterval(key, 300L))).longValue();
    }

    public static void setTimeIntervalBg(Context context, long value) {
        timeIntervalBg = value;
        DefaultPrefs.setValue(null, context, "timeInterval_BG", Long.valueOf(value));
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            // Reads from the context saved by init, so init must run before the first call unless
            // setVersionName or loadConfig has already filled the name.
            versionName = CommonUtil.getVersionName(appContext);
        }
        return versionName;
    }

    public static void setM2(Context context, String value) {
        DefaultPrefs.setValue("QH_SDK_M2", context, "M2", value);
        CommonUtil.logDebug("GlobalConfig", "SetM2=" + value);
    }

    public static void setG3Interval(Context context, long interval, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "G3" + dataUploadLevel.name();
        levelIntervals.put(key, interval);
        DefaultPrefs.setValue(null, context, key, Long.valueOf(interval));
    }

    public static long getG4Interval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "G4" + dataUploadLevel.name();
        return DefaultPrefs.getValue(null, context, key, Long.valueOf(getLevelInterval(key, 180L))).longValue();
    }

    public static void setTimeIntervalConfig(Context context, long value) {
        timeIntervalConfig = value;
        DefaultPrefs.setValue(null, context, "timeInterval_Config", Long.valueOf(value));
    }

    public static void setLevelInterval(Context context, String key, long interval) {
        // Accepts any key, so entries no typed getter reads can be set; both the map and the saved
        // preference are updated.
        levelIntervals.put(key, interval);
        DefaultPrefs.setValue(null, context, key, Long.valueOf(interval));
        CommonUtil.logDebug("GlobalConfig", key + ":" + interval);
    }
}
