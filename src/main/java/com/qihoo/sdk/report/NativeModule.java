/*
 * Collects native crash dumps and uploads them. initNativeCrash loads the native library, starts
 * the collector by reflection, schedules one upload, and registers a network listener that
 * schedules another upload on each connection or network-type event. Each upload runs on an
 * executor while holding a file lock named "native_log_upload". It skips the send in manual mode,
 * in safe mode, when the dump file is absent, or when today's quota is used up. Otherwise it gzips
 * the dump into memory up to a size limit, Base64-encodes it, sends it as a header-plus-exception
 * JSON payload, and deletes the file only on success.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Base64;

import com.qihoo.sdk.report.common.BoundedGZipWriter;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.CountingOutputStream;
import com.qihoo.sdk.report.common.DailyFlagStore;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.FileLocker;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.HeaderManager;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.common.SessionIdProvider;
import com.qihoo.sdk.report.executor.ExecutorHolder;
import com.qihoo.sdk.report.network.NetworkReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeModule {

    /**
     * Each stage logs and returns on failure, so a missing library or loader class means no upload
     * is ever scheduled and no network listener is registered.
     */
    public static void initNativeCrash(Context context) {
        if (!QHConfig.isAutoCollectNativeCrash()) {
            CommonUtil.logDebug(TagName, "isAutoCollectNativeCrash is false ");
            return;
        }

        //加载必要的动态库
        try {
            // A library that cannot be loaded throws UnsatisfiedLinkError, which is an Error, so
            // only the Throwable catch stops it.
            System.loadLibrary("qhsdk-crash");
        } catch (Throwable e) {
            CommonUtil.logError(TagName, "load library error." ,e);
            return;
        }
        // end 加载必要的动态库

        try {
            Class<?> c = Class.forName("com.qh.sdk.report.crash.NativeLoader");
            Method m = c.getMethod("initNativeCrashCollect", String.class);
            // The static method gets a null receiver, and its argument is the package name plus
            // "/files", for example "com.example.app/files".
            m.invoke(null, context.getPackageName() + "/files");
        } catch (Throwable e) {
            CommonUtil.logError(TagName, "Native 崩溃捕获需要集成相关的jar包,如有问题请联系数据平台部",e);
            return;
        }

        try {
            scheduleUpload(context);
            NetworkMonitor.register(context, new NetworkMonitor.NetworkListener() {
                @Override
                public void onBackground() {

                }

                // Retries whenever this fires, without checking the connected flag.
                @Override
                public void onNetworkConnected(boolean connected, int netType) {
                    retryUpload(context);
                }

                @Override
                public void onNetworkTypeChanged(boolean connected, int netType) {
                    retryUpload(context);
                }
            });
        } catch (Throwable e) {
            CommonUtil.logError(TagName, "load library error." ,e);
        }
    }

    public static void retryUpload(Context context) {
        scheduleUpload(context);
    }

    /**
     * Deciding whether to send is done first, and compressing and posting follow only if it
     * allows. An IOException while reading or compressing is logged and rethrown wrapped in
     * Exception.
     */
    public static void uploadNativeCrash(Context context) throws Exception {
        File file = new File(context.getFilesDir().getPath(), "_ccrash.dmp");
        boolean isCanSend = true;
        if (QHConfig.isManualMode(context)) {
            // 手动上报模式下不上传错误日志
            CommonUtil.logDebug(TagName, "now is manual mode");
            isCanSend = false;
        } else if (QHConfig.isSafeModel(context)
                //已经安全模式了
                ) {
            CommonUtil.logDebug(TagName, "now is safe mode ");
            isCanSend = false;
        } else if (!file.exists()) {
            CommonUtil.logDebug(TagName, "native crash file is not exits ");
            isCanSend = false;
        } else {
            // On the first call of a new day the counter is reset to 0 and the day is marked, so
            // the quota starts over each day.
            boolean hasKey = DailyFlagStore.isMarkedToday(context, DailyFlagStore.DailyFlagKey.TodayNativeExceptionDate.name());
            long currentCount = 0;
            if (hasKey) {
                currentCount = DefaultPrefs.getValue(null, context, "TodayNativeException", 0L);
            } else {
                DefaultPrefs.setValue(null, context, "TodayNativeException", (Object) 0L);
                DailyFlagStore.markToday(context, DailyFlagStore.DailyFlagKey.TodayNativeExceptionDate.name());
            }

            // The counter is raised before sending, so failed sends also use up the quota. For
            // example, with a limit of 3, a stored count of 2 becomes 3 and the send goes ahead; a
            // stored count of 3 blocks it.
            if (currentCount < GlobalConfig.getMaxNativeExceptionCount(context)) {
                //未超过单天总量上限
                DefaultPrefs.setValue(null, context, "TodayNativeException", (Object) (currentCount + 1));
                isCanSend = true;
            } else {
                //超过单天总量上限
                isCanSend = false;
            }
        }

        if (isCanSend) {
            ByteArrayOutputStream bytesOutputStream = null;

            InputStream in = null;
            GZIPOutputStream geStream = null;
            BoundedGZipWriter boundedGZipWriter = null;

            boolean isAllRead = true;
            int crashFileCount = 0;

            try {
                bytesOutputStream = new ByteArrayOutputStream();
                CountingOutputStream countingOutputStream = new CountingOutputStream(bytesOutputStream);
                geStream = new GZIPOutputStream(countingOutputStream);
                // The limit given here is not what stops the loop below. The loop writes through
                // the writer's output and compares the compressed byte count from the
                // CountingOutputStream with maxSize.
                boundedGZipWriter = new BoundedGZipWriter(geStream, GlobalConfig.getMaxNativeCrashFileSize(context));
                in = new FileInputStream(file);
                byte[] inBytes = new byte[2048];

                int len;
                long maxSize = GlobalConfig.getMaxNativeCrashFileSize(context);

                // The count is read before each 2048-byte chunk is written, and gzip holds data in
                // a buffer. So the compressed size can pass maxSize before the loop stops.
                // isAllRead becomes false when the file was cut short, and it is passed on to the
                // exception event.
                while ((len = in.read(inBytes)) > 0) {
                    crashFileCount += len;
                    int bytesWritten = countingOutputStream.bytesWritten;
                    if (bytesWritten <= maxSize) {
                        boundedGZipWriter.output.write(inBytes, 0, len);
                    } else {
                        CommonUtil.logDebug(TagName, "bytesWritten： " + bytesWritten + " ,maxSize: " + maxSize);
                        isAllRead = false;
                        break;
                    }
                }

                bytesOutputStream.flush();
            } catch (IOException e) {
                CommonUtil.logError(TagName, "uploadToServer",e);
                throw new Exception(e);
            } finally {
                // Closing a ByteArrayOutputStream leaves its buffer intact. Reading toByteArray
                // after this block therefore also picks up whatever the gzip streams write while
                // they close.
                CommonUtil.closeQuietly(bytesOutputStream);
                CommonUtil.closeQuietly(in);
                CommonUtil.closeQuietly(boundedGZipWriter);
                CommonUtil.closeQuietly(geStream);
            }

            byte[] gzipBytes = bytesOutputStream.toByteArray();
            if (gzipBytes == null) {
                CommonUtil.logWarn(TagName, "native file data is null",null);
                return;
            }

            CommonUtil.logDebug(TagName, "crashFileCount: " + crashFileCount + " ,gzip bytes.length: " + gzipBytes.length);

            // 至此GZIP文件就已经生成
            String crashStr = CommonUtil.bytesToString(Base64.encode(gzipBytes, Base64.NO_WRAP));
            String activity = CommonUtil.getTopActivityName(context);
            long timestamp = System.currentTimeMillis();
            String sessionId = SessionIdProvider.getSessionId(context);
            JSONObject jsonObject = new JSONObject();
            JSONArray exceptionArray = new JSONArray();
            JSONObject headerObj = null;
            JSONObject exceptionObj = new JSONObject();

            String appKey = CommonUtil.getAppKey(context);
            headerObj = HeaderManager.getHeader(context, appKey);
            // The event is marked "fatal" and carries the top activity name and the current time.
            exceptionArray.put(EventBuilder.buildException(
                    crashStr,
                    "fatal",
                    activity,
                    timestamp,
                    GlobalConfig.getEventExtra(), isAllRead));
            // Exceptions are grouped under the current session id, here as a single-element array.
            exceptionObj.put(sessionId, exceptionArray);

            jsonObject.put("header", headerObj);
            jsonObject.put("exception", exceptionObj);
            CommonUtil.logDebug(TagName, "rootJsonObj.length：" + jsonObject.toString().length());

            // The file is kept when the send fails, so the next scheduled upload tries it again
            // while the daily count stays raised.
            boolean isSuccess = NetworkReporter.sendNow(context, jsonObject);

            if (isSuccess) {
                CommonUtil.logDebug(TagName, "upload native log success ,delete native crash file");
                file.delete();
            }
        }
    }



    private static final String TagName = "NativeModule";

    /**
     * The task keeps only the application context, not the context passed in.
     */
    private static void scheduleUpload(Context context) {
        final Context appContext = context.getApplicationContext();
        ReportTask nativeTask = new ReportTask(false) {
            @Override
            public void runTask() {
                FileLocker fileLocker = null;
                try {
                    fileLocker = FileLocker.open(appContext, "native_log_upload");

                    // If the lock is already held, this run logs and does nothing; the dump waits
                    // for a later schedule.
                    if (fileLocker.tryLock()) {
                        uploadNativeCrash(appContext);
                    } else {
                        CommonUtil.logDebug(TagName, "locked");
                    }
                } catch (Throwable e) {
                    CommonUtil.logError(TagName, "init error.",e);
                } finally {
                    // Unlock and close run even when the upload throws, and any error they raise
                    // is ignored.
                    if (fileLocker != null) {
                        try {
                            fileLocker.unlock();
                            fileLocker.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
        // The task runs on the shared executor, so initNativeCrash and the network callbacks
        // return without waiting for the upload.
        ExecutorHolder.getExecutor(appContext).execute(nativeTask);
    }
}
