/*
 * Background job that turns one broadcast action into calls on each BroadcastManager listener. It
 * passes false to the base class, so it does not wait for the app key.
 */
package app.net.support;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.net.BackgroundTask;

import java.util.Collection;

public final class ConnectionEventTask extends BackgroundTask {

    public final Context context;
    public final String action;

    public ConnectionEventTask(Context context, String action) {
        super(false);
        this.context = context;
        this.action = action;
    }

    @Override public final void runTask() {
        try {
            // Network state is read once, so every listener gets the same values for this event.
            int networkCode = CommonUtil.getNetworkCode(context);
            boolean hasNetwork = CommonUtil.hasNetwork(context);
            for (BroadcastManager.ConnectionListener listener
                    : (Collection<BroadcastManager.ConnectionListener>) BroadcastManager.getListeners()) {
                // An action that matches none of the three passes through the loop without calling
                // anything. An exception from one listener ends the loop, so later listeners miss
                // this event; the exception is logged below.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    listener.onNetworkChanged(hasNetwork, networkCode);
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    listener.onScreenOn(hasNetwork, networkCode);
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    listener.onScreenOff();
                }
            }
        } catch (Throwable e) {
            CommonUtil.logException("BroadcastManager", "",e);
        }
    }

}
