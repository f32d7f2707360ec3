/*
 * Fetches the cloud-control JSON, parses it and applies its settings to the reporting layer.
 * update checks an update interval and network availability, then marks the update and builds a
 * GET URL from the app key, versions and device values. It fetches the URL with fetchUrl and hands
 * the text to parse, then pushes each non-null section into GlobalConfig, ReportManager and
 * per-key interval storage. parse also has side effects of its own: it stores the cloud control
 * version and rewrites the stored event list from the "ep" section.
 */
package app.control;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.mysdk.report.QHStatAgent;
import com.qihoo.mysdk.report.a.aa;

import app.net.support.CommonUtil;
import app.net.support.GlobalConfig;
import app.net.support.Header;
import app.net.support.HttpProvider;
import app.net.support.JsonUtil2;
import app.net.support.KeyValueStore;
import app.net.support.QhSpUtil;
import app.report2.ReportManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one parsed response; each section field stays null unless parse found its key, so every
 * reader must null-check it first.
 */
public final class ControlConfig {
    public ReportConfig reportConfig;
    public SamplingConfig samplingConfig;
    public FlagSet flags;
    public EventLimits eventLimits;
    /**
     * Read from "c.a" with an empty-string default, but stays null when "c" itself is absent.
     */
    public String cfgName;

    /**
     * Never throws: any failure is logged and the partly filled result is returned, so the
     * sections assigned before the failure survive.
     */
    public static ControlConfig parse(Context context, String config) {
        ControlConfig ret = new ControlConfig();
        try {
            // Empty input, "e" in any case and "{}" all return a result with every field null,
            // without touching storage.
            if (TextUtils.isEmpty(config)) {
                return ret;
            }
            if (config.equalsIgnoreCase("e")) {
                return ret;
            }
            if (config.equalsIgnoreCase("{}")) {
                return ret;
            }
            JSONObject root = new JSONObject(config);
            if (!root.has("d")) {
                return ret;
            }
            JSONObject dt = root.getJSONObject("d");
            // The cloud version is stored whenever "cv" is present, before the comparison. If the
            // stored value is "3" and the cloud sends "4", the map {lv=3, cv=4} goes to
            // QHStatAgent.q; equal versions send nothing.
            if(dt.has("cv")) {
                String localVer = GlobalConfig.getControlVersion(context);
                String cloudVer = dt.optString("cv", "0");
                GlobalConfig.setControlVersion(context, cloudVer);
                if(!cloudVer.equals(localVer)) {
                    Map<String, String> tempMap = new HashMap<>();
                    tempMap.put("lv", localVer);
                    tempMap.put("cv", cloudVer);
                    QHStatAgent.q(context, "$ccc", tempMap, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
                }
            }

            if (!dt.has("c")) {
                return ret;
            }
            JSONObject cfgObj = dt.getJSONObject("c");
            ret.cfgName = JsonUtil2.optString(cfgObj, "a", "");
            // A missing "l" defaults to -1, which FlagSet treats as allFlags, so update then skips
            // every limit step.
            ret.flags = new FlagSet(JsonUtil2.optLong(cfgObj, "l", -1));

            // Defaults apply only per missing key: activity rate 0, and 100 for both A and B.
            if (cfgObj.has("s")) {
                JSONObject cfg = cfgObj.getJSONObject("s");
                SamplingConfig sc = new SamplingConfig();
                sc.sampleRate = JsonUtil2.optLong(cfg, "a", 0);
                sc.rateA = JsonUtil2.optLong(cfg, "ea", 100);
                sc.rateB = JsonUtil2.optLong(cfg, "eb", 100);
                ret.samplingConfig = sc;
            }

            if (cfgObj.has("g")) {
                JSONObject configObj = cfgObj.getJSONObject("g");
                ReportConfig config2 = new ReportConfig();
                // Each default applies only when its key is missing: BG 480*60 = 28800, s 30*1000
                // = 30000, p 5*1024 = 5120, b and nfs 2*1024*1024 = 2097152, ms 50*1024*1024 =
                // 52428800.
                config2.rate = JsonUtil2.optLong(configObj, "r", 1);
                config2.g2Interval = JsonUtil2.optLong(configObj, "G2", 600);
                config2.g3Interval = JsonUtil2.optLong(configObj, "G3", 300);
                config2.g4Interval = JsonUtil2.optLong(configObj, "G4", 180);
                config2.bgInterval = JsonUtil2.optLong(configObj, "BG", 480 * 60);
                config2.wifiInterval = JsonUtil2.optLong(configObj, "W", 60);
                config2.traceEnabled = JsonUtil2.optLong(configObj, "t", 1);
                config2.sessionTimeout = JsonUtil2.optLong(configObj, "s", 30 * 1000);
                config2.pageSize = JsonUtil2.optLong(configObj, "p", 5 * 1024);
                config2.bufferSize = JsonUtil2.optLong(configObj, "b", 2 * 1024 * 1024);
                config2.maxStorage = JsonUtil2.optLong(configObj, "ms", 50 * 1024 * 1024);
                config2.retryTimes = JsonUtil2.optLong(configObj, "rt", 1);
                config2.retryPeriod = JsonUtil2.optLong(configObj, "rp", 1);
                config2.fallback = JsonUtil2.optLong(configObj, "fb", 0);
                config2.maxEvents = JsonUtil2.optLong(configObj, "me", 100);
                config2.timeout = JsonUtil2.optLong(configObj, "tm", 30);
                config2.maxFileSize = JsonUtil2.optLong(configObj, "nfs", 2 * 1024 * 1024);
                config2.maxConcurrentCount = JsonUtil2.optLong(configObj, "mncc", 20);
                ret.reportConfig = config2;
            }

            if (cfgObj.has("t")) {
                ret.eventLimits = EventLimits.parse(cfgObj.getJSONObject("t"));
            }
            // Without "ep", the event list stored by an earlier response is left as it was.
            if (!cfgObj.has("ep")) {
                return ret;
            }
            // A separate catch keeps a bad "ep" from discarding the sections already assigned to
            // ret.
            try {
                JSONObject ep = cfgObj.getJSONObject("ep");
                // "ep.d" is itself a JSON string that is parsed a second time. Each of its members
                // must be an object, which is stored as text under its id.
                JSONObject ids = new JSONObject(ep.getString("d"));
                HashMap<String, Object> map = new HashMap<>();
                Iterator<String> it = ids.keys();
                while (it.hasNext()) {
                    String id = it.next();
                    JSONObject item = ids.getJSONObject(id);
                    map.put(id, item.toString());
                }

                // The store is cleared first, so an empty "d" object leaves no event list at all
                // rather than keeping the previous one.
                QhSpUtil.clear(context, "SP_EVENTLIST_FILE_NAME");
                if (map.size() > 0) {
                    QhSpUtil.putMap(context, "SP_EVENTLIST_FILE_NAME", map);
                }
            } catch (Throwable e) {
                CommonUtil.logException("Control","ep", e);
            }
        } catch (Throwable e) {
            CommonUtil.logException("Control","", e);
        }
        return ret;
    }

    /** 采样配置 */
    public static final class SamplingConfig {
        public long sampleRate; // activity 采样率
        public long rateA; // A类采样率
        public long rateB; // B类采样率
    }

    /** 事件发送频率控制配置 */
    public static final class EventLimits {
        public HashMap<String, Long> counts; // 键与对应数值

        /**
         * Copies every member as a long. A member that cannot be read as one is logged and
         * skipped, so one bad value does not drop the rest.
         */
        public static EventLimits parse(JSONObject obj) {
            EventLimits ret = new EventLimits();
            ret.counts = new HashMap<>();
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    ret.counts.put(key, obj.getLong(key));
                } catch (Throwable e) {
                    CommonUtil.logException("Control", "", e);
                }
            }
            return ret;
        }
    }

    /** 上报策略配置 */
    public static final class ReportConfig {
        public long rate; // 上报频率【默认为1】
        public long bgInterval; // 后台上报间隔【默认28800】
        /**
         * update passes this value to setTimeIntervalConfig, and isUpdateDue takes its interval
         * from getTimeIntervalConfig.
         */
        public long traceEnabled; // 前台定时上报间隔【默认为1】
        public long sessionTimeout; //单次会话时间，单位毫秒【默认30000】
        public long retryTimes; // 上报重试次数【默认为1】
        public long pageSize; // 上报包大小，单位字节【默认5120】
        public long bufferSize; // 存储上限，单位字节【默认2097152，2M】
        public long maxStorage; // 最小剩余存储空间，单位字节【默认52428800，50M】
        public long retryPeriod; // 【默认1】
        public long fallback; // 采样比例反馈  【默认为0】

        public long maxEvents;//每个异常最大条数【默认100】
        public long timeout; // 事件请求超时
        public long maxFileSize; // native 块大小
        public long maxConcurrentCount; // native 崩溃信息上限

        // 按网络类型（2G/3G/4G/WiFi）区分的间隔
        public long g2Interval;
        public long g3Interval;
        public long g4Interval;
        public long wifiInterval;
    }

    /** 拉取云控配置信息，并应用 */
    public static void update(Context context) {
        // Steps run in a fixed order: interval check, network check, markUpdated, the request,
        // parse, and then the apply steps. Any throwable is logged and ends the run.
        CommonUtil.logD("Control", "云控更新：context: " + context);
        try {
            if (!isUpdateDue(context)) {
                CommonUtil.logD("Control", "云控更新不满足间隔");
                return;
            }

            if (!CommonUtil.hasNetwork(context)) {
                CommonUtil.logD("Control", "云控更新，网络不可用 ");
                return;
            }
            // markUpdated runs before the request, so the later return on a null response does not
            // skip it.
            markUpdated(context);
            // These two keys are removed on every run that gets past both checks, even when the
            // fetch then fails.
            KeyValueStore.removeKey(context, "EC_Flag");
            KeyValueStore.removeKey(context, "EC_SendFlag");
            String versionName = CommonUtil.getVersionName(context);
            // dnp is 1 only when the current sender is an HttpProvider, otherwise 0.
            int dnp = app.net.ReportConfig.getSender() instanceof HttpProvider ? 1 : 0;
            // d is whole hours since the epoch; for example, 7,200,000 ms gives 2. cv sends the
            // version stored before parse can replace it. be is "_beta" only when isInitialized is
            // true.
            String urlString = String.format(Locale.US, GlobalConfig.sdkHost + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d",
                    CommonUtil.readAppKey(context), versionName, "0.0", "0.0",
                    app.net.ReportConfig.isInitialized(context) ? "_beta" : "",
                    GlobalConfig.getControlVersion(context), context.getPackageName(), Build.VERSION.SDK_INT,
                    System.currentTimeMillis() / (1000 * 60 * 60), dnp);
            String data = fetchUrl(urlString);
            CommonUtil.logD("Control", "request url :" + urlString + " data: " + data);
            if (data == null) {
                return;
            }

            CommonUtil.logD("Control", "response: " + data);

            ControlConfig config = parse(context, data);
            if (config.reportConfig != null) {
                // rate is narrowed to int before it is passed on.
                QHStatAgent.s(context, (int) config.reportConfig.rate);
                GlobalConfig.setTimeIntervalBg(context, config.reportConfig.bgInterval);
                GlobalConfig.setTimeIntervalConfig(context, config.reportConfig.traceEnabled);
                GlobalConfig.setReportToSleepTimes(context, config.reportConfig.retryTimes);
                GlobalConfig.setContinueSessionMillis(context, config.reportConfig.sessionTimeout);
                GlobalConfig.setPackageMaxSize(context, config.reportConfig.pageSize);
                GlobalConfig.setMaxBackupSize(context, config.reportConfig.bufferSize);
                GlobalConfig.setMinStorageSize(context, config.reportConfig.maxStorage);
                GlobalConfig.setReportProtocol(context, config.reportConfig.retryPeriod);
                GlobalConfig.setFeedback(context, config.reportConfig.fallback);
                GlobalConfig.setMaxExceptionCount(context, config.reportConfig.maxEvents);
                GlobalConfig.setReportTimerMaxTime(context, config.reportConfig.timeout);
                GlobalConfig.setMaxNativeCrashFileSize(context, config.reportConfig.maxFileSize);
                GlobalConfig.setMaxNativeExceptionCount(context, config.reportConfig.maxConcurrentCount);
            }

            if (config.samplingConfig != null) {
                GlobalConfig.updateSampling(context, "activity", config.samplingConfig.sampleRate);
                GlobalConfig.updateSampling(context, QHStatAgent.SamplingPlan.A.name(), config.samplingConfig.rateA);
                GlobalConfig.updateSampling(context, QHStatAgent.SamplingPlan.B.name(), config.samplingConfig.rateB);

                // After the rates are stored, the "activity" text line is queued unless the
                // activity sampling is still unset.
                if (!GlobalConfig.isSamplingUnset(context, "activity")) {
                    ReportManager.reportText(context, CommonUtil.readAppKey(context), "activity");
                }
            }

            if (config.flags != null) {
                // When allFlags is set (bits -1), this whole block is skipped. Otherwise the bits
                // are stored and passed to the sink, and each of bits 12, 11, 16 and 17 that is
                // clear queues the line terminate, activity, event or social.
                if (!config.flags.allFlags) {
                    GlobalConfig.setLimitItems(context, config.flags.bits);
                    ReportManager.setLimits(context, CommonUtil.readAppKey(context), config.flags);
                    if (!config.flags.hasFlag(12)) {
                        ReportManager.reportText(context, CommonUtil.readAppKey(context), "terminate");
                    }
                    if (!config.flags.hasFlag(11)) {
                        ReportManager.reportText(context, CommonUtil.readAppKey(context), "activity");
                    }
                    if (!config.flags.hasFlag(16)) {
                        ReportManager.reportText(context, CommonUtil.readAppKey(context), "event");
                    }
                    if (!config.flags.hasFlag(17)) {
                        ReportManager.reportText(context, CommonUtil.readAppKey(context), "social");
                    }
                }
            }

            // Each key's count is stored through putInterval under that same key.
            if (config.eventLimits != null) {
                HashMap<String, Long> mounts = config.eventLimits.counts;
                Iterator<String> itor = mounts.keySet().iterator();
                while (itor.hasNext()) {
                    String key = itor.next();
                    GlobalConfig.putInterval(context, key, mounts.get(key));
                }
            }
            // Runs whenever a response body arrived, even if parse found no sections.
            Header.cacheHeader(context);
            CommonUtil.logD("Control", "over");
        } catch (Throwable e) {
            CommonUtil.logException("Control", "", e);
        }
    }


    public static boolean isUpdateDue(Context context) {
        long interval = GlobalConfig.getTimeIntervalConfig();
        // For example, a value of 2 becomes 7200. A value of 3600 or more passes unchanged, so
        // 3600 stays 3600 seconds rather than 3600 hours.
        if (interval < 3600L) {
            // 小时转换为秒
            interval = interval * 3600L;
        }

        return aa.b(context, aa.a_2.ControlUpdateTime.name(), interval);
    }

    public static void markUpdated(Context context) {
        aa.a(context, aa.a_2.ControlUpdateTime.name());
    }

    public static String fetchUrl(String url) throws Exception {
        String result = null;
        InputStream isr = null;
        HttpURLConnection conn = null;
        try {
            // Returns the UTF-8 body only for a 2xx status. Any other status and any exception
            // give null, because the catch absorbs errors despite the throws clause.
            conn = CommonUtil.makeConnection(url, "GET", null, "UTF-8");
            int code = conn.getResponseCode();
            if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                isr = conn.getInputStream();
                if (isr != null) {
                    result = CommonUtil.readStream(isr, "UTF-8");
                }
            }
        } catch (Throwable e) {
            CommonUtil.logException("Control", "readFromPath", e);
        } finally {
            // Closing the stream and disconnecting run on every path, and a close failure is
            // ignored.
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Throwable ignore) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
