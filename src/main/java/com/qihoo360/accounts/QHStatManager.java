/*
 * Routes analytics calls for errors, events and page start/end either to a registered
 * IStatListener or to QHStatAgent, and keeps a local request/response trace log. While a listener
 * is set, init, trace logging, trace upload and the channel and version setters do nothing, so the
 * listener owns all reporting. init must run first: it stores the Application that the
 * context-less overloads, the log switch and the network lookup rely on, and it prepares
 * LogFileHelper. onReqEvent returns a traceid that the caller hands to onResEvent, and
 * uploadRequestTraceLog later sends the written log as one event.
 */
package com.qihoo360.accounts;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.qh360.fdc.report.QHStatAgent;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import sdk.report.core.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class QHStatManager {

    /**
     * Instances hold no fields; all state is static, so any instance behaves the same.
     */
    private static QHStatManager mQhStatManager;
    /**
     * Set only by init; until then isLogEnable returns false, setLogEnable does nothing and
     * context-less overloads hand null to QHStatAgent.
     */
    private static Application mApplication;
    /**
     * Non-null switches every reporting method from QHStatAgent to this listener; setting null
     * restores the agent.
     */
    private static IStatListener sStatListener;

    /**
     * Builds the same JSON as onReqEvent but does not write it anywhere. The random part of the
     * traceid is round((1 + r) * 1000) for r in [0, 1), so 1000 to 2000. For r = 0.4567 it is
     * 1457, giving "src_and_1457_" followed by the current millis. Returns "" when a listener is
     * set.
     */
    public static String formatEvent(String req) {
        if (sStatListener != null) {
            return "";
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        // A new SimpleDateFormat per call, since instances of that class are not safe to share
        // across threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date();
        String dateFormat = simpleDateFormat.format(date);
        JSONObject json = new JSONObject();
        try {
            String traceid = "src_and_" + Math.round((1 + Math.random()) * 1000) + "_" + System.currentTimeMillis();
            json.put("traceid", traceid);
            json.put("time", dateFormat);
            json.put("req", req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static QHStatManager getInstance() {
        if (mQhStatManager == null) {
            mQhStatManager = new QHStatManager();
        }
        return mQhStatManager;
    }

    /**
     * Returns at once if a listener is already set, leaving mApplication unset; a listener set
     * after init takes over reporting while the agent stays initialized.
     */
    public static void init(Application application, String appKey, String versionName, String channel) {
        if (sStatListener != null) {
            return;
        }
        mApplication = application;
        // LDSdk failures are swallowed so the agent setup below still runs.
        try {
            LDSdk.init(application, new LDConfig().setAppkey(appKey));
        } catch (Throwable throwable) {
            //ignore
        }
        SdkConfig.setAppKey(application.getApplicationContext(), appKey);
        SdkConfig.setVersionName(versionName);
        SdkConfig.setFileNameUseAppkey(true);
        SdkConfig.putAbTestFlag("android.permission.READ_PHONE_STATE", false);
        QHStatAgent.initialize(application.getApplicationContext());
        QHStatAgent.openActivityDurationTrack(mApplication, false);
        QHStatAgent.setChannel(application.getApplicationContext(), channel);
        QHStatAgent.registerActivityLifecycle(application);
        QHStatAgent.registerCrashHandler(application);

        LogFileHelper.prepare(application);
    }

    public static void setStatListener(IStatListener statListener) {
        sStatListener = statListener;
    }

    /**
     * Reads the identifier from QHStatAgent regardless of any listener.
     */
    public String getM2(Context context) {
        return QHStatAgent.getDeviceIdentifier(context);
    }

    /**
     * Defaults to true when "log_enable" was never written.
     */
    public boolean isLogEnable() {
        if (mApplication == null) return false;
        SharedPreferences sharedPreferences = mApplication.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("log_enable", true);
    }

    public void onError(Context context, String error) {
        if (sStatListener != null) {
            sStatListener.onError(context, error);
        } else {
            QHStatAgent.reportError(context, error);
        }
    }

    public void onError(String error) {
        if (sStatListener != null) {
            sStatListener.onError(error);
        } else {
            QHStatAgent.reportError(mApplication, error);
        }
    }

    /**
     * Writes "src" into the caller's map, replacing any value already there.
     */
    public void onEvent(Context context, String id, String src, HashMap<String, String> transmit) {
        transmit.put("src", src);
        onEvent(context, id, transmit);
    }


    public void onEvent(Context context, String id, String src) {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", src);
        onEvent(context, id, map);
    }

    public void onEvent(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", QHStatAgent.getChannel(mApplication));
        onEvent(mApplication, id, map);
    }

    /**
     * transmit must be mutable; an unmodifiable map throws on put.
     */
    public void onEvent(String id, Map<String, String> transmit) {
        transmit.put("src", QHStatAgent.getChannel(mApplication));
        onEvent(mApplication, id, transmit);
    }

    /**
     * Every onEvent overload ends here, so the listener check is made in one place.
     */
    public void onEvent(Context context, String id, Map<String, String> transmit) {
        if (sStatListener != null) {
            sStatListener.onEvent(context, id, transmit);
        } else {
            QHStatAgent.onEventWithMap(context, id, transmit);
        }
    }

    public void onPageEnd(Context context, String pageName) {
        if (sStatListener != null) {
            sStatListener.onPageEnd(context, pageName);
        } else {
            QHStatAgent.endPage(context, pageName);
        }
    }

    public void onPageEnd(String pageName) {
        if (sStatListener != null) {
            sStatListener.onPageEnd(pageName);
        } else {
            QHStatAgent.endPage(mApplication, pageName);
        }
    }

    public void onPageStart(Context context, String pageName) {
        if (sStatListener != null) {
            sStatListener.onPageStart(context, pageName);
        } else {
            QHStatAgent.startPage(context, pageName);
        }
    }

    public void onPageStart(String pageName) {
        if (sStatListener != null) {
            sStatListener.onPageStart(pageName);
        } else {
            QHStatAgent.startPage(mApplication, pageName);
        }
    }

    /**
     * Returns "" with a listener, null when logging is off, and otherwise the traceid, even if the
     * file write failed. That traceid is meant to be passed to onResEvent.
     */
    public String onReqEvent(String req) {
        if (sStatListener != null) {
            return "";
        }
        if (!isLogEnable()) {
            return null;
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date();
        String dateFormat = simpleDateFormat.format(date);
        JSONObject json = new JSONObject();
        String traceid = null;
        try {
            traceid = "src_and_" + Math.round((1 + Math.random()) * 1000) + "_" + System.currentTimeMillis();
            json.put("traceid", traceid);
            json.put("time", dateFormat);
            json.put("req", req);
            LogFileHelper.write2File(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return traceid;
    }


    /**
     * Nothing is logged for a success, meaning res with errno "0". A missing errno reads as ""
     * through optString and is logged as an error. Res that is not JSON throws and is only
     * printed.
     */
    public void onResEvent(String res, String traceid) {
        if (sStatListener != null) {
            return;
        }
        if (!isLogEnable()) {
            return;
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date();
        String dateFormat = simpleDateFormat.format(date);
        try {
            JSONObject resJson = new JSONObject(res);
            String errno = resJson.optString("errno");
            if ("0".equals(errno)) {
                return;
            }
            String errmsg = resJson.optString("errmsg");
            JSONObject logJson = new JSONObject();
            logJson.put("traceid", traceid);
            logJson.put("time", dateFormat);
            JSONObject errorJson = new JSONObject();
            // Board and model are joined by two spaces.
            errorJson.put("mobile", Build.BOARD + "  " + Build.MODEL);
            errorJson.put("os", Build.VERSION.RELEASE);
            errorJson.put("sdkversion", Build.VERSION.SDK_INT);
            // The network type is added only after init has stored the Application.
            if (mApplication != null) {
                errorJson.put("net", NetCheckUtil.getNetTypeName(mApplication));
            }
            errorJson.put("err", errmsg);
            logJson.putOpt("error", errorJson);
            LogFileHelper.write2File(logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns this so setters can be chained; a no-op while a listener is set.
     */
    public QHStatManager setChannel(Context context, String channel) {
        if (sStatListener != null) {
            return this;
        }
        QHStatAgent.setChannel(context, channel);
        return this;
    }

    /**
     * commit writes synchronously, so the new flag is stored when this returns.
     */
    public void setLogEnable(boolean enable) {
        if (mApplication == null) return;
        SharedPreferences sharedPreferences = mApplication.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("log_enable", enable);
        edit.commit();
    }

    public QHStatManager setVersionName(String version) {
        if (sStatListener != null) {
            return this;
        }
        SdkConfig.setVersionName(version);
        return this;
    }

    public void uploadRequestTraceLog() {
        if (sStatListener != null) {
            return;
        }
        // Reports straight to QHStatAgent under "trace_req_log", tagged with the channel as src.
        LogFileHelper.read2File(new LogFileHelper.ReadFileCallback() {
            @Override
            public void fileContent(String content) {
                //将整个文件内容用单一事件上报
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("src", QHStatAgent.getChannel(mApplication));
                eventMap.put("content", content);
                QHStatAgent.onEventWithMap(mApplication, "trace_req_log", eventMap);
            }
        });
    }

    /**
     * Only the context form of onEvent exists, so the context-less onEvent overloads reach it with
     * mApplication.
     */
    public interface IStatListener {
        void onError(Context context, String error);

        void onError(String error);

        void onEvent(Context context, String id, Map<String, String> transmit);

        void onPageEnd(Context context, String pageName);

        void onPageEnd(String pageName);

        void onPageStart(Context context, String pageName);

        void onPageStart(String pageName);
    }

}
