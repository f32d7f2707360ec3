/*
 * Coordinates the one-time activation upload and the later retention events for the app.
 * initialize picks an ActiveStrategy from the SDK upload-strategy setting and starts it with a
 * callback that queues an AppActiveUploadTask on a single-worker executor, and triggerActive
 * queues the strategy's activate step on that same executor. The static helpers for gating,
 * building parameters and posting over HTTP all read the shared static context, so initialize must
 * run before them. Success timestamps kept in ConfigStore decide whether a first upload, a repeat
 * upload carrying imei_md5, or a retention event for day 1, 2, 6 or 13 is still due.
 */
package app.active;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qh360.fdc.report.QHStatAgent;

import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.ConfigStore;
import app.report.DeviceIdHelper;
import app.report.GlobalConfig;
import app.report.Md5Util;
import app.watcher.WatcherManager;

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
     * Day differences since the first call on which a retention event is due; checkRetainDays
     * returns one of these or 0. The entries are boxed Longs, so contains matches only when it is
     * given a long value, as diffDay is.
     */
    public static final List<Long> retainDays = new ArrayList<>();
    /**
     * Set by initialize for upload strategy 1, 2 or 3; for any other value it stays null, and
     * triggerActive then returns early.
     */
    public static ActiveStrategy strategy;
    /**
     * Shared by every helper in this class and assigned only in initialize, so calls made before
     * it see null.
     */
    public static Context context;
    /**
     * Created lazily by getExecutor; volatile so that a thread reading it sees the fully built
     * instance.
     */
    public static volatile ExecutorService executor;

    static {
        retainDays.add(1L);
        retainDays.add(2L);
        retainDays.add(6L);
        retainDays.add(13L);
    }

    /**
     * Any throwable, including one thrown by the strategy's start, is logged here instead of
     * reaching the caller.
     */
    public static void initialize(final Context context) {
        try {
            AppActiveManager.context = context;
            if (SdkConfig.getUploadStrategy() == 1) {
                strategy = new OnlineAdvService();
            } else if (SdkConfig.getUploadStrategy() == 2) {
                strategy = new ActiveAdvService();
            } else if (SdkConfig.getUploadStrategy() == 3) {
                strategy = new ManualAdvService();
            }

            // The strategy decides when to fire the callback, and each firing queues one upload
            // task.
            strategy.start(context, new TriggerCallback() {
                @Override
                public void onTrigger() {
                    CommonUtil.logDebug("AppActiveManager", "iAdvService.callBack");
                    uploadAsync();
                }
            });
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "init", e);
        }
    }

    /**
     * Tasks queued here run one after another on the single worker; the task's inter-process lock
     * also skips a run while another process holds it.
     */
    public static void uploadAsync() {
        CommonUtil.logDebug("AppActiveManager", "app active upload ");
        getExecutor(context).submit(new AppActiveUploadTask());
    }

    /**
     * The whole check-and-create runs under the class lock, so concurrent first callers get the
     * same executor. Core size 0, maximum 1, keep-alive 0 and an unbounded queue make tasks run
     * one at a time in submission order, and the worker thread ends as soon as the queue is empty.
     */
    public static ExecutorService getExecutor(Context context) {
        synchronized (AppActiveManager.class) {
            if (executor == null) {
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1,
                        0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
                WatcherManager.getInstance(context);
                executor = WatcherManager.wrapExecutor(threadPoolExecutor);
            }
        }
        return executor;
    }

    /**
     * Runs the strategy's activate step on the upload executor, but only after initialize, while
     * the cache setting is enabled, and when the upload strategy is not 3.
     */
    public static void triggerActive() {
        if (context == null || strategy == null) {
            CommonUtil.logDebug("AppActiveManager", "adver is not init");
            return;
        }
        if (!SdkConfig.isCacheEnabled()) {
            CommonUtil.logDebug("AppActiveManager", "now is disable adver active");
            return;
        }
        if (SdkConfig.getUploadStrategy() == 3) {
            CommonUtil.logDebug("AppActiveManager", "current active type is  manual mode");
            return;
        }
        getExecutor(context).submit(new AppkeyAwaitTask(false) {
            @Override
            public void doWork() {
                strategy.activate();

            }
        });
    }

    /**
     * Writes the first-call time only once: any positive stored value is kept, so later calls
     * never move it. checkRetainDays and the atime field in buildParams both read this value.
     */
    public static void recordFirstCallTime() {
        long firstCallTime = ConfigStore.getLong(context, "KEY_FIRST_CALL_TIME", 0L);
        if (firstCallTime > 0) {
            CommonUtil.logDebug("AppActiveManager", "has write first call time ");
            return;
        }
        ConfigStore.putLong(context, "KEY_FIRST_CALL_TIME", System.currentTimeMillis());
    }

    /**
     * Gate for the first activation upload. It returns false in manual or safe mode, once any
     * upload has succeeded, without network, when the Android ID is sixteen zeros outside test
     * mode, or when the device key is empty. Every check must pass, and the order only decides
     * which reason gets logged.
     */
    public static boolean canUpload() {
        if (SdkConfig.isManualMode(context)) {
            CommonUtil.logDebug("AppActiveManager", "now is manual mode");
            return false;
        }
        if (SdkConfig.isSafeMode(context)) {
            CommonUtil.logDebug("AppActiveManager", "now is safe mode ");
            return false;
        }
        long uploadSuccessTime = ConfigStore.getLong(context, "KEY_UPLOAD_SUCCESS_TIME", 0L);
        if (uploadSuccessTime > 0) {
            CommonUtil.logDebug("AppActiveManager", "has upload success ");
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(context)) {
            CommonUtil.logDebug("AppActiveManager", "network is not available");
            return false;
        }
        if (CommonUtil.getAndroidId().equals("0000000000000000") && !SdkConfig.isTestMode()) {
            CommonUtil.logDebug("AppActiveManager", "can not get aid");
            return false;
        }
        if (TextUtils.isEmpty(CommonUtil.getDeviceKey(context))) {
            CommonUtil.logDebug("AppActiveManager", "can not get m2");
            return false;
        }
        return true;
    }

    /**
     * Waits for a device ID before uploading: each pass checks for an OAID or an IMEI and sleeps 1
     * s if neither is found. For a non-negative maxTryTime there are maxTryTime+1 passes, and the
     * last pass uploads anyway, so one upload is attempted. Example: a max cache size of 5000
     * gives maxTryTime 5, at most five sleeps, and a ttimes value between 0 and 5. Because of
     * integer division, a size below 1000 gives 0 and an immediate upload.
     */
    public static void activeWithRetry() throws Exception {
        int maxTryTime = SdkConfig.getMaxCacheSize() / 1000;
        for (int i = 0; i <= maxTryTime; i++) {
            boolean isGetDeviceId = false;
            // OAID is only checked on Android 10 (Q) and later; older versions rely on the IMEI
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isGetDeviceId = hasOaid();
            }
            isGetDeviceId = isGetDeviceId || hasImei();
            if (isGetDeviceId || i == maxTryTime) {
                uploadActiveLog(i, GlobalConfig.acptUrl, false);
                break;
            }
            try {
                CommonUtil.logDebug("AppActiveManager", "not get deviceId sleep 1000ms");
                Thread.sleep(1000L);
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    /**
     * Builds the parameters, posts them to fullURL, and stores success times only if postData
     * returns without throwing. KEY_UPLOAD_SUCCESS_TIME then blocks later first uploads through
     * canUpload. KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME is set only when the payload carried imei_md5,
     * and it stops repeat uploads through canUploadWithImei.
     */
    public static void uploadActiveLog(int ttimes, String fullURL, boolean isRepay) throws Exception {
        JSONObject params = buildParams(ttimes);
        if (isRepay) {
            params.put("isRepay", 1);
        }
        // The null default makes a missing key come back as null, and isEmpty treats null as
        // empty.
        String imeiValue = params.optString("imei_md5", null);
        boolean canUploadWithImei = !TextUtils.isEmpty(imeiValue);
        String c = params.toString();

        // r is the CRC32 of the bytes of c, the same JSON text that is sent in the c field.
        CRC32 crc32 = new CRC32();
        crc32.update(c.getBytes());

        // Fields in order: k is the app key, c the JSON, t the fixed value a, r the checksum, and
        // rt the send time in milliseconds.
        StringBuilder sb = new StringBuilder();
        sb.append("k=" + CommonUtil.getOrInitAppKey(context));
        sb.append("&c=" + c);
        sb.append("&t=" + "a");
        sb.append("&r=" + crc32.getValue());
        sb.append("&rt=" + System.currentTimeMillis());

        CommonUtil.logDebug("AppActiveManager", "upload string：" + sb);
        postData(sb.toString(), fullURL);
        if (canUploadWithImei) {
            ConfigStore.putLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", System.currentTimeMillis());
        }
        ConfigStore.putLong(context, "KEY_UPLOAD_SUCCESS_TIME", System.currentTimeMillis());
        CommonUtil.logDebug("AppActiveManager", "upload app active log success");
    }

    public static boolean hasImei() {
        return !TextUtils.isEmpty(CommonUtil.getDeviceId());
    }

    /**
     * Uses the presence of a device ID as the sign of phone-read permission; the permission itself
     * is not queried.
     */
    public static boolean hasReadPhonePermission() {
        return hasImei();
    }

    /**
     * Posts raw as UTF-8 and treats only HTTP 200 as success. Any other code or any throwable is
     * logged and rethrown wrapped in an Exception, so callers skip their success timestamps. The
     * finally block closes the response stream and disconnects whether or not the post succeeded.
     */
    public static void postData(String raw, String url) throws Exception {
        HttpURLConnection cn = null;
        try {
            String charSet = "UTF-8";
            cn = CommonUtil.openConnection(url, "POST", raw, charSet);
            int code = cn.getResponseCode();
            if (code != 200) {
                throw new Exception("upload failed");
            }
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "readFromPath", e);
            throw new Exception(e);
        } finally {
            if (cn != null) {
                CommonUtil.closeQuietly(cn.getInputStream());
            }
            if (cn != null) {
                cn.disconnect();
            }
        }
    }

    /**
     * Optional IDs (oaid, oaid_md5, imei_md5) are added only when non-empty, so a missing ID shows
     * up as an absent key rather than an empty value. uploadActiveLog relies on this to detect
     * imei_md5.
     */
    public static JSONObject buildParams(int ttimes) throws Exception {
        JSONObject result = new JSONObject();
        String channel = CommonUtil.getChannel(context);
        // An empty channel is sent as DEFAULT_CHANNEL.
        result.put("channel", TextUtils.isEmpty(channel) ? "DEFAULT_CHANNEL" : channel);

        String oaid = DeviceIdHelper.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            result.put("oaid", oaid);
            result.put("oaid_md5", Md5Util.md5(oaid));
        }
        result.put("appkey", CommonUtil.getOrInitAppKey(context));

        String imei = CommonUtil.getDeviceId();
        if (!TextUtils.isEmpty(imei)) {
            result.put("imei_md5", Md5Util.md5(imei));
        }

        result.put("androidid", CommonUtil.getAndroidId());
        result.put("ldid", CommonUtil.getLdId());
        result.put("versionName", CommonUtil.getVersionName(context));
        result.put("brand", android.os.Build.BRAND);
        result.put("model", android.os.Build.MODEL);
        result.put("mf", android.os.Build.MANUFACTURER);
        result.put("osVersion", CommonUtil.getOsVersion());
        result.put("ttimes", ttimes);
        // The screen size comes from the default display; if the window service is unavailable,
        // the screen key is left out.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            result.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        }
        result.put("pkg", context.getPackageName());
        // atime falls back to the current time if no first call was recorded.
        result.put("atime", ConfigStore.getLong(context, "KEY_FIRST_CALL_TIME", System.currentTimeMillis()));
        long itime = 0;
        long utime = 0;
        // If the package lookup fails, itime and utime are sent as 0 and the rest of the body
        // still goes out.
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            itime = info.firstInstallTime;
            utime = info.lastUpdateTime;
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "app time", e);
        }
        result.put("itime", itime);
        result.put("utime", utime);
        result.put("os", "android");
        result.put("m2", CommonUtil.getDeviceKey(context));

        return result;
    }

    /**
     * Resends activation to fullURL with ttimes 0 and isRepay 1. On success it also sets the
     * IMEI-success time when imei_md5 was included, which ends further repeat uploads.
     */
    public static void uploadRepay(String fullURL) throws Exception {
        uploadActiveLog(0, fullURL, true);
    }


    /**
     * Sends the retention event for the day number from checkRetainDays. It first makes up to five
     * 1 s passes, stopping early once an OAID is available or once a device ID exists and an
     * upload carrying the IMEI has already succeeded. It then posts whether or not an ID was
     * found.
     */
    public static void uploadRetain(long currentTime) {
        for (int i = 0; i < 5; i++) {
            try {
                CommonUtil.logDebug("AppActiveManager", "currentTime: " + i);
                boolean canUploadWithImei = false;
                if (!TextUtils.isEmpty(CommonUtil.getDeviceId())) {
                    long checkUploadSuccessTime = ConfigStore.getLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L);
                    if (checkUploadSuccessTime > 0) {
                        canUploadWithImei = true;
                        CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
                    }
                    if (canUploadWithImei) {
                        CommonUtil.logDebug("AppActiveManager", "imei is not null  break");
                        break;
                    }
                }

                if (hasOaid()) {
                    CommonUtil.logDebug("AppActiveManager", "oaid   is not null  break");
                    break;
                }
                CommonUtil.logDebug("AppActiveManager", "oaid is null sleep 1000 毫秒");
                Thread.sleep(1000);
            } catch (Throwable e) {
                CommonUtil.logException("AppActiveManager", "uploadReatin.getOAID()", e);
            }
        }
        try {
            // Day 1 gives $retain1, and any other day d gives $retain followed by d+1, so days 2,
            // 6 and 13 become $retain3, $retain7 and $retain14. The sum is computed as a long
            // before it is appended.
            String adver = "$retain";
            if (currentTime == 1) {
                adver += 1;
            } else {
                adver += (1 + currentTime);
            }

            String ret = AdvEventUploader.buildParams(context, adver);
            postData(ret, GlobalConfig.sdkUrl);
            // Day 1 uses the bare key and other days append the day number, matching the reads in
            // checkRetainDays.
            if (currentTime == 1) {
                ConfigStore.putLong(context, "KEY_UPLOAD_RETAIN_TIME", System.currentTimeMillis());
            } else {
                ConfigStore.putLong(context, "KEY_UPLOAD_RETAIN_TIME" + currentTime, System.currentTimeMillis());
            }
            CommonUtil.logDebug("AppActiveManager", "upload Reatin  log success");

            // Once the post succeeds, the same event name is also recorded through QHStatAgent at
            // level L9 with a count of 1.
            QHStatAgent.onEvent(context, adver, "", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        } catch (Throwable e) {
            CommonUtil.logException("AppActiveManager", "uploadReatin", e);
        }
    }

    public static boolean hasOaid() {
        return !TextUtils.isEmpty(DeviceIdHelper.getOaid());
    }

    /**
     * Gate for the repeat upload. It runs the same checks as canUpload but reads the IMEI-success
     * key instead of the general success key, so it can pass after a first upload that carried no
     * imei_md5.
     */
    public static boolean canUploadWithImei() {
        if (SdkConfig.isManualMode(context)) {
            CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei now is manual mode");
            return false;
        }
        if (SdkConfig.isSafeMode(context)) {
            CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei now is safe mode");
            return false;
        }
        long checkUploadSuccessTime = ConfigStore.getLong(context, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", 0L);
        if (checkUploadSuccessTime > 0) {
            CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
            return false;
        }

        if (CommonUtil.getAndroidId().equals("0000000000000000") && !SdkConfig.isTestMode()) {
            CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei can not get aid");
            return false;
        }

        if (TextUtils.isEmpty(CommonUtil.getDeviceKey(context))) {
            CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei can not get m2");
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(context)) {
            CommonUtil.logDebug("AppActiveManager", "checkPeriodWithImei network is not available ");
            return false;
        }
        return true;
    }

    /**
     * Returns the due day number (1, 2, 6 or 13) when that day's retention event is unsent, and 0
     * otherwise.
     */
    public static long checkRetainDays() {
        if (SdkConfig.isManualMode(context)) {
            CommonUtil.logDebug("AppActiveManager", "checkRetainPeriod now is manual mode");
            return 0;
        }
        if (SdkConfig.isSafeMode(context)) {
            CommonUtil.logDebug("AppActiveManager", "checkRetainPeriod now is safe mode");
            return 0;
        }
        if (CommonUtil.getAndroidId().equals("0000000000000000") && !SdkConfig.isTestMode()) {
            CommonUtil.logDebug("AppActiveManager", "can not get aid");
            return 0;
        }
        if (TextUtils.isEmpty(CommonUtil.getDeviceKey(context))) {
            CommonUtil.logDebug("AppActiveManager", "can not get m2");
            return 0;
        }
        if (!CommonUtil.isNetworkAvailable(context)) {
            CommonUtil.logDebug("AppActiveManager", "checkRetainPeriod network is not available ");
            return 0;
        }
        // Days are counted by adding the raw time zone offset and dividing by 86400000, so the day
        // changes at local standard-time midnight. Example: a first call at 23:00 local and a
        // check at 01:00 local two calendar days later give diffDay 2. A stored 0 gives a
        // difference far above 13, and so returns 0.
        long actTimeStamp = ConfigStore.getLong(context, "KEY_FIRST_CALL_TIME", 0L);
        long currentDayStartTimeStamp = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        currentDayStartTimeStamp /= 86400000L;

        long activeDayStartTimeStamp = actTimeStamp + TimeZone.getDefault().getRawOffset();
        activeDayStartTimeStamp /= 86400000L;

        long diffDay = currentDayStartTimeStamp - activeDayStartTimeStamp;
        CommonUtil.logDebug("AppActiveManager", "diffDay: " + diffDay);
        // Only the listed differences qualify; if the app does not run on one of those days, that
        // day's event is never sent.
        if (!retainDays.contains(diffDay)) {
            return 0;
        }

        long uploadSuccess = 0;
        if (diffDay == 1) {
            uploadSuccess = ConfigStore.getLong(context, "KEY_UPLOAD_RETAIN_TIME", 0L);
        } else {
            uploadSuccess = ConfigStore.getLong(context, "KEY_UPLOAD_RETAIN_TIME" + diffDay, 0L);
        }

        // A stored success time for that day means its event was already sent.
        if (uploadSuccess > 0) {
            CommonUtil.logDebug("AppActiveManager", "checkRetainPeriod has upload Retain log ");
            return 0;
        }

        return diffDay;
    }
}
