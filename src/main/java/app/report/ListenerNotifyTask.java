/*
 * Notifies every registered ConnectionListener of one broadcast action on a worker thread: it
 * reads the network category and availability once, then calls the method matching the action on
 * each listener; other actions are ignored.
 */
package app.report;

import android.content.Context;

import java.util.Collection;

import sdk.report.core.AppkeyAwaitTask;

public final class ListenerNotifyTask extends AppkeyAwaitTask {
    public final Context context;
    public final String action;

    public ListenerNotifyTask(Context context, String action) {
        super(false);
        this.context = context;
        this.action = action;
    }

    @Override
    public final void doWork() {
        try {
            int networkType = CommonUtil.getConnectionCategory(this.context);
            boolean status = CommonUtil.isNetworkAvailable(this.context);

            // The listener set is copy-on-write, so the loop sees a snapshot; a throw from any
            // listener reaches the outer catch and the remaining listeners are skipped.
            Collection<ReportBroadcasts.ConnectionListener> listeners = ReportBroadcasts.getListeners();
            for (ReportBroadcasts.ConnectionListener listener : listeners) {
                if (this.action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    listener.onConnectivityChanged(status, networkType);
                } else if (this.action.equals("android.intent.action.SCREEN_ON")) {
                    listener.onScreenOn(status, networkType);
                } else if (this.action.equals("android.intent.action.SCREEN_OFF")) {
                    listener.onScreenOff();
                }
            }
        } catch (Throwable e) {
            CommonUtil.logException("BroadcastManager", "", e);
        }
    }
}
