/*
 * Tells whether this app's own process holds a permission, answering false instead of throwing if
 * the check fails.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        try {
            // Checks against this process's own pid and uid, so the answer is about this app, not
            // about an IPC caller.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }
}
