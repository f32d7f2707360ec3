/*
 * Builds a JSON object of current device readings: network generation, storage, CPU and memory
 * use, several system settings, and the stats DeviceStatsCollector holds pending.
 * isAppOnForeground separately gives a three-valued foreground state. A JSONException from any put
 * propagates to the caller.
 */
package com.qihoo.antispam.holmes.info;

import android.app.ActivityManager;
import android.content.Context;

import com.qihoo.antispam.device.NetworkUtils;
import com.qihoo.antispam.device.SystemStates;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.task.DeviceStatsCollector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The changing device state sent with each upload, with the usage samples taken since the last. */
public class DeviceInfoCollector {

    /** 1 when one of the app's processes is in the foreground, 0 when not, -1 when unknown. */
    public static int isAppOnForeground(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // A null process list means the system gave no answer, so the result is unknown (-1)
            // rather than background.
            if (processes == null) {
                return -1;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly after the package matches; processes with other
                // names never do.
                if (process.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts, so a process that is visible but not
                    // foreground gives 0.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
                }
            }
            // No matching process was found, which is counted as not in the foreground (0) rather
            // than unknown.
            return 0;
        } catch (Throwable t) {
            // Any failure, such as a missing service, gives unknown (-1).
            return -1;
        }
    }

    public static JSONObject collectDeviceInfo(Context context, HolmesState config) throws JSONException {
        JSONObject info = new JSONObject();
        // Keys are constants of this package's DeviceInfo class, while some values come from the
        // device package's class of the same simple name. That is why those calls are fully
        // qualified.
        info.put(DeviceInfo.TelephonyInfo.ATTRS_NQ22, NetworkUtils.getNetworkGeneration(context));
        info.put(DeviceInfo.TelephonyInfo.ATTRS_NQ85, com.qihoo.antispam.device.DeviceInfo.getStorageInfo(context));
        info.put(DeviceInfo.CpuRatelInfo.ATTRS_NQ95, com.qihoo.antispam.device.DeviceInfo.getCpuUsage());
        info.put(DeviceInfo.MemoryRatelInfo.ATTRS_NQ96, com.qihoo.antispam.device.DeviceInfo.getMemoryUsagePercent(context));
        // Reads the screen-off timeout and ADB settings as ints by their Settings key names.
        info.put(DeviceInfo.SystemSettingsInfo.ATTRS_NQ10, SystemStates.getSettingsInt(context, "screen_off_timeout"));
        info.put(DeviceInfo.SystemSettingsInfo.ATTRS_NQ23, SystemStates.getSettingsInt(context, "adb_enabled"));
        info.put(DeviceInfo.SystemSettingsInfo.ATTRS_NQ24, SystemStates.isGpsEnabled(context));
        info.put(DeviceInfo.SystemSettingsInfo.ATTRS_NQ47, SystemStates.getRingerMode(context));
        // Reads from the shared DeviceStatsCollector instance, so each call includes whatever that
        // instance holds pending at this moment.
        info.put(DeviceInfo.ATTRS_NQ102, DeviceStatsCollector.getInstance().getPendingStats());
        return info;
    }
}
