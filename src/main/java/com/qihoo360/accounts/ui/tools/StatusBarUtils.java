package com.qihoo360.accounts.ui.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/** The account pages' status bar: white, with dark icons, to match their white title bars. */
public class StatusBarUtils {

    public static void setStatusBarBackground(Activity activity) {
        // The dark-icon flag only exists from API 23. Below that, white icons on a white bar would
        // vanish, so the bar is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        // OR-ing in the flag keeps the visibility flags already set on the decor.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
