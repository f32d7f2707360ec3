/*
 * Clears the stored user on the calling thread first, then posts the UI work to the main looper,
 * so logout can be called from any thread. On the main thread it blanks the activity-scoped
 * MineViewModel user and shows the logout dialog on the top activity.
 */
package com.qihoo.huabao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.interfaces.IAccountLogoutService;
import com.qihoo.huabao.dialog.AccountLogoutDialog;
import com.qihoo.huabao.home.ui.mine.MineViewModel;

import app.ui.activity.ActivityStack;

/**
 * 账号已注销（服务端返回 40103）：清除本地用户信息并在当前页面提示
 */
public class AccountLogoutImpl implements IAccountLogoutService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void logout() {
        // Runs before the post, so the stored login is gone even when no suitable activity is on
        // top.
        UserInfoLocal.INSTANCE.clearUserInfo();
        new Handler(Looper.getMainLooper()).post(() -> {
            // If the top activity is null or is not a FragmentActivity, nothing on screen changes;
            // only local data has been cleared.
            if (ActivityStack.getTopActivity() instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) ActivityStack.getTopActivity();
                // Scoped to the activity, so this is the same instance MineFragment observes;
                // pushing null resets its user display.
                new ViewModelProvider(activity).get(MineViewModel.class).updateUserInfo(null);
                new AccountLogoutDialog(activity).show();
            }
        });
    }
}
