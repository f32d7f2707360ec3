package app.ixvatec.sdk.ipc.log;

import android.util.Log;

/**
 * Stand-in for the member plug-in SDK's logger (part of the plug-in's host-side library, not
 * served by any registry).
 */
public class IxvaTecLogger {
    public static boolean enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
