/*
 * Classifies the current connection into a small numeric code. getNetworkType() checks overall
 * connectivity first, then Wi-Fi, then the cellular radio type. The other two methods pass that
 * code on as an int or as a decimal string.
 */
package ad.click.attribute;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Codes: 5 for no context, no connection or an unlisted radio type; 4 for Wi-Fi; 1, 2 or 3 for
     * the three cellular groups below.
     */
    public static byte getNetworkType(Context context) {
        if (context == null) {
            return 5;
        }

        boolean isConnected = isNetworkConnected(context);
        if (!isConnected) {
            return 5;
        }

        // Wi-Fi is checked before the telephony type, so a device connected on both reports 4.
        isConnected = isWifiConnected(context);
        if (isConnected) {
            return 4;
        }

        TelephonyManager TelephonyMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyMgr != null) {
            int networkType = TelephonyMgr.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                // Raw type 16 is grouped with the first set of radio types.
                case 16:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 3;
            }
        }
        // Reached when the telephony service is missing or the radio type matches no case, such as
        // an unknown type.
        return 5;
    }

    /**
     * Values 1–4 pass through unchanged and anything else becomes 5; since getNetworkType() only
     * produces 1–5, the result always equals it.
     */
    public static int getNetworkClass(Context context) {
        int networkType = getNetworkType(context);
        switch (networkType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }
        return 5;
    }

    /**
     * Returns the code as text, for example "4" on Wi-Fi or "5" when offline.
     */
    public static String getNetworkClassName(Context context) {
        int netClass = getNetworkClass(context);
        return String.valueOf(netClass);
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager != null) {
                // True if any network reported by the system is connected. A null context or
                // service, or a thrown exception, yields false.
                NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (NetworkInfo info : networkInfo) {
                        if (info.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        NetworkInfo wifiInfo = null;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ignored) {
        }

        // A missing Wi-Fi entry, or a failed lookup that left wifiInfo null, counts as not
        // connected.
        if (wifiInfo == null) return false;
        return wifiInfo.isConnected();
    }
}
