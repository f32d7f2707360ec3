/*
 * Keeps one process-wide receiver, registered on the application context when the first listener
 * is added, and passes connectivity and screen-off broadcasts to a static list of listeners. A
 * screen-off broadcast calls onBackground. A connectivity broadcast reports a connection when the
 * type is not -1, and a type change when it differs from the type seen on the previous broadcast.
 * The copy-on-write list lets listeners be added or removed while a broadcast is being delivered.
 */
package com.qihoo.sdk.report.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connection and the screen for the SDK's listeners: a connection that comes up, a
 * change of network type, and the screen going off (the app leaving the foreground).
 */
public final class NetworkMonitor extends BroadcastReceiver {
    public static final String tagsKey = "com.qihoo.sdk.report.ACTION_TAGS";
    public static final String extraTagKey = "com.qihoo.sdk.report.ACTION_EXTRA_TAG";

    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static NetworkMonitor receiver;
    /**
     * MIN_VALUE means no broadcast has been seen yet, so the first broadcast sets the baseline
     * without reporting a change.
     */
    private static int lastType = Integer.MIN_VALUE;

    public static synchronized void register(Context context, NetworkListener listener) {
        listeners.add(listener);
        // The receiver is registered once. unregister only drops the listener and leaves the
        // receiver registered.
        if (receiver == null) {
            receiver = new NetworkMonitor();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public static void unregister(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            for (NetworkListener listener : listeners) {
                listener.onBackground();
            }
            return;
        }
        int type = CommonUtil.getNetworkType(context);
        boolean available = type != -1;
        // Example: a type of 1 followed by -1 reports a type change with available false, and no
        // connection.
        boolean typeChanged = lastType != Integer.MIN_VALUE && type != lastType;
        lastType = type;
        for (NetworkListener listener : listeners) {
            // A failing listener is logged and does not stop the others. The onBackground calls
            // above are not wrapped this way.
            try {
                if (available) {
                    listener.onNetworkConnected(true, type);
                }
                if (typeChanged) {
                    listener.onNetworkTypeChanged(available, type);
                }
            } catch (Throwable th) {
                CommonUtil.logError("NetworkMonitor", "", th);
            }
        }
    }

    public interface NetworkListener {
        void onNetworkConnected(boolean available, int networkType);

        void onNetworkTypeChanged(boolean available, int networkType);

        void onBackground();
    }
}
