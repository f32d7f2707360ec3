/*
 * Base for settings screens drawn as dialog windows pinned to the bottom of the screen. onCreate
 * sets the subclass layout, calls initViews, applies the subclass window parameters with bottom
 * gravity and a slide animation, then requests portrait except on Android 8.0 and 8.1 when the
 * target SDK is 27 or higher. It also gives subclasses a navigation bar height and finishes
 * without an exit transition.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class SettingDialogActivity extends BaseSettingActivity {
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so subclasses can find their views there.
        setContentView(getContentViewLayoutResId());
        mContext = this;
        initViews();
        initDialogWindow();
        // An exception from the orientation request is printed and onCreate still completes.
        try {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            // Android 8.0/8.1 且 targetSdk >= 27 时不锁定竖屏
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)
                    && targetSdkVersion >= Build.VERSION_CODES.O_MR1) {
               return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getContentViewLayoutResId();

    public void initViews() {
    }

    public void exitForCancel() {
        exitForBack(RESULT_CANCELED, null);
    }

    public void initDialogWindow() {
        Window window = getWindow();
        // The subclass parameters replace the window attributes first, so the gravity and
        // animation set afterwards take effect on top of them.
        WindowManager.LayoutParams p = getWindowLayoutParams();
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.QihooAccountSettingDialogAnimFromBottom);
    }

    public abstract WindowManager.LayoutParams getWindowLayoutParams();

    @SuppressLint("NewApi")
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, overridePendingTransition(0, 0) removes the exit transition
        // for this activity.
        solveExitAnimationInXiaoMi();
    }

    /**
     * Returns 0 when the system dimension is not found or no navigation bar is detected.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        //get the real height of navigation bar
        if (resourceId > 0 && checkHasNavigationBar()) {

            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * API 17 以上比较屏幕真实尺寸与可用尺寸，否则根据物理按键判断
     */
    @SuppressLint("NewApi")
    private boolean checkHasNavigationBar() {
        // Below API 17, a bar is assumed only when the device has neither a menu key nor a back
        // key; from API 17 on, the real and usable heights are compared, for example 1920 against
        // 1794 reports a bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        } else {
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);

            return realSize.y != size.y;
        }
    }

    /**
     * 关闭退出动画
     */
    @SuppressLint("NewApi")
    private void solveExitAnimationInXiaoMi() {
        overridePendingTransition(0, 0);
    }
}
