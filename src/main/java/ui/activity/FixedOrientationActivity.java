/*
 * Activity base that locks pages to portrait, pins the font scale to 1.0 and resets the screen
 * density to the device's initial value, so layout sizes ignore the user's text and display
 * scaling settings. onCreate sets a transparent, light-mode status bar, then chooses between the
 * Oreo helper and a portrait lock, then applies the default density. On Android 8.0, translucent
 * or floating activities skip orientation requests, both in onCreate and in the
 * setRequestedOrientation override. It also offers a dim-behind helper and an immersive status bar
 * helper.
 */
package ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.util2.Logger;
import app.util2.OreoOrientationHelper;

import androidx.core.view.ViewCompat;

import ui.display.DensityUtils;
import ui.display.StatusBarHelper;

/**
 * 竖屏锁定的Activity，同时固定字体缩放和屏幕密度
 */
public class FixedOrientationActivity extends BaseActivity {

    /**
     * Activity为空、正在finish或已销毁
     */
    @SuppressWarnings("deprecation")
    public static boolean isDestroy(Activity activity) {
        // Short-circuit evaluation means a null activity returns true before either method is
        // called.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on each resources lookup but only writes when the scale differs; for example, a 1.3
        // system setting is forced back to 1.0 by editing the configuration in place and pushing
        // it back with updateConfiguration.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 背景变暗
     */
    public void initTranslucentWindow() {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // 0.7 on the 0 to 1 dim scale; it only takes effect together with the FLAG_DIM_BEHIND
        // added below.
        params.dimAmount = 0.7f;
        win.setAttributes(params);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        StatusBarHelper.setTransparent(this);
        StatusBarHelper.setLightMode(this, true);

        // Android 8.0 throws when a translucent or floating activity requests a fixed orientation,
        // so the helper's fixOrientation is called instead and its result is logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OreoOrientationHelper.isTranslucentOrFloating(this)) {
            Logger.info("fixOrientation", "onCreate fixOrientation when Oreo, result = " + OreoOrientationHelper.fixOrientation(this));
        } else {
            // This call goes through the override below, which repeats the Oreo check.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        DensityUtils.applyDefaultDensity(this);
    }


    /**
     * 设置沉浸式状态栏
     */
    public void setImmersiveStyle(Activity activity) {
        Window window = activity.getWindow();

        // Translucent status must be cleared for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View decorView = window.getDecorView();
        // Lays content out behind the status bar while keeping insets stable.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(flags);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The first child of the content frame is the activity's root layout; turning off its
        // fitsSystemWindows and re-requesting insets lets it draw under the transparent status
        // bar.
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        if (mContentView != null) {
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Guards every caller, including subclasses and the portrait lock in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OreoOrientationHelper.isTranslucentOrFloating(this)) {
            Logger.info("setRequestedOrientation", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
