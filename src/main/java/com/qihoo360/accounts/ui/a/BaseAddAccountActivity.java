/*
 * Shared base for the add-account activities. It gives AppViewActivity the dialog classes and the
 * jump manager, and keeps the launch extras in mArgsBundle. It locks portrait orientation unless
 * an exception applies. On pause, it sends a local broadcast when both checked flags are set.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.ui.DoingDialog;
import com.qihoo360.accounts.ui.ErrorDialog;
import com.qihoo360.accounts.ui.PromptDialog;
import com.qihoo360.accounts.ui.ToastDialog;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IJump;
import com.qihoo360.accounts.ui.base.SampleJump;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;
import com.qihoo360.accounts.ui.tools.AlertUiVersion;

public abstract class BaseAddAccountActivity extends AppViewActivity {

    /**
     * Holds the intent extras as received, or null if there were none. Subclasses should read it
     * only after super.onCreate.
     */
    public Bundle mArgsBundle;

    @Override
    public Class<? extends IDoingDialog> createDoingDialog() {
        return DoingDialog.class;
    }

    @Override
    public Class<? extends IErrorDialog> createErrorDialog() {
        return ErrorDialog.class;
    }

    @Override
    public IJump createJumpManager() {
        return new SampleJump(this);
    }

    @Override
    public Class<? extends IPromptDialog> createPromptDialog() {
        return PromptDialog.class;
    }

    @Override
    public Class<? extends IErrorDialog> createToastDialog() {
        return ToastDialog.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        mArgsBundle = extras;
        if (extras != null) {
            // Only the nested custom-request bundle is passed on, and only when extras exist.
            AlertUiVersion.setAlertUiVersion(extras.getBundle("qihoo_account_custome_request_params"));
        }

        // 强制竖屏，Android 8.0/8.1 上 targetSdk >= 27 时除外
        try {
            int sdkVer = android.os.Build.VERSION.SDK_INT;
            int targetVersion = getApplicationInfo().targetSdkVersion;
            // Example: on an 8.1 device with target 28, both parts are false and no orientation is
            // requested. On a 9.0 device with any target, portrait is requested. Any exception is
            // printed and ignored, so onCreate continues.
            if ((sdkVer != android.os.Build.VERSION_CODES.O && sdkVer != android.os.Build.VERSION_CODES.O_MR1)
                    || targetVersion < android.os.Build.VERSION_CODES.O_MR1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (mSafeModeEnable && mNeedShowHideToast) { // 开启安全模式，发送广播
            // The broadcast is local to this app and is sent before the base onPause runs.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("qihoo_account_password_pause"));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, including the first.
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
