/*
 * Holds the reporting SDK's process-wide settings in static fields, seeds them from built-in
 * defaults and from ConfigStore, and builds the paths for persistence and lock files. initialize
 * runs once per process: it migrates the persistence directory, loads stored sizes and flags into
 * the fields and seeds intervalMap. Setters write both the field and ConfigStore, so a value
 * outlives a restart. Getters differ in source: some return the field, others read ConfigStore or
 * PrefsCache with the field as fallback. Server addresses go through serverUrl when the class
 * loads, so the override property must be set before the class is first used.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qh360.fdc.report.QHStatAgent;

import d.m.a.a.control.ControlFlags;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

public final class GlobalConfig {

    public static Context appContext;
    public static int state;
    /**
     * Each address is resolved through serverUrl once, during static initialisation; a later
     * change to the system property leaves these fields as they are.
     */
    public static String reportUrl = serverUrl(CommonUtil.decodeBase64("aHR0cHM6Ly9wLnMuMzYwLmNuL3BzdGF0L3Bsb2cucGhw"));
    public static String updateUrl = serverUrl(CommonUtil.decodeBase64("aHR0cHM6Ly9wLnMuMzYwLmNuL3VwZGF0ZS91cGRhdGUucGhw"));
    public static String acptUrl = serverUrl(CommonUtil.decodeBase64("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvYWNwdC5kbw=="));
    public static String sdkUrl = serverUrl(CommonUtil.decodeBase64("aHR0cHM6Ly9nOWhjNC5jbi9hcHAvc2RrLmRv"));
    public static String sdkHostUrl = serverUrl(CommonUtil.decodeBase64("aHR0cHM6Ly9zZGsucy4zNjAuY24="));
    public static String abtestUrl = serverUrl(CommonUtil.decodeBase64("aHR0cHM6Ly9hYnRlc3QubS5zLjM2MC5jbi9hYnRlc3QvY2xvdWQuc28="));
    public static String persistenceSubPath = "360/sdk/persistence/";
    public static long limitItems = 1777013L;
    public static boolean initialized = false;
    public static String lastVersion = "";
    public static String versionName = "";
    public static String controlVersion = "0";
    public static String extraValue = "";
    public static String lockPathPrefix = "";
    public static String persistencePrefix = "";
    public static long continueSessionMillis = 30000L;
    public static long packageMaxSize = 5120L;
    public static long reportProtocol = 1L;
    public static long feedback = 0L;
    public static long maxExceptionCount = 100L;
    public static long maxNativeExceptionCount = 20L;
    public static long reportTimerMaxTime = 30L;
    public static long maxNativeCrashFileSize = 2097152L;
    public static long maxBackupSize = 2097152L;
    public static long minStorageSize = 52428800L;
    public static long timeIntervalConfig = 1L;
    /**
     * Filled by initialize and putInterval; getDefaultInterval consults it before falling back to
     * its caller's default.
     */
    public static HashMap<String, Long> intervalMap = new HashMap<>();
    public static long timeIntervalBg = 28800L;
    public static long reportToSleepTimes = 1L;
    /**
     * Built from limitItems at class load, which works because limitItems is declared and
     * initialised earlier; setLimitItems replaces both together.
     */
    public static ControlFlags limitFlags = new ControlFlags(GlobalConfig.limitItems);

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

    public static long getMaxNativeCrashFileSize(Context context) {
        // Reads through PrefsCache under the same key that setMaxNativeCrashFileSize writes to
        // ConfigStore, falling back to the field.
        return PrefsCache.getLong(context, "MaxNativeCrashFileSzie", maxNativeCrashFileSize);
    }

    public static float getTimeZoneOffset() {
        // Converts the raw offset from milliseconds to hours: 19800000 ms / 60 / 60 / 1000 gives
        // 5.5. The raw offset excludes daylight saving.
        return (((float) TimeZone.getDefault().getRawOffset()) / 60.0f) / 60.0f / 1000.0f;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Prefers appContext set by init; otherwise returns baseContext's application context, or
     * baseContext itself if that call throws, which includes a null baseContext, so null comes
     * back then.
     */
    public static Context getApplicationContext(Context baseContext) {
        Context current = appContext;
        if (current == null) {
            CommonUtil.logDebug("GlobalConfig", "applicationContext is null");
            try {
                baseContext = baseContext.getApplicationContext();
            } catch (Throwable unused) {
            }
            return baseContext;
        }
        return current;
    }

    public static void init(Context context) {
        try {
            // A throw here is swallowed and leaves appContext as it was, null on a first call.
            appContext = context.getApplicationContext();
        } catch (Throwable unused) {
        }
    }

    public static synchronized void initialize(Context context) {
        // The method is synchronized, so concurrent callers run the body at most once; initialized
        // is only set at the end, so an exception before the interval block leaves it false and a
        // later call retries.
        if (initialized) {
            return;
        }
        CommonUtil.initPackageInfo(context);
        String appKey = CommonUtil.getOrInitAppKey(context);
        // One-time migration per appKey: the directory named by the NO_WRAP (flag 2) Base64 of the
        // package name under the persistence prefix is renamed to the appKey, and the flag is
        // stored afterwards whatever renameFile returns.
        if (!ConfigStore.getBoolean(context, "tt_upgrade_flag-".concat(String.valueOf(appKey)), Boolean.FALSE)) {
            String encodedPackageName = CommonUtil
                    .bytesToUtf8String(Base64.encode(CommonUtil.toUtf8Bytes(context.getPackageName()), 2));
            StringBuilder oldPathBuilder = new StringBuilder();
            oldPathBuilder.append(getPersistencePrefix(context));
            oldPathBuilder.append(encodedPackageName);
            String oldPath = oldPathBuilder.toString();
            StringBuilder newPathBuilder = new StringBuilder();
            newPathBuilder.append(getPersistencePrefix(context));
            newPathBuilder.append(appKey);
            String newPath = newPathBuilder.toString();
            FileUtil.renameFile(oldPath, newPath);
            ConfigStore.put(context, "tt_upgrade_flag-".concat(String.valueOf(appKey)), Boolean.TRUE);
        }
        // Appending only when no '?' is present keeps repeated calls from adding a second p
        // parameter, so the update address carries the appKey once.
        if (!updateUrl.contains("?")) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(updateUrl);
            urlBuilder.append("?p=");
            urlBuilder.append(CommonUtil.getOrInitAppKey(context));
            updateUrl = urlBuilder.toString();
        }
        // A name given through setVersionName before initialize is kept instead of being read from
        // the package.
        if (TextUtils.isEmpty(versionName)) {
            versionName = CommonUtil.getVersionName(context);
        }
        // With nothing stored, LastVersion equals the current versionName.
        lastVersion = ConfigStore.getString(context, "LastVersion", versionName);
        minStorageSize = ConfigStore.get(context, "MinStorageSize", minStorageSize);
        maxBackupSize = ConfigStore.get(context, "MaxBackupSize", maxBackupSize);
        // Caps the backup size when getAvailableMemory reports less than 104857600: a stored
        // 2097152 becomes 102400, while a value at or below 102400 is kept, and with more memory
        // reported nothing changes.
        if (CommonUtil.getAvailableMemory(context) < 104857600L && maxBackupSize > 102400L) {
            maxBackupSize = 102400L;
        }
        packageMaxSize = ConfigStore.get(context, "PackageMaxSize", packageMaxSize);
        feedback = ConfigStore.get(context, "Feedback", feedback);
        timeIntervalConfig = ConfigStore.get(context, "timeInterval_Config", timeIntervalConfig);
        try {
            // Keys join a prefix (G2, G3, G4, W) with a level suffix, the same form getG3Interval,
            // getG4Interval and getWInterval build; a value stored in ConfigStore wins over these
            // defaults.
            intervalMap.put("G2L1", ConfigStore.get(context, "G2L1", 86400L));
            intervalMap.put("G3L1", ConfigStore.get(context, "G3L1", 86400L));
            intervalMap.put("G4L1", ConfigStore.get(context, "G4L1", 86400L));
            intervalMap.put("WL1", ConfigStore.get(context, "WL1", 86400L));
            intervalMap.put("G2L5", ConfigStore.get(context, "G2L5", 600L));
            intervalMap.put("G3L5", ConfigStore.get(context, "G3L5", 300L));
            intervalMap.put("G4L5", ConfigStore.get(context, "G4L5", 180L));
            intervalMap.put("WL5", ConfigStore.get(context, "WL5", 30L));
        } catch (Throwable e) {
            // Bit test on feedback decides whether the failure is also sent through QHStatAgent;
            // it is logged either way and initialization still completes.
            if (CommonUtil.isFlagSet(feedback, 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("GlobalConfig", "", e);
        }
        initialized = true;
    }

    public static void setVersionName(String str) {
        versionName = str;
    }

    /**
     * Each setter below updates the field for this process and persists the value, so getters that
     * read ConfigStore see it too after a restart.
     */
    public static void setControlVersion(Context context, String str) {
        controlVersion = str;
        ConfigStore.put(context, "ControlVersion", str);
    }

    public static void setContinueSessionMillis(Context context, long j) {
        continueSessionMillis = j;
        ConfigStore.put(context, "ContinueSessionMillis", j);
    }

    public static void setFeedback(Context context, long j) {
        feedback = j;
        ConfigStore.put(context, "Feedback", j);
    }

    public static void setLimitItems(Context context, long j) {
        CommonUtil.logDebug("GlobalConfig", "---------------".concat(String.valueOf(j)));
        limitItems = j;
        // Rebuilding limitFlags makes code that reads the field see the new bits at once, while
        // getLimitItems reads the persisted value.
        limitFlags = new ControlFlags(j);
        ConfigStore.put(context, "LimitItems", limitItems);
        CommonUtil.logDebug("GlobalConfig", "LimitItems:" + limitItems);
    }

    public static void setMaxBackupSize(Context context, long j) {
        maxBackupSize = j;
        ConfigStore.put(context, "MaxBackupSize", j);
    }

    public static void setMaxExceptionCount(Context context, long j) {
        maxExceptionCount = j;
        ConfigStore.put(context, "MaxExceptionCount", j);
    }

    public static void setMaxNativeCrashFileSize(Context context, long j) {
        maxNativeCrashFileSize = j;
        // The key must stay identical to the one getMaxNativeCrashFileSize reads.
        ConfigStore.put(context, "MaxNativeCrashFileSzie", j);
    }

    public static void setMaxNativeExceptionCount(Context context, long j) {
        maxNativeExceptionCount = j;
        ConfigStore.put(context, "MaxNativeExceptionCount", j);
    }

    public static void setMinStorageSize(Context context, long j) {
        minStorageSize = j;
        ConfigStore.put(context, "MinStorageSize", j);
    }

    public static void setPackageMaxSize(Context context, long j) {
        packageMaxSize = j;
        ConfigStore.put(context, "PackageMaxSize", j);
    }

    public static void setReportProtocol(Context context, long j) {
        reportProtocol = j;
        // The key is shared, spelling included, with getReportProtocol.
        ConfigStore.put(context, "ReportPortocol", j);
    }

    public static void setReportTimerMaxTime(Context context, long j) {
        reportTimerMaxTime = j;
        ConfigStore.put(context, "ReportTimerMaxTime", j);
    }

    public static void setReportToSleepTimes(Context context, long j) {
        reportToSleepTimes = j;
        ConfigStore.put(context, "reportToSleepTimes", j);
    }

    public static void setTimeIntervalBg(Context context, long j) {
        timeIntervalBg = j;
        ConfigStore.put(context, "timeInterval_BG", j);
    }

    public static void setTimeIntervalConfig(Context context, long j) {
        timeIntervalConfig = j;
        ConfigStore.put(context, "timeInterval_Config", j);
    }

    /**
     * Returns true exactly when SamplingResult_<str> holds -1, the value saveSampling stores for
     * an app drawn into the sample; an absent entry also reads as -1, so before any saveSampling
     * call the result is true.
     */
    public static boolean isSamplingDisabled(Context context, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("SamplingResult_");
        sb.append(str);
        long j = CommonUtil.getStoredLong(context, sb.toString(), -1L);
        return j == -1L;
    }

    public static long getDefaultInterval(String str, long j) {
        // After initialize, "G3L5" yields 300 unless putInterval changed it; a key not in the map
        // returns j unchanged.
        if (intervalMap.containsKey(str)) {
            return intervalMap.get(str).longValue();
        }
        return j;
    }

    public static long getContinueSessionMillis(Context context) {
        return ConfigStore.get(context, "ContinueSessionMillis", continueSessionMillis);
    }

    public static long getFeedback() {
        return feedback;
    }

    public static long getG3Interval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        // The key is "G3" plus the level's enum name; the stored ConfigStore value comes first,
        // then intervalMap, then 300.
        String key = "G3" + dataUploadLevel.name();
        return ConfigStore.get(context, key, getDefaultInterval(key, 300L));
    }

    public static long getG4Interval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "G4" + dataUploadLevel.name();
        return ConfigStore.get(context, key, getDefaultInterval(key, 180L));
    }

    public static ControlFlags getLimitItems(Context context) {
        // Builds a new ControlFlags on every call from the stored LimitItems, with the field as
        // fallback; limitFlags is not touched.
        return new ControlFlags(CommonUtil.getStoredLong(context, "LimitItems", limitItems));
    }

    public static long getMaxExceptionCount(Context context) {
        return PrefsCache.getLong(context, "MaxExceptionCount", maxExceptionCount);
    }

    public static long getMaxNativeExceptionCount(Context context) {
        return PrefsCache.getLong(context, "MaxNativeExceptionCount", maxNativeExceptionCount);
    }

    public static long getMinStorageSize() {
        return minStorageSize;
    }

    public static String getPersistencePrefix(Context context) {
        // Resolved lazily and cached; initialize, loadTimes and saveTimes all build their paths on
        // this prefix, and an empty result is looked up again on the next call.
        if (persistencePrefix.length() == 0) {
            persistencePrefix = FileUtil.getPersistenceDir(context);
        }
        return persistencePrefix;
    }

    public static long getReportProtocol(Context context) {
        return ConfigStore.get(context, "ReportPortocol", reportProtocol);
    }

    public static long getReportTimerMaxTime(Context context) {
        return PrefsCache.getLong(context, "ReportTimerMaxTime", reportTimerMaxTime);
    }

    public static long getReportToSleepTimes(Context context) {
        return ConfigStore.get(context, "reportToSleepTimes", reportToSleepTimes);
    }

    public static long getTimeIntervalBg(Context context) {
        return ConfigStore.get(context, "timeInterval_BG", timeIntervalBg);
    }

    public static long getTimeIntervalConfig() {
        return timeIntervalConfig;
    }

    public static long getWInterval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        String key = "W" + dataUploadLevel.name();
        return ConfigStore.get(context, key, getDefaultInterval(key, 30L));
    }

    public static String getVersionName() {
        // The lazy fallback uses appContext, so init has to have run first.
        if (TextUtils.isEmpty(versionName)) {
            versionName = CommonUtil.getVersionName(appContext);
        }
        return versionName;
    }

    public static long getPackageMaxSize() {
        return packageMaxSize;
    }

    public static long getMaxBackupSize() {
        return maxBackupSize;
    }

    public static String getLastVersion() {
        return lastVersion;
    }

    public static String getControlVersion(Context context) {
        return ConfigStore.getString(context, "ControlVersion", controlVersion);
    }

    public static String getM2(Context context) {
        // M2 lives in its own "QH_SDK_M2" namespace; an absent value reads as the empty string.
        return PrefsCache.getStringInNamespace("QH_SDK_M2", context, "M2", "", false);
    }

    /**
     * Reads a count stored as decimal text in the file named str under the persistence prefix: a
     * file holding "7" gives 7, while an empty file, unparsable text or a read failure gives 1.
     */
    public static long loadTimes(Context context, String str) {
        long j;
        try {
            String readString = FileUtil.readString(getPersistencePrefix(context) + str);
            if (readString.length() > 0) {
                try {
                    j = Long.parseLong(readString);
                } catch (Throwable unused) {
                    return 1L;
                }
            } else {
                j = 1L;
            }
            CommonUtil.logDebug("TTimes---packageName", "TTimes:" + j + "-----appkey" + str);
        } catch (Throwable e) {
            CommonUtil.logError("GlobalConfig", e.toString());
            return 1L;
        }
        return j;
    }

    public static boolean saveTimes(Context context, long j, String str) {
        try {
            // Returns what FileUtil.saveString reports, or false if it throws.
            return FileUtil.saveString(getPersistencePrefix(context) + str, String.valueOf(j));
        } catch (Throwable e) {
            CommonUtil.logException("GlobalConfig", "setTTimes", e);
            return false;
        }
    }

    // A sampling result of -1 means the app is in the sample, -2 means it is not.
    public static void saveSampling(Context context, String str, long j) {
        String key = "Sampling_".concat(String.valueOf(str));
        Long unset = -1L;
        // Acts only when the rate j differs from the stored Sampling_ rate, which defaults to -1,
        // so the draw happens once per rate change rather than on every call.
        if (j != ConfigStore.get(context, key, unset).longValue()) {
            CommonUtil.logDebug("GlobalConfig", str + "\u7684\u91c7\u6837\u6bd4\u4f8b\u8bbe\u7f6e\u4e3a\uff1a" + j);
            ConfigStore.put(context, "Sampling_".concat(String.valueOf(str)), j);
            // A rate of zero or below always marks the app as out of the sample.
            if (j <= 0) {
                ConfigStore.put(context, "SamplingResult_".concat(String.valueOf(str)), -2L);
                return;
            }
            // The draw is 0 to 99 and the app is in the sample when it is below j: with j = 30, a
            // draw of 29 stores -1 and a draw of 30 stores -2; j of 100 or more always stores -1.
            int nextInt = new Random().nextInt(100);
            CommonUtil.logDebug("GlobalConfig", str + "\u7684\u91c7\u6837\u62bd\u7b7e\u503c\u4e3a\uff1a" + nextInt);
            if (nextInt < j) {
                ConfigStore.put(context, "SamplingResult_".concat(String.valueOf(str)), unset);
                return;
            }
            ConfigStore.put(context, "SamplingResult_".concat(String.valueOf(str)), -2L);
        }
    }

    public static void setM2(Context context, String str) {
        PrefsCache.putStringInNamespace("QH_SDK_M2", context, "M2", str, false);
        CommonUtil.logDebug("GlobalConfig", "SetM2=".concat(String.valueOf(str)));
    }

    public static void putInterval(Context context, String str, long j) {
        // Updating the map makes getDefaultInterval see the value at once, and persisting it lets
        // the interval getters' ConfigStore read return it as well.
        intervalMap.put(str, j);
        ConfigStore.put(context, str, j);
        CommonUtil.logDebug("GlobalConfig", str + ":" + j);
    }

    // The lock file is named after the Base64-encoded package name.
    public static String getLockFilePath(Context context, String str) {
        // The prefix is built once: base dir + "lock/" + the NO_WRAP Base64 of the package name;
        // mkdir creates only the final "lock" directory.
        if (lockPathPrefix.length() == 0) {
            StringBuilder prefixBuilder = new StringBuilder();
            prefixBuilder.append(FileUtil.getBaseDir(context));
            prefixBuilder.append("lock/");
            prefixBuilder.append(CommonUtil.bytesToUtf8String(Base64.encode(CommonUtil.toUtf8Bytes(context.getPackageName()), 2)));
            lockPathPrefix = prefixBuilder.toString();
            File lockDir = new File(FileUtil.getBaseDir(context) + "lock/");
            if (!lockDir.exists()) {
                lockDir.mkdir();
            }
        }
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(lockPathPrefix);
        pathBuilder.append(".");
        pathBuilder.append(str);
        pathBuilder.append(".lock");
        String lockPath = pathBuilder.toString();
        File lockFile = new File(lockPath);
        // A missing lock file is created; a failure is logged and the path is returned anyway.
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Throwable e) {
                CommonUtil.logException("GlobalConfig", "", e);
            }
        }
        return lockPath;
    }
}
