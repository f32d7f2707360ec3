/*
 * Posts to the main looper, so it can be called from any thread. It opens ForceSignOutDialog only
 * when the top activity is a FragmentActivity. Stored user data is left as it is.
 */
package com.qihoo.huabao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.interfaces.IForceSignOutService;
import com.qihoo.huabao.dialog.ForceSignOutDialog;

import app.ui.activity.ActivityStack;

/**
 * 强制下线（服务端返回 40102）：在当前页面弹出 ForceSignOutDialog，由用户选择重新登录或退出
 */
public class ForceSignOutImpl implements IForceSignOutService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void forceSignOut() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ActivityStack.getTopActivity() instanceof FragmentActivity) {
                // The callback is an empty lambda, so whatever code the dialog reports is ignored
                // here.
                new ForceSignOutDialog((FragmentActivity) ActivityStack.getTopActivity(), code -> {
                }).show();
            }
        });
    }
}
