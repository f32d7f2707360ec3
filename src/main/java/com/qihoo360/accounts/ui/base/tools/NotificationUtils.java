/*
 * Reports whether the app may post notifications, choosing the query by SDK level. API 19 to 23
 * ask AppOpsManager for the notification op through reflection. API 24 and later call
 * NotificationManager.areNotificationsEnabled through reflection. Older releases always report
 * true, and any reflection failure reports false.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * 通知权限检测工具类
 */
public class NotificationUtils {

    public static boolean isNotificationEnable(Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19 && version < 24) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[] { int.class, int.class, String.class });
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored. The
                // op number, the uid and the package name are passed to checkOpNoThrow, and only
                // MODE_ALLOWED counts as enabled.
                int value = Integer.class.cast(opPostNotificationValue.get(Integer.class));
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, new Object[] { value, uid, pkg }) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                return false;
            }
        } else if (version >= 24) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // The method is looked up and invoked reflectively. Any missing method or
                // invocation error falls to the catch below and reports false.
                Method sServiceField = NotificationManager.class.getMethod("areNotificationsEnabled");
                return (boolean) sServiceField.invoke(notificationManager);
            } catch (Exception e) {
                return false;
            }

        } else {
            return true;
        }
    }
}
