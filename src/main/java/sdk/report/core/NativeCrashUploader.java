/*
 * Starts native crash collection and uploads the resulting dump file. initNativeCrash proceeds
 * only when SdkConfig allows auto collection, loads the native library, starts the collector class
 * by reflection, then schedules one upload and schedules another on each screen-on or connectivity
 * callback. Each scheduled run goes to the EventReporter executor and holds an inter-process lock
 * around uploadNativeCrash. That method applies manual mode, safe mode, file presence and a daily
 * quota, gzips and Base64-encodes the dump up to a size limit, wraps it in a JSON report and
 * deletes the file only after DataReporter.sendNow reports success.
 */
package sdk.report.core;

import android.content.Context;
import android.util.Base64;

import com.qh360.fdc.report.record.TimeRecorder;

import app.active.EventReporter;
import app.report.CommonUtil;
import app.report.ConfigStore;
import app.report.CountingOutputStream;
import app.report.CountingWriter;
import app.report.GlobalConfig;
import app.report.InterProcessLock;
import app.report.ReportBroadcasts;
import app.report.ReportJson;
import app.report.SessionManager;
import app.report.StatHeader;
import app.report.send.DataReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeCrashUploader {


    /**
     * Each of the three stages returns early on failure, so a library that will not load or a
     * collector class that cannot be found leaves no upload scheduled and no listener added.
     */
    public static void initNativeCrash(Context mContext) {


        if (!SdkConfig.isAutoCollectNativeCrash()) {
            CommonUtil.logDebug("NativeModule", "isAutoCollectNativeCrash is false ");
            return;
        }

        try {
            System.loadLibrary("qhsdk-crash");
        } catch (Throwable ex) {
            CommonUtil.logException("NativeModule", "load library error.", ex);
            return;
        }
        
        try {
        	Class<?> nativeLoader = Class.forName("com.qh.sdk.report.crash.NativeLoader");
        	
        	Method initNativeCrashCollect = nativeLoader.getMethod("initNativeCrashCollect", String.class);
        	// Static call with a null receiver and one String argument built from the package name
        	// followed by /files.
        	initNativeCrashCollect.invoke(null, mContext.getPackageName() + "/files");
		} catch (Throwable ex) {
			CommonUtil.logException("NativeModule", "Native 崩溃捕获需要集成相关的jar包,如有问题请联系数据平台部", ex);
			return;
		}

        try {

            scheduleUpload(mContext);
            // Both the screen-on and the connectivity callbacks reschedule, so a dump left behind
            // by a locked, failed or over-quota attempt is tried again at the next such event.
            ReportBroadcasts.addListener(mContext, new ReportBroadcasts.ConnectionListener() {

                @Override
                public void onScreenOn(boolean connected, int connectionType) {
                    retryUpload(mContext);
                }

                @Override
                public void onScreenOff() {
                }

                @Override
                public void onConnectivityChanged(boolean connected, int connectionType) {
                    retryUpload(mContext);
                }

            });
        } catch (Throwable ex) {
            CommonUtil.logException("NativeModule", "load library error.", ex);
            return;
        }

    }

    public static void retryUpload(Context mContext) {
        scheduleUpload(mContext);
    }

    /**
     * Sends only when manual mode and safe mode are both off, the dump file exists and today's
     * count is under the limit; the quota counter is touched only once the file is known to exist.
     */
    public static void uploadNativeCrash(Context mContext) throws Exception {

        boolean canUpload = false;

        File crashFile = new File(mContext.getFilesDir().getPath(), "_ccrash.dmp");

        if (SdkConfig.isManualMode(mContext)) {
            //手动上传数据模式
            CommonUtil.logDebug("NativeModule", "now is manual mode");

        } else if (SdkConfig.isSafeMode(mContext)) {
            CommonUtil.logDebug("NativeModule", "now is safe mode ");

        } else if (!crashFile.exists()) {
            CommonUtil.logDebug("NativeModule", "native crash file is not exits ");

        } else {
            //每日native文件上传数量限制
            String nowDate = TimeRecorder.Key.TodayNativeExceptionDate.name();
            long count = 0L;
            // Quota example: with a limit of 2 and a stored count of 2 marked today, nothing is
            // sent; on the next day the count is reset to 0 and the day re-marked, then 1 is
            // stored for this upload.
            if (TimeRecorder.isToday(mContext, nowDate)) {
                count = ConfigStore.getLong(mContext, "TodayNativeException", 0L);
            } else {

                ConfigStore.putLong(mContext, "TodayNativeException", 0L);
                TimeRecorder.markTime(mContext, nowDate);
            }

            if (count < GlobalConfig.getMaxNativeExceptionCount(mContext)) {

                canUpload = true;
                // The count is saved before the send, so an attempt that later throws or fails to
                // send still uses one of today's uploads.
                count++;
                ConfigStore.putLong(mContext, "TodayNativeException", count);
            }
        }

        if (canUpload) {

            ByteArrayOutputStream out = null;
            CountingOutputStream counter = null;
            CountingWriter writer = null;
            GZIPOutputStream gzipOutput = null;
            boolean isEnd = true;
            FileInputStream isContent = null;
            int crashFileCount = 0;
            try {
                out = new ByteArrayOutputStream();
                counter = new CountingOutputStream(out);

                // Chain is writer into gzip into counter into the in-memory buffer, so counter
                // sees compressed bytes while crashFileCount adds up raw file bytes.
                gzipOutput = new GZIPOutputStream(counter);

                writer = new CountingWriter(gzipOutput, GlobalConfig.getMaxNativeCrashFileSize(mContext));

                isContent = new FileInputStream(crashFile);

                int len;
                byte[] buffer = new byte[2048];
                long max_size = GlobalConfig.getMaxNativeCrashFileSize(mContext);
                while ((len = isContent.read(buffer)) > 0) {
                    crashFileCount += len;
                    // Checked before each chunk of up to 2048 bytes; once the limit is passed the
                    // rest of the file is skipped and isEnd, passed into the log entry, becomes
                    // false.
                    if (counter.bytesWritten <= max_size) {
                        writer.bufferedWriter.write(buffer, 0, len);
                    } else {
                        CommonUtil.logDebug("NativeModule", "bytesWritten： " + counter.bytesWritten + " ,maxSize: " + max_size);
                        isEnd = false;
                        break;
                    }
                }

                out.flush();
            } catch (IOException ex) {
                CommonUtil.logException("NativeModule", "uploadToServer", ex);
                // Rethrown wrapped so scheduleUpload's catch logs it; the dump file stays in place
                // for a later attempt.
                throw new Exception(ex);
            } finally {
                CommonUtil.closeQuietly(out);
                CommonUtil.closeQuietly(isContent);
                CommonUtil.closeQuietly(writer);
                CommonUtil.closeQuietly(gzipOutput);
            }

            // Read after the finally block has closed the writer and gzip stream; a
            // ByteArrayOutputStream still returns its contents after close.
            byte[] data = out.toByteArray();
            if (data == null) {
                CommonUtil.logWarn("NativeModule", "native file data is null", null);
            }else {

                CommonUtil.logDebug("NativeModule", "crashFileCount: " + crashFileCount + " ,gzip bytes.length: " + data.length);

                // NO_WRAP keeps the Base64 text free of line breaks before it goes into the JSON
                // entry.
                String msg = CommonUtil.bytesToUtf8String(Base64.encode(data, Base64.NO_WRAP));

                String activityName = CommonUtil.getTopActivityName(mContext);
                long when = System.currentTimeMillis();

                String logType = "fatal";
                String sessionId = SessionManager.getSessionId(mContext);

                JSONObject rootJsonObj = new JSONObject();

                JSONArray logArr = new JSONArray();
                JSONObject curLogObj = new JSONObject();

                // Report shape: a header object plus an exception object that maps the session id
                // to an array holding this single fatal entry.
                JSONObject header = StatHeader.getHeader(mContext, CommonUtil.getOrInitAppKey(mContext));

                logArr.put(ReportJson.buildNativeLog(msg, logType, activityName, when, GlobalConfig.getVersionName(), isEnd));

                curLogObj.put(sessionId, logArr);

                rootJsonObj.put("header", header);
                rootJsonObj.put("exception", curLogObj);

                CommonUtil.logDebug("NativeModule", "rootJsonObj.length：" + rootJsonObj.toString().length());

                // Only a successful send deletes the dump; otherwise it is sent again on a later
                // scheduled run, subject to the daily quota.
                if (DataReporter.sendNow(mContext, rootJsonObj)) {
                    CommonUtil.logDebug("NativeModule", "upload native log success ,delete native crash file");
                    crashFile.delete();
                }
            }
        }



    }


    public static void scheduleUpload(Context mContext) {
        final Context appContext = mContext.getApplicationContext();
        // False means no waiting for the app key: AppkeyAwaitTask goes straight to doWork.
        AppkeyAwaitTask uploadTask = new AppkeyAwaitTask(false) {
            @Override
            public void doWork() throws Throwable {
                InterProcessLock lock = null;
                try {

                    // 添加进程锁，防止多进程中重复上传
                    lock = InterProcessLock.forName(appContext, "native_log_upload");
                    // When another process holds the lock this run just returns; a later
                    // broadcast-triggered schedule tries again.
                    if (!lock.tryLock()) {
                        CommonUtil.logDebug("NativeModule", "locked");
                        return;
                    }

                    uploadNativeCrash(appContext);

                } catch (Throwable e) {
                    CommonUtil.logException("NativeModule", "init error.", e);

                } finally {
                    // Runs on every exit from the try, including the early return and any upload
                    // failure; errors from unlock or close are ignored.
                    if (lock != null) {
                        try {
                            lock.unlock();
                            lock.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };

        // Runs on the executor from EventReporter, so callers such as the broadcast callbacks
        // return without waiting for the upload.
        EventReporter.getExecutor(appContext).execute(
                uploadTask);
    }

}
