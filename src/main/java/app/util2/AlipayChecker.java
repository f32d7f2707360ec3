/*
 * Checks by package lookup: getPackageInfo throws NameNotFoundException when no package of that
 * name is installed, which gives false.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Alipay app is installed.
 */
public class AlipayChecker {
    public static boolean isAlipayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
