/*
 * Static helpers for an analytics reporting SDK: cached package and app metadata, device
 * identifiers hashed into report ids, network-state probes, gzip and Base64 codecs, tagged logging
 * gated on QHStatAgent.isLoggingEnabled(), and tasks that persist settings on a shared executor.
 * Most static fields are process-wide lazy caches, filled by the first call that succeeds and
 * returned unchanged afterwards. packageManager and packageInfo are shared by init and several
 * getters, so calling init first lets later getters skip the package lookup. The identifier
 * getters build on each other: getM1 and loadM2 call getDeviceIdWithRetry, which can sleep when
 * not on the main thread, and loadM2 also combines the Android id and serial. Uploads flow from
 * triggerUpload through the mode checks into startNetworkService.
 */
package com.qihoo.sdk.report.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.sdk.report.HttpBufferedProvider;
import com.qihoo.sdk.report.HttpBufferedResponse;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.executor.ExecutorHolder;
import com.qihoo.sdk.report.advert.AdvMonitorManager;
import com.qihoo.sdk.report.network.NetworkService;
import com.qihoo.sdk.report.timer.UploadTimer;
import com.qihoo360.ld.sdk.LDSdk;

import net.selnonia.BufferedHttpURLConnection;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Holds only static members; the caches are plain static fields read and written without locks,
 * and only androidId and ldId are declared volatile.
 */
@SuppressLint("SimpleDateFormat")
public final class CommonUtil {
    /**
     * Empty means the key is not loaded yet: getAppKey(Context) then reads DC_APPKEY from the
     * manifest, and getAppKeyOrDefault substitutes a fixed default.
     */
    private static String appKey = "";
    /**
     * Manifest fallback for the channel; null means it has not been read yet, and a missing entry
     * is cached as an empty string, so the manifest is read at most once.
     */
    private static String channel;
    /**
     * A value of -1 means the uid is unknown; getUid keeps retrying the package lookup until it
     * stores a value of 0 or more.
     */
    private static int cachedUid = -1;
    /**
     * Counter appended to the timestamp in nextSequenceId; it only grows for the life of the
     * process.
     */
    private static long sequence;
    private static String cachedValue = "";

    /**
     * Shared by init, getAppName, getMetaData and the permission checks; each fills it from the
     * passed context when it is still null.
     */
    private static PackageManager packageManager;

    /**
     * Cached package info for this app; the version and uid getters reload it whenever it is null,
     * even if packageManager is already set.
     */
    private static PackageInfo packageInfo;

    /**
     * Cached after the first getProcessName call, so later calls return it whatever pid they pass.
     */
    private static String processName;
    /**
     * Empty until getM1 hashes a non-empty device id; an empty result is not cached, so the next
     * call tries again.
     */
    private static String m1Id = "";
    private static String sid = "";
    /**
     * Cached M2 value from loadM2; either the value stored in GlobalConfig or a hash computed from
     * device identifiers.
     */
    private static String cachedDeviceId;

    /**
     * Tri-state cache: null means the flag has not been read from the QH_SDK_M2 preferences yet.
     */
    private static Boolean m2IsUseLDId;

    /**
     * Empty until LDSdk returns a non-empty id; getAndroidId substitutes a sixteen-zero
     * placeholder while it stays empty.
     */
    private static volatile String androidId = "";
    /**
     * Stays null until getAndroidId completes an LDSdk call without an exception.
     */
    private static AndroidIdType androidIdType;

    private static volatile String ldId;

    /**
     * Uppercase digit table indexed by a nibble value 0–15; toHex lowercases the finished string.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Only the first call, when packageManager is still null, does the lookup. If getPackageInfo
     * throws, packageManager remains set but packageInfo stays null, and later getters that check
     * packageInfo load it themselves.
     */
    public static void init(Context applicationContext) {
        try {
            if (packageManager == null) {
                packageManager = applicationContext.getPackageManager();
                packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            }
        } catch (Throwable e) {
            logError("CommonUtil", "init");
        }
    }

    /**
     * Collapses detectNetworkType into four codes: -102 for mobile, -101 for Wi-Fi, -1 for no
     * usable connection, and 0 for anything else, including errors.
     */
    public static int getNetworkType(Context context) {
        int i = detectNetworkType(context);
        switch (i) {
            case -102:
                i = -102;
                break;
            case -101:
                i = -101;
                break;
            case -1:
                i = -1;
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    /**
     * Falls back to the platform default charset if UTF-8 encoding fails; a null string throws
     * NullPointerException from the fallback call.
     */
    public static byte[] toUtf8Bytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (Throwable e) {
            return str.getBytes();
        }
    }

    /**
     * Decodes as UTF-8, falling back to the platform default charset; a null array makes the
     * fallback throw.
     */
    public static String bytesToString(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (Throwable e) {
            return new String(bytes);
        }
    }

    /**
     * Flag 2 is Base64.NO_WRAP, so the result has no line breaks; an empty string comes back only
     * if UTF-8 is unsupported.
     */
    public static String encodeBase64(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), 2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes NO_WRAP Base64 and builds the string in the platform default charset; malformed
     * input throws IllegalArgumentException to the caller.
     */
    public static String decodeBase64(String str) {
        return new String(Base64.decode(str, 2));
    }

    /**
     * Compresses the UTF-8 bytes with gzip and then Base64-encodes them without line breaks. A
     * null or empty string gives an empty array. decodeAndDecompress reverses this.
     */
    public static byte[] gzipBase64(String str) throws Exception {
        return Base64.encode(gzip(str), 2);
    }

    /**
     * Inverse of gzipBase64. Null, empty or malformed input yields an empty string. VM errors are
     * rethrown as plain Exceptions that carry only the error name.
     */
    public static String decodeAndDecompress(byte[] bytes) throws Exception {
        if (bytes == null) {
            return "";
        } else if (bytes.length == 0) {
            return "";
        }
        // Padded NO_WRAP Base64 output always has a length that is a multiple of 4, so for example
        // a 6-byte input (6 % 4 = 2) is rejected here without decoding.
        if (bytes.length % 4 > 0) {
            return "";
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(bytes, 2));
            GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[256];
            while (true) {
                int read = gZIPInputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            // The inflated bytes are turned into text with the platform default charset, not the
            // UTF-8 that gzip() encoded with.
            String result = byteArrayOutputStream.toString();
            try {
                gZIPInputStream.close();
                byteArrayInputStream.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
            }
            return result;
        } catch (OutOfMemoryError e) {
            throw new Exception("OutOfMemoryError");
        } catch (InternalError e) {
            throw new Exception("InternalError");
        } catch (StackOverflowError e) {
            throw new Exception("StackOverflowError");
        } catch (Throwable e) {
            GlobalConfig.getAppContext();
            // Bit 2 of the feedback mask switches on error reporting; when set, the stack trace
            // and the raw input are sent through QHStatAgent.onError before the empty result.
            if (getFlag(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.onError(GlobalConfig.getAppContext(), getStackTrace(e) + "\n" + new String(bytes), "dcsdk");
            }
            logError("CommonUtil", "", e);
            return "";
        }
    }

    /**
     * Returns gzip bytes of the UTF-8 text, or an empty array for null or empty input. I/O
     * exceptions propagate unchanged, and VM errors become Exceptions.
     */
    private static byte[] gzip(String str) throws Exception {
        try {
            if (str == null) {
                return new byte[0];
            }
            if (str.length() == 0) {
                return new byte[0];
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(toUtf8Bytes(str));
            // finish() writes the gzip trailer; without it toByteArray would return a truncated
            // stream that GZIPInputStream cannot read.
            gZIPOutputStream.finish();
            gZIPOutputStream.close();
            byte[] toByteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return toByteArray;
        } catch (OutOfMemoryError e) {
            throw new Exception("OutOfMemoryError");
        } catch (InternalError e) {
            throw new Exception("InternalError");
        } catch (StackOverflowError e) {
            throw new Exception("StackOverflowError");
        }
    }

    /**
     * Uses the runtime class of the context, for example "MainActivity" for an activity instance;
     * null gives an empty string.
     */
    public static String getContextName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getClass().getSimpleName();
    }

    /**
     * Returns the short class name of the top activity in the most recent task, for example
     * ".MainActivity" for a class inside the app package. Returns empty when GET_TASKS is not
     * granted, no task is reported, or a call throws.
     */
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (checkPermission(context, "android.permission.GET_TASKS")) {
                // Only the newest running task is requested, since only its top activity is
                // needed.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                if (runningTasks != null && !runningTasks.isEmpty()) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                    if (runningTaskInfo != null) {
                        ComponentName componentName = runningTaskInfo.topActivity;
                        if (componentName != null) {
                            return componentName.getShortClassName();
                        }
                    }
                }
                return "";
            }
            logError("CommonUtil", "android.permission.GET_TASKS");
            return "";
        } catch (Throwable e) {
            logError("CommonUtil", "android.permission.GET_TASKS", e);
            return "";
        }
    }

    public static String getM2(Context context) {
        return loadM2(context);
    }

    /**
     * Updates the in-memory cache and the QH_SDK_M2 preference together, so isM2UseLDId can answer
     * without reading preferences again.
     */
    private static void saveM2IsUseLDId(Context context, boolean useLDId) {
        logDebug("CommonUtil", "saveM2IsUseLDIdValue value: " + useLDId);
        m2IsUseLDId = useLDId;
        DefaultPrefs.setValue("QH_SDK_M2", context, "M2IsUseLDId", Boolean.valueOf(useLDId));
    }

    /**
     * Reads the preference once, defaulting to false, and caches it; saveM2IsUseLDId keeps the
     * cache in step after that.
     */
    public static boolean isM2UseLDId(Context context) {
        logDebug("CommonUtil", "mM2IsUseLDId: " + m2IsUseLDId);
        if (m2IsUseLDId != null) {
            return m2IsUseLDId.booleanValue();
        }
        m2IsUseLDId = DefaultPrefs.getValue("QH_SDK_M2", context, "M2IsUseLDId", Boolean.FALSE);
        logDebug("CommonUtil", "m2IsUseLDId: " + m2IsUseLDId);
        return m2IsUseLDId.booleanValue();
    }

    /**
     * Goes through getLong, so a bundle loaded by loadEventSpValues takes precedence over the
     * default preferences; the default is 1, and the long is narrowed to int.
     */
    public static int getLocalReportPolicy(Context context) {
        return (int) getLong(context, "local_report_policy", 1L);
    }

    /**
     * Looks up the application label from the current package's ApplicationInfo; any failure is
     * logged and an empty string is returned.
     */
    public static String getAppName(Context context) {
        String str = "";
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            str = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Throwable e) {
            logError("CommonUtil", "AppName", e);
        }
        return str;
    }

    /**
     * A null or empty versionName is returned as an empty string; a failed lookup also returns
     * empty.
     */
    public static String getVersionName(Context context) {
        String str = "";
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            str = packageInfo.versionName;
            return (str == null || str.length() <= 0) ? "" : str;
        } catch (Throwable e) {
            logError("CommonUtil", "VersionInfo", e);
        }
        return str;
    }

    /**
     * Returns 0 for a null context or a failed lookup; the lookup refreshes packageInfo when init
     * has not filled it.
     */
    public static int getVersionCode(Context context) {
        int i = 0;
        if (context == null) {
            return 0;
        }
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            i = packageInfo.versionCode;
        } catch (Throwable e) {
            logError("CommonUtil", "getVersionCode", e);
        }
        return i;
    }

    /**
     * Returns the words after the first two whitespace-separated tokens of the first /proc/cpuinfo
     * line, for example "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". An unreadable file or empty
     * first line gives an empty string.
     */
    public static String getCpuName() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String[] strArr = new String[]{"", ""};
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                return "";
            }
            String[] split = readLine.split("\\s+");
            for (int i = 2; i < split.length; i++) {
                strArr[0] = strArr[0] + split[i] + " ";
            }
            // The second line is also parsed; if it is missing or shorter, the exception path
            // still returns the name built from the first line.
            split = bufferedReader.readLine().split("\\s+");
            strArr[1] = strArr[1] + split[2];
            bufferedReader.close();
            return strArr[0].trim();
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
            return strArr[0].trim();
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(fileReader);
        }
    }

    /**
     * Returns the system's available memory in bytes as reported by ActivityManager.MemoryInfo, or
     * -1 if the service or call fails.
     */
    public static long getAvailableMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Returns bytes sent ("up") and received ("dn") by this app's uid as reported by TrafficStats;
     * both stay 0 when the uid cannot be resolved.
     */
    public static HashMap<String, Long> getTrafficStats(Context context) {
        HashMap<String, Long> hashMap = new HashMap<>();
        hashMap.put("up", Long.valueOf(0));
        hashMap.put("dn", Long.valueOf(0));
        int uid = getUid(context);
        if (uid < 0) {
            hashMap.put("up", Long.valueOf(0));
            hashMap.put("dn", Long.valueOf(0));
        } else {
            hashMap.put("up", Long.valueOf(TrafficStats.getUidTxBytes(uid)));
            hashMap.put("dn", Long.valueOf(TrafficStats.getUidRxBytes(uid)));
        }
        return hashMap;
    }

    /**
     * Returns the cached uid once it is known; otherwise it reads it from packageInfo and returns
     * -1 if that fails.
     */
    private static int getUid(Context context) {
        if (cachedUid >= 0) {
            return cachedUid;
        }
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            cachedUid = packageInfo.applicationInfo.uid;
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
        }
        return cachedUid;
    }

    /**
     * At most one worker and no core threads: the pool starts a worker for the first task, tasks
     * queue without bound and run in submission order, and an idle worker exits after 60 ms.
     */
    public static ExecutorService newSingleThreadExecutor() {
        return new ThreadPoolExecutor(0, 1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    public static void stopUploadTimer(Context context) {
        UploadTimer.getInstance(context).stop();
    }

    /**
     * Caches the first non-empty id; if LDSdk throws before any success, this returns whatever
     * ldId held, possibly null.
     */
    public static String getLDId() {
        if (!TextUtils.isEmpty(ldId)) {
            return ldId;
        }
        try {
            ldId = LDSdk.getLDId();
        } catch (Throwable e) {
            logError("CommonUtil", "getLDId", e);
        }
        return ldId;
    }

    /**
     * Null until getAndroidId has completed an LDSdk call without throwing; otherwise it reflects
     * the last classification.
     */
    public static AndroidIdType getAndroidIdType() {
        logDebug("CommonUtil", "getAndroidIdType: " + androidIdType);
        return androidIdType;
    }

    /**
     * Each byte becomes two hex characters, high nibble first; masking with 255 removes sign
     * extension, so byte -1 becomes 255 and prints "ff", and 0x3C prints "3c". An empty array
     * gives "".
     */
    public static String toHex(byte[] bytes) {
        char[] cArr = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            int pos = i * 2;
            char[] digits = hexDigits;
            cArr[pos] = digits[value >>> 4];
            cArr[pos + 1] = digits[value & 15];
        }
        return new String(cArr).toLowerCase();
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled. Values
     * are stringified and trimmed, so a numeric entry 42 comes back as "42". A missing key or any
     * failure gives an empty string.
     */
    private static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo == null) {
                return "";
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return "";
            }
            if (!bundle.containsKey(key)) {
                return "";
            }
            Object obj = applicationInfo.metaData.get(key);
            return obj == null ? "" : obj.toString().trim();
        } catch (Throwable e) {
            logError("CommonUtil", "Could not read " + key + " meta-data from AndroidManifest.xml.", e);
        }
        return "";
    }

    /**
     * Returns 1 when a HarmonyOS system class can be loaded in this runtime, otherwise 0.
     */
    public static int isHarmonyOs() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return 1;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getOsVersion() {
        String str = Build.VERSION.RELEASE;
        if (QHStatAgent.isLoggingEnabled()) {
            logDebug("android_osVersion", "OsVersion" + str);
        }
        return str;
    }

    /**
     * Flag 4096 is PackageManager.GET_PERMISSIONS. This checks whether the manifest requests the
     * permission, not whether it is granted; an app with no requested permissions gets null, which
     * the catch turns into false.
     */
    public static boolean hasRequestedPermission(Context context, String str) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            for (String permission : packageManager.getPackageInfo(context.getPackageName(), 4096).requestedPermissions) {
                if (str.equals(permission)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            logError("CommonUtil", "checkPermission", e);
        }
        return false;
    }

    /**
     * Asks the package manager whether the permission is granted to this package; 0 is
     * PERMISSION_GRANTED, and any exception counts as not granted.
     */
    public static boolean checkPermission(Context context, String str) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            return packageManager.checkPermission(str, context.getPackageName()) == 0;
        } catch (Throwable e) {
            logError("CommonUtil", "checkPermissions", e);
            return false;
        }
    }

    /**
     * A channel set through QHStatAgent wins; otherwise DC_CHANNEL from the manifest is read once
     * and cached.
     */
    public static String getChannel(Context context) {
        String channel = QHStatAgent.getChannel(context);
        if (channel == null) {
            if (CommonUtil.channel == null) {
                CommonUtil.channel = getMetaData(context, "DC_CHANNEL");
            }
            channel = CommonUtil.channel;
        }
        return channel;
    }

    /**
     * Tags gain a "QHStatAgent_" prefix unless they already start with "QHStatAgent", and messages
     * are prefixed with a fixed build string; logging failures are swallowed.
     */
    public static void logError(String tag, String msg) {
        if (QHStatAgent.isLoggingEnabled()) {
            try {
                if (!tag.startsWith("QHStatAgent")) {
                    tag = "QHStatAgent_" + tag;
                }
                Log.e(tag, "2.17.11_dd3fbd2b " + msg);
            } catch (Throwable e) {
            }
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String str) {
        appKey = str;
    }

    /**
     * Unlike getAppKey(Context), this never reads the manifest; it returns the fixed default when
     * no key has been set or loaded.
     */
    public static String getAppKeyOrDefault() {
        if (appKey.length() > 0) {
            return appKey;
        }
        return "DEFAULT_APPKEY";
    }

    /**
     * Loads DC_APPKEY from the manifest only while the cached key is empty; if the entry is
     * missing, the empty result means the next call reads the manifest again.
     */
    public static String getAppKey(Context context) {
        if (appKey.length() > 0) {
            return appKey;
        }
        appKey = getMetaData(context, "DC_APPKEY");
        return appKey;
    }

    /**
     * Concatenates the current millisecond time and a counter, so time 1234 with counter 5 gives
     * "12345"; the counter is advanced after it is read.
     */
    public static String nextSequenceId() {
        return String.valueOf(System.currentTimeMillis()) + String.valueOf(sequence++);
    }

    private static String getDeviceIdWithRetry() {
        // Half the configured IMEI timeout is used as the retry count, so a timeout of 6 allows up
        // to 4 attempts. Timeouts of 0 or 1 give a single attempt with no sleep.
        int retries = QHConfig.getImeiTimeout() / 2;
        boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
        logDebug("CommonUtil", "isUIThread=" + onUiThread);
        String str;
        int i = 0;
        // Retry every two seconds, but never block the UI thread
        while (true) {
            str = getDeviceId();
            i++;
            // The sleep also follows the final empty attempt, so with 3 retries the loop can sleep
            // four times, about 8 s in total.
            if (TextUtils.isEmpty(str) && retries > 0 && !onUiThread) {
                try {
                    Thread.sleep(2000);
                } catch (Throwable e) {
                }
            }
            if (!TextUtils.isEmpty(str)) {
                break;
            } else if (i > retries || onUiThread) {
                break;
            }
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * Single attempt without waiting; a null result or any thrown error becomes an empty string.
     */
    public static String getDeviceId() {
        String deviceId;
        try {
            deviceId = LDSdk.getDeviceId();
        } catch (Throwable e) {
            logWarn("CommonUtil", "getDeviceId", e);
            deviceId = null;
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Caches only a non-empty id and sets androidIdType on every completed call. An empty id is
     * not cached, so later calls ask LDSdk again. Empty or failed lookups return the sixteen-zero
     * placeholder, which loadM2 treats as no id.
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            String id = LDSdk.getAndroidId();
            androidId = id;
            if (TextUtils.isEmpty(id)) {
                androidIdType = AndroidIdType.Null;
            } else if (TextUtils.equals(id, "0000000000000000")) {
                androidIdType = AndroidIdType.AllZero;
            } else {
                androidIdType = AndroidIdType.Normal;
            }
        } catch (Exception e) {
            logError("CommonUtil", "getAndroidId", e);
        }
        if (TextUtils.isEmpty(androidId)) {
            return "0000000000000000";
        }
        return androidId;
    }

    /**
     * Applies the same mapping as getNetworkType to a raw code: -102, -101 and -1 pass through,
     * and every other value becomes 0.
     */
    private static int normalizeNetworkType(int i) {
        switch (i) {
            case -102:
                return -102;
            case -101:
                return -101;
            case -1:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Returns -1 unless an active network is both available and connected. Type 1 (Wi-Fi) gives
     * -101, type 0 (mobile) gives -102, and any other type or an exception leaves 0.
     */
    public static int detectNetworkType(Context context) {
        int i = 0;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                return -1;
            }
            int type = activeNetworkInfo.getType();
            if (type == 1) {
                i = -101;
            } else if (type == 0) {
                i = -102;
            }
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
        }
        return i;
    }

    /**
     * A null serial or an Exception from LDSdk gives an empty string; loadM2 and getSid treat
     * empty as no serial.
     */
    private static String getSerial() {
        String serial;
        try {
            serial = LDSdk.getSerial();
        } catch (Exception e) {
            logWarn("CommonUtil", "getDeviceSerial", e);
            serial = "";
        }
        if (serial == null) {
            return "";
        }
        return serial;
    }

    /**
     * Requires the INTERNET permission and checks only isAvailable, not isConnected, so it can
     * report true where detectNetworkType would return -1.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            if (checkPermission(applicationContext, "android.permission.INTERNET")) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) applicationContext.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    return true;
                }
                logError("CommonUtil", "Network error");
                return false;
            }
            logError("CommonUtil", "lost----> android.permission.INTERNET");
            return false;
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
            return false;
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        if (QHStatAgent.isLoggingEnabled()) {
            try {
                if (!tag.startsWith("QHStatAgent")) {
                    tag = "QHStatAgent_" + tag;
                }
                Log.e(tag, "2.17.11_dd3fbd2b " + msg, throwable);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Same tag and prefix rules as logError, but logs at warning level with the throwable
     * attached.
     */
    public static void logWarn(String tag, String msg, Throwable throwable) {
        if (QHStatAgent.isLoggingEnabled()) {
            try {
                if (!tag.startsWith("QHStatAgent")) {
                    tag = "QHStatAgent_" + tag;
                }
                Log.w(tag, "2.17.11_dd3fbd2b " + msg, throwable);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sends defaults for LimitItems, this event's sampling result and the local report policy to
     * the preferences provider. The returned bundle is stored in ExecutorHolder.localBundle, and
     * getLong reads from it before falling back to DefaultPrefs.
     */
    public static void loadEventSpValues(Context context, String str) {
        Bundle bundle = new Bundle();
        bundle.putLong("LimitItems", GlobalConfig.limitItems);
        bundle.putLong("SamplingResult_" + str, -1);
        bundle.putLong("local_report_policy", 1);
        Bundle request = new Bundle();
        request.putBundle("default", bundle);
        try {
            Bundle call = context.getContentResolver().call(MultiprocessSharedPreferences.getSPProviderAUTHORIT(context), "GET_EVENT_SP_VALUES", null, request);
            ExecutorHolder.localBundle.set(call);
            logDebug("CommonUtil", "bundle" + request.toString());
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
        }
    }

    /**
     * Applies the same tag prefix as the other loggers but adds no build prefix and has no guard
     * against logging failures.
     */
    public static void logInfo(String tag, String msg) {
        if (QHStatAgent.isLoggingEnabled()) {
            Log.i(tag.startsWith("QHStatAgent") ? tag : "QHStatAgent_" + tag, msg);
        }
    }

    /**
     * Messages are prefixed with the calling thread id in parentheses, for example "(12) ", so
     * interleaved executor and caller logs can be told apart.
     */
    public static void logDebug(String tag, String msg) {
        try {
            if (QHStatAgent.isLoggingEnabled()) {
                if (!tag.startsWith("QHStatAgent")) {
                    tag = "QHStatAgent_" + tag;
                }
                Log.d(tag, "(" + Thread.currentThread().getId() + ") " + msg);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Prefers the bundle in ExecutorHolder.localBundle. When that is null, it reads the default
     * preferences and logs the fallback. On any exception, it returns the value obtained so far,
     * which may still be the caller's default.
     */
    public static long getLong(Context context, String str, long j) {
        try {
            Bundle bundle = ExecutorHolder.localBundle.get();
            if (bundle != null) {
                j = bundle.getLong(str, j);
            } else {
                j = DefaultPrefs.getValue(null, context, str, Long.valueOf(j));
                logDebug("CommonUtil", "getLong key= " + str + " threadLocal is null");
            }
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
        }
        return j;
    }

    public static String getStackTrace(Throwable throwable) {
        try {
            return Log.getStackTraceString(throwable);
        } catch (Throwable e) {
            logError("CommonUtil", "getErrorInfo", e);
            return "";
        }
    }

    /**
     * Reads /proc/<pid>/cmdline as ISO-8859-1 up to the first NUL byte, because read() returns 0
     * for NUL and -1 at end of file. For example "com.example:push\0" gives "com.example:push". A
     * read failure caches the pid itself as the name.
     */
    public static String getProcessName(int i) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + i + "/cmdline"), "iso-8859-1"));
            while (true) {
                int read = reader.read();
                if (read <= 0) {
                    break;
                }
                stringBuilder.append((char) read);
            }
            processName = stringBuilder.toString();
        } catch (Throwable e) {
            processName = String.valueOf(i);
        } finally {
            logDebug("CommonUtil", "processName: " + processName + " pid: " + i);
            closeQuietly(reader);
        }
        return processName;
    }

    /**
     * Returns the MD5 of the device id, caching it on success; an empty device id returns empty
     * without caching, so a later call may wait through the retries again.
     */
    public static String getM1() {
        if (!TextUtils.isEmpty(m1Id)) {
            return m1Id;
        }
        try {
            String deviceId = getDeviceIdWithRetry();
            if (!TextUtils.isEmpty(deviceId)) {
                m1Id = MD5Utility.md5(deviceId);
                return m1Id;
            }
        } catch (Exception e) {
            logError("CommonUtil", "getM1", e);
        }
        return "";
    }

    /**
     * Captures the current logcat buffer once with -d, so the command exits instead of streaming,
     * and uses the threadtime format. On failure, the text read so far is returned with an error
     * marker appended.
     */
    public static String readLogcat() {
        String[] strArr = new String[]{"logcat", "-d", "-v", "threadtime"};
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(strArr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
                stringBuilder.append("\n");
                // Keep only the last 30 KB of output
                if (stringBuilder.length() > 30720) {
                    // Drops the oldest characters so the buffer is cut back to exactly 30720; the
                    // cut can fall in the middle of a line.
                    stringBuilder.delete(0, stringBuilder.length() - 30720);
                }
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            return stringBuilder.append("\n[error:" + strArr.toString() + "]").toString();
        } finally {
            // The process streams are closed whether reading finished or failed.
            if (process != null) {
                closeQuietly(process.getOutputStream());
                closeQuietly(process.getInputStream());
                closeQuietly(process.getErrorStream());
            }
        }
    }

    /**
     * Returns the MD5 of the device serial, caching only a non-empty result; an empty serial
     * returns empty and is retried on the next call.
     */
    public static String getSid() {
        if (!TextUtils.isEmpty(sid)) {
            return sid;
        }
        try {
            String serial = getSerial();
            if (!TextUtils.isEmpty(serial)) {
                sid = MD5Utility.md5(serial);
                return sid;
            }
        } catch (Exception e) {
            logError("CommonUtil", "getSid", e);
        }
        return "";
    }

    /**
     * Returns the cached M2, or the value stored in GlobalConfig unless that value is empty or
     * equals one fixed hash, in which case M2 is rebuilt from device identifiers and saved. Errors
     * are logged and give an empty string.
     */
    private static String loadM2(Context context) {
        try {
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                return cachedDeviceId;
            }
            cachedDeviceId = GlobalConfig.getM2(context);
            if (TextUtils.isEmpty(cachedDeviceId) || TextUtils.equals(cachedDeviceId, "1e4a1b03d1b6cd8a174a826f76e009f4")) {
                String deviceId = getDeviceIdWithRetry();
                String androidId = getAndroidId();
                String serial = getSerial();
                // When no device id, no serial and only the placeholder Android id exist, M2 comes
                // from the LD id only if QHConfig allows it; otherwise null is returned and
                // nothing is saved.
                if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(serial) && androidId.equals("0000000000000000")) {
                    if (!QHConfig.isUseLDIdReplaceM2()) {
                        return null;
                    }
                    cachedDeviceId = MD5Utility.md5(getLDId());
                    GlobalConfig.setM2(context, cachedDeviceId);
                    saveM2IsUseLDId(context, true);
                    return cachedDeviceId;
                }
                // Hashes the concatenation deviceId + androidId + serial, leaving out the
                // placeholder Android id, so device id "A", placeholder and serial "S" hash the
                // string "AS". The false flag records that the LD id was not used.
                cachedDeviceId = MD5Utility.md5(deviceId + (androidId.equals("0000000000000000") ? "" : androidId) + serial);
                GlobalConfig.setM2(context, cachedDeviceId);
                saveM2IsUseLDId(context, false);
                return cachedDeviceId;
            }
            return cachedDeviceId;
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
            return "";
        }
    }

    /**
     * Gzip, then NO_WRAP Base64, returned as a UTF-8 string; decodeAndDecompress accepts the bytes
     * of this string.
     */
    public static String compressToString(String str) throws Exception {
        return bytesToString(gzipBase64(str));
    }

    /**
     * Runs on the shared executor, so the tag is stored in preferences and in the app key's header
     * after this method returns.
     */
    public static void setTag(Context context, String str) {
        ReportTask task = new ReportTask(true) {
            @Override
            public final void runTask() {
                DefaultPrefs.putString(context, "tag", str);
                HeaderManager.setHeaderValue(context, CommonUtil.getAppKey(context), "tag", str);
            }
        };
        ExecutorHolder.getExecutor(context).execute(task);
    }

    /**
     * Passes the logging flag and an optional immediate-upload extra to the network service. From
     * API 26, it starts a foreground service only when a network service callback is configured;
     * otherwise it uses a plain startService. Failures are reported only when feedback bit 2 is
     * set.
     */
    public static void startNetworkService(Context context, boolean immediately) {
        try {
            Context resolveContext = GlobalConfig.resolveContext(context);
            Intent intent = new Intent(resolveContext, NetworkService.class);
            intent.putExtra("EnableLogging", QHStatAgent.isLoggingEnabled());
            if (immediately) {
                intent.putExtra("immediately", true);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || QHConfig.getNetWorkServiceCallBack() == null) {
                resolveContext.startService(intent);
            } else {
                resolveContext.startForegroundService(intent);
            }
            AdvMonitorManager.getInstance().notifyServiceStarted();
        } catch (Throwable e) {
            if (getFlag(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.onError(context, getStackTrace(e), "dcsdk");
            }
        }
    }

    /**
     * Manual mode is checked first, then safe mode, then recorder mode; any of them suppresses the
     * service start, and only the first one that matches is logged.
     */
    public static void triggerUpload(Context context, boolean immediately) {
        try {
            if (QHConfig.isManualMode(context)) {
                logDebug("isManualMode", "true");
            } else if (QHConfig.isSafeModel(context)) {
                logDebug("isSafeMode", "true");
            } else if (QHConfig.isRecorderMode()) {
                logDebug("isRecorderMode", "true");
            } else {
                logDebug("isManualMode", "false");
                startNetworkService(context, immediately);
            }
        } catch (Throwable e) {
            if (getFlag(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.onError(context, getStackTrace(e), "dcsdk");
            }
        }
    }

    /**
     * Tests bit i of mask j: for j = 6 (binary 110), i = 2 gives 4 & 6 = 4, so true, and i = 0
     * gives 0, so false. Indexes above 63 return false.
     */
    public static boolean getFlag(long j, int i) {
        logDebug("CommonUtil", "getFlag: number: " + j + " falgName: " + i);
        return i > 63 ? false : ((((long) 1) << i) & j) > 0;
    }

    // True when the caller found after the given method is a Service, not an Activity or framework class
    public static boolean isCalledFromService(StackTraceElement[] stackTraceElementArr, String className, String methodName) {
        // After the loop, index points at the first frame that follows the first run of frames
        // matching className.methodName.
        int index = 0;
        boolean matched = false;
        boolean stopped = false;
        try {
            if (stackTraceElementArr != null) {
                for (int i = 0; i < stackTraceElementArr.length; i++) {
                    StackTraceElement stackTraceElement = stackTraceElementArr[i];
                    // Once a match has been seen, every later frame moves index forward, so a run
                    // of repeated matching frames is skipped as a whole.
                    if (matched) {
                        index = i;
                    }
                    if (stackTraceElement.getClassName().equals(className) && stackTraceElement.getMethodName().equals(methodName)) {
                        matched = true;
                    } else if (index > 0) {
                        stopped = true;
                        break;
                    }
                }
            }
            // If the matching run is at the end of the stack, or there is no match, nothing
            // follows it, so the result is false.
            if (!stopped) {
                index = 0;
            }
            if (index == 0) {
                return false;
            }
            // Walks outward from that frame: a framework class or an Activity subclass gives
            // false, and the first Service subclass gives true. A class that cannot be loaded
            // throws into the catch and gives false.
            for (; index < stackTraceElementArr.length; index++) {
                StackTraceElement element = stackTraceElementArr[index];
                if (element.getClassName().startsWith("android.")) {
                    return false;
                }
                if (Activity.class.isAssignableFrom(Class.forName(element.getClassName()))) {
                    return false;
                }
                if (Service.class.isAssignableFrom(Class.forName(element.getClassName()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the whole response through the configured HttpBufferedProvider and wraps it so
     * callers can use the HttpURLConnection API on data that has already arrived. POST bodies use
     * the platform default charset. Methods other than GET and POST pass a null response to the
     * wrapper.
     */
    public static HttpURLConnection makeConnection(String path, String method, String data, String charset) throws Exception {
        logDebug("CommonUtil", "makeConnection: path: " + path + " method: " + method + " data: " + data + " charset: " + charset);
        HttpBufferedResponse response;
        HttpBufferedProvider networkProvider = QHConfig.getNetworkProvider();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // The User-Agent carries a random number from 0 to 99, for example "dcsdk(r:42)".
        hashMap.put("User-Agent", String.format(Locale.US, "dcsdk(r:%d)", new Object[]{Integer.valueOf(new Random().nextInt(100))}));
        if (method.equalsIgnoreCase("POST")) {
            response = networkProvider.doPost(path, hashMap, data.getBytes());
        } else if (method.equalsIgnoreCase("GET")) {
            response = networkProvider.doGet(path, hashMap);
        } else {
            response = null;
        }
        return new BufferedHttpURLConnection(new URL(path), response);
    }

    /**
     * Reads the stream to its end in 5 KB chunks and decodes the bytes with the named charset. A
     * null stream, a read error or an unknown charset gives null. The input stream is left open
     * for the caller to close.
     */
    public static String readStream(InputStream inputStream, String str) {
        String result = null;
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[5120];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            result = outputStream.toString(str);
        } catch (Throwable e) {
            if (outputStream == null) {
                return result;
            }
        }
        try {
            outputStream.close();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Null is ignored, and exceptions thrown by close() are swallowed, which lets it run in
     * finally blocks without masking an earlier failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Merges the given keys into the stored super properties. When keepExisting is true, existing
     * keys keep their value and only new keys are added. Otherwise every given key overwrites.
     */
    public static void setSuperProperties(Context context, JSONObject jSONObject, boolean keepExisting) {
        // The merge runs later on the shared executor, so the file may not be updated yet when
        // this method returns.
        ReportTask task = new ReportTask(false) {
            @Override
            public final void runTask() throws Throwable {
                FileLocker fileLocker = null;
                try {
                    fileLocker = FileLocker.open(context, "superProperties");
                    // The lock is held across the read, merge and write of the file, so another
                    // holder of the same lock cannot interleave its own update.
                    fileLocker.lock();
                    String saved = FileUtil.readFile(FileUtil.getFilesPath(context) + "QH_SDK_superProperties");
                    // A missing or empty file starts from an empty object; content that is not
                    // valid JSON throws into the catch, and the file is left unchanged.
                    JSONObject properties = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!keepExisting) {
                            properties.put(key, jSONObject.get(key));
                        } else if (!properties.has(key)) {
                            properties.put(key, jSONObject.get(key));
                        }
                    }
                    FileUtil.writeFile(FileUtil.getFilesPath(context) + "QH_SDK_superProperties", properties.toString());
                } catch (Throwable e) {
                    CommonUtil.logError("CommonUtil", "setSuperProperties", e);
                } finally {
                    if (fileLocker != null) {
                        try {
                            fileLocker.unlock();
                            fileLocker.close();
                        } catch (Throwable e) {
                            CommonUtil.logError("CommonUtil", "fileLock unlock or close error", e);
                        }
                    }
                }
            }
        };
        ExecutorHolder.getExecutor(context).execute(task);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // Only receivers holding BroadcastPermissions.permission receive these broadcasts.
        context.sendBroadcast(intent, BroadcastPermissions.permission);
    }

    /**
     * The int extra "key" is added only for positive i, so i = 0 sends just the "value" string.
     */
    public static void sendValueBroadcast(Context context, String action, int i, String value) {
        Intent intent = new Intent(action);
        if (i > 0) {
            intent.putExtra("key", i);
        }
        intent.putExtra("value", value);
        sendBroadcast(context, intent);
    }

    /**
     * Stores the int under str in the default preferences and forwards it to HeaderManager.setTag,
     * both on the shared executor after the call returns.
     */
    public static void setIntValue(Context context, String str, int i) {
        ReportTask task = new ReportTask(true) {
            @Override
            public final void runTask() {
                DefaultPrefs.putInt(context, str, i);
                HeaderManager.setTag(context, str, i);
            }
        };
        ExecutorHolder.getExecutor(context).execute(task);
    }

    /**
     * Picks the interval for the current connection: mobile uses the G4 setting, Wi-Fi the W
     * setting, and no connection or any other type falls back to the G3 setting.
     */
    public static long getUploadInterval(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        switch (getNetworkType(context)) {
            case -102:
                return GlobalConfig.getG4Interval(context, dataUploadLevel);
            case -101:
                return GlobalConfig.getWInterval(context, dataUploadLevel);
            default:
                return GlobalConfig.getG3Interval(context, dataUploadLevel);
        }
    }

    /**
     * Result of the last completed getAndroidId lookup: Null for an empty id, AllZero for the
     * sixteen-zero value, Normal otherwise.
     */
    public enum AndroidIdType {
        Normal,
        AllZero,
        Null
    }
}
