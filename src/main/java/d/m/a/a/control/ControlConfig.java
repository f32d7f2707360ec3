/*
 * Fetches and applies the remote control configuration. update checks the refresh interval and the
 * network, records the attempt time, builds a GET URL with app and device parameters, downloads
 * the response with fetchUrl and hands it to parse. parse turns the JSON into general, sampling,
 * flag and event-limit sections, storing the control version and event list as side effects, and
 * update then copies each present section into GlobalConfig and the report facade. Sections
 * missing from the response stay null and are skipped, so nothing is written for them.
 */
package d.m.a.a.control;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.record.TimeRecorder;

import sdk.report.core.SdkConfig;

import app.report.ConfigStore;
import app.report.DefaultHttpProvider;
import app.report.GlobalConfig;
import app.report.JsonUtil2;
import app.report.PrefsUtil;
import app.report.CommonUtil;
import app.report.StatHeader;
import app.report.storage.ReportFacade;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class ControlConfig {
    /**
     * Each section is null unless its key was present in the response, and update uses that null
     * to skip the section.
     */
    public GeneralConfig general;

    public EventLimits eventLimits;

    public SamplingConfig sampling;

    public String appKey;
    public ControlFlags flags;


    /**
     * Filled from the "s" object; threshold is saved as the "activity" sampling value and the
     * other two as plans A and B.
     */
    public final static class SamplingConfig {
        public long threshold;
        public long sampleA;
        public long sampleB;
    }

    /**
     * Filled from "g" with one default per field when a key is absent; update passes every field
     * to its GlobalConfig setter, casting reportSwitch to int.
     */
    public final static class GeneralConfig {
        public long reportSwitch;
        public long interval2;
        public long interval3;
        public long interval4;
        public long backgroundInterval;
        public long wakeInterval;
        public long traceSwitch;
        public long sendTimeout;
        public long packetSize;
        public long bufferSize;
        public long maxStorage;
        public long routeTrace;
        public long reportPolicy;
        public long fallback;
        public long maxEntries;
        public long timeout;
        public long networkFileSize;
        public long maxConcurrentCalls;
    }

    public final static class EventLimits {
        public HashMap<String, Long> limits;

        /**
         * Reads every key of the "t" object as a long; a value that cannot be read as a long is
         * logged and skipped, so one bad entry does not discard the rest.
         */
        public static EventLimits parse(JSONObject json) {
            EventLimits result = new EventLimits();
            result.limits = new HashMap<>();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    result.limits.put(key, json.getLong(key));
                } catch (Throwable e) {
                    CommonUtil.logException("Control", "", e);
                }
            }
            return result;
        }
    }

    /**
     * Never returns null: empty input, "e", "{}" or a root without "d" yield a config with all
     * sections null. An exception stops parsing where it happened, so sections already read are
     * kept; for example, if "g" is not an object, flags and sampling survive while general,
     * eventLimits and the event list are left unset.
     */
    public static ControlConfig parse(Context context, String encoded) {
        ControlConfig result = new ControlConfig();
        try {
            if (!TextUtils.isEmpty(encoded)) {
                // Both markers are compared ignoring case, so "E" is also answered with an empty
                // config, the same as a missing "d" key.
                if (encoded.equalsIgnoreCase("e")) {
                    return result;
                }
                if (encoded.equalsIgnoreCase("{}")) {
                    return result;
                }
                JSONObject root = new JSONObject(encoded);
                if (!root.has("d")) {
                    return result;
                }
                JSONObject data = root.getJSONObject("d");
                if (data.has("cv")) {
                    String localVersion = GlobalConfig.getControlVersion(context);
                    String remoteVersion = data.optString("cv", "0");
                    // The remote version is stored before comparing, so the change event fires
                    // once: local "3" and remote "4" reports lv=3, cv=4 and saves 4, and a later
                    // response with "4" sends nothing.
                    GlobalConfig.setControlVersion(context, remoteVersion);
                    if (!remoteVersion.equals(localVersion)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("lv", localVersion);
                        map.put("cv", remoteVersion);
                        QHStatAgent.onEventWithMapAndLevel(context, "$ccc", map, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
                    }
                }
                if (!data.has("c")) {
                    return result;
                }
                JSONObject control = data.getJSONObject("c");
                result.appKey = JsonUtil2.getString(control, "a", "");
                // A missing "l" defaults to -1, which ControlFlags treats as unlimited, so update
                // then skips the flag block.
                result.flags = new ControlFlags(JsonUtil2.getLong(control, "l", -1L));
                if (control.has("s")) {
                    JSONObject sub = control.getJSONObject("s");
                    SamplingConfig sampling = new SamplingConfig();
                    sampling.threshold = JsonUtil2.getLong(sub, "a", 0L);
                    sampling.sampleA = JsonUtil2.getLong(sub, "ea", 100L);
                    sampling.sampleB = JsonUtil2.getLong(sub, "eb", 100L);
                    result.sampling = sampling;
                }
                if (control.has("g")) {
                    JSONObject g = control.getJSONObject("g");
                    GeneralConfig general = new GeneralConfig();
                    general.reportSwitch = JsonUtil2.getLong(g, "r", 1L);
                    general.interval2 = JsonUtil2.getLong(g, "G2", 600L);
                    general.interval3 = JsonUtil2.getLong(g, "G3", 300L);
                    general.interval4 = JsonUtil2.getLong(g, "G4", 180L);
                    general.backgroundInterval = JsonUtil2.getLong(g, "BG", 28800L);
                    general.wakeInterval = JsonUtil2.getLong(g, "W", 60L);
                    general.traceSwitch = JsonUtil2.getLong(g, "t", 1L);
                    general.sendTimeout = JsonUtil2.getLong(g, "s", 30000L);
                    general.packetSize = JsonUtil2.getLong(g, "p", 5120L);
                    general.bufferSize = JsonUtil2.getLong(g, "b", 2097152L);
                    general.maxStorage = JsonUtil2.getLong(g, "ms", 52428800L);
                    general.routeTrace = JsonUtil2.getLong(g, "rt", 1L);
                    general.reportPolicy = JsonUtil2.getLong(g, "rp", 1L);
                    general.fallback = JsonUtil2.getLong(g, "fb", 0L);
                    general.maxEntries = JsonUtil2.getLong(g, "me", 100L);
                    general.timeout = JsonUtil2.getLong(g, "tm", 30L);
                    general.networkFileSize = JsonUtil2.getLong(g, "nfs", 2097152L);
                    general.maxConcurrentCalls = JsonUtil2.getLong(g, "mncc", 20L);
                    result.general = general;
                }
                if (control.has("t")) {
                    result.eventLimits = EventLimits.parse(control.getJSONObject("t"));
                }
                if (!control.has("ep")) {
                    return result;
                }
                try {
                    JSONObject ep = control.getJSONObject("ep");
                    // The event list arrives as a JSON string inside "ep", so it is parsed a
                    // second time; each entry is stored as its own JSON text.
                    JSONObject eventList = new JSONObject(ep.getString("d"));
                    HashMap<String, Object> map = new HashMap<>();
                    Iterator iterator = eventList.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        map.put(key, eventList.getJSONObject(key).toString());
                    }
                    // Stored entries are cleared first, so a list with no keys wipes the stored
                    // event list; a parse failure before this line leaves them intact.
                    PrefsUtil.clearPrefs(context, "SP_EVENTLIST_FILE_NAME");
                    if (map.size() > 0) {
                        PrefsUtil.putValues(context, "SP_EVENTLIST_FILE_NAME", map);
                    }
                    return result;
                } catch (Throwable e) {
                    CommonUtil.logException("Control", "ep", e);
                    return result;
                }
            }
        } catch (Throwable e2) {
            CommonUtil.logException("Control", "", e2);
        }
        return result;
    }

    /**
     * Performs a GET and returns the body read as UTF-8, or null for a non-2xx status or any
     * error; the stream and connection are closed or disconnected on every path.
     */
    public static String fetchUrl(String url) throws Exception {
        String encoded = null;
        InputStream in = null;
        HttpURLConnection httppost = null;
        try {
            httppost = CommonUtil.openConnection(url, "GET", null, "UTF-8");
            int responseCode = httppost.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                if (httppost == null) {
                    return null;
                }
                httppost.disconnect();
                return null;
            }

            in = httppost.getInputStream();
            if (null != in) {
                encoded = CommonUtil.readStream(in, "UTF-8");
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
            if (httppost != null) {
                httppost.disconnect();
            }
            return encoded;
        } catch (Throwable e) {
            try {
                CommonUtil.logException("Control", "readFromPath", e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable ignored) {
                    }
                }
                if (httppost != null) {
                    httppost.disconnect();
                }
            }
        }
    }

    /**
     * Catches and logs every error, so a failed refresh never reaches the caller.
     */
    public static void update(Context context) {
        CommonUtil.logDebug("Control", "云控更新：context: " + context);
        try {
            if (!shouldUpdate(context)) {
                CommonUtil.logDebug("Control", "云控更新不满足间隔");
            } else if (!CommonUtil.isNetworkAvailable(context)) {
                CommonUtil.logDebug("Control", "云控更新，网络不可用 ");
            } else {
                // The attempt time is marked before the request, so a failed download still waits
                // a full interval before the next try.
                markUpdated(context);
                // Both flags are removed from ConfigStore before the request is sent, whether or
                // not it succeeds.
                ConfigStore.remove(context, "EC_Flag");
                ConfigStore.remove(context, "EC_SendFlag");
                String localVersion = "0.0";
                String appVersion = CommonUtil.getVersionName(context);
                int client = SdkConfig.getHttpClient() instanceof DefaultHttpProvider ? 1 : 0;
                // The d parameter is the whole hours since the epoch, so it changes once per hour;
                // dnp is 1 when the HTTP client is the DefaultHttpProvider, slv and sv are fixed
                // at 0.0, and be is "_beta" when reporting is restricted to wifi.
                String fullUrl = String.format(Locale.US, GlobalConfig.sdkHostUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d",
                        CommonUtil.getOrInitAppKey(context), appVersion, localVersion,
                        "0.0", SdkConfig.isReportOnlyWifi(context) ? "_beta" : "", GlobalConfig.getControlVersion(context), context.getPackageName(),
                        Build.VERSION.SDK_INT, System.currentTimeMillis() / 3600000, client);
                // A null response, from a failed request or a non-2xx status, ends the update with
                // nothing applied besides the time mark and the removed flags.
                String response = fetchUrl(fullUrl);
                CommonUtil.logDebug("Control", "request url :" + fullUrl + " data: " + response);
                if (null != response) {
                    CommonUtil.logDebug("Control", "response: " + response);
                    // parse saves the control version and event list itself, before any section
                    // below is applied.
                    ControlConfig control = parse(context, response);
                    if (null != control.general) {
                        QHStatAgent.setDefaultReportPolicy(context, (int) control.general.reportSwitch);
                        GlobalConfig.setTimeIntervalBg(context, control.general.backgroundInterval);
                        GlobalConfig.setReportToSleepTimes(context, control.general.traceSwitch);
                        GlobalConfig.setTimeIntervalConfig(context, control.general.routeTrace);
                        GlobalConfig.setContinueSessionMillis(context, control.general.sendTimeout);
                        GlobalConfig.setPackageMaxSize(context, control.general.packetSize);
                        GlobalConfig.setMaxBackupSize(context, control.general.bufferSize);
                        GlobalConfig.setMinStorageSize(context, control.general.maxStorage);
                        GlobalConfig.setReportProtocol(context, control.general.reportPolicy);
                        GlobalConfig.setFeedback(context, control.general.fallback);
                        GlobalConfig.setMaxExceptionCount(context, control.general.maxEntries);
                        GlobalConfig.setReportTimerMaxTime(context, control.general.timeout);
                        GlobalConfig.setMaxNativeCrashFileSize(context, control.general.networkFileSize);
                        GlobalConfig.setMaxNativeExceptionCount(context, control.general.maxConcurrentCalls);
                    }
                    if (null != control.sampling) {
                        // The threshold is saved under the name "activity", the same name checked
                        // and labelled just below.
                        GlobalConfig.saveSampling(context, "activity", control.sampling.threshold);
                        GlobalConfig.saveSampling(context, QHStatAgent.SamplingPlan.A.name(), control.sampling.sampleA);
                        GlobalConfig.saveSampling(context, QHStatAgent.SamplingPlan.B.name(), control.sampling.sampleB);
                        // The activity label is recorded only while activity sampling is still
                        // enabled after the new values are saved.
                        if (!GlobalConfig.isSamplingDisabled(context, "activity")) {
                            ReportFacade.recordLabel(context, CommonUtil.getOrInitAppKey(context), "activity");
                        }
                    }
                    // An unlimited value of -1 skips the whole block, so no limits, policy or
                    // labels are written for it.
                    if (null != control.flags && !control.flags.unlimited) {
                        GlobalConfig.setLimitItems(context, control.flags.flags);
                        ReportFacade.setPolicy(context, CommonUtil.getOrInitAppKey(context), control.flags);
                        // a cleared bit disables the matching record type
                        if (!control.flags.hasFlag(12)) {
                            ReportFacade.recordLabel(context, CommonUtil.getOrInitAppKey(context), "terminate");
                        }
                        if (!control.flags.hasFlag(11)) {
                            ReportFacade.recordLabel(context, CommonUtil.getOrInitAppKey(context), "activity");
                        }
                        if (!control.flags.hasFlag(16)) {
                            ReportFacade.recordLabel(context, CommonUtil.getOrInitAppKey(context), "event");
                        }
                        if (!control.flags.hasFlag(17)) {
                            ReportFacade.recordLabel(context, CommonUtil.getOrInitAppKey(context), "social");
                        }
                    }
                    if (null != control.eventLimits) {
                        HashMap<String, Long> limits = control.eventLimits.limits;
                        // Keys absent from this response are not removed here; only the keys
                        // present are passed on.
                        for (String key : limits.keySet()) {
                            GlobalConfig.putInterval(context, key, limits.get(key));
                        }
                    }
                    // Runs for any non-null response, even one that parsed to an empty config.
                    StatHeader.cacheHeader(context);
                    CommonUtil.logDebug("Control", "over");
                }
            }
        } catch (Throwable e2) {
            CommonUtil.logException("Control", "", e2);
        }
    }

    /**
     * Returns true once the interval has passed since the last markUpdated. With an interval of 24
     * the check uses 86400, while 7200 is used unchanged.
     */
    public static boolean shouldUpdate(Context context) {
        long interval = GlobalConfig.getTimeIntervalConfig();
        // values below one hour are taken as hours
        if (interval < 3600) {
            interval *= 3600;
        }
        return TimeRecorder.isExpired(context, TimeRecorder.Key.ControlUpdateTime.name(), interval);
    }

    /**
     * Stores the current time under the same key that shouldUpdate reads, restarting the interval.
     */
    public static void markUpdated(Context context) {
        TimeRecorder.markTime(context, TimeRecorder.Key.ControlUpdateTime.name());
    }
}
