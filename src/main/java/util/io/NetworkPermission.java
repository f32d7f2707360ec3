/*
 * Holds two small runtime checks. One finds out by reflection whether the VM runs in 64-bit mode.
 * The other is a persisted consent flag kept in private SharedPreferences: setNetworkAllowed only
 * ever turns it on, and isNetworkAllowed reads it.
 */
package util.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.Method;

public class NetworkPermission {

    /**
     * Calls dalvik.system.VMRuntime.getRuntime().is64Bit() reflectively. It reports false before
     * Lollipop, on any reflection error, or when the result is not a Boolean.
     */
    public static boolean is64BitRuntime() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            Class<?> VMRuntime = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = VMRuntime.getDeclaredMethod("getRuntime");
            if (getRuntime == null) {
                return false;
            }
            Object runtime = getRuntime.invoke(null);
            if (runtime == null) {
                return false;
            }
            Method is64Bit = VMRuntime.getDeclaredMethod("is64Bit");
            if (is64Bit == null) {
                return false;
            }
            Object result = is64Bit.invoke(runtime);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable e) {
        }
        return false;
    }
    //检测是否获得了网络允许
    public static boolean isNetworkAllowed(Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to false when the flag was never stored.
        return context.getSharedPreferences("avd_m_so_sp", Context.MODE_PRIVATE).getBoolean("m_so_key_network_allowed", false);
    }
    //记录已获得网络允许，将标志位设为true
    public static void setNetworkAllowed(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("avd_m_so_sp", Context.MODE_PRIVATE).edit();
            edit.putBoolean("m_so_key_network_allowed", true);
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a following isNetworkAllowed call already sees true.
            edit.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
