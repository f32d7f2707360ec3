/*
 * Thin facade over NetworkMonitor; isConnected reads the cached entry without refreshing, so it
 * can report stale state.
 */
package app.util.network;

import android.net.NetworkInfo;

public class NetworkStatus {
    public static NetworkInfo getNetworkInfo(boolean refresh) {
        return NetworkMonitor.getNetworkInfo(refresh);
    }

    public static boolean isConnected() {
        final NetworkInfo networkInfo = NetworkStatus.getNetworkInfo(false);
        return (networkInfo != null && networkInfo.isConnected());
    }
}
