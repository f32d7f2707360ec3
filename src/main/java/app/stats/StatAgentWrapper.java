/*
 * Holds the application context and forwards each statistics call to the matching static
 * QHStatAgent method along with it. The constructor performs the whole QHStatAgent setup, so
 * StatAgentProxy creates one instance in init and routes its live and queued events through it.
 */
package app.stats;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;

import app.util2.AppConfig;
import app.util2.ChannelUtils;
import app.util2.ContextHolder;

import java.util.HashMap;

public class StatAgentWrapper {

    /**
     * Application context taken in the constructor, so the wrapper never holds an activity.
     */
    public Context context;

    /**
     * The app key and the safe-mode default are set before QHStatAgent.init. Error reporting is
     * registered only when AppConfig.crashHandled is false, and an empty or null channel is
     * reported as the literal string "null".
     */
    public StatAgentWrapper(Application application, boolean safeMode) {
        context = application.getApplicationContext();
        String appkey = "YOUR_APP_KEY";
        QHConfig.setAppkey(context, appkey);
        QHConfig.setDefaultSafeModel(application, safeMode);
        QHStatAgent.setLoggingEnabled(false);
        QHConfig.openAutoCollectNativeCrash();
        QHStatAgent.setChannel(application, TextUtils.isEmpty(ChannelUtils.getChannel(application)) ? "null" : ChannelUtils.getChannel(application));
        QHStatAgent.init(application);
        if (!AppConfig.crashHandled) {
            QHStatAgent.onError(application);
        }
        QHStatAgent.registerActivity(application);
        //设置Activity的生命周期统计启动闭关
        QHStatAgent.openActivityDurationTrack(application, false);
    }

    /**
     * Static and independent of any instance, so StatAgentProxy.initSdks can call it before any
     * wrapper exists.
     */
    public static void applySafeMode() {
        // 关闭安全模式
        QHConfig.setSafeModel(ContextHolder.getContext(), false);
    }

    public void onEvent(String key, HashMap<String, String> params, int acc) {
        QHStatAgent.onEvent(context, key, params, acc);
    }

    public void onPageEnd(String sourcePage, String targetPage) {
        QHStatAgent.onPageEnd(context, sourcePage, targetPage);
    }

    public void onPageStart(String focusedPageName) {
        QHStatAgent.onPageStart(context, focusedPageName);
    }

    public void onPause() {
        QHStatAgent.onPause(context);
    }

    public void onPushEvent(String messageId, long sentTime) {
        QHStatAgent.onPushEvent(context, messageId, sentTime);
    }

    public void onResume(String focusedPageName) {
        QHStatAgent.onResume(context, focusedPageName);
    }

    public void onStatusEvent(String key, int ret) {
        QHStatAgent.onStatusEvent(context, key, ret);
    }

    public void setTags(String tag) {
        QHStatAgent.setTags(context, tag);
    }

    public void setUserId(String userid) {
        QHStatAgent.setUserId(context, userid);
    }

    public void survivalFeedback() {
        QHStatAgent.survivalFeedback(context);
    }
}
