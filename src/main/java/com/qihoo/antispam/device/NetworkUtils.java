/*
 * Reads connectivity, telephony and traffic-counter state from Android system services and returns
 * it as plain values. Most methods catch failures and fall back to a default such as "", 0 or -1,
 * but isNetworkAvailable, isSimReady, getConnectionType and getNetworkGeneration call the services
 * without a catch. getNetworkGeneration combines isSimReady with getConnectionType, which builds
 * on isNetworkAvailable. The traffic methods fall back to FileUtils.readFileOrEmpty and
 * removeWhitespace when the per-uid counter reads zero. As in the other helpers, PatchProxy.proxy
 * may supply the result before any body runs.
 */
package com.qihoo.antispam.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.regex.Pattern;

public class NetworkUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isProxySet(Context context) {
        int sdkInt;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 380, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // sdkInt is only a flag. Below API level 14, the Context-based Proxy getters are used;
        // otherwise the JVM http.proxyHost and http.proxyPort properties are read.
        if (Build.VERSION.SDK_INT >= 14) {
            sdkInt = 1;
        } else {
            sdkInt = 0;
        }
        String proxyAddress;
        int proxyPort;
        if (sdkInt == 0) {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        } else {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, while a non-numeric one throws
            // NumberFormatException out of this method.
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        }
        Logger.info(null, "proxyAddress : " + proxyAddress + " port: " + proxyPort);
        // A proxy counts as set only when the host is non-empty and the port is not -1.
        return (TextUtils.isEmpty(proxyAddress) || proxyPort == -1) ? false : true;
    }

    public static String getPlaceholderId(Context context) {
        return "";
    }

    public static int getUnavailableValue(Context context) {
        return -1;
    }

    /** Returns -1 when offline, 1 for wifi, the telephony network type for mobile, else the connection type. */
    public static int getNetworkType(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 363, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // result keeps the last type read. An exception after getType returns that type, and an
        // exception before it returns 0.
        int result = 0;
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            if (info != null && info.isAvailable() && info.isConnected()) {
                result = info.getType();
                if (result == 1) {
                    return 1;
                }
                // Any type other than 1 or 0 is returned as is; only type 0 goes on to ask
                // TelephonyManager for its finer network type.
                if (result != 0) {
                    return result;
                }
                TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                assert tm != null;
                return tm.getNetworkType();
            }
            // Returned when there is no active network, or when it is not both available and
            // connected.
            return -1;
        } catch (Throwable th) {
            return result;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 364, new Class[]{Context.class}, NetworkInfo.class);
        if (proxyResult.isSupported) {
            return (NetworkInfo) proxyResult.result;
        }
        NetworkInfo networkInfo = null;
        if (context != null) {
            try {
                // When PermissionChecker.hasPermission is false, null is returned, the same as
                // when there is no active network.
                if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                    if (cm != null) {
                        networkInfo = cm.getActiveNetworkInfo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return networkInfo;
    }

    public static String removeWhitespace(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 369, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                // Whitespace runs are removed, so " 123\n" becomes "123". Null or empty input, and
                // any failure, return "".
                result = Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getSimCountryIso(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 366, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // Returns "" when the service is absent or the call throws; otherwise it returns
            // whatever getSimCountryIso gives.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                return telephonyManager.getSimCountryIso();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNetworkCountryIso(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 367, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                return telephonyManager.getNetworkCountryIso();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNetworkOperatorName(Context context) {
        String operatorName;
        String operatorName2 = "";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 368, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                operatorName = telephonyManager.getNetworkOperatorName();
            } else {
                operatorName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return operatorName2;
        }
        // These exact operator values are reported as "" instead of as a name.
        if (operatorName.equals("null") || operatorName.equals("00000") || operatorName.equals("46011")) {
            return "";
        }
        return operatorName;
    }

    public static Long getTotalTxBytes(Context context) {
        Long result = 0L;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 370, new Class[]{Context.class}, Long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // myUid is tried first. appid stays 0 only if that call throws or returns 0, and in that
        // case the ApplicationInfo uid is used.
        int appid = 0;
        try {
            appid = android.os.Process.myUid();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return result;
            }
        }
        try {
            if (appid == 0) {
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                appid = context.getApplicationInfo().uid;
            }
            if (appid != 0) {
                result = Long.valueOf(TrafficStats.getUidTxBytes(appid));
            }
            // Fall back to the wlan0 interface counter when the per-uid counter reports nothing
            if (0 == result.longValue()) {
                // The file text is whitespace-stripped and parsed, so "12345\n" becomes 12345. A
                // missing or unreadable file counts as 0, and unparsable text throws and is caught
                // below, which returns the 0 still held in result.
                String transbyteEmulator = FileUtils.readFileOrEmpty("sys/class/net/wlan0/statistics/tx_bytes");
                if (TextUtils.isEmpty(transbyteEmulator)) {
                    transbyteEmulator = "0";
                }
                String totalTxByte = removeWhitespace(transbyteEmulator);
                Logger.debug(null, "getupTotalTx0:" + totalTxByte, new Object[0]);
                result = Long.valueOf(Long.parseLong(totalTxByte));
            }
            Logger.debug(null, "getupTotalTx:" + result, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    public static long getTotalRxBytes(Context context) {
        long result = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 371, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        int appid = 0;
        try {
            // Here, unlike the transmit side, a failing myUid goes straight to the catch and
            // returns 0.
            appid = android.os.Process.myUid();
            if (appid == 0) {
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                appid = context.getApplicationInfo().uid;
            }
            result = TrafficStats.getUidRxBytes(appid);
            // Fall back to the wlan0 interface counter when the per-uid counter reports nothing
            if (0 == result) {
                String transbyteEmulator = FileUtils.readFileOrEmpty("sys/class/net/wlan0/statistics/rx_bytes");
                if (TextUtils.isEmpty(transbyteEmulator)) {
                    transbyteEmulator = "0";
                }
                String totalRxByte = removeWhitespace(transbyteEmulator);
                Logger.debug(null, "getdwTotalRx0:" + totalRxByte, new Object[0]);
                // Parsed the same way as the transmit side: whitespace is stripped and empty text
                // is treated as "0".
                result = Long.valueOf(totalRxByte).longValue();
            }
            Logger.debug(null, "getdwTotalRx:" + result, new Object[0]);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static long getMobileTxPackets(Context context) {
        long result = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 372, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        try {
            // The count is device-wide rather than per uid.
            return TrafficStats.getMobileTxPackets();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static long getMobileRxPackets(Context context) {
        long result = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 373, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        try {
            return TrafficStats.getMobileRxPackets();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 374, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // Only availability is checked here, not whether the network is connected as
                // getNetworkType requires.
                return info.isAvailable();
            }
        }
        return false;
    }

    public static boolean isSimReady(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 375, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // Compares the SIM state with the fixed value 5. A missing TelephonyManager throws
        // NullPointerException.
        return telephonyManager.getSimState() == 5;
    }

    /** Returns 0 when offline, 1 for wifi, 2 for mobile and 3 for any other connection. */
    public static int getConnectionType(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 376, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // activeNetwork is read before the availability check, and when isNetworkAvailable is
        // false it is never dereferenced, so a null info yields 0.
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (!isNetworkAvailable(context)) {
            return 0;
        }
        if (activeNetwork.getType() == 1) {
            return 1;
        }
        if (activeNetwork.getType() == 0) {
            return 2;
        }
        return 3;
    }

    public static String getNetworkGeneration(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 377, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // In each listed group, a ready SIM returns that group's label, otherwise a wifi
        // connection returns "wifi", and failing both the code breaks to the checks after the
        // switch. Only type 20 reaches those checks without a SIM check having failed first.
        switch (telephonyManager.getNetworkType()) {
            case 7:
            case 4:
            case 11:
            case 2:
            case 1:
                if (true == isSimReady(context)) {
                    return "2G";
                }
                if (getConnectionType(context) == 1) {
                    return "wifi";
                }
                break;
            case 5:
            case 3:
            case 15:
            case 6:
            case 12:
            case 14:
            case 8:
            case 9:
            case 10:
                if (true == isSimReady(context)) {
                    return "3G";
                }
                if (getConnectionType(context) == 1) {
                    return "wifi";
                }
                break;
            case 13:
                if (true == isSimReady(context)) {
                    return "4G";
                }
                if (getConnectionType(context) == 1) {
                    return "wifi";
                }
                break;
            case 20:
                break;
            default:
                // Unlisted network types skip the generation checks
                if (getConnectionType(context) == 1) {
                    return "wifi";
                }
                return "";
        }
        // Reached directly from type 20, where a ready SIM gives "5G". From the grouped cases the
        // SIM check has already failed, so they end at "wifi" or "".
        if (true == isSimReady(context)) {
            return "5G";
        }
        if (getConnectionType(context) == 1) {
            return "wifi";
        }
        if (getConnectionType(context) == 1) {
            return "wifi";
        }
        return "";
    }
}
