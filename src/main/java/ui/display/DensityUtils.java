/*
 * Resets an app's display density to the device's initial density, undoing a user display-size
 * change. getDefaultDensity reads that value by reflection from the window manager service.
 * applyDefaultDensity writes it into the context's configuration only above API 23 and only when
 * the read succeeded.
 */
package ui.display;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;

import java.lang.reflect.Method;

public class DensityUtils {

    /**
     * 通过反射读取默认显示器的初始密度，失败时返回-1
     */
    public static int getDefaultDensity() {

        try {
            Class clzWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method method = clzWindowManagerGlobal.getMethod("getWindowManagerService");
            method.setAccessible(true);
            // getWindowManagerService is static, so the class object passed as receiver is
            // ignored.
            Object windowManagerServiceObj = method.invoke(clzWindowManagerGlobal);


            method = windowManagerServiceObj.getClass().getMethod("getInitialDisplayDensity", int.class);
            method.setAccessible(true);
            int initialDensity = (Integer) method.invoke(windowManagerServiceObj, Display.DEFAULT_DISPLAY);
            return initialDensity;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 signals any reflection failure, so callers must check for a positive value.
        return -1;
    }


    /**
     * 将context的densityDpi恢复为默认密度
     */
    public static void applyDefaultDensity(Context context) {
        if (Build.VERSION.SDK_INT > 23) {
            int density = DensityUtils.getDefaultDensity();
            // On the -1 failure value the update is skipped and the current density stays.
            if (density > 0) {
                Configuration config = context.getResources().getConfiguration();
                config.densityDpi = density;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
    }

}
