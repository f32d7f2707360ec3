/*
 * Caches the active network's NetworkInfo in a static field, filled at class load by a refreshing
 * query routed through NetworkStatus back into getNetworkInfo. Callers pass refresh to force a new
 * system query; otherwise the cached value is reused.
 */
package app.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util2.ContextHolder;
import app.util2.Logger;

/** Helper class for getting/checking the network status. */
public class NetworkMonitor {
    private static final String LOG_TAG = "NetworkMonitor";

    public static NetworkInfo                        cachedNetworkInfo              = NetworkStatus.getNetworkInfo(true);


    public static NetworkInfo getNetworkInfo(boolean refresh) {
        // A null cache is re-queried on every call, so when there is no active network each call
        // asks the system again.
        if (cachedNetworkInfo == null || refresh) {
            try {
                cachedNetworkInfo = ((ConnectivityManager) ContextHolder.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            } catch (NullPointerException npe) {
                if (Logger.isEnabled()) {
                    Logger.error(LOG_TAG, "getNetworkInfo", npe);
                }
            }
            // Logging runs only after a query and only when one produced a value.
            if (Logger.isEnabled() && cachedNetworkInfo != null) {
                Logger.debug(LOG_TAG, "getNetworkInfo " + cachedNetworkInfo.isConnected() + " " + cachedNetworkInfo.getType()
                        + " " + cachedNetworkInfo.getSubtype() + " " + cachedNetworkInfo.getTypeName() + " " + cachedNetworkInfo.getSubtypeName() 
                        + cachedNetworkInfo.getState() +cachedNetworkInfo.getReason() + " " + cachedNetworkInfo.toString());
            }
        }
        return cachedNetworkInfo;
    }

}
