/*
 * Collects the names of running processes the system reports to the app into a JSON array. The
 * result is an empty or partial array when the list is null or the lookup throws.
 */
package com.qihoo.antispam.collector;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONArray;

import java.util.List;

public class ProcessInfo {

    /** Names of the running processes the system lets the app see. */
    public static JSONArray getRunningProcesses(Context context) {
        JSONArray names = new JSONArray();
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // getRunningAppProcesses may return null, in which case the array stays empty instead
            // of failing.
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    names.put(process.processName);
                }
            }
        } catch (Throwable t) {
            // Any failure is printed and swallowed, and names added before it are still returned.
            t.printStackTrace();
        }
        return names;
    }
}
