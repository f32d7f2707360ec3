/*
 * Registers one broadcast receiver on the application context the first time addListener or
 * registerReceiver succeeds, and routes what it receives. Connectivity and screen on/off
 * broadcasts are passed to a ListenerNotifyTask on the EventReporter executor, which calls the
 * ConnectionListeners; four app-key-specific actions switch SdkConfig's manual and safe modes or
 * forward tag values to CommonUtil directly inside onReceive. Listeners live in a copy-on-write
 * set, so adding the same listener twice keeps one entry.
 */
package app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collection;
import java.util.EventListener;
import java.util.concurrent.CopyOnWriteArraySet;

import app.active.EventReporter;
import sdk.report.core.SdkConfig;

public final class ReportBroadcasts {
    /**
     * The four custom action names are built in the static block by appending the app key, so each
     * app key gets its own distinct action names.
     */
    public static final String safeModelAction;
    public static final String manualModeAction;
    public static final String setTagAction;
    public static final String setExtTagsAction;
    public static Collection<ConnectionListener> listeners;
    public static boolean registered;
    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without an action makes equals throw; the catch below logs it.
                String action = intent.getAction();
                CommonUtil.logDebug("BroadcastManager", action);
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    CommonUtil.logDebug("BroadcastManager", "网络状态已经改变");
                    dispatchAction(context, action);
                } else if (action.equals("android.intent.action.SCREEN_ON")) {
                    CommonUtil.logDebug("BroadcastManager", "屏幕已解锁");
                    dispatchAction(context, action);
                } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                    CommonUtil.logDebug("BroadcastManager", "已锁屏");
                    dispatchAction(context, action);
                } else if (action.equals(manualModeAction)) {
                	// A missing "enable" extra means false, so the mode is switched off.
                	boolean enable = intent.getBooleanExtra("enable", false);
                    SdkConfig.setManualMode(context, enable);
                } else if (action.equals(safeModelAction)) {
                	boolean enable = intent.getBooleanExtra("enable", false);
                    SdkConfig.setSafeMode(context, enable);
                } else if(action.equals(setTagAction)){
                    String tag = intent.getStringExtra("value");
                    CommonUtil.reportTag(context.getApplicationContext(), tag);
                } else if(action.equals(setExtTagsAction)){
                    // A missing "key" extra defaults to index 0.
                    int index = intent.getIntExtra("key", 0);
                    String data = intent.getStringExtra("value");
                    CommonUtil.submitTask(context.getApplicationContext(), data, index);
                }
            } catch (Throwable e) {
                CommonUtil.logException("BroadcastManager", "onReceive", e);
            }
        }
    };

    public static Collection<ConnectionListener> getListeners() {
        return listeners;
    }

    public static void registerReceiver(Context context) {
        CommonUtil.logDebug("BroadcastManager", "StartRegisterReceiver:" + registered + ",listeners.size:" + listeners.size());
        if (!registered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                intentFilter.addAction("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction(safeModelAction);
                intentFilter.addAction(manualModeAction);
                intentFilter.addAction(setTagAction);
                intentFilter.addAction(setExtTagsAction);
                // Passing messagePermission means only senders holding that permission are
                // delivered; the null handler makes onReceive run on the main thread.
                context.getApplicationContext().registerReceiver(receiver, intentFilter,
                        ReportConstants.messagePermission, null);
                // Set only after registerReceiver returns, so a failed registration is tried again
                // on the next addListener call.
                registered = true;
            } catch (Throwable e) {
                CommonUtil.logException("BroadcastManager", "registerBroadcastReceiver", e);
            }
        }

        CommonUtil.logDebug("BroadcastManager", "EndRegisterReceiver:" + registered + ",listeners.size:" + listeners.size());
    }

    public static void addListener(Context context,
                                   ConnectionListener list) {
        // The listener is added before registration, so it is in the set by the time the first
        // broadcast can arrive.
        listeners.add(list);
        registerReceiver(context);
    }

    public static void dispatchAction(Context context,
                                       String action) {
        // Listener work is moved off the receiver's main-thread callback onto the executor.
        ListenerNotifyTask task = new ListenerNotifyTask(context, action);
        EventReporter.getExecutor(context).execute(task);
    }

    static {
        safeModelAction = ("QDAS_ACTION_SAFE_MODEL_" + CommonUtil.getAppKeyOrDefault());
        manualModeAction = ("QDAS_ACTION_MANUAL_MODE_" + CommonUtil.getAppKeyOrDefault());
        setTagAction = ("QDAS_ACTION_SET_TAG_" + CommonUtil.getAppKeyOrDefault());
        setExtTagsAction = ("QDAS_ACTION_SET_EXT_TAGS_" + CommonUtil.getAppKeyOrDefault());
        listeners = new CopyOnWriteArraySet();
        registered = false;
    }

    public interface ConnectionListener extends EventListener {
        void onScreenOff();

        void onConnectivityChanged(boolean isAvailable, int networkType);

        void onScreenOn(boolean isAvailable, int networkType);
    }
}
