/*
 * Holds process-wide static settings for a reporting SDK: endpoint strings, size and count limits,
 * upload intervals, sampling results, storage and lock paths. initConfig runs once per process and
 * must run before the plain getters (getPackageMaxSize, getFeedback, getMinStorageSize and
 * others), which return only the static fields it loads from the EventTracker store. Most setters
 * write both the static field and the store, while getters that take a Context read the store and
 * fall back to the field. As a result, a persisted value wins over the in-memory default.
 */
package app.net.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.control.FlagSet;

import com.qihoo.mysdk.report.QHStatAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

/**
 * Every field and method is static, so all callers in the process share one copy of this state.
 */
public final class GlobalConfig {
    /**
     * Endpoints are decoded once when the class loads, and initConfig later reassigns
     * secondAddress to append a query parameter.
     */
    public static String firstAddress = CommonUtil.base64Decode("aHR0cHM6Ly9wLnMuMzYwLmNuL3BzdGF0L3Bsb2cucGhw");
    public static String secondAddress = CommonUtil.base64Decode("aHR0cHM6Ly9wLnMuMzYwLmNuL3VwZGF0ZS91cGRhdGUucGhw");
    public static String thirdAddress = CommonUtil.base64Decode("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvYWNwdC5kbw==");
    public static String fourthAddress = CommonUtil.base64Decode("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvc2RrLmRv");
    public static String fifthAddress = CommonUtil.base64Decode("aHR0cHM6Ly9zZGsucy4zNjAuY24=");
    public static String sixthAddress = CommonUtil.base64Decode("aHR0cHM6Ly9hYnRlc3QubS5zLjM2MC5jbi9hYnRlc3QvY2xvdWQuc28=");
    public static String persistenceDir = "360/sdk/persistence/";
    /**
     * Bit-mask value that FlagSet wraps; setLimitItems replaces it together with limitItemsHolder.
     */
    public static long limitItems = 1777013L;
    /**
     * Guards initConfig, which sets it only after its last step, so a call that throws earlier is
     * retried on the next call.
     */
    public static boolean initialized = false;
    public static String lastVersion = "";
    public static String versionName = "";
    public static String controlVersion = "0";
    public static String cachedValue = "";
    public static String lockDir = "";
    public static String basePath = "";
    /**
     * 30000 ms is 30 seconds, and it is the fallback for getContinueSessionMillis.
     */
    public static long continueSessionMillis = 30000L;
    public static long packageMaxSize = 5120L;
    public static long reportProtocol = 1L;
    public static long feedback = 0L;
    public static long maxExceptionCount = 100L;
    public static long maxNativeExceptionCount = 20L;
    public static long reportTimerMaxTime = 30L;
    /**
     * 2097152 is 2 × 1024 × 1024 (2 MiB).
     */
    public static long maxNativeCrashFileSize = 2097152L;
    public static long maxBackupSize = 2097152L;
    /**
     * 52428800 is 50 × 1024 × 1024 (50 MiB).
     */
    public static long minStorageSize = 52428800L;
    public static long timeIntervalConfig = 1L;
    /**
     * Keys are a prefix plus a DataUploadLevel name, such as "G3L5"; initConfig and putInterval
     * fill it.
     */
    public static HashMap<String, Long> intervalOverrides = new HashMap<>();
    public static long timeIntervalBg = 28800L;
    public static long reportToSleepTimes = 1L;
    /**
     * Stays null until initAppContext succeeds, and getVersionName and resolveContext depend on
     * it.
     */
    public static Context appContext = null;
    /**
     * setLimitItems rebuilds this holder, but getLimitItems builds a new FlagSet from the stored
     * config instead of returning it.
     */
    public static FlagSet limitItemsHolder = new FlagSet(limitItems);
    public static int unusedCounter = 0;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Any Throwable is swallowed, so a null context leaves appContext unchanged.
     */
    public static void initAppContext(Context context) {
        try {
            appContext = context.getApplicationContext();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static synchronized, so concurrent first calls are serialized on the class and only one
     * performs the loading.
     */
    public static synchronized void initConfig(Context context) {
        if (initialized) {
            return;
        }
        CommonUtil.init(context);
        String appKey = CommonUtil.readAppKey(context);
        // One-time migration per app key: the entry named by the package name's Base64 form
        // (NO_WRAP, so no trailing newline in the path) is renamed to the app key. The flag is
        // then stored whatever renameFile returns, so the rename is not tried again.
        if (!EventTracker.getBoolean(context, "tt_upgrade_flag-" + appKey, Boolean.FALSE)) {
            String packageName = context.getPackageName();
            String encoded = CommonUtil.bytesToUtf8String(Base64.encode(CommonUtil.toUtf8Bytes(packageName), Base64.NO_WRAP));
            FileUtil.renameFile(getBasePath(context) + encoded, getBasePath(context) + appKey);
            EventTracker.put(context, "tt_upgrade_flag-" + appKey, Boolean.TRUE);
        }
        // The '?' check makes this append happen at most once: after the first call the address
        // already holds "?p=".
        if (!secondAddress.contains("?")) {
            secondAddress = secondAddress + "?p=" + CommonUtil.readAppKey(context);
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = CommonUtil.getVersionName(context);
        }
        // versionName must be resolved first because it is the default when no "LastVersion" is
        // stored.
        lastVersion = EventTracker.getString(context, "LastVersion", versionName);
        minStorageSize = EventTracker.getLong(context, "MinStorageSize", minStorageSize);
        maxBackupSize = EventTracker.getLong(context, "MaxBackupSize", maxBackupSize);
        // When available memory is below 104857600 bytes (100 MiB), the backup cap is clamped to
        // 102400. For example, a stored 2097152 becomes 102400. The clamp is applied only in
        // memory and is not persisted.
        if (CommonUtil.getAvailableMemory(context) < 100 * 1024 * 1024) {
            if (maxBackupSize > 100 * 1024) {
                maxBackupSize = 100 * 1024;
            }
        }
        packageMaxSize = EventTracker.getLong(context, "PackageMaxSize", packageMaxSize);
        feedback = EventTracker.getLong(context, "Feedback", feedback);
        timeIntervalConfig = EventTracker.getLong(context, "timeInterval_Config", timeIntervalConfig);
        // Each entry is the stored value, or else the default shown. The L1 keys default to 86400
        // and the L5 keys default to 600, 300, 180 or 30 depending on the prefix.
        try {
            intervalOverrides.put("G2L1", EventTracker.getLong(context, "G2L1", 86400L));
            intervalOverrides.put("G3L1", EventTracker.getLong(context, "G3L1", 86400L));
            intervalOverrides.put("G4L1", EventTracker.getLong(context, "G4L1", 86400L));
            intervalOverrides.put("WL1", EventTracker.getLong(context, "WL1", 86400L));
            intervalOverrides.put("G2L5", EventTracker.getLong(context, "G2L5", 600L));
            intervalOverrides.put("G3L5", EventTracker.getLong(context, "G3L5", 300L));
            intervalOverrides.put("G4L5", EventTracker.getLong(context, "G4L5", 180L));
            intervalOverrides.put("WL5", EventTracker.getLong(context, "WL5", 30L));
        } catch (Throwable th) {
            // The error is reported only when CommonUtil.isFlagSet(feedback, 2) holds. It is
            // always logged.
            if (CommonUtil.isFlagSet(feedback, 2)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(th), "dcsdk");
            }
            CommonUtil.logException("GlobalConfig", "", th);
        }
        // Set even when interval loading failed, so the defaults that were already inserted stay
        // in the map.
        initialized = true;
    }

    /**
     * Same pattern as the other setters: update the field, then persist under a fixed key so later
     * store reads see it.
     */
    public static void setTimeIntervalConfig(Context context, long timeInterval) {
        timeIntervalConfig = timeInterval;
        EventTracker.put(context, "timeInterval_Config", timeIntervalConfig);
    }

    public static long getTimeIntervalConfig() {
        return timeIntervalConfig;
    }

    /**
     * Writes both the map and the store, so getIntervalOrDefault and the store-backed interval
     * getters return the same value afterwards.
     */
    public static void putInterval(Context context, String name, long timeInterval) {
        intervalOverrides.put(name, timeInterval);
        EventTracker.put(context, name, timeInterval);
        CommonUtil.logD("GlobalConfig", name + ":" + timeInterval);
    }

    /**
     * The key is "G3" plus the enum constant's name; for a level named L5 that gives "G3L5". A
     * stored value wins, then the map entry, then 300.
     */
    public static long getG3Interval(Context context, QHStatAgent.DataUploadLevel level) {
        String key = "G3" + level.name();
        return EventTracker.getLong(context, key, getIntervalOrDefault(key, 300L));
    }

    public static long getG4Interval(Context context, QHStatAgent.DataUploadLevel level) {
        String key = "G4" + level.name();
        return EventTracker.getLong(context, key, getIntervalOrDefault(key, 180L));
    }

    public static long getWInterval(Context context, QHStatAgent.DataUploadLevel level) {
        String key = "W" + level.name();
        return EventTracker.getLong(context, key, getIntervalOrDefault(key, 30L));
    }

    /**
     * Values are only ever put as boxed longs here, so the unboxing on return does not meet null.
     */
    public static long getIntervalOrDefault(String key, long defaultValue) {
        if (intervalOverrides.containsKey(key)) {
            return intervalOverrides.get(key);
        }
        return defaultValue;
    }

    public static void setTimeIntervalBg(Context context, long interval) {
        timeIntervalBg = interval;
        EventTracker.put(context, "timeInterval_BG", interval);
    }

    /**
     * A stored "timeInterval_BG" overrides the field, which acts only as the fallback.
     */
    public static long getTimeIntervalBg(Context context) {
        return EventTracker.getLong(context, "timeInterval_BG", timeIntervalBg);
    }

    public static void setContinueSessionMillis(Context context, long millis) {
        continueSessionMillis = millis;
        EventTracker.put(context, "ContinueSessionMillis", continueSessionMillis);
    }

    public static long getContinueSessionMillis(Context context) {
        return EventTracker.getLong(context, "ContinueSessionMillis", continueSessionMillis);
    }

    /**
     * Replaces limitItemsHolder, persists the new mask and logs it twice.
     */
    public static void setLimitItems(Context context, long limit) {
        CommonUtil.logD("GlobalConfig", "---------------" + limit);
        limitItems = limit;
        limitItemsHolder = new FlagSet(limit);
        EventTracker.put(context, "LimitItems", limitItems);
        CommonUtil.logD("GlobalConfig", "LimitItems:" + limitItems);
    }

    /**
     * Returns a new FlagSet on every call, read through CommonUtil.getLongConfig with the static
     * mask as fallback, so callers never share one instance.
     */
    public static FlagSet getLimitItems(Context context) {
        return new FlagSet(CommonUtil.getLongConfig(context, "LimitItems", limitItems));
    }

    public static long getPackageMaxSize() {
        return packageMaxSize;
    }

    public static void setPackageMaxSize(Context context, long maxSize) {
        packageMaxSize = maxSize;
        EventTracker.put(context, "PackageMaxSize", packageMaxSize);
    }

    /**
     * The getter and the setter share this key string, so changing it in only one place would
     * orphan stored values.
     */
    public static long getReportProtocol(Context context) {
        return EventTracker.getLong(context, "ReportPortocol", reportProtocol);
    }

    public static void setReportProtocol(Context context, long protocol) {
        reportProtocol = protocol;
        EventTracker.put(context, "ReportPortocol", reportProtocol);
    }

    public static long getFeedback() {
        return feedback;
    }

    public static void setFeedback(Context context, long feedbackLevel) {
        feedback = feedbackLevel;
        EventTracker.put(context, "Feedback", feedback);
    }

    public static String getControlVersion(Context context) {
        return EventTracker.getString(context, "ControlVersion", controlVersion);
    }

    public static void setControlVersion(Context context, String version) {
        controlVersion = version;
        EventTracker.put(context, "ControlVersion", controlVersion);
    }

    public static void setMaxExceptionCount(Context context, long count) {
        maxExceptionCount = count;
        EventTracker.put(context, "MaxExceptionCount", maxExceptionCount);
    }

    public static long getMaxNativeExceptionCount(Context context) {
        return KeyValueStore.getLong(context, "MaxNativeExceptionCount", maxNativeExceptionCount);
    }

    public static void setMaxNativeExceptionCount(Context context, long limit) {
        maxNativeExceptionCount = limit;
        EventTracker.put(context, "MaxNativeExceptionCount", maxNativeExceptionCount);
    }

    public static long getReportTimerMaxTime(Context context) {
        return KeyValueStore.getLong(context, "ReportTimerMaxTime", reportTimerMaxTime);
    }

    public static void setReportTimerMaxTime(Context context, long timeout) {
        reportTimerMaxTime = timeout;
        EventTracker.put(context, "ReportTimerMaxTime", reportTimerMaxTime);
    }

    /**
     * Converts the raw offset from milliseconds to hours: UTC+5:30 is 19800000 ms, which gives
     * 5.5. getRawOffset excludes daylight saving time.
     */
    public static float getTimeZoneOffset() {
        return TimeZone.getDefault().getRawOffset() / 60.0F / 60 / 1000;
    }

    public static String getLastVersion() {
        return lastVersion;
    }

    /**
     * Resolved lazily from appContext the first time it is empty, then cached.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = CommonUtil.getVersionName(appContext);
        }
        return versionName;
    }

    public static void setVersionName(String version) {
        versionName = version;
    }

    public static long getMaxNativeCrashFileSize(Context context) {
        // The getter and the setter share this key string, so changing it in only one place would
        // orphan stored values.
        return KeyValueStore.getLong(context, "MaxNativeCrashFileSzie", maxNativeCrashFileSize);
    }

    public static void setMaxNativeCrashFileSize(Context context, long size) {
        maxNativeCrashFileSize = size;
        EventTracker.put(context, "MaxNativeCrashFileSzie", maxNativeCrashFileSize);
    }

    public static long getMinStorageSize() {
        return minStorageSize;
    }

    public static void setMinStorageSize(Context context, long size) {
        minStorageSize = size;
        EventTracker.put(context, "MinStorageSize", minStorageSize);
    }

    public static long getMaxBackupSize() {
        return maxBackupSize;
    }

    public static void setMaxBackupSize(Context context, long size) {
        maxBackupSize = size;
        EventTracker.put(context, "MaxBackupSize", maxBackupSize);
    }

    /**
     * Prefers the cached application context. Otherwise it returns the argument's application
     * context, or the argument itself if that call throws. A null argument therefore yields null.
     */
    public static Context resolveContext(Context context) {
        Context result = appContext;
        if (result == null) {
            CommonUtil.logD("GlobalConfig", "applicationContext is null");
            try {
                context = context.getApplicationContext();
            } catch (Throwable ignored) {
            }
            return context;
        }
        return result;
    }

    /**
     * Draws again only when the sampling value differs from the stored one, so a device keeps its
     * draw until the value changes. Results are -1 for selected and -2 for not selected. For
     * example, sampling 30 selects draws 0–29, which is 30 out of 100. A value of 0 or less always
     * gives -2, and 100 or more always gives -1.
     */
    public static void updateSampling(Context context, String name, long sampling) {
        if (sampling != EventTracker.getLong(context, "Sampling_" + name, -1L)) {
            CommonUtil.logD("GlobalConfig", name + "的采样比例设置为：" + sampling);
            EventTracker.put(context, "Sampling_" + name, sampling);
            if (sampling <= 0L) {
                EventTracker.put(context, "SamplingResult_" + name, -2L);
                return;
            }
            int random = new Random().nextInt(100);
            CommonUtil.logD("GlobalConfig", name + "的采样抽签值为：" + random);
            if (random < sampling) {
                EventTracker.put(context, "SamplingResult_" + name, -1L);
            } else {
                EventTracker.put(context, "SamplingResult_" + name, -2L);
            }
        }
    }

    /**
     * True both for a stored -1 (selected) and when no result exists, because -1 is also the
     * default.
     */
    public static boolean isSamplingUnset(Context context, String name) {
        return CommonUtil.getLongConfig(context, "SamplingResult_" + name, -1L) == -1L;
    }

    /**
     * Cached only once non-empty, so an empty result from getStorageBase is looked up again on the
     * next call.
     */
    public static String getBasePath(Context context) {
        if (basePath.length() == 0) {
            basePath = FileUtil.getStorageBase(context);
        }
        return basePath;
    }

    /**
     * Reads a number from the file named by name under basePath. An empty file, unparsable text or
     * any read error gives 1; a file containing "5" gives 5.
     */
    public static long readTTimes(Context context, String name) {
        long default_val = 1;
        try {
            String times = FileUtil.readText(getBasePath(context) + name);
            if (times.length() > 0) {
                try {
                    default_val = Long.parseLong(times);
                } catch (Throwable ignored) {
                    return 1;
                }
            }
            CommonUtil.logD("TTimes---packageName", "TTimes:" + default_val + "-----appkey" + name);
            return default_val;
        } catch (Throwable th) {
            CommonUtil.logE("GlobalConfig", th.toString());
            return 1;
        }
    }

    /**
     * Returns FileUtil.writeText's result, or false if it throws.
     */
    public static boolean writeTTimes(Context context, long times, String name) {
        try {
            return FileUtil.writeText(getBasePath(context) + name, String.valueOf(times));
        } catch (Throwable th) {
            CommonUtil.logException("GlobalConfig", "setTTimes", th);
            return false;
        }
    }

    public static long getReportToSleepTimes(Context context) {
        return EventTracker.getLong(context, "reportToSleepTimes", reportToSleepTimes);
    }

    public static void setReportToSleepTimes(Context context, long max_tti_interval) {
        reportToSleepTimes = max_tti_interval;
        EventTracker.put(context, "reportToSleepTimes", reportToSleepTimes);
    }

    /**
     * Stored under the "QH_SDK_M2" prefix, which getM2 reads back with an empty-string default.
     */
    public static void setM2(Context context, String m2) {
        KeyValueStore.setStringWithPrefix("QH_SDK_M2", context, "M2", m2, false);
        CommonUtil.logD("GlobalConfig", "SetM2=" + m2);
    }

    public static String getM2(Context context) {
        return KeyValueStore.getStringWithPrefix("QH_SDK_M2", context, "M2", "", false);
    }

    /**
     * lockDir is a path prefix inside the "lock/" directory, not a directory itself. For name
     * "upload" the result is "<storage>lock/<encoded package>.upload.lock". mkdir creates only the
     * last level. A failed createNewFile is logged, and the path is still returned.
     */
    public static String getLockFilePath(Context context, String name) {
        if (lockDir.length() == 0) {
            lockDir = FileUtil.getStorageDir(context) + "lock/" + CommonUtil.bytesToUtf8String(Base64.encode(CommonUtil.toUtf8Bytes(context.getPackageName()), Base64.NO_WRAP));
            File lockDirFile = new File(FileUtil.getStorageDir(context) + "lock/");
            if (!lockDirFile.exists()) {
                lockDirFile.mkdir();
            }
        }
        String filePath = lockDir + "." + name + ".lock";
        File lockFile = new File(filePath);
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Throwable th) {
                CommonUtil.logException("GlobalConfig", "", th);
            }
        }
        return filePath;
    }
}
