/*
 * Builds the JSON objects for reports: a header wrapper, single events, and native and stack-trace
 * logs. buildEvent fills in the event fields, adds network, session and process details, and
 * finishes with addAbTestInfo, which asks the registered AbTestProvider for per-key test data. The
 * header and log builders catch every failure and return whatever fields were set before it.
 */
package app.net.support;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import app.net.AbTestProvider;

import com.qihoo.mysdk.report.AbTestTag;
import com.qihoo.mysdk.report.QHStatAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {
    /**
     * The header from Header.getHeader gets the session id under "fs" and is wrapped with type 2.
     * A failure leaves the wrapper partly filled and is only logged.
     */
    public static JSONObject buildHeader(Context context, long sessionId) {
        String appKey = CommonUtil.readAppKey(context);
        JSONObject header = Header.getHeader(context, appKey);
        JSONObject jsonObj = new JSONObject();
        try {
            JsonUtil2.putExtValue(header, "fs", sessionId);
            jsonObj.put("header", header);
            jsonObj.put("type", 2);
        } catch (Throwable e) {
            CommonUtil.logException("JSON", "",e);
        }
        return jsonObj;
    }
    /**
     * A JSONException from the plain puts is thrown to the caller, while addAbTestInfo handles its
     * own failures.
     */
    public static JSONObject buildEvent(Context context, String log_key,String log_label,
                                         Map<String, Object> log_seg, int log_acc, String abTest,
                                         AbTestTag adTag, long log_time) throws JSONException {
        JSONObject jsonEnv = new JSONObject();
        jsonEnv.put("time", log_time);
        jsonEnv.put("key", log_key);
        jsonEnv.put("label", log_label);
        jsonEnv.put("acc", log_acc);
        // seg is written only for a non-null, non-empty map, with values copied one by one by key.
        if (log_seg != null &&log_seg.size() > 0) {
            JSONObject seg = new JSONObject();
            for (String item : log_seg.keySet()) {
                seg.put(item, log_seg.get(item));
            }
            jsonEnv.put("seg", seg);
        }
        JsonUtil2.putExtValue(jsonEnv, "ne", CommonUtil.getNetworkType(context));
        JsonUtil2.putExtValue(jsonEnv, "session", ProcessInfo.getSession(context));
        // $r is a fresh random number from 0 to 99 for each event.
        JsonUtil2.putExtValue(jsonEnv, "$r", new Random().nextInt(100));
        int pid = Process.myPid();
        String psName = CommonUtil.getProcessName(pid);
        // Thread tag in the form processName_pid_tid, for example name_1234_1240 for pid 1234 and
        // tid 1240.
        JsonUtil2.putExtValue(jsonEnv, "pti", psName + "_" + pid + "_" + Process.myTid());
        // abt and ab are added only together, and only when abTest is not empty.
        if (!TextUtils.isEmpty(abTest)) {
            JsonUtil2.putExtValue(jsonEnv, "abt", abTest);
            JsonUtil2.putExtValue(jsonEnv, "ab", adTag);
        }

        // Runs after all other event fields are set, and may add testId, planId and isTest.
        addAbTestInfo(context, jsonEnv, log_key);

        return jsonEnv;
    }

    public static JSONObject buildNativeLog(String nativeLog, String Level, String activity, long time,
                                             String version, boolean isWholeLog) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The CRC covers nativeLog encoded in the platform default charset and is added only
            // for a whole log. With isWholeLog set, a null nativeLog throws before any field is
            // set, so an empty object is returned.
            if (isWholeLog) {
                CRC32 crc32 = new CRC32();
                crc32.update(nativeLog.getBytes());
                jsonObj.put("crc", crc32.getValue());
            }
            jsonObj.put("isWholeLog", isWholeLog);
            jsonObj.put("native", nativeLog);
            jsonObj.put("time", time);
            jsonObj.put("level", Level);
            jsonObj.put("activity", activity);
            JsonUtil2.putExtValue(jsonObj, "vn", version);
        } catch (JSONException e) {
            CommonUtil.logException("JSON", "JSON",e);
        }catch (Throwable t){
            CommonUtil.logException("JSON", "",t);
        }
        return jsonObj;
    }

    public static JSONObject buildStackLog(String stackTrack, String nativeLog, String Level, String activity, long time,
                                            String version) {
        JSONObject jsonObj = new JSONObject();
        try {
            // logcat is optional and added only when not empty. A null stackTrack throws inside
            // URLEncoder, so the object comes back with at most logcat set.
            if (!TextUtils.isEmpty(nativeLog)) {
                jsonObj.put("logcat", URLEncoder.encode(nativeLog,"utf-8"));
            }
            jsonObj.put("stacktrace", URLEncoder.encode(stackTrack,"utf-8"));
            jsonObj.put("time", time);
            jsonObj.put("level", Level);
            jsonObj.put("activity", activity);
            JsonUtil2.putExtValue(jsonObj, "vn", version);
        } catch (JSONException e) {
            CommonUtil.logException("JSON", "JSON",e);
        } catch (UnsupportedEncodingException e) {
            CommonUtil.logException("JSON", "Unsupported",e);
        }catch (Throwable t){
            CommonUtil.logException("JSON", "",t);
        }
        return jsonObj;
    }

    public static void addAbTestInfo(Context context, JSONObject jsonEnv, String key) {
        try{
            // With no provider, the event is left as it is and an error is logged.
            AbTestProvider provider = QHStatAgent.resolveUploadLevel;
            if (provider == null) {
                CommonUtil.logE("JSON", "qhABTestAPI is null return ", null);
                return;
            }
            String abtestinfo = provider.fetchAbTest(context, key);
            if (TextUtils.isEmpty(abtestinfo)) {
                return;
            }
            JSONObject abTestTag = new JSONObject(abtestinfo);
            String testId = abTestTag.optString("testId");
            String planId = abTestTag.optString("planId");
            boolean isTs = abTestTag.optBoolean("isTest", false);
            // Both ids must be non-empty; isTest is written as 1 only when true and is otherwise
            // omitted. Any failure, including provider output that does not parse as JSON, is
            // logged and the event keeps what it had.
            if (!TextUtils.isEmpty(testId) && !TextUtils.isEmpty(planId)) {
                JsonUtil2.putExtValue(jsonEnv, "testId", testId);
                JsonUtil2.putExtValue(jsonEnv, "planId", planId);
                if (isTs){
                    JsonUtil2.putExtValue(jsonEnv, "isTest", 1);
                }
            }
        }catch (Throwable t){
            CommonUtil.logException("JSON", "", t);
        }
    }

}
