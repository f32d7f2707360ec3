/*
 * Picks HTTP upload channels from a digit string in stored config, fills each report's JSON header
 * with device, key and send-count fields, and posts the report through the channels in order until
 * one succeeds. initNetworks must run first: it fills the shared networks list and appContext,
 * which sendData, sendNow and sendCachedData all read. On success sendData bumps the per-key send
 * counter and clears the stored failure record. On failure it stores the channel status and error
 * so the next report's header carries them. sendCachedData drains the ReportManager sink one entry
 * at a time, sending each and removing it afterwards.
 */
package sdk.report.network;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.mysdk.report.QHStatAgent;
import com.qihoo.mysdk.report.record.TimeRecorder;

import app.net.ReportConfig;
import app.control.ControlConfig;
import app.report2.ReportManager;
import app.net.support.CommonUtil;
import app.net.support.DeviceIdHelper;
import app.net.support.EventTracker;
import app.net.support.FileLocker;
import app.net.support.GlobalConfig;
import app.net.support.Header;
import app.net.support.HttpProvider;
import app.net.support.JsonUtil2;
import app.net.support.KeyValueStore;
import app.net.support.Md5Utility;
import app.net.support.OaidHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 多种协议管理类
 */

public final class ReportNetwork {

    private static final String TAG_NETWORK = "Network";
    private static final String TAG_STAT = "QHStatAgent";
    private static final String TAG_SEND_DATA = "sendData";

    public static boolean enabled = true;
    public static Context appContext = null;// 初始化网络之前不要调用其他方法
    /**
     * Appended to by initNetworks and walked in order by sendData; entries can repeat because
     * parseNetwork hands out one shared HttpSender.
     */
    public static List<Sender> networks = new ArrayList<>();


    /**
     * Falls back to 1 when reading the stored count throws; prepareData writes the result into the
     * header's tt field.
     */
    public static long getSendCount(Context context, String ak) {
        long ttimes = 1;
        try {
            return GlobalConfig.readTTimes(context, ak);
        } catch (Throwable throwable) {
            CommonUtil.logException(TAG_NETWORK, "", throwable);
        }
        return ttimes;
    }

    /**
     * 读取配置串中第 mask 位的协议编号，1 和 2 都对应 HTTP 上报
     *
     * @param trackingConfig 协议配置串
     * @param mask           要读取的位置
     * @return 对应的上报通道，无效时为 null
     */
    public static Sender parseNetwork(String trackingConfig, int mask) {
        if (trackingConfig == null) {
            return null;
        }
        // A mask equal to the length passes this check but makes substring throw, which the catch
        // turns into null; e.g. config "12" with mask 2.
        if (trackingConfig.length() < mask) {
            return null;
        }
        try {
            // Reads the single character at index mask; a non-digit throws NumberFormatException
            // and also yields null.
            int code = Integer.parseInt(trackingConfig.substring(mask, mask + 1));
            switch (code) {
                case 1:
                    // Both codes share one lazily created HttpSender, and protocol is overwritten
                    // each time, so the last digit parsed wins.
                    HttpSender.protocol = code;
                    if (HttpSender.instance == null) {
                        HttpSender.instance = new HttpSender();
                    }
                    return HttpSender.instance;
                case 2:
                    HttpSender.protocol = code;
                    if (HttpSender.instance == null) {
                        HttpSender.instance = new HttpSender();
                    }
                    return HttpSender.instance;
            }
            // Any digit other than 1 or 2 gives no channel at this position.
            return null;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Tries positions 0 to 9, so at most ten entries are added per call; with config "12" both
     * positions return the same HttpSender, giving two list entries. appContext is set only after
     * the list is filled.
     */
    public static void initNetworks(Context context) {
        // Concatenating with "" turns a null result into the text "null", which parses to no
        // channels.
        String sTrackingConfig = "" + GlobalConfig.getReportProtocol(context);
        for (int i = 0; i < 10; i++) {
            Sender sender = parseNetwork(sTrackingConfig, i);
            if (sender != null) {
                networks.add(sender);
            }
        }
        CommonUtil.logD(TAG_NETWORK, "共有" + networks.size() + "个协议");
        appContext = context.getApplicationContext();
    }


    public static boolean hasNetworks() {
        return networks.size() != 0;
    }

    /**
     * 加锁后立即上报，拿不到锁时返回 false
     *
     * @param jsonData 要上报的数据
     * @return 是否上报成功
     */
    public static boolean sendNow(Context context, JSONObject jsonData) {
        CommonUtil.logD(TAG_STAT, "sendNow 实时上报");
        // Built from appContext, so initNetworks must have run; when the "report" lock is held
        // elsewhere, tryLock fails and false is returned without sending.
        FileLocker sendPackageLocker = FileLocker.forContext(appContext, "report");
        boolean bResult = false;
        try {
            if (sendPackageLocker.tryLock()) {
                bResult = sendData(context, jsonData);
            }
        } catch (Throwable throwable) {
            CommonUtil.logException(TAG_NETWORK, "", throwable);
        } finally {
            // Runs whether or not tryLock succeeded.
            sendPackageLocker.unlock();
            sendPackageLocker.close();
        }
        return bResult;
    }

    /**
     * 组装最终上报的数据,主要包括拼接http头部，以及记录时间和当前线程信息
     *
     * @param context 上下文
     * @param json    原始Json数据
     * @return 最终拼接的数据
     * @throws Exception
     */
    public static JSONObject prepareData(Context context, JSONObject json) throws Exception {
        // Null inputs are returned unchanged, with no header added.
        if (context == null || json == null) {
            return json;
        }
        try {
            // The configured app key is used unless an existing header already carries its own k.
            String key = CommonUtil.readAppKey(context);
            boolean bException = json.has("exception");
            JSONObject oldHeader = null;
            if (json.has("header")) {
                oldHeader = json.getJSONObject("header");
            }
            JSONObject header = null;
            if (oldHeader != null) {
                if (oldHeader.has("k")) {
                    key = oldHeader.getString("k");
                }
            }
            // A missing header is built fresh and marked noH=1; an existing header is kept and
            // merged with fresh header fields only when the report has an exception entry.
            if (oldHeader == null) {
                header = Header.getHeader(context, key);
                JsonUtil2.putExtValue(header, "noH", "1");
                if (header != null) {
                    json.put("header", header);
                }
            } else {
                if (bException) {
                    Header.mergeHeaderInto(context, key, oldHeader);
                }
                header = null;
            }
            // From here oldHeader is the header the json carries, and every later field is written
            // into it.
            if (header != null) {
                oldHeader = header;
            }
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            try {
                // Reads k back from the header, so the send-count lookup below uses the header's
                // key rather than the configured one.
                key = oldHeader.getString("k");
                long tid = Thread.currentThread().getId();
                String pname = CommonUtil.getProcessName(android.os.Process.myPid());
                // Combines process name and thread id, e.g. "main_12".
                String cpi = pname + "_" + tid;
                // A new lowercase random UUID on every call, so a cached report sent again gets a
                // different tti.
                JsonUtil2.putExtValue(oldHeader, "tti", UUID.randomUUID().toString().toLowerCase());

                String oaid = DeviceIdHelper.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    JsonUtil2.putExtValue(oldHeader, "oaid", oaid);
                    JsonUtil2.putExtValue(oldHeader, "oaid_md5", Md5Utility.getMd5(oaid));
                    JsonUtil2.putExtValue(oldHeader, "oaid_from", DeviceIdHelper.getStatus());
                }
                CommonUtil.logD(TAG_NETWORK, "isEnableGetOAIDFromLD：" + ReportConfig.isCryptoEnabled());
                if (ReportConfig.isCryptoEnabled()) {
                    String oaid_ld = OaidHelper.getOaid();
                    if (!TextUtils.isEmpty(oaid_ld)) {
                        JsonUtil2.putExtValue(oldHeader, "oaid_ld", oaid_ld);
                    }
                }

                try {
                    // aaid is filled in only when the header has no real value and the Android ID
                    // lookup returns something other than the default.
                    String aid = JsonUtil2.optExtString(oldHeader, "aaid", "0000000000000000");
                    if (aid.equals("0000000000000000")) {
                        aid = CommonUtil.getAndroidId();
                        if (!aid.equals("0000000000000000")) {
                            JsonUtil2.putExtValue(oldHeader, "aaid", aid);
                        }
                    }
                    // m2 is filled only when absent or empty; sendData refuses any report whose
                    // header still has no m2.
                    if (TextUtils.isEmpty(JsonUtil2.optString(oldHeader, "m2", null))) {
                        String m2 = CommonUtil.getUniqueId(context);
                        if (!TextUtils.isEmpty(m2)) {
                            JsonUtil2.putSafe(oldHeader, "m2", m2);
                        }
                    }
                } catch (Exception e) {
                    CommonUtil.logW(TAG_NETWORK, "updateAid", e);
                }
                // dnp is 1 when the configured network provider is an HttpProvider, otherwise 0.
                JsonUtil2.putExtValue(oldHeader, "dnp", ReportConfig.getNetworkProvider() instanceof HttpProvider ? 1 : 0);
                // tt is the stored send count for the header's key; sendData increments it after
                // each successful upload.
                oldHeader.put("tt", getSendCount(appContext, key));
                JsonUtil2.putExtValue(oldHeader, "cpi", cpi);
            } catch (Throwable throwable) {
                // Reached when a field write throws; the error is reported only when feedback bit
                // 2 is set, and the json is still returned with the fields written so far.
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportError(appContext, CommonUtil.getErrorInfo(throwable), "dcsdk");
                }
                CommonUtil.logException(TAG_NETWORK, "", throwable);
            }
            // LIP is added only when feedback bit 0 is set.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 0)) {
                JsonUtil2.putExtValue(oldHeader, "LIP", KeyValueStore.getString(appContext, "LastIP", null));
            }
        } catch (Throwable throwable) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportError(appContext, CommonUtil.getErrorInfo(throwable), "dcsdk");
            }
        }
        // The same object passed in is changed in place and returned.
        return json;
    }


    /**
     * Synchronized so two callers cannot read the same count and lose an increment; the returned
     * write result decides whether sendData stores TT_INCREASE_RESULT.
     */
    public static synchronized boolean incrementSendCount(Context context, String ak) {
        long ttimes = GlobalConfig.readTTimes(context, ak);
        ttimes++;
        CommonUtil.logD(TAG_NETWORK, ttimes + "--------------ttimes加上1");
        return GlobalConfig.writeTTimes(context, ttimes, ak);
    }

    /**
     * 依次尝试各个协议上报，任一协议成功即返回
     *
     * @param context
     * @param json
     * @return 是否上报成功
     */
    public static synchronized boolean sendData(Context context, JSONObject json) {
        // Nothing is sent until initNetworks has added at least one channel.
        if (!hasNetworks()) {
            CommonUtil.logE(TAG_NETWORK, "网络接口尚未初始化！");
            return false;
        }

        try {
            // A failing control-config refresh is logged and does not stop the send.
            ControlConfig.update(appContext);
        } catch (Throwable throwable) {
            CommonUtil.logException(TAG_NETWORK, "", throwable);
        }

        boolean result = false;
        try {
            JSONObject report = prepareData(context, json);
            String m2 = "";
            try {
                JSONObject header = report.optJSONObject("header");
                // A header with no m2 aborts the whole send with false; a report without any
                // header skips this check.
                if (header != null) {
                    m2 = header.optString("m2");
                    CommonUtil.logD(TAG_NETWORK, "send data m2 is " + m2);
                    if (TextUtils.isEmpty(m2)) {
                        CommonUtil.logW(TAG_NETWORK, "上报的数据中没有m2 ,数据上报失败", null);
                        return false;
                    }
                }
            } catch (Throwable throwable) {
                CommonUtil.logException(TAG_NETWORK, "", throwable);
            }

            for (Sender sender : networks) {
                if (sender == null) {
                    continue;
                }
                CommonUtil.logD(TAG_NETWORK, "NetworkId:" + sender.getStatus());
                try {
                    // Network_PP and Network_ER are written by an earlier failed attempt; when
                    // present they are copied into this report's header as pp and er.
                    long lastProtocol = KeyValueStore.getLong(context, "Network_PP", 0);
                    if (lastProtocol > 0) {
                        JsonUtil2.putNestedValue(report, "header", "pp", lastProtocol);
                        String erBack = KeyValueStore.getString(context, "Network_ER", null);
                        if (erBack != null) {
                            // Swaps JSON-significant characters for full-width forms, e.g. a:"b"
                            // becomes a：“b“.
                            erBack = erBack .replace(":", "：")
                                    .replace("\"", "“")
                                    .replace(",", "，")
                                    .replace("[", "【")
                                    .replace("]", "】");
                        }
                        JsonUtil2.putNestedValue(report, "header", "er", erBack);
                    }

                    // A stored value here means an earlier send-count increment failed to write;
                    // it is passed on as ttf.
                    String ttIncrResult = KeyValueStore.getString(context, "TT_INCREASE_RESULT", null);
                    if (!TextUtils.isEmpty(ttIncrResult)) {
                        JsonUtil2.putNestedValue(report, "header", "ttf", ttIncrResult);
                    }

                    String text = report.toString();
                    CommonUtil.logD(TAG_SEND_DATA, text);
                    // Form-encodes the body with the configured app key, not the header's k, and
                    // the compressed report text.
                    String postData = "p=asdk&k=" + CommonUtil.readAppKey(appContext) + "&content=" + CommonUtil.compressToString(text);
                    CommonUtil.logD(TAG_SEND_DATA, postData);

                    SendResult iRet = sender.send(context, postData);
                    CommonUtil.logD(TAG_NETWORK,iRet.success+"-----------");

                    // On failure the channel status and error are stored and the next channel is
                    // tried with the same report.
                    if (!iRet.success) {
                        KeyValueStore.setLong(context, "Network_PP", sender.getStatus());
                        KeyValueStore.setString(context, "Network_ER", iRet.errorRecord);
                        continue;
                    }
                    // The first success returns from inside the loop, so later channels are not
                    // tried.
                    result = true;
                    try {
                        TimeRecorder.saveNow(context, TimeRecorder.TimeKey.LastSendDate.name());
                        String appkey = JsonUtil2.optString(report.getJSONObject("header"), "k", "");
                        CommonUtil.logD(TAG_NETWORK, "解析出来的header里的appkey----------" + appkey);
                        // Uses the header's k, the same key prepareData read tt with.
                        boolean incrSuccess = incrementSendCount(context, appkey);
                        if (!incrSuccess) {
                            KeyValueStore.setString(context, "TT_INCREASE_RESULT", "1");
                        } else {
                            KeyValueStore.removeKey(context, "TT_INCREASE_RESULT");
                        }
                        // Clears the failure record so the next report carries no pp or er.
                        KeyValueStore.removeKey(context, "Network_PP");
                        KeyValueStore.removeKey(context, "Network_ER");

                        EventTracker.saveString(context, "LastVersion", GlobalConfig.getVersionName());
                        return result;
                    } catch (Throwable throwable) {
                        // Bookkeeping errors still return true, since the data was already sent.
                        CommonUtil.logD(TAG_NETWORK, throwable.toString());
                        return result;
                    }
                } catch (Throwable ex) {
                    // A channel that throws is skipped without storing a failure record.
                    continue;
                }
            }
        } catch (Throwable ex) {
            CommonUtil.logException(TAG_NETWORK, "", ex);
        }
        // False when every channel failed or threw, or when preparing the data threw.
        return result;
    }


    /**
     * 上报缓存的数据
     */
    public static void sendCachedData() {
        CommonUtil.logD(TAG_NETWORK, "get next Package");
        int failedCount = 0;
        int duplicateCount = 0;
        String lastDataMd5 = null;
        // Loops until the sink returns an empty read, or until a break on three repeats of the
        // same payload, a failed send below performance level 2, three failed removals, a failed
        // removal of an empty or unreadable entry, or an exception thrown while sending.
        while (true) {
            // Reads the static field on each pass; this local shadows it and is reassigned only in
            // the cleanup path below.
            Context appContext = ReportNetwork.appContext;
            if (ReportManager.sink == null) {
                ReportManager.init(appContext);
            }
            // An empty read means the sink has nothing left and ends the call.
            byte[] uData = ReportManager.sink.readNext(appContext);
            if (uData.length <= 0) {
                return;
            }

            try {
                String _data = CommonUtil.gzipDecompress(uData);
                // Empty-object entries are removed without sending; if removal fails the loop
                // stops instead of reading the same entry again.
                if (_data.equals("{}")) {
                    if (!ReportManager.removeCurrent(ReportNetwork.appContext)) {
                        break;
                    }
                    continue;
                }
                JSONObject fileData;
                // Consecutive identical payloads are counted: A, A, A, A gives counts 1, 2, 3 and
                // stops on the fourth read. The count is not reset when a different payload
                // arrives.
                String curDataMd5 = Md5Utility.getMd5(_data);//上传的json md5值
                CommonUtil.logD(TAG_NETWORK, "curDataMd5: " + curDataMd5);
                CommonUtil.logD(TAG_NETWORK, "lastDataMd5: " + lastDataMd5);
                if (!TextUtils.isEmpty(lastDataMd5) && curDataMd5.equals(lastDataMd5)) {//与上次的数据重复累计达到3次时停止上传
                    duplicateCount++;
                    if (duplicateCount >= 3) {
                        CommonUtil.logD(TAG_NETWORK, "上报日志重复大于等于" + duplicateCount + "次,暂停数据上报");
                        break;
                    }
                }
                lastDataMd5 = curDataMd5;
                fileData = new JSONObject(_data);

                CommonUtil.logD(TAG_STAT, "FileData: " + fileData.toString());

                try {
                    boolean success = sendData(ReportNetwork.appContext, fileData);
                    QHStatAgent.setSendFailed(!success);

                    // When performance level 2 is set, a failed send is treated like a sent one:
                    // the entry is still removed and the loop goes on.
                    if (!success && !ReportConfig.hasPerformanceLevel(2)) {
                        CommonUtil.logD(TAG_NETWORK, "上报数据失败,暂停上报");
                        break;
                    }
                    // failedCount adds up over the whole loop and is never reset, so three failed
                    // removals in total wipe the entire sink.
                    if (!ReportManager.removeCurrent(ReportNetwork.appContext)) {
                        failedCount++;
                        CommonUtil.logD(TAG_NETWORK, "上报成功，删除数据失败，失败次数为：" + failedCount);
                        if (failedCount >= 3) {
                            CommonUtil.logD(TAG_NETWORK, "连续上报失败" + failedCount + "次，删除文件");
                            appContext = ReportNetwork.appContext;
                            if (ReportManager.sink == null) {
                                ReportManager.init(appContext);
                            }
                            ReportManager.sink.deleteAll();
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                    // A throw while sending ends the loop and leaves the entry in place for a
                    // later call.
                    CommonUtil.logException(TAG_NETWORK, "Got exception while trying to submit event data: " + fileData.toString(), throwable);
                    QHStatAgent.setSendFailed(true);
                    break;
                }

            } catch (Throwable throwable) {
                // Decompression or JSON parse failures drop the entry; if it cannot be removed the
                // loop stops.
                CommonUtil.logD(TAG_STAT, CommonUtil.bytesToUtf8String( uData));
                CommonUtil.logException(TAG_NETWORK, "", throwable);
                boolean removed = ReportManager.removeCurrent(ReportNetwork.appContext);//解析json异常,删除数据
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportError(ReportNetwork.appContext, CommonUtil.getErrorInfo(throwable), "dcsdk");
                }
                if (!removed) {
                    break;
                }
            }
        }
    }

}
