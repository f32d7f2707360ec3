/*
 * Sends statistics reports over HTTP, either one JSON object at once or the gzip-compressed
 * packages queued in the ReportFacade cache. initProtocols must run first: it fills the static
 * protocols list and sets appContext, which sendNow and sendStoredData rely on, and sendData
 * refuses to send while the list is empty. Every send goes through sendData, which completes the
 * header via fillHeader and then posts the compressed JSON through each sender in turn until one
 * succeeds. The details of a failed attempt and the per-appkey send counter are kept in PrefsCache
 * and GlobalConfig, so a later send reports the earlier failure in its header.
 */
package app.report.send;

import android.content.Context;
import android.text.TextUtils;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.record.TimeRecorder;

import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.ConfigStore;
import app.report.DefaultHttpProvider;
import app.report.DeviceIdHelper;
import app.report.GlobalConfig;
import app.report.InterProcessLock;
import app.report.JsonUtil2;
import app.report.Md5Util;
import app.report.OaidHelper;
import app.report.PrefsCache;
import app.report.StatHeader;
import d.m.a.a.control.ControlConfig;
import app.report.storage.ReportFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class DataReporter {
    /**
     * Application context shared by the static methods. initProtocols sets it, and fillHeader sets
     * it when it is still null; sendNow builds its lock from it.
     */
    public static Context appContext;
    /**
     * Senders that sendData tries in list order. Only initProtocols adds to the list, and it may
     * hold the same HttpPoster more than once.
     */
    public static List<HttpSender> protocols = new ArrayList<HttpSender>();
    public static boolean enabled = true;
    public static boolean newSessionStarted;

    /**
     * Returns the stored send count for the appkey, or 1 when loading it throws, so a read failure
     * still yields a value for the header field tt.
     */
    public static long getSendTimes(Context context, String strAppkey) {
        try {
            return GlobalConfig.loadTimes(context, strAppkey);
        } catch (Throwable localThrowable) {
            CommonUtil.logException("Network", "", localThrowable);
        }
        return 1;
    }

    // Each digit of the protocol string selects a sender; only 1 and 2 are accepted.
    public static HttpSender parseProtocol(String protocol, int offset) {
        if (protocol == null) {
            return null;
        }

        // An offset equal to the length passes this check, but substring then throws and the catch
        // turns that into null.
        if (protocol.length() < offset) {
            return null;
        }

        try {
            int intProtocol = Integer.parseInt(protocol.substring(offset, offset + 1));
            if (intProtocol == 1 || intProtocol == 2) {
                // Every accepted digit overwrites the shared retryCount and returns the one shared
                // HttpPoster. For "21", both offsets yield the same instance and retryCount ends
                // as 1.
                HttpPoster.retryCount = intProtocol;
                if ((HttpPoster.instance == null)) {
                    HttpPoster.instance = new HttpPoster();
                }
                return HttpPoster.instance;
            }

        } catch (Throwable e) {
            return null;
        }

        return null;
    }

    public static void initProtocols(final Context context) {
        // The protocol setting is turned into text and its first ten characters are scanned. For
        // "2", one sender is added and the other nine offsets return null.
        String protocol = GlobalConfig.getReportProtocol(context) + "";
        for (int index = 0; index < 10; index++) {
            HttpSender sender = parseProtocol(protocol, index);
            if (sender != null) {
                protocols.add(sender);
            }
        }
        CommonUtil.logDebug("Network", "共有" + protocols.size() + "个协议");
        appContext = context.getApplicationContext();
    }

    public static boolean hasProtocols() {
        return (protocols.size() != 0);
    }

    public static boolean sendNow(Context context, JSONObject jsonData) {
        CommonUtil.logDebug("QHStatAgent", "sendNow 实时上报");
        // appContext must already be set, by initProtocols or fillHeader. tryLock does not wait:
        // if another holder has the lock, the method returns false without sending. The finally
        // block unlocks and closes on every path.
        InterProcessLock lock = InterProcessLock.forName(appContext, "report");
        try {
            if (lock.tryLock()) {
                return sendData(context, jsonData);
            }
        } catch (Throwable e) {
            CommonUtil.logException("Network", "", e);
        } finally {
            lock.unlock();
            lock.close();
        }
        return false;
    }

    public static void sendStoredData() {
        CommonUtil.logDebug("Network", "get next Package");
        // These counters live for the whole call and are never reset. samePkgNum counts every read
        // whose MD5 matches the previous package, and errorCount counts every failed delete after
        // a send.
        String lastDataMd5 = null;
        int samePkgNum = 0;
        int errorCount = 0;
        while (true) {
            Context context = appContext;
            if (ReportFacade.channel == null) {
                ReportFacade.init(context);
            }
            // Reads the first cached package. An empty array ends the call through the final
            // return.
            byte[] pkgData = ReportFacade.channel.readCache(context);
            String fileData = null;
            String curDataMd5 = null;
            JSONObject jsonData = null;
            if (0 < pkgData.length) {
                try {
                    fileData = CommonUtil.gzipDecompress(pkgData);
                    // A package that decompresses to an empty object is removed without being
                    // sent.
                    if (fileData.equals("{}")) {
                        // The call removes the current package; if it cannot, reporting stops.
                        if (!ReportFacade.deleteFirstPackage(appContext)) {
                            return;
                        }
                        continue;
                    }
                    curDataMd5 = Md5Util.md5(fileData);
                    CommonUtil.logDebug("Network", "curDataMD5: " + curDataMd5);
                    CommonUtil.logDebug("Network", "lastDataMd5: " + lastDataMd5);
                    // A repeat happens when a package stays first, as after a failed delete below;
                    // it is sent again each time, and the third match stops reporting.
                    if (!TextUtils.isEmpty(lastDataMd5) && curDataMd5.equals(lastDataMd5)) {
                        samePkgNum++;
                        if (samePkgNum >= 3) {
                            CommonUtil.logDebug("Network", "上报日志重复大于等于" + samePkgNum + "次,暂停数据上报");
                            return;
                        }
                    }
                    // A package that fails to parse still counts as the last one seen
                    lastDataMd5 = curDataMd5;
                    jsonData = new JSONObject(fileData);
                    CommonUtil.logDebug("QHStatAgent", "FileData: " + jsonData.toString());
                } catch (Throwable e) {
                    CommonUtil.logDebug("QHStatAgent", CommonUtil.bytesToUtf8String(pkgData));
                    CommonUtil.logException("Network", "", e);
                    // A package that cannot be decompressed or parsed is treated as done so it
                    // does not block those after it; if it cannot be removed, reporting stops.
                    boolean removed = ReportFacade.deleteFirstPackage(appContext);
                    // Bit 2 of the feedback flags turns on reporting the stack trace as an error
                    // event.
                    if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                        String errorInfo = CommonUtil.getStackTrace(e);
                        QHStatAgent.reportErrorWithLevel(appContext, errorInfo, "dcsdk");
                    }
                    if (!removed) {
                        return;
                    }
                    continue;
                }

                try {
                    // QHStatAgent is told whether this upload failed. With SdkConfig flag 2 set, a
                    // package is removed even when sending failed; otherwise a failed send stops
                    // the loop and leaves the package for a later call.
                    boolean sent = sendData(appContext, jsonData);
                    QHStatAgent.setUploadFailed(!sent);
                    if (sent || SdkConfig.hasFlag(2)) {
                        if (!ReportFacade.deleteFirstPackage(appContext)) {
                            errorCount++;
                            CommonUtil.logDebug("Network", "上报成功，删除数据失败，失败次数为：" + errorCount);
                            // After three failed deletes in this call, release is called on the
                            // channel and the method returns, so the same package is not sent
                            // again in this call.
                            if (errorCount >= 3) {
                                CommonUtil.logDebug("Network", "连续上报失败" + errorCount + "次，删除文件");
                                Context context2 = appContext;
                                if (ReportFacade.channel == null) {
                                    ReportFacade.init(context2);
                                }
                                ReportFacade.channel.release();

                                return;
                            }
                        }
                    } else {
                        CommonUtil.logDebug("Network", "上报数据失败,暂停上报");
                        return;
                    }
                } catch (Throwable e) {
                    // jsonData is not null here, since parsing succeeded before this try.
                    CommonUtil.logException("Network", "Got exception while trying to submit event data: " + jsonData.toString(), e);
                    QHStatAgent.setUploadFailed(true);
                    return;
                }
                continue;
            }
            return;
        }

    }

    public static JSONObject fillHeader(Context context, JSONObject jsonData) throws Exception {
        // Null context or data returns the input untouched. Otherwise the object is changed in
        // place and returned. Every Throwable in the body is caught, so failures do not leave this
        // method.
        if ((context == null) || (jsonData == null)) {
            return jsonData;
        }
        try {
            String appkey = CommonUtil.getOrInitAppKey(context);
            boolean isCrash = false;
            if (jsonData.has("exception")) {
                isCrash = true;
            }

            JSONObject header = null;

            if (jsonData.has("header")) {
                header = jsonData.getJSONObject("header");
            }

            JSONObject jsonHeader = null;

            // An appkey in the existing header takes precedence over the one from CommonUtil.
            if (header != null) {
                if (header.has("k")) {
                    appkey = header.getString("k");
                }
            }

            // With no header, a fresh one is built and tagged noH=1. An existing header is merged
            // with StatHeader only when the data carries an exception.
            if (header == null) {
                jsonHeader = StatHeader.getHeader(context, appkey);
                JsonUtil2.putExt(jsonHeader, "noH", "1");
                if (jsonHeader != null) {
                    jsonData.put("header", jsonHeader);
                }
            } else if (isCrash) {
                StatHeader.mergeHeader(context, appkey, header);
            }

            if (jsonHeader != null) {
                header = jsonHeader;
            }
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            // If the header lacks k, getString throws and none of the fields below are added. Such
            // failures are reported (when feedback bit 2 is set) and logged, but they do not stop
            // the LIP step below.
            try {
                String strAppkey = header.getString("k");

                // cpi joins the process name and the thread id, e.g. <process>_12 for thread 12.
                String pi = CommonUtil
                                .getProcessName(android.os.Process.myPid()) + "_" +
                                                Thread.currentThread().getId();
                // tti is a fresh lowercase UUID on every call, so each send, including a resend of
                // the same package, carries a new value.
                String sessionId = UUID.randomUUID().toString().toLowerCase();

                JsonUtil2.putExt(header, "tti", sessionId);

                String oaid = DeviceIdHelper.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    JsonUtil2.putExt(header, "oaid", oaid);
                    JsonUtil2.putExt(header, "oaid_md5", Md5Util.md5(oaid));
                    JsonUtil2.putExt(header, "oaid_from", DeviceIdHelper.getOaidStatus());
                }
                CommonUtil.logDebug("Network", "isEnableGetOAIDFromLD：" + SdkConfig.isNativeEnabled());
                if (SdkConfig.isNativeEnabled()) {
                    String oaidFromLD = OaidHelper.fetchOaid();
                    if (!TextUtils.isEmpty(oaidFromLD)) {
                        JsonUtil2.putExt(header, "oaid_ld", oaidFromLD);
                    }
                }

                try {
                    // A missing aaid and the fallback default are treated alike: both lead to a
                    // CommonUtil.getAndroidId lookup, whose result is stored only if it differs
                    // from that default.
                    String aaid = JsonUtil2.getExtString(header, "aaid", "0000000000000000");
                    if (aaid.equals("0000000000000000")) {
                        aaid = CommonUtil.getAndroidId();
                        if (!aaid.equals("0000000000000000")) {
                            JsonUtil2.putExt(header, "aaid", aaid);
                        }
                    }

                    // m2 is filled from the device key when it is absent; sendData refuses to send
                    // without it.
                    String m2 = JsonUtil2.getString(header, "m2", null);

                    if (TextUtils.isEmpty(m2)) {
                        m2 = CommonUtil.getDeviceKey(context);
                        if (!TextUtils.isEmpty(m2)) {
                            JsonUtil2.putValue(header, "m2", m2);
                        }
                    }
                } catch (Exception e) {
                    CommonUtil.logWarn("Network", "updateAid", e);
                }

                // dnp is 1 when the configured HTTP client is a DefaultHttpProvider, else 0.
                JsonUtil2.putExt(header, "dnp", (SdkConfig.getHttpClient() instanceof DefaultHttpProvider) ? 1 : 0);
                // tt is the count before this send; sendData increments it only after a successful
                // post.
                long ttimes = getSendTimes(appContext, strAppkey);
                header.put("tt", ttimes);
                JsonUtil2.putExt(header, "cpi", pi);

            } catch (Throwable e) {
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    String strError = CommonUtil.getStackTrace(e);
                    QHStatAgent.reportErrorWithLevel(appContext, strError, "dcsdk");
                }
                CommonUtil.logException("Network", "", e);
            }

            // Bit 0 of the feedback flags adds the value stored under LastIP as LIP, even if the
            // block above failed.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 0)) {
                JsonUtil2.putExt(header, "LIP", PrefsCache.getString(appContext, "LastIP", null));
            }

        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                String strError = CommonUtil.getStackTrace(e);
                QHStatAgent.reportErrorWithLevel(appContext, strError, "dcsdk");
            }
        }
        return jsonData;
    }

    /**
     * Synchronized read-add-save of the per-appkey counter: a stored 4 is saved as 5. Returns
     * whether the save succeeded, which sendData records through TT_INCREASE_RESULT.
     */
    public static synchronized boolean incrementSendTimes(final Context context, final String strAppkey) {
        long times;
        times = GlobalConfig.loadTimes(context, strAppkey);
        times++;
        CommonUtil.logDebug("Network", times + "--------------ttimes加了1");
        return GlobalConfig.saveTimes(context, times, strAppkey);
    }

    public synchronized static boolean sendData(Context context, JSONObject jsonData) {

        // Without a sender from initProtocols, nothing can be posted.
        if (!hasProtocols()) {
            CommonUtil.logError("Network", "网络接口尚未初始化！");
            return false;
        }

        try {
            // A failed control update is logged, and sending goes on.
            ControlConfig.update(appContext);
        } catch (Throwable ex) {
            CommonUtil.logException("Network", "", ex);
        }

        try {
            jsonData = fillHeader(context, jsonData);

            try {
                // A header with an empty m2 ends the send with false. Data without a header object
                // skips this check.
                JSONObject json_header = jsonData.optJSONObject("header");
                if (json_header != null) {
                    String m2 = json_header.optString("m2");
                    CommonUtil.logDebug("Network", "send data m2 is " + m2);
                    if (TextUtils.isEmpty(m2)) {
                        CommonUtil.logWarn("Network", "上报的数据中没有m2 ,数据上报失败", null);
                        return false;
                    }

                }

            } catch (Throwable ex) {
                CommonUtil.logException("Network", "", ex);
            }

            boolean sent = false;
            // Senders are tried in order. The first success returns true; a failure, or a
            // Throwable that is swallowed silently, moves on to the next sender, and false is
            // returned if none succeeds.
            for (HttpSender sender : protocols) {
                if (sender != null) {
                    CommonUtil.logDebug("Network", "NetworkId:" + sender.getRetryCount());

                    try {

                        // Network_PP holds getRetryCount of the last sender that failed, and it is
                        // cleared after a success. A positive value therefore marks an earlier
                        // failure, which is sent as pp together with its message as er.
                        long pp = PrefsCache.getLong(context, "Network_PP", 0);
                        if (pp > 0) {
                            JsonUtil2.putExtChild(jsonData, "header", "pp", pp);
                            String retryErr = PrefsCache.getString(context, "Network_ER", null);

                            if (retryErr != null) {
                                // Colons, double quotes, commas and square brackets in the stored
                                // message are replaced by full-width or CJK punctuation before it
                                // goes into the header.
                                retryErr = retryErr.replace(":", "：");
                                retryErr = retryErr.replace("\"", "“");
                                retryErr = retryErr.replace(",", "，");
                                retryErr = retryErr.replace("[", "【");
                                retryErr = retryErr.replace("]", "】");
                            }
                            JsonUtil2.putExtChild(jsonData, "header", "er", retryErr);
                        }

                        // ttf is sent while an earlier counter increment has not been saved.
                        String ttf = PrefsCache.getString(context, "TT_INCREASE_RESULT", null);
                        if (!TextUtils.isEmpty(ttf)) {
                            JsonUtil2.putExtChild(jsonData, "header", "ttf", ttf);
                        }

                        String strReport = jsonData.toString();
                        CommonUtil.logDebug("sendData", strReport);
                        // The body joins form fields, e.g. p=asdk&k=<appkey>&content=<compressed
                        // JSON>.
                        String content_data = "p=asdk" + "&k=" + CommonUtil.getOrInitAppKey(appContext) + "&content=" + CommonUtil.compressString(strReport);
                        CommonUtil.logDebug("sendData", content_data);

                        SendResult result = sender.post(context, content_data);
                        CommonUtil.logDebug("Network", result.success + "-----------");

                        if (result.success) {
                            sent = true;
                            try {
                                // A success records the send time, increments the counter for the
                                // header's appkey, clears the stored failure and saves the current
                                // version. An exception in these steps still returns true, because
                                // the post itself succeeded.
                                TimeRecorder.markTime(context, TimeRecorder.Key.LastSendDate.name());

                                JSONObject json_head = jsonData.getJSONObject("header");
                                String strAppkey = JsonUtil2.getString(json_head, "k", "");
                                CommonUtil.logDebug("Network", "解析出来的header里的appkey----------" + strAppkey);

                                // A failed save leaves TT_INCREASE_RESULT=1, so the next send
                                // reports ttf.
                                if (!incrementSendTimes(context, strAppkey)) {
                                    PrefsCache.putString(context, "TT_INCREASE_RESULT", "1");
                                } else {
                                    PrefsCache.removeKey(context, "TT_INCREASE_RESULT");
                                }

                                PrefsCache.removeKey(context, "Network_PP");
                                PrefsCache.removeKey(context, "Network_ER");

                                ConfigStore.putString(context, "LastVersion", GlobalConfig.getVersionName());

                                return sent;
                            } catch (Throwable ex) {
                                CommonUtil.logDebug("Network", ex.toString());
                                return sent;
                            }
                        }

                        // Remember the failed sender and its error for the next attempt
                        PrefsCache.putLong(context, "Network_PP", sender.getRetryCount());
                        PrefsCache.putString(context, "Network_ER", result.message);

                    } catch (Throwable ex) {
                    }
                }
            }

            return sent;
        } catch (Throwable e1) {
            CommonUtil.logException("Network", "", e1);
            return false;
        }
    }
}
