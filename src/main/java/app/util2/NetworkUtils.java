/*
 * Looks up network state through a ConnectivityManager kept in a static field. getNetworkInfo
 * prefers the active network and falls back to the mobile network entry; isConnected treats a null
 * result as disconnected.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static ConnectivityManager connectivityManager;

    /**
     * 获取网络连接状态信息
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            connectivityManager = NetworkUtils.getConnectivityManager(context);

            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            NetworkInfo gprsNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (activeNetInfo != null) {// 优先返回活动网络对象
                return activeNetInfo;
            } else if (gprsNetInfo != null) {
                return gprsNetInfo;
            }
        } catch (Exception e) {
        }
        // Reached when neither entry exists or any exception occurs, including a null manager.
        return null;
    }

    /**
     * 获取 ConnectivityManager 实例
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            // Obtained once from the application context; later calls return this instance
            // whatever context they pass.
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static boolean isConnected(Context context) {
        final NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo
                .isConnected());
    }
}
