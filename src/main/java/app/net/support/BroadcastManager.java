/*
 * Owns one BroadcastReceiver that handles connectivity and screen events plus four actions whose
 * names end in the app key. It is registered at most once, on the application context.
 * Connectivity and screen events become ConnectionEventTask jobs on EventReporter's executor, and
 * those jobs call the registered ConnectionListener objects. The other four actions change
 * ReportConfig switches or tags directly inside onReceive. Adding a listener also makes sure the
 * receiver is registered.
 */
package app.net.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.net.ReportConfig;
import adv.service.EventReporter;

import java.util.Collection;
import java.util.EventListener;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BroadcastManager {
    /**
     * Each action name is built once, when the class loads, from CommonUtil.getAppKeyOrDefault().
     * A key set later does not change these names.
     */
    public final static String ACTION_SAFE_MODEL
            = "QDAS_ACTION_SAFE_MODEL_" + CommonUtil.getAppKeyOrDefault();
    public final static String ACTION_MANUAL_MODE
            = "QDAS_ACTION_MANUAL_MODE_" + CommonUtil.getAppKeyOrDefault();
    public final static String ACTION_SET_TAG
            = "QDAS_ACTION_SET_TAG_" + CommonUtil.getAppKeyOrDefault();
    public final static String ACTION_SET_EXT_TAGS
            = "QDAS_ACTION_SET_EXT_TAGS_" + CommonUtil.getAppKeyOrDefault();

    /**
     * A copy-on-write set: duplicate listeners are ignored, and iteration works on a snapshot, so
     * listeners can be added while a task is iterating.
     */
    public static Collection listeners =
            new CopyOnWriteArraySet<ConnectionListener>();

    /**
     * Set only after registerReceiver succeeds, so a failed attempt is tried again on the next
     * call.
     */
    public static boolean registered = false;

    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action throws on the next comparisons and is caught and logged below,
                // like any other failure in this method.
                String action = intent.getAction();
                CommonUtil.logD("BroadcastManager", action);
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    CommonUtil.logD("BroadcastManager", "网络状态已经改变");
                    runConnectionTask(context, action);
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    CommonUtil.logD("BroadcastManager", "屏幕已解锁");
                    runConnectionTask(context, action);
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    CommonUtil.logD("BroadcastManager", "已锁屏");
                    runConnectionTask(context, action);
                } else if (action.equals(ACTION_MANUAL_MODE)) {
                    // Both switch actions default the extra to false, so a broadcast without
                    // "enable" turns the switch off.
                    ReportConfig.setAutoReport(context, intent.getBooleanExtra("enable", false));
                } else if (action.equals(ACTION_SAFE_MODEL)) {
                    ReportConfig.setManualUpload(context, intent.getBooleanExtra("enable", false));
                } else if (action.equals(ACTION_SET_TAG)) {
                    String value = intent.getStringExtra("value");
                    CommonUtil.sendTag(context.getApplicationContext(), value);
                } else if (action.equals(ACTION_SET_EXT_TAGS)) {
                    // A missing key extra defaults to 0. The value string may be null and is
                    // passed on unchanged.
                    int key = intent.getIntExtra("key", 0);
                    String value = intent.getStringExtra("value");
                    CommonUtil.recordTask(context.getApplicationContext(), value, key);
                }
            } catch (Throwable e) {
               CommonUtil.logException("BroadcastManager", "onReceive", e);
            }
        }
    };

    public static Collection getListeners() {
        return listeners;
    }

    public static void registerReceiver3(Context context) {
        CommonUtil.logD("BroadcastManager", "StartRegisterReceiver:" + registered + ",listeners.size:" + listeners.size());
        try {
            if (!registered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(ACTION_SAFE_MODEL);
                filter.addAction(ACTION_MANUAL_MODE);
                filter.addAction(ACTION_SET_TAG);
                filter.addAction(ACTION_SET_EXT_TAGS);
                // Senders must hold ConfigStrings.messagePermission. The receiver is attached to
                // the application context rather than to the caller's context.
                context.getApplicationContext().registerReceiver(receiver, filter, ConfigStrings.messagePermission, null);
                registered = true;
            }
        } catch (Throwable e) {
           CommonUtil.logException("BroadcastManager", "registerBroadcastReceiver", e);
        }
        CommonUtil.logD("BroadcastManager", "EndRegisterReceiver:" + registered + ",listeners.size:" + listeners.size());
    }


    /**
     * The listener is added before registration is attempted, so it stays in the set even if
     * registration fails.
     */
    public static void addListener(Context context, ConnectionListener listener) {
        listeners.add(listener);
        registerReceiver3(context);
    }


    /**
     * The work runs on the executor, not in onReceive. The task reads network state when it runs,
     * not when the broadcast arrived.
     */
    public static void runConnectionTask(Context context, String action) {
        ConnectionEventTask connectionEventTask = new ConnectionEventTask(context, action);
        EventReporter.getExecutor(context).execute(connectionEventTask);
    }

    public interface ConnectionListener extends EventListener {
         void onNetworkChanged(boolean hasNetwork, int networkType);
         void onScreenOn(boolean hasNetwork, int networkType);
         void onScreenOff();
    }
}
