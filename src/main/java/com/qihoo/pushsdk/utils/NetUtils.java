/*
 * Answers questions about the device's network through ConnectivityManager and WifiManager, and
 * checks strings against fixed IPv4 and http(s) URL patterns. The connectivity queries all go
 * through activeNetwork, so a missing connectivity service reads as no network.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.regex.Pattern;

public class NetUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * The scheme is http or https in any case; the character after "//" may not be whitespace,
     * slash, dollar, dot, question mark or hash, and no whitespace may follow.
     */
    private static final Pattern URL = Pattern.compile("^https?://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean networkIsConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The access point name of a mobile network (such as a "...wap" APN), or null. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Null both when there is no active network and when it carries no extra info.
        return info == null ? null : info.getExtraInfo();
    }

    public static String getSSID(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? "" : info.getSSID();
        } catch (Throwable e) {
            return "";
        }
    }

    /** True for a dotted IPv4 address. */
    public static boolean validate(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static boolean validateUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }
}
