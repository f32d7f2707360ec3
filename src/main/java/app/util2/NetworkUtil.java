package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, as the request wrapper (net_type) and the stats report it.
 */
public class NetworkUtil {
    private static final NetworkUtil INSTANCE = new NetworkUtil();

    public enum NetType {
        /**
         * value is the number that gets reported, so existing numbers must not change.
         */
        NONE(0), WIFI(1), MOBILE(2);

        public final int value;

        NetType(int value) {
            this.value = value;
        }
    }

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A network that is present but not connected counts as NONE. Any connected type other than
     * Wi-Fi, Ethernet included, counts as MOBILE.
     */
    public NetType getNetworkType(Context context) {
        NetworkInfo info = NetworkUtils.getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }
}
