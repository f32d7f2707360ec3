/*
 * Builds a form-style event report and posts it on a shared single background worker, making up to
 * three attempts. submitEvent queues a task on the executor from getExecutor. The task checks the
 * mode, cache and network gates, then calls upload. upload builds the parameters with buildParams,
 * POSTs them to GlobalConfig.sdkUrl and treats any status other than 200 as a failure. Each
 * failure is rethrown to the retry loop, which sleeps 1 s before the second attempt and 3 s before
 * the third.
 */
package app.active;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.report.ConfigStore;
import app.report.DeviceIdHelper;
import app.report.GlobalConfig;
import app.report.Md5Util;
import app.report.CommonUtil;
import app.watcher.WatcherManager;
import d.m.a.a.control.ControlFlags;
import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdvEventUploader
{
    /**
     * volatile is needed for the double-checked locking in getExecutor, so other threads never see
     * a partly published reference.
     */
    public static volatile ExecutorService executor;

    public static String buildParams(Context context, final String eventName)
    {
        // 过滤规则
        final ControlFlags flags = GlobalConfig.getLimitItems(context);

        StringBuilder builder = new StringBuilder();
        builder.append("appkey=" + CommonUtil.getOrInitAppKey(context));
        // Oaid
        String oaid = DeviceIdHelper.getOaid();
        // The OAID is sent in plain form and as MD5 together, and only when it is non-empty.
        if (!TextUtils.isEmpty(oaid))
        {
            builder.append("&oaid=" + oaid);
            builder.append("&oaid_md5=" + Md5Util.md5(oaid));
        }
        // AndroidId
        builder.append("&androidid=" + CommonUtil.getAndroidId());
        if (!TextUtils.isEmpty(CommonUtil.getLdId()))
            builder.append("&ldid=" + CommonUtil.getLdId());
        String deviceId = CommonUtil.getDeviceId();
        if (!TextUtils.isEmpty(deviceId))
            builder.append("&imei_md5=" + Md5Util.md5(deviceId));
        builder.append("&os=0");
        builder.append("&vc=2.17.10_1aaf24f5");
        // 0: 机型
        if (flags.hasFlag(0))
        {
            String model = android.os.Build.MODEL;
            // Values longer than 20 characters are dropped entirely rather than truncated; the
            // same rule applies to manufacturer and brand.
            if (model.length() <= 20)
                builder.append("&model=" + model);
        }
        // 5: 厂商
        if (flags.hasFlag(5))
        {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.length() <= 20)
                builder.append("&mf=" + manufacturer);
        }
        // 4: 品牌
        if (flags.hasFlag(4))
        {
            String brand = Build.BRAND;
            if (brand.length() <= 20)
                builder.append("&br=" + brand);
        }
        builder.append("&ch=" + CommonUtil.getChannel(context));
        builder.append("&osVersion=" + CommonUtil.getOsVersion());
        builder.append("&pkg=" + context.getPackageName());
        builder.append("&u=" + ConfigStore.getString(context, "uid", null));// 用户id
        // 事件名
        builder.append("&event_name=" + eventName);
        return builder.toString();
    }

    public static ExecutorService getExecutor(Context context)
    {
        if (executor == null)
        {
            synchronized (AdvEventUploader.class)
            {
                if (executor == null)
                {
                    // With core size 0 and an unbounded queue, ThreadPoolExecutor never grows past
                    // one thread, so queued events upload one at a time in order. A keep-alive of
                    // 0 lets the idle thread end at once.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 0L,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                    WatcherManager.getInstance(context);
                    // The shared field holds the wrapped executor, not the raw pool, so every
                    // submitted task goes through the wrapper.
                    executor = WatcherManager.wrapExecutor(pool);
                }
            }
        }
        return executor;
    }

    /**
     * 在后台线程上报事件，失败时最多尝试3次
     */
    public static void submitEvent(final Context context, final String eventName)
    {
        getExecutor(context).execute(new AppkeyAwaitTask(false)
        {
            @Override
            public final void doWork()
            {
                // Each gate below returns without any attempt, and the event is not kept for
                // later.
                if(SdkConfig.isManualMode(context))
                    return;
                if(SdkConfig.isSafeMode(context))
                    return;
                if(!SdkConfig.isCacheEnabled()){
                    CommonUtil.logDebug("AdvEventManager","");
                    return;
                }
                if(!CommonUtil.isNetworkAvailable(context)){
                    CommonUtil.logDebug("AdvEventManager","network is not availale");
                    return;
                }
                // retry counts failed attempts. The loop ends at the first success or after the
                // third failure.
                int retry = 0;
                while (retry < 3)
                {
                    try
                    {
                        upload(context,eventName);
                        CommonUtil.logDebug("AdvEventManager","upload adver event " +eventName+" succcess");
                        break;
                    }catch (Throwable e)
                    {
                        CommonUtil.logException("AdvEventManager","onEvent",e);
                        try
                        {
                            // Trace: attempt 1 fails, sleep 1000 ms, retry becomes 1; attempt 2
                            // fails, sleep 3000 ms, retry becomes 2; attempt 3 fails, no sleep,
                            // retry becomes 3 and the loop ends. That is at most 4 s of waiting in
                            // total.
                            if (retry == 0)
                            {
                                Thread.sleep(1000);
                                CommonUtil.logDebug("AdvEventManager", "sleep: 1000毫秒");
                            }
                            else if (retry == 1)
                            {
                                Thread.sleep(3000);
                                CommonUtil.logDebug("AdvEventManager", "sleep: 3000毫秒");
                            }
                        }catch (Throwable throwable)
                        {
                            // ignore
                        }
                        // The increment sits outside the inner try, so an interrupted sleep still
                        // advances the count and the loop cannot spin forever.
                        retry ++;
                    }
                }
            }
        });
    }

    public static void upload(Context context, String eventName) throws Exception
    {
        String params = buildParams(context,eventName);
        HttpURLConnection conn = null;
        try
        {
            conn = CommonUtil.openConnection(GlobalConfig.sdkUrl, "POST", params,"UTF-8");
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // goes to the retry path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new Exception("upload failed");
            }
        }catch (Throwable e)
        {
            CommonUtil.logException("AdvEventManager","readFromPath",e);
            // Every Throwable, including the status failure above, is wrapped in an Exception so
            // submitEvent's catch sees each failure the same way.
            throw new  Exception(e);
        }finally
        {
            // If openConnection threw, conn is still null and both cleanup steps are skipped.
            if(conn != null)
                CommonUtil.closeQuietly(conn.getInputStream());
            if(conn != null)
                conn.disconnect();
        }
    }
}
