/*
 * Reports a one-time app activation, day-based retention events and a later IMEI-bearing repeat
 * over HTTP, all gated by timestamps stored through EventTracker. init picks an AdvService by log
 * level and hands it a callback that queues AppActiveUploadTask on a shared single-worker
 * executor, and triggerAdvActive queues the service's start on that same executor. The task's
 * checks (canUploadActive, getRetainPeriodDays, canUploadWithImei) read the success timestamps
 * that uploadLog and uploadRetain write, so a report whose key is already set is skipped.
 * appContext must be set by init before the other methods run, since each of them reads it.
 */
package adv.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.mysdk.report.QHStatAgent;

import app.net.BackgroundTask;
import app.net.ReportConfig;
import app.net.support.CommonUtil;
import app.net.support.DeviceIdHelper;
import app.net.support.EventTracker;
import app.net.support.GlobalConfig;
import app.net.support.Md5Utility;
import app.watcher2.WatcherManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class AppActiveManager {
    /**
     * Set by init and read by the other methods here and by AppActiveUploadTask; null until init
     * runs.
     */
    public static Context appContext;
    /**
     * Created lazily by getExecutor under the class lock; volatile so the reference is seen across
     * threads.
     */
    public static volatile ExecutorService executorService;
    /**
     * Day offsets from the first call day on which a retention event is sent; getRetainPeriodDays
     * returns 0 for any other offset.
     */
    public static final List<Long> retainDays = new ArrayList<>();

    static {
        retainDays.add(1L);
        retainDays.add(2L);
        retainDays.add(6L);
        retainDays.add(13L);
    }

    /**
     * Chosen by init from the log level; triggerAdvActive does nothing while it is null.
     */
    public static AdvService advService;

    public static void init(Context context) {
        try {
            appContext = context;
            // Levels 1, 2 and 3 map to the online, activity and manual services; any other level
            // leaves advService as it was, and if that is null the init call below throws and the
            // catch logs it.
            if (ReportConfig.getLogLevel() == 1) {
                advService = new OnlineAdvService();
            } else {
                if (ReportConfig.getLogLevel() == 2) {
                    advService = new ActivityAdvService();
                } else {
                    if (ReportConfig.getLogLevel() == 3) {
                        advService = new ManualAdvService();
                    }
                }
            }

            // The callback is how a service asks for an upload: each trigger queues a new
            // AppActiveUploadTask through uploadAppActive.
            advService.init(appContext, new AdvCallback() {
                @Override
                public final void trigger() {
                    CommonUtil.logD("AppActiveManager", "iAdvService.callBack");
                    AppActiveManager.uploadAppActive();
                }
            });
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "init", e);
        }
    }

    /**
     * Queues advService.start on the shared executor, but only when init has set both fields,
     * local logging is enabled and the level is not 3, the manual mode in which this path never
     * starts the service.
     */
    public static void triggerAdvActive() {
        if (appContext != null) {
            if (advService != null) {
                if (!ReportConfig.isLocalLogging()) {
                    CommonUtil.logD("AppActiveManager", "now is disable adver active");
                    return;
                }

                if (ReportConfig.getLogLevel() == 3) {
                    CommonUtil.logD("AppActiveManager", "current active type is  manual mode");
                    return;
                }
                getExecutor(appContext).submit(new BackgroundTask(false) {
                    @Override
                    public final void runTask() {
                        advService.start();
                    }
                });
                return;
            }
        }

        CommonUtil.logD("AppActiveManager", "adver is not init");
    }

    public static void uploadAppActive() {
        CommonUtil.logD("AppActiveManager", "app active upload ");
        // Each call queues a separate task; the single-worker executor runs them one after
        // another, and the task's file lock skips a run while another holder has it.
        getExecutor(appContext).submit(new AppActiveUploadTask());
    }

    /**
     * Waits up to one second per attempt for a device id, then sends the activation log with the
     * attempt count as ttimes.
     */
    public static void uploadWhenIdReady() throws Exception {
        // Example: a max event count of 5000 gives 5, so attempts 0 to 5 run, sleeping after each
        // of the first five misses, and attempt 5 uploads even without any id; a value below 1000
        // gives 0 and uploads at once; -1000 or lower skips the loop and sends nothing.
        int maxWaitSeconds = ReportConfig.getMaxEventCount() / 1000;
        int attempt;
        for (attempt = 0; attempt <= maxWaitSeconds; ++attempt) {
            // An OAID counts only on API 29 or later; an IMEI counts on any API level.
            if ((Build.VERSION.SDK_INT < 29 || !hasOaid()) && !hasImei()) {
                if (attempt != maxWaitSeconds) {
                    try {
                        CommonUtil.logD("AppActiveManager", "not get deviceId sleep 1000ms");
                        Thread.sleep(1000);
                    } catch (Throwable e) {
                    }

                    continue;
                }
            }

            // Reached once an id is available or on the final attempt; a failed post throws out of
            // this method, so nothing is retried here.
            uploadLog(attempt, GlobalConfig.configUrl, false);
            break;
        }
    }

    /**
     * Returns the day offset for which a retention event is due, or 0 when reporting is turned
     * off, an id or the network is missing, the offset is not in retainDays or that day was
     * already sent.
     */
    public static long getRetainPeriodDays() {
        if (ReportConfig.isAutoReportEnabled(appContext)) {
            CommonUtil.logD("AppActiveManager", "checkRetainPeriod now is manual mode");
            return 0;
        }

        if (ReportConfig.isManualUploadEnabled(appContext)) {
            CommonUtil.logD("AppActiveManager", "checkRetainPeriod now is safe mode");
            return 0;
        }

        // The android id must differ from this fixed value unless test mode is on.
        if (CommonUtil.getAndroidId().equals("0000000000000000") && !ReportConfig.isTestMode()) {
            CommonUtil.logD("AppActiveManager", "can not get aid");
            return 0;
        }

        if (TextUtils.isEmpty(CommonUtil.getUniqueId(appContext))) {
            CommonUtil.logD("AppActiveManager", "can not get m2");
            return 0;
        }

        if (!CommonUtil.hasNetwork(appContext)) {
            CommonUtil.logD("AppActiveManager", "checkRetainPeriod network is not available ");
            return 0;
        }

        long firstCallTime = EventTracker.getLongValue(appContext, "KEY_FIRST_CALL_TIME", 0L);
        long now = System.currentTimeMillis();
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset shifts UTC milliseconds to local standard time before dividing into whole
        // days, so day boundaries fall at local midnight with no daylight-saving adjustment.
        long rawOffset = (long) timeZone.getRawOffset();
        long today = (now + rawOffset) / 86400000;
        long firstCallDay = (firstCallTime + rawOffset) / 86400000;
        // Example: a first call at 23:00 local and now at 01:00 local two days later gives diffDay
        // 2, though only 26 hours passed. With no stored first call time, firstCallDay is near day
        // 0, so diffDay is far too large to be in retainDays.
        long diffDay = today - firstCallDay;
        CommonUtil.logD("AppActiveManager", "diffDay: " + diffDay);
        if (!retainDays.contains(diffDay)) {
            return 0;
        }

        // Day 1 uses the bare key while other days append the number, e.g.
        // KEY_UPLOAD_RETAIN_TIME6; uploadRetain writes the same keys, so a sent day is not
        // returned again.
        if ((diffDay == 1 ? EventTracker.getLongValue(appContext, "KEY_UPLOAD_RETAIN_TIME", 0L) : EventTracker.getLongValue(appContext, "KEY_UPLOAD_RETAIN_TIME" + diffDay, 0L)) > 0) {
            CommonUtil.logD("AppActiveManager", "checkRetainPeriod has upload Retain log ");
            return 0;
        }

        return diffDay;
    }

    /**
     * True only when no check below fails; unlike canUploadActive it ignores
     * KEY_UPLOAD_SUCCESS_TIME, so it can pass after the first activation was sent without an IMEI.
     */
    public static boolean canUploadWithImei() {
        boolean result = true;
        if (ReportConfig.isAutoReportEnabled(appContext)) {
            CommonUtil.logD("AppActiveManager", "checkPeriodWithImei now is manual mode");
            result = false;
        } else if (ReportConfig.isManualUploadEnabled(appContext)) {
            CommonUtil.logD("AppActiveManager", "checkPeriodWithImei now is safe mode");
            result = false;
        } else if (EventTracker.getLongValue(appContext, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L) > 0) {
            CommonUtil.logD("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
            result = false;
        } else if (CommonUtil.getAndroidId().equals("0000000000000000") && !ReportConfig.isTestMode()) {
            CommonUtil.logD("AppActiveManager", "checkPeriodWithImei can not get aid");
            result = false;
        } else if (TextUtils.isEmpty(CommonUtil.getUniqueId(appContext))) {
            CommonUtil.logD("AppActiveManager", "checkPeriodWithImei can not get m2");
            result = false;
        } else if (!CommonUtil.hasNetwork(appContext)) {
            CommonUtil.logD("AppActiveManager", "checkPeriodWithImei network is not available ");
            result = false;
        }

        return result;
    }

    /**
     * Gate for the first activation: while KEY_UPLOAD_SUCCESS_TIME is stored it returns false, so
     * AppActiveUploadTask moves on to the retention and IMEI checks.
     */
    public static boolean canUploadActive() {
        boolean result = true;
        if (ReportConfig.isAutoReportEnabled(appContext)) {
            CommonUtil.logD("AppActiveManager", "now is manual mode");
            result = false;
        } else if (ReportConfig.isManualUploadEnabled(appContext)) {
            CommonUtil.logD("AppActiveManager", "now is safe mode ");
            result = false;
        } else if (EventTracker.getLongValue(appContext, "KEY_UPLOAD_SUCCESS_TIME", 0L) > 0) {
            CommonUtil.logD("AppActiveManager", "has upload success ");
            result = false;
        } else if (!CommonUtil.hasNetwork(appContext)) {
            CommonUtil.logD("AppActiveManager", "network is not available");
            result = false;
        } else if (CommonUtil.getAndroidId().equals("0000000000000000") && !ReportConfig.isTestMode()) {
            CommonUtil.logD("AppActiveManager", "can not get aid");
            result = false;
        } else if (TextUtils.isEmpty(CommonUtil.getUniqueId(appContext))) {
            CommonUtil.logD("AppActiveManager", "can not get m2");
            result = false;
        }

        return result;
    }

    /**
     * Stores the first call time only once; later calls keep it, so the retention day count is
     * measured from the first run.
     */
    public static void recordFirstCallTime() {
        if (EventTracker.getLongValue(appContext, "KEY_FIRST_CALL_TIME", 0L) > 0) {
            CommonUtil.logD("AppActiveManager", "has write first call time ");
        } else {
            EventTracker.putLongValue(appContext, "KEY_FIRST_CALL_TIME", System.currentTimeMillis());
        }
    }

    /**
     * Sends the report JSON as a form-style body and stores the success timestamps only after
     * postToUrl returns without throwing.
     */
    public static void uploadLog(int ttimes, String url, boolean flag) throws Exception {
        JSONObject json = buildReportJson(ttimes);
        if (flag) {
            json.put("isRepay", 1);
        }

        // Read before serialising so the IMEI success key is written only for a report that
        // carried imei_md5.
        boolean hasImeiMd5 = !TextUtils.isEmpty(json.optString("imei_md5", null));
        String content = json.toString();
        CRC32 crc32 = new CRC32();
        // The checksum covers the JSON text bytes in the platform default charset and is sent as r
        // next to it.
        crc32.update(content.getBytes());
        // Body layout: k=appkey&c=json&t=a&r=crc&rt=millis, with the JSON text placed directly
        // after c=.
        StringBuilder builder = new StringBuilder();
        builder.append("k=");
        builder.append(CommonUtil.readAppKey(appContext));
        builder.append("&c=");
        builder.append(content);
        builder.append("&t=a");
        builder.append("&r=");
        builder.append(crc32.getValue());
        builder.append("&rt=");
        builder.append(System.currentTimeMillis());
        String body = builder.toString();
        CommonUtil.logD("AppActiveManager", "upload string：" + body);
        postToUrl(body, url);
        // A report without imei_md5 leaves this key unset, so canUploadWithImei keeps allowing a
        // later repeat.
        if (hasImeiMd5) {
            EventTracker.putLongValue(appContext, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", System.currentTimeMillis());
        }

        // Written for every successful send, including the repeat from uploadRepay.
        EventTracker.putLongValue(appContext, "KEY_UPLOAD_SUCCESS_TIME", System.currentTimeMillis());
        CommonUtil.logD("AppActiveManager", "upload app active log success");
    }

    /**
     * Resends the activation report with ttimes 0 and isRepay 1; AppActiveUploadTask calls it once
     * an IMEI is readable.
     */
    public static void uploadRepay(String url) throws Exception {
        uploadLog(0, url, true);
    }

    /**
     * Builds the device and app fields of the activation report; oaid, imei_md5 and screen are
     * added only when available, so the JSON shape varies by device.
     */
    public static JSONObject buildReportJson(int ttimes) throws Exception {
        String imei = null;
        JSONObject json = new JSONObject();
        String channel = CommonUtil.getChannel(appContext);
        String defaultChannel = "DEFAULT_CHANNEL";
        // An empty or null channel is replaced by DEFAULT_CHANNEL so the field is present in every
        // report.
        if (TextUtils.isEmpty(channel)) {
            channel = defaultChannel;
        }

        json.put("channel", channel);
        String oaid = DeviceIdHelper.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            json.put("oaid", oaid);
            json.put("oaid_md5", Md5Utility.getMd5(oaid));
        }

        json.put("appkey", CommonUtil.readAppKey(appContext));
        imei = CommonUtil.getDeviceId();
        if (!TextUtils.isEmpty(imei)) {
            json.put("imei_md5", Md5Utility.getMd5(imei));
        }

        json.put("androidid", CommonUtil.getAndroidId());
        json.put("ldid", CommonUtil.getLDId());
        json.put("versionName", CommonUtil.getVersionName(appContext));
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("mf", Build.MANUFACTURER);
        json.put("osVersion", CommonUtil.getOsVersion());
        json.put("ttimes", ttimes);
        // "window" is the WINDOW_SERVICE name; the screen size is written as width x height in
        // pixels, e.g. 1080x2340.
        WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        }

        json.put("pkg", appContext.getPackageName());
        // Falls back to the current time if recordFirstCallTime has not stored one yet.
        json.put("atime", EventTracker.getLongValue(appContext, "KEY_FIRST_CALL_TIME", System.currentTimeMillis()));
        long updateTime = 0;
        long installTime = 0;
        // If package info cannot be read, itime and utime are sent as 0 and the error is only
        // logged.
        try {
            PackageInfo packageInfo = appContext.getApplicationContext().getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
            updateTime = packageInfo.lastUpdateTime;
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "app time", e);
        }

        json.put("itime", installTime);
        json.put("utime", updateTime);
        json.put("os", "android");
        json.put("m2", CommonUtil.getUniqueId(appContext));
        return json;
    }

    /**
     * Waits for an id for up to five attempts, then posts the retention event for dayNum whatever
     * the wait found.
     */
    public static void uploadRetain(long dayNum) {
        int attempt;
        for (attempt = 0; attempt < 5; ++attempt) {
            try {
                CommonUtil.logD("AppActiveManager", "currentTime: " + attempt);
                // With an IMEI present and an IMEI upload already recorded, the wait ends without
                // needing an OAID.
                if (!TextUtils.isEmpty(CommonUtil.getDeviceId())) {
                    boolean uploadedWithImei;
                    if (EventTracker.getLongValue(appContext, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L) > 0) {
                        CommonUtil.logD("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
                        uploadedWithImei = true;
                    } else {
                        uploadedWithImei = false;
                    }

                    if (uploadedWithImei) {
                        CommonUtil.logD("AppActiveManager", "imei is not null  break");
                        break;
                    }
                }

                // Without an OAID this attempt sleeps one second; after five attempts the loop
                // ends and the event is sent anyway. An exception inside an attempt is logged and
                // the next attempt starts without sleeping.
                if (!hasOaid()) {
                    CommonUtil.logD("AppActiveManager", "oaid is null sleep 1000 毫秒");
                    Thread.sleep(1000);
                    continue;
                }

                CommonUtil.logD("AppActiveManager", "oaid   is not null  break");
                break;
            } catch (Throwable e) {
                CommonUtil.logException("AppActiveManager", "uploadReatin.getOAID()", e);
            }
        }

        // Day 1 maps to $retain1 and other days to the next number: 2 gives $retain3, 6 gives
        // $retain7 and 13 gives $retain14.
        String eventId = dayNum == 1 ? "$retain" + 1 : "$retain" + (dayNum + 1);
        try {
            String params = AdvEventManager.buildParams(appContext, eventId);
            postToUrl(params, GlobalConfig.sdkUrl);
            // The sent-day key is written only after a successful post, so a failed send leaves
            // the day open for a later run on that same calendar day.
            if (dayNum == 1) {
                EventTracker.putLongValue(appContext, "KEY_UPLOAD_RETAIN_TIME", System.currentTimeMillis());
            } else {
                EventTracker.putLongValue(appContext, "KEY_UPLOAD_RETAIN_TIME" + dayNum, System.currentTimeMillis());
            }

            CommonUtil.logD("AppActiveManager", "upload Reatin  log success");
            // After the post, the same event id is also recorded through QHStatAgent at level L9.
            QHStatAgent.reportEvent(appContext, eventId, "", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "uploadReatin", e);
        }
    }

    /**
     * Posts the body as UTF-8 and returns normally only on HTTP 200; any other code or failure is
     * logged and rethrown as an Exception after the response stream is closed and the connection
     * disconnected.
     */
    public static void postToUrl(String body, String url) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = CommonUtil.makeConnection(url, "POST", body, "UTF-8");
            // A non-200 code throws here and lands in the catch below, so both failure kinds share
            // one cleanup path.
            if (connection.getResponseCode() != 200) {
                throw new Exception("upload failed");
            }
        } catch (Throwable e) {
            try {
                CommonUtil.logException("AppActiveManager", "readFromPath", e);
                throw new Exception(e);
            } finally {
                if (connection != null) {
                    CommonUtil.closeQuietly(connection.getInputStream());
                }

                if (connection != null) {
                    connection.disconnect();
                }

            }
        }
        // Success path: the stream is closed and the connection released here, because the finally
        // above runs only on failure.
        CommonUtil.closeQuietly(connection.getInputStream());
        connection.disconnect();
    }

    public static boolean hasOaid() {
        return !TextUtils.isEmpty(DeviceIdHelper.getOaid());
    }

    public static boolean hasImei() {
        return !TextUtils.isEmpty(CommonUtil.getDeviceId());
    }

    /**
     * Returns true exactly when a non-empty device id could be read.
     */
    public static boolean isPhoneStateGranted() {
        return hasImei();
    }

    /**
     * The class lock is taken on every call, not only on first creation.
     */
    public static ExecutorService getExecutor(Context context) {
        synchronized (AppActiveManager.class) {
            if (executorService == null) {
                // Core size 0, maximum 1 and an unbounded queue: tasks run one at a time on at
                // most one thread, which ends once the queue is empty because keep-alive is 0.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                // WatcherManager.getInstance is called with the context before wrapExecutor, and
                // the wrapped executor is the one stored and shared.
                WatcherManager.getInstance(context);
                executorService = WatcherManager.wrapExecutor(executor);
            }
        }

        return executorService;
    }
}
