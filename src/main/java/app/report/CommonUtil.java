/*
 * Static helpers shared by the reporting code: they read package and manifest data, classify the
 * network, gzip and Base64 payloads, derive device identifiers, start uploads, log in debug mode
 * and issue HTTP requests. Most results are cached in public static fields that a getter fills on
 * its first successful call and returns unchanged afterwards, so callers need no setup order.
 * Identifier getters feed into each other: getM1 and buildDeviceKey both go through
 * getDeviceIdWithRetry, which may sleep off the main thread. Upload timing goes from
 * getNetworkType through mapNetworkType to the GlobalConfig interval that getUploadLimit picks.
 * Logging methods write nothing unless QHStatAgent.isDebugMode() is true, and every log call
 * swallows its own errors.
 */
package app.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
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

import com.qh360.fdc.report.QHStatAgent;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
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

import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.HttpClient;
import sdk.report.core.HttpResponse;
import sdk.report.core.SdkConfig;
import app.active.AppActiveManager;
import app.active.EventReporter;
import app.report.upload.UploadTimer;

/**
 * All members are static. Apart from the two volatile identifier fields, the cache fields are read
 * and written without synchronization, and an empty or negative value in them means "not resolved
 * yet".
 */
@SuppressLint({"SimpleDateFormat"})
public final class CommonUtil {
    // Upper-case nibble table indexed 0 to 15; bytesToHex lowercases its result, so callers
    // receive lower-case hex.
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    // -1 means the UID is not resolved yet; getAppUid keeps retrying the lookup until it stores a
    // value of 0 or more.
    public static int cachedUid = -1;
    // Filled by the first getProcessName call; later calls return it whatever pid they pass.
    public static String processName;
    // Shared lazily by getMetaData, checkPermission, hasRequestedPermission, getAppName and the
    // package-info getters; the first caller's Context supplies it.
    public static PackageManager packageManager;
    // Looked up with flags 0, so it holds no meta-data or permission lists; getAppUid,
    // getVersionName and getVersionCode fill it if it is still null.
    public static PackageInfo packageInfo;
    // Suffix counter for generateId, incremented after each use.
    public static long sequence = 0;
    // Manifest fallback for getChannel, read only when QHStatAgent reports no channel.
    public static String channel = null;
    // An empty string means unset; getOrInitAppKey fills it from the DC_APPKEY manifest entry.
    public static String appKey = "";
    // Cache for buildDeviceKey; it is replaced by whatever GlobalConfig.getM2 returns when it is
    // empty.
    public static String deviceKey = null;
    // MD5 caches; they stay empty until the underlying identifier is non-empty, so failed lookups
    // are retried on every call.
    public static String m1 = "";
    public static String sid = "";
    // Volatile so a value written on one thread is seen by others; both are filled from LDSdk on
    // first non-empty result.
    public static volatile String ldId = null;
    public static volatile String androidId = "";

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppKeyOrDefault() {
        if (appKey.length() > 0) {
            return appKey;
        }
        return "DEFAULT_APPKEY";
    }

    // When the manifest has no DC_APPKEY, appKey stays empty and the manifest is read again on the
    // next call.
    public static String getOrInitAppKey(Context context) {
        if (appKey.length() > 0) {
            return appKey;
        }
        appKey = getMetaData(context, "DC_APPKEY");
        return appKey;
    }

    // Returns the trimmed toString() of the manifest meta-data value. It returns "" for a null
    // context, a missing key, a null value or any exception. For example, an integer entry 42
    // gives "42".
    public static String getMetaData(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null and
            // every lookup would return "".
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData == null || !metaData.containsKey(name)) {
                    return "";
                }
                Object value = applicationInfo.metaData.get(name);
                if (value == null) {
                    return "";
                }
                return value.toString().trim();
            }
        } catch (Throwable e) {
            logException("CommonUtil", "Could not read " + name + " meta-data from AndroidManifest.xml.", e);
        }
        return "";
    }

    // QHStatAgent's channel wins when non-null. getMetaData never returns null, so once the
    // fallback has been read the manifest is not consulted again.
    public static String getChannel(Context context) {
        String channel2 = QHStatAgent.getChannel(context);
        if (channel2 == null) {
            if (channel == null) {
                channel = getMetaData(context, "DC_CHANNEL");
            }
            channel2 = channel;
        }
        return channel2;
    }

    public static String getClassSimpleName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getClass().getSimpleName();
    }

    // Passes -102, -101 and -1 through unchanged and folds every other code into 0.
    public static int mapNetworkType(int i) {
        if (i == -102) {
            return -102;
        }
        if (i != -101) {
            if (i != -1) {
                return 0;
            }
            return -1;
        }
        return -101;
    }

    // Result codes: -1 when there is no active, available and connected network, -101 for type 1
    // (ConnectivityManager.TYPE_WIFI), -102 for type 0 (TYPE_MOBILE), and 0 for any other type or
    // an exception.
    public static int getNetworkType(Context context) {
        int i;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                return -1;
            }
            int type = activeNetworkInfo.getType();
            if (type == 1) {
                i = -101;
            } else if (type != 0) {
                return 0;
            } else {
                i = -102;
            }
            return i;
        } catch (Throwable e) {
            logException("CommonUtil", "", e);
            return 0;
        }
    }

    public static int getConnectionCategory(Context context) {
        return mapNetworkType(getNetworkType(context));
    }

    // Reads the stored policy as a long and narrows it to int; 1 is used when nothing is stored or
    // ConfigStore throws.
    public static int getLocalReportPolicy(Context context) {
        return (int) getStoredLong(context, "local_report_policy", 1);
    }

    // Picks the interval from the connection category. For example, a Wi-Fi connection gives -101
    // and so getWInterval, while no network (-1) or an unknown type (0) falls through to
    // getG3Interval.
    public static long getUploadLimit(Context context, QHStatAgent.DataUploadLevel dataUploadLevel) {
        int connectionCategory = getConnectionCategory(context);
        if (connectionCategory == -102) {
            return GlobalConfig.getG4Interval(context, dataUploadLevel);
        }
        if (connectionCategory == -101) {
            return GlobalConfig.getWInterval(context, dataUploadLevel);
        }
        return GlobalConfig.getG3Interval(context, dataUploadLevel);
    }

    // Any error from ConfigStore is logged and turned into the default, so callers never see an
    // exception.
    public static long getStoredLong(Context context, String key, long defaultValue) {
        try {
            return ConfigStore.getLong(context, key, defaultValue);
        } catch (Throwable e) {
            logException("CommonUtil", "", e);
            return defaultValue;
        }
    }

    // Requires the INTERNET permission to be granted and an available active network. Unlike
    // getNetworkType, it does not require isConnected().
    public static boolean isNetworkAvailable(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            if (checkPermission(applicationContext, "android.permission.INTERNET")) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) applicationContext.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                    logError("CommonUtil", "Network error");
                    return false;
                }
                return true;
            }
            logError("CommonUtil", "lost----> android.permission.INTERNET");
            return false;
        } catch (Throwable e) {
            logException("CommonUtil", "", e);
            return false;
        }
    }

    // A result of 0 is PackageManager.PERMISSION_GRANTED. This checks the runtime grant;
    // hasRequestedPermission only checks the manifest declaration.
    public static boolean checkPermission(Context context, String permission) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            boolean granted = false;
            if (packageManager.checkPermission(permission, context.getPackageName()) == 0) {
                granted = true;
            }
            return granted;
        } catch (Throwable e) {
            logException("CommonUtil", "checkPermissions", e);
            return false;
        }
    }

    // Null and empty input both give an empty array. Memory and VM errors are rethrown as checked
    // Exceptions with the error's name, so callers handle every failure through Exception.
    public static byte[] gzipCompress(String text) throws Exception {
        if (text == null) {
            return new byte[0];
        } else if (text.length() != 0) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gZIPOutputStream.write(toUtf8Bytes(text));
                // finish() writes the gzip trailer before the bytes are copied out; reading the
                // buffer earlier would give an incomplete gzip stream.
                gZIPOutputStream.finish();
                gZIPOutputStream.close();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return byteArray;
            } catch (OutOfMemoryError unused) {
                throw new Exception("OutOfMemoryError");
            } catch (InternalError unused) {
                throw new Exception("InternalError");
            } catch (StackOverflowError unused) {
                throw new Exception("StackOverflowError");
            }
        } else {
            return new byte[0];
        }
    }

    // Expects Base64 text without line breaks (flag 2, NO_WRAP) wrapping gzip data, as produced by
    // gzipBase64Encode. It returns "" for null or empty input, and also when the length is not a
    // multiple of 4: for example, 10 bytes fails because 10 % 4 = 2.
    public static String gzipDecompress(byte[] bArr) throws Exception {
        if (bArr == null || bArr.length == 0) {
            return "";
        }
        if (bArr.length % 4 > 0) {
            return "";
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(bArr, 2));
            GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
            // The output is decoded with the platform default charset by toString(), after all
            // 256-byte chunks have been collected.
            byte[] buffer = new byte[256];
            while (true) {
                int read = gZIPInputStream.read(buffer);
                if (read >= 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    break;
                }
            }
            String text = byteArrayOutputStream.toString();
            try {
                gZIPInputStream.close();
                byteArrayInputStream.close();
                byteArrayOutputStream.close();
                return text;
            } catch (Exception unused) {
                return text;
            }
        } catch (OutOfMemoryError unused) {
            throw new Exception("OutOfMemoryError");
        } catch (InternalError unused) {
            throw new Exception("InternalError");
        } catch (StackOverflowError unused) {
            throw new Exception("StackOverflowError");
        } catch (Throwable e) {
            GlobalConfig.getAppContext();
            if (isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(GlobalConfig.getAppContext(), getStackTrace(e) + "\n" + new String(bArr), "dcsdk");
            }
            logException("CommonUtil", "", e);
            return "";
        }
    }

    // Flag 2 is Base64.NO_WRAP; the decoded bytes are turned into text with the default charset.
    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, 2));
    }

    // Gzips the UTF-8 bytes and then Base64-encodes them without line breaks; gzipDecompress
    // reverses both steps.
    public static byte[] gzipBase64Encode(String text) throws Exception {
        return Base64.encode(gzipCompress(text), 2);
    }

    // Falls back to the platform default charset only if the UTF-8 decode throws.
    public static String bytesToUtf8String(byte[] bArr) {
        try {
            return new String(bArr, "UTF-8");
        } catch (Throwable unused) {
            return new String(bArr);
        }
    }

    // Same UTF-8-first rule as bytesToUtf8String, so the two round-trip consistently.
    public static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Throwable unused) {
            return text.getBytes();
        }
    }

    // Each byte becomes two characters, high nibble first. For example, byte 0xAF (value 175)
    // gives table entries 10 and 15, and so "af". An empty array gives "".
    public static String bytesToHex(byte[] bArr) {
        char[] cArr = new char[(bArr.length * 2)];
        for (int i = 0; i < bArr.length; i++) {
            int value = bArr[i] & 255;
            int pos = i * 2;
            cArr[pos] = hexDigits[value >>> 4];
            cArr[pos + 1] = hexDigits[value & 15];
        }
        return new String(cArr).toLowerCase();
    }

    // Text form of gzipBase64Encode; Base64 output is ASCII, so the UTF-8 decode is lossless.
    public static String compressString(String text) throws Exception {
        return bytesToUtf8String(gzipBase64Encode(text));
    }

    // A null result or any Throwable from LDSdk becomes "", so callers can test with isEmpty
    // alone.
    public static String getDeviceId() {
        String deviceId = null;
        try {
            deviceId = LDSdk.getDeviceId();
        } catch (Throwable e) {
            logWarn("CommonUtil", "getDeviceId", e);
        }
        return deviceId == null ? "" : deviceId;
    }

    // Only Exceptions are caught here, so an Error thrown by LDSdk.getSerial propagates, unlike in
    // getDeviceId.
    public static String getSerialNumber() {
        String serial;
        try {
            serial = LDSdk.getSerial();
        } catch (Exception e) {
            logWarn("CommonUtil", "getDeviceSerial", e);
            serial = "";
        }
        return serial == null ? "" : serial;
    }

    // The loop continues only while the attempt count is at most getReportLevel()/2 and the call
    // is off the main thread. On the main thread it makes one attempt and never sleeps. Off it, an
    // empty result waits 2000 ms before the next try. For example, level 5 allows attempts while
    // the count is at most 2.
    public static String getDeviceIdWithRetry() {
        int reportLevel = SdkConfig.getReportLevel() / 2;
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        logDebug("CommonUtil", "isUIThread=" + onMainThread);
        String result = null;
        int i = 0;
        do {
            result = getDeviceId();
            i++;
            // The sleep also follows the last permitted attempt. Level 4 gives 4/2 = 2, so an id
            // that stays empty off the main thread costs three attempts and three 2000 ms sleeps,
            // about 6 seconds in total.
            if (TextUtils.isEmpty(result) && reportLevel > 0 && !onMainThread) {
                try {
                    Thread.sleep(2000);
                } catch (Throwable unused) {
                }
            }
            if (!TextUtils.isEmpty(result)) {
                break;
            }
        } while (i <= reportLevel && !onMainThread);
        return result == null ? "" : result;
    }

    // Caches the MD5 of the device id. An empty id is not cached, so each later call repeats
    // getDeviceIdWithRetry and its possible sleeps.
    public static String getM1() {
        if (!TextUtils.isEmpty(m1)) {
            return m1;
        }
        try {
            String deviceIdWithRetry = getDeviceIdWithRetry();
            if (!TextUtils.isEmpty(deviceIdWithRetry)) {
                m1 = Md5Util.md5(deviceIdWithRetry);
                return m1;
            }
        } catch (Exception e) {
            logException("CommonUtil", "getM1", e);
        }
        return "";
    }

    // Same caching rule as getM1, but based on the serial number, with no retry loop.
    public static String getSid() {
        if (!TextUtils.isEmpty(sid)) {
            return sid;
        }
        try {
            String serialNumber = getSerialNumber();
            if (!TextUtils.isEmpty(serialNumber)) {
                sid = Md5Util.md5(serialNumber);
                return sid;
            }
        } catch (Exception e) {
            logException("CommonUtil", "getSid", e);
        }
        return "";
    }

    // The result may be null when LDSdk returns null or throws. Only a non-empty value stops later
    // calls from querying again.
    public static String getLdId() {
        if (!TextUtils.isEmpty(ldId)) {
            return ldId;
        }
        try {
            ldId = LDSdk.getLDId();
        } catch (Throwable e) {
            logException("CommonUtil", "getLDId", e);
        }
        return ldId;
    }

    // The fixed fallback string is returned but never stored, so every call after a failed lookup
    // queries LDSdk again.
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = LDSdk.getAndroidId();
        } catch (Exception e) {
            logException("CommonUtil", "getAndroidId", e);
        }
        return TextUtils.isEmpty(androidId) ? "0000000000000000" : androidId;
    }

    // "up" holds the bytes sent and "dn" the bytes received, as counted by TrafficStats for the
    // app's UID. Both stay 0 when the UID cannot be resolved.
    public static HashMap<String, Long> getTrafficStats(Context context) {
        HashMap<String, Long> hashMap = new HashMap<>();
        Long valueOf = Long.valueOf(0);
        hashMap.put("up", valueOf);
        hashMap.put("dn", valueOf);
        int appUid = getAppUid(context);
        if (appUid < 0) {
            hashMap.put("up", valueOf);
            hashMap.put("dn", valueOf);
        } else {
            long uidRxBytes = TrafficStats.getUidRxBytes(appUid);
            hashMap.put("up", Long.valueOf(TrafficStats.getUidTxBytes(appUid)));
            hashMap.put("dn", Long.valueOf(uidRxBytes));
        }
        return hashMap;
    }

    // Returns the cached UID once it is 0 or more. A failed lookup leaves -1, which the next call
    // retries.
    public static int getAppUid(Context context) {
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
            logException("CommonUtil", "", e);
        }
        return cachedUid;
    }

    // Fills packageInfo only when packageManager is still null. If another method set
    // packageManager first, packageInfo is left for the null checks in getAppUid and the version
    // getters.
    public static void initPackageInfo(Context context) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (Throwable unused) {
            logError("CommonUtil", "init");
        }
    }

    // Returns Build.VERSION.RELEASE as is; the debug log runs only in debug mode.
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (QHStatAgent.isDebugMode()) {
            logDebug("android_osVersion", "OsVersion" + osVersion);
        }
        return osVersion;
    }

    // A missing or empty versionName, or any lookup failure, gives "".
    public static String getVersionName(Context context) {
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            String versionName = packageInfo.versionName;
            return (versionName == null || versionName.length() <= 0) ? "" : versionName;
        } catch (Throwable e) {
            logException("CommonUtil", "VersionInfo", e);
            return "";
        }
    }

    // A null context or any failure gives 0; otherwise it returns the cached packageInfo's
    // versionCode.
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
            return packageInfo.versionCode;
        } catch (Throwable e) {
            logException("CommonUtil", "getVersionCode", e);
            return i;
        }
    }

    // The label comes from the application info and is cast to String; if the cast or the lookup
    // fails, the result is "".
    public static String getAppName(Context context) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Throwable e) {
            logException("CommonUtil", "AppName", e);
            return "";
        }
    }

    public static String getDeviceKey(Context context) {
        return buildDeviceKey(context);
    }

    // Resolution order: the cached field, then the value GlobalConfig has stored, then a newly
    // derived key. A new key is the MD5 of device id + android id + serial, where the android id
    // is left out when it is the fallback placeholder, and the key is stored back via setM2. For
    // example, with an empty device id, android id "abc" and an empty serial, the key is
    // md5("abc"). An exception gives "".
    public static String buildDeviceKey(Context context) {
        String androidIdPart;
        try {
            if (!TextUtils.isEmpty(deviceKey)) {
                return deviceKey;
            }
            deviceKey = GlobalConfig.getM2(context);
            if (!TextUtils.isEmpty(deviceKey)) {
                return deviceKey;
            }
            String deviceIdWithRetry = getDeviceIdWithRetry();
            String androidIdValue = getAndroidId();
            String serialNumber = getSerialNumber();
            if (!TextUtils.isEmpty(deviceIdWithRetry) || !TextUtils.isEmpty(serialNumber) || !androidIdValue.equals("0000000000000000")) {
                StringBuilder sb = new StringBuilder();
                sb.append(deviceIdWithRetry);
                if (androidIdValue.equals("0000000000000000")) {
                    androidIdPart = "";
                } else {
                    androidIdPart = androidIdValue;
                }
                sb.append(androidIdPart);
                sb.append(serialNumber);
                deviceKey = Md5Util.md5(sb.toString());
                GlobalConfig.setM2(context, deviceKey);
                return deviceKey;
            } else if (!SdkConfig.isTestMode()) {
                // With all three sources unavailable outside test mode, the result is null, which
                // differs from the "" of the exception path; nothing is stored.
                return null;
            } else {
                // In test mode the LD id alone feeds the hash, and the result is stored like a
                // derived key.
                deviceKey = Md5Util.md5(getLdId());
                GlobalConfig.setM2(context, deviceKey);
                return deviceKey;
            }
        } catch (Throwable e) {
            logException("CommonUtil", "", e);
            return "";
        }
    }

    // Manual mode, safe mode and the legacy flag are checked in that order; any one of them only
    // logs and skips scheduling. Failures are reported only when feedback bit 2 is set.
    public static void startReporting(Context context, boolean uploadNow) {
        try {
            if (SdkConfig.isManualMode(context)) {
                logDebug("isManualMode", "true");
            } else if (SdkConfig.isSafeMode(context)) {
                logDebug("isSafeMode", "true");
            } else if (SdkConfig.isLegacyFlag()) {
                logDebug("isRecorderMode", "true");
            } else {
                logDebug("isManualMode", "false");
                scheduleReport(context, uploadNow);
            }
        } catch (Throwable e) {
            if (isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, getStackTrace(e), "dcsdk");
            }
        }
    }

    // uploadNow true uploads at once. Otherwise the timer starts with the configured sleep times.
    // Activation is triggered in both cases.
    public static void scheduleReport(Context context, boolean uploadNow) {
        try {
            if (uploadNow) {
                logDebug("QHStatAgent", "immediately");
                UploadTimer.getInstance(context).upload();
            } else {
                UploadTimer.getInstance(context).start(GlobalConfig.getReportToSleepTimes(context));
            }
            // Runs only after the timer call returns; if upload or start throws, activation is
            // skipped and the catch below handles the error.
            AppActiveManager.triggerActive();
        } catch (Throwable e) {
            if (isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, getStackTrace(e), "dcsdk");
            }
        }
    }

    // Stops the UploadTimer instance returned for this context; what happens to pending data is
    // decided inside UploadTimer.stop.
    public static void flushReports(Context context) {
        UploadTimer.getInstance(context).stop();
    }

    // Null is ignored, and any error from close() is swallowed so cleanup never throws.
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable unused) {
            }
        }
    }

    // Flag 4096 is PackageManager.GET_PERMISSIONS. This returns true if the manifest declares the
    // permission, whether or not it is granted. A package that requests no permissions leads to an
    // exception, which is caught and gives false.
    public static boolean hasRequestedPermission(Context context, String permission) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            for (String requested : packageManager.getPackageInfo(context.getPackageName(), 4096).requestedPermissions) {
                if (permission.equals(requested)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            logException("CommonUtil", "checkPermission", e);
            return false;
        }
    }

    // Joins the whitespace-separated tokens of the first /proc/cpuinfo line from index 2 on. For
    // example, "Processor : AArch64 rev 4" splits into Processor, :, AArch64, rev, 4, giving
    // "AArch64 rev 4". If reading the second line throws, the catch still returns the first-line
    // text already built.
    public static String getCpuInfo() {
        String[] strArr = {"", ""};
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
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
            String[] split2 = bufferedReader.readLine().split("\\s+");
            strArr[1] = strArr[1] + split2[2];
            bufferedReader.close();
            return strArr[0].trim();
        } catch (Throwable e) {
            logException("CommonUtil", "", e);
            return strArr[0].trim();
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(fileReader);
        }
    }

    // Returns the available memory reported in ActivityManager.MemoryInfo.availMem, or -1 on any
    // failure.
    public static long getAvailableMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Throwable unused) {
            return -1;
        }
    }

    // Needs GET_TASKS to be granted. It returns the short class name of the top activity of the
    // most recent task, for example ".MainActivity" when the class lives in the component's
    // package, and "" otherwise.
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (!checkPermission(context, "android.permission.GET_TASKS")) {
                logError("CommonUtil", "android.permission.GET_TASKS");
                return "";
            }
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks != null && !runningTasks.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                if (!(runningTaskInfo == null || runningTaskInfo.topActivity == null)) {
                    return runningTaskInfo.topActivity.getShortClassName();
                }
            }
            return "";
        } catch (Throwable e) {
            logException("CommonUtil", "android.permission.GET_TASKS", e);
            return "";
        }
    }

    // Uses Log.getStackTraceString; a failure there gives "".
    public static String getStackTrace(Throwable throwable) {
        try {
            return Log.getStackTraceString(throwable);
        } catch (Throwable e) {
            logException("CommonUtil", "getErrorInfo", e);
            return "";
        }
    }

    // This tests the given bit of flags; for example flags = 6 and bit = 2 gives 6 & 4 = 4, so
    // true. Indexes above 63 are outside a long and return false.
    public static boolean isFlagSet(long flags, int bit) {
        // This debug log runs on every call, before the index check.
        logDebug("CommonUtil", "getFlag: number: " + flags + " falgName: " + bit);
        if (bit > 63) {
            return false;
        }
        if ((flags & (1L << bit)) > 0) {
            return true;
        }
        return false;
    }

    // Writes only in debug mode. A tag not already starting with "QHStatAgent" is prefixed, so
    // "CommonUtil" becomes "QHStatAgent_CommonUtil"; logWarn, logDebug and logException apply the
    // same rule.
    public static void logError(String tag, String message) {
        if (!QHStatAgent.isDebugMode()) {
            return;
        }
        try {
            if (!tag.startsWith("QHStatAgent")) {
                tag = "QHStatAgent_" + tag;
            }
            Log.e(tag, "2.17.10_1aaf24f5 " + message);
        } catch (Throwable unused) {
        }
    }

    public static void logWarn(String tag, String message, Throwable throwable) {
        if (!QHStatAgent.isDebugMode()) {
            return;
        }
        try {
            if (!tag.startsWith("QHStatAgent")) {
                tag = "QHStatAgent_" + tag;
            }
            Log.w(tag, "2.17.10_1aaf24f5 " + message, throwable);
        } catch (Throwable unused) {
        }
    }

    // Unlike the other log methods, this one prefixes the message with the current thread id, for
    // example "(12) isUIThread=false".
    public static void logDebug(String tag, String message) {
        try {
            if (QHStatAgent.isDebugMode()) {
                if (!tag.startsWith("QHStatAgent")) {
                    tag = "QHStatAgent_" + tag;
                }
                Log.d(tag, "(" + Thread.currentThread().getId() + ") " + message);
            }
        } catch (Throwable unused) {
        }
    }

    public static void logException(String tag, String message, Throwable throwable) {
        if (!QHStatAgent.isDebugMode()) {
            return;
        }
        try {
            if (!tag.startsWith("QHStatAgent")) {
                tag = "QHStatAgent_" + tag;
            }
            Log.e(tag, "2.17.10_1aaf24f5 " + message, throwable);
        } catch (Throwable unused) {
        }
    }

    // Only receivers holding ReportConstants.messagePermission can receive the broadcast.
    public static void sendBroadcastSafely(Context context, Intent intent) {
        context.sendBroadcast(intent, ReportConstants.messagePermission);
    }

    // This returns true only when the caller chain leads to a Service first. It finds the run of
    // frames matching class className and method methodName, then walks outward from the first
    // frame after that run. An "android." frame or an Activity subclass ends the walk with false. A
    // class that Class.forName cannot load throws, which is caught and gives false.
    public static boolean isCalledFromService(StackTraceElement[] stackTraceElementArr, String className, String methodName) {
        try {
            // index of the first frame after the run matching className.methodName, 0 if none
            int i = 0;
            if (stackTraceElementArr != null) {
                boolean matched = false;
                int candidate = 0;
                for (int j = 0; j < stackTraceElementArr.length; j++) {
                    StackTraceElement stackTraceElement = stackTraceElementArr[j];
                    // Trace for className C and methodName m with frames [X.a, C.m, C.m, Y.b]:
                    // index 1 matches, index 2 sets candidate 2 and still matches, and index 3
                    // sets candidate 3 and does not match, so i = 3. If the matching run reaches
                    // the last frame, i stays 0.
                    if (matched) {
                        candidate = j;
                    }
                    if (stackTraceElement.getClassName().equals(className) && stackTraceElement.getMethodName().equals(methodName)) {
                        matched = true;
                    } else if (candidate > 0) {
                        i = candidate;
                        break;
                    }
                }
            }
            if (i == 0) {
                return false;
            }
            // Each remaining frame's class is loaded by name and checked first against Activity
            // and then against Service.
            for (; i < stackTraceElementArr.length; i++) {
                StackTraceElement stackTraceElement2 = stackTraceElementArr[i];
                if (stackTraceElement2.getClassName().startsWith("android.")) {
                    return false;
                }
                if (Activity.class.isAssignableFrom(Class.forName(stackTraceElement2.getClassName()))) {
                    return false;
                }
                if (Service.class.isAssignableFrom(Class.forName(stackTraceElement2.getClassName()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Dumps the current logcat buffer once (-d) in threadtime format and keeps only the last 30720
    // characters. On failure it returns whatever text was collected plus an error marker.
    public static String readLogcat() {
        String[] strArr = {"logcat", "-d", "-v", "threadtime"};
        StringBuilder sb = new StringBuilder();
        Process process = null;
        String result = "";
        try {
            process = Runtime.getRuntime().exec(strArr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine).append("\n");
                // Trimming happens after each line. For example, a length of 30800 deletes the
                // first 80 characters, so the oldest lines are dropped first.
                if (sb.length() > 30720) {
                    sb.delete(0, sb.length() - 30720);
                }
            }
            result = sb.toString();
            if (process != null) {
                closeQuietly(process.getOutputStream());
                closeQuietly(process.getInputStream());
                closeQuietly(process.getErrorStream());
            }
            return result;
        } catch (Throwable e) {
            try {
                return sb.append("\n[error:" + strArr.toString() + "]").toString();
            } finally {
                if (process != null) {
                    closeQuietly(process.getOutputStream());
                    closeQuietly(process.getInputStream());
                    closeQuietly(process.getErrorStream());
                }
            }
        }
    }

    // The buffered bytes are decoded with the given charset. Any read or decode failure
    // returns null.
    public static String readStream(InputStream inputStream, String charset) {
        String result = null;
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 5120-byte chunks until end of stream; the input stream is left open for the
            // caller to close.
            byte[] bArr = new byte[5120];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            result = byteArrayOutputStream.toString(charset);
        } catch (Throwable unused) {
            if (byteArrayOutputStream == null) {
                return result;
            }
        }
        try {
            byteArrayOutputStream.close();
        } catch (Throwable unused) {
        }
        return result;
    }

    // Despite the return type, the request runs at once through SdkConfig's HttpClient, and the
    // HttpURLConnection returned wraps the finished response. A method other than POST or GET
    // leaves the response null. The body uses the default charset; charset here only appears in
    // the log line.
    public static HttpURLConnection openConnection(String path, String method, String data, String charset) throws Exception {
        StringBuilder sb = new StringBuilder("makeConnection: path: ");
        sb.append(path);
        sb.append(" method: ");
        sb.append(method);
        sb.append(" data: ");
        sb.append(data);
        sb.append(" charset: ");
        sb.append(charset);
        logDebug("CommonUtil", sb.toString());
        HttpClient httpClient = SdkConfig.getHttpClient();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // The User-Agent carries a random number from 0 to 99, for example "dcsdk(r:42)".
        hashMap.put("User-Agent", String.format(Locale.US, "dcsdk(r:%d)", new Object[]{Integer.valueOf(new Random().nextInt(100))}));
        HttpResponse httpResponse = null;
        if (method.equalsIgnoreCase("POST")) {
            httpResponse = httpClient.doPost(path, hashMap, data.getBytes());
        } else if (method.equalsIgnoreCase("GET")) {
            httpResponse = httpClient.doGet(path, hashMap);
        }
        return new ByteArrayHttpConnection(new URL(path), httpResponse);
    }

    // Returns 1 if the ohos SystemCapability class can be loaded and 0 otherwise, as an int rather
    // than a boolean.
    public static int isOhos() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return 1;
        } catch (Throwable unused) {
            return 0;
        }
    }

    // With 0 core threads, at most 1 thread and an unbounded queue, tasks run one at a time in
    // submission order. The single worker ends after 60 ms without work.
    public static ExecutorService createExecutor() {
        return new ThreadPoolExecutor(0, 1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    // Concatenates the current milliseconds with the counter before incrementing it, with no
    // separator. For example, time 1000 and sequence 7 give "10007".
    public static String generateId() {
        return System.currentTimeMillis() + "" + sequence++;
    }

    // Runs on the EventReporter executor and first persists the tag at the given index in
    // PrefsCache, then sets it in StatHeader.
    public static void submitTask(Context context, String tag, int index) {
        EventReporter.getExecutor(context).execute(new AppkeyAwaitTask(true) {
            @Override
            public final void doWork() {
                PrefsCache.putExtTag(context, tag, index);
                StatHeader.setTag(context, tag, index);
            }
        });
    }

    // Same executor path as submitTask, but the tag is stored under the "tag" key and put into the
    // header for the app key from getOrInitAppKey.
    public static void reportTag(Context context, String tag) {
        EventReporter.getExecutor(context).execute(new AppkeyAwaitTask(true) {
            @Override
            public final void doWork() {
                PrefsCache.putString(context, "tag", tag);
                StatHeader.putHeaderValue(context, getOrInitAppKey(context), "tag", tag);
            }
        });
    }

    // Reads /proc/<pid>/cmdline up to the first NUL byte, where read returns 0, or to the end of
    // the file. ISO-8859-1 maps each byte to exactly one char. If opening or reading fails, the
    // pid itself is cached, for example "1234".
    public static String getProcessName(int i) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + i + "/cmdline"), "iso-8859-1"));
            while (true) {
                int read = bufferedReader.read();
                if (read <= 0) {
                    break;
                }
                sb.append((char) read);
            }
            processName = sb.toString();
        } catch (Throwable unused) {
            processName = String.valueOf(i);
        }
        logDebug("CommonUtil", "processName: " + processName + " pid: " + i);
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Throwable unused) {
            }
        }
        return processName;
    }
}
