/*
 * Runs the login flow for a user who is not logged in, keeping a spinner on screen between steps.
 * A quick-login check picks either an operator one-tap login or the general login page of the
 * account SDK, whose result returns through onActivityResult; the stored account's credentials are
 * then saved and sent to the server. A successful server login leads to a user-info fetch, an
 * optional new-user code redemption and finally completeLogin, which sets result 113 and closes
 * the screen. A 40101 server reply offers a forced login instead, and the cancel and failure paths
 * finish the activity.
 */
package com.qihoo.huabao.usercenter.manager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.repository.CommonRepository;
import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.common.dialog.ForceLoginDialog;
import com.qihoo.common.dialog.NewUserGetVipDialog;
import com.qihoo.common.interfaces.IIxvaTecService;
import com.qihoo.common.interfaces.bean.AwardInfo;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.huabao.usercenter.R;
import com.qihoo.huabao.usercenter.sdk.MainAccountListener;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;

import app.account.AccountStorage;
import app.account.LoginManager;
import app.stats.StatHelper;
import app.util2.ContextHolder;
import app.util2.PrefsUtils;
import login.settings.LoginConfig;
import ui.activity.FixedOrientationActivity;

/**
 * 账戶登录相关等界面处理
 */
public class RouteLoginActivity extends FixedOrientationActivity {
    public ImageView loadingView;
    public LinearLayout loginLayout;
    public TextView loadingTips;
    public ObjectAnimator rotateAnimator;
    /**
     * Passed to every account listener; nothing in this class changes it from empty.
     */
    public String source = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When already logged in nothing is set up, so the view fields and the animator stay null.
        if (!LoginManager.getInstance().isLoggedIn()) {
            setContentView(R.layout.activity_route_login);

            loadingView = findViewById(R.id.user_loading_view);
            loginLayout = findViewById(R.id.login_ll);
            loadingTips = findViewById(R.id.loading_tips);

            loadingView.setVisibility(View.VISIBLE);
            loadingTips.setVisibility(View.VISIBLE);

            rotateAnimator = ObjectAnimator.ofFloat(loadingView,
                    "rotation", 0, 360);
            rotateAnimator.setDuration(1500);
            // -1 is ValueAnimator.INFINITE, so the spinner turns one full circle every 1500 ms
            // until cancelled.
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.start();

            LoginManager.getInstance().startQuickLogin(this, this::onLoginTypeSelected);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here stops the endless spinner on each path that ends in finish.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel reports a failed login to LoginManager and records a stat before closing;
        // result codes other than OK or CANCELED are ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            LoginManager.getInstance().onLoginResult(false);
            Bundle bundle = new Bundle();
            bundle.putString("status", "cancel");
            StatHelper.sendEvent(ContextHolder.appContext, "100120", bundle);
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            //登录成功
            startAccountLogin();
        }
    }

    public final void startAccountLogin() {
        loginLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingTips.setVisibility(View.VISIBLE);
        loadingTips.setText(this.getResources().getString(R.string.login_page_logging));
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
        // The account saved by the SDK supplies the Q, T and QID values written to preferences
        // before the server login with type 0 starts.
        QihooAccount account = AccountStorage.loadAccount(ContextHolder.getApplicationContext());
        if (account != null) {
            PrefsUtils.putPref("sp_key_user_q", account.mQ);
            PrefsUtils.putPref("sp_key_user_t", account.mT);
            PrefsUtils.putPref("sp_key_user_qid", account.mQID);
            UserRepository.INSTANCE.login(0, (success, httpCode, httpTips) ->
                    onAccountLoginResult(success, httpCode, httpTips)
            );
        } else {
            // With no stored account the screen closes after 500 ms without setting a result.
            loginLayout.postDelayed(() -> {
                finish();
            }, 500);
        }
    }

    public final void showForceLoginDialog() {
        // Type 0 retries the server login with type 1; any other choice closes the screen.
        new ForceLoginDialog(this, type -> {
            if (type == 0) {
                //强制登录
                UserRepository.INSTANCE.login(1, (success, httpCode, httpTips) -> {
                    onLoginResult(success, httpCode, httpTips);
                });
            } else {
                //取消登录
                finish();
            }
        }).show();
    }

    public final AccountLoginParamsBuilder buildLoginParams() {
        // Starts from the shared login config, then asks for full screen and sets the two
        // user-info completion options.
        AccountLoginParamsBuilder builder = LoginConfig.buildLoginParams(this);
        builder.isFullScreen(true);
        builder.completeUserInfo("2");
        builder.completeUserInfoShowView("0");
        return builder;
    }

    /**
     * 拉取用户信息
     */
    public final void fetchUserInfo() {
        UserRepository.INSTANCE.getUserInfo((result) -> onUserInfoFetched(result));
    }

    /**
     * 用户信息返回处理
     */
    private void onUserInfoFetched(UserInfo userInfo) {
        checkMemberCode();
    }

    /**
     * 检查新用户兑换码,有值则请求兑换信息，没值则不请求
     */
    public final void checkMemberCode() {
        // A stored code means a reward request is made first, and completion waits for its reply;
        // an empty code completes at once.
        String memberCode = (String) PrefsUtils.getPref("sp_key_get_member_code", "");
        if (!TextUtils.isEmpty(memberCode)) {
            CommonRepository.INSTANCE.commonRWD(memberCode, awardInfo -> onAwardInfoLoaded(awardInfo));
        } else {
            completeLogin();
        }
    }

    /**
     * 处理兑换奖品的相关信息
     */
    private void onAwardInfoLoaded(AwardInfo awardInfo) {
        if (awardInfo != null) {
            // Only an award with guide or share info shows the dialog; the spinner is hidden so
            // the dialog stands alone, and completion waits for the dialog callback.
            if (awardInfo.getGuideInfo() != null || awardInfo.getShareInfo() != null) {
                loginLayout.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                loadingTips.setVisibility(View.INVISIBLE);
                if (rotateAnimator != null && rotateAnimator.isStarted()) {
                    rotateAnimator.cancel();
                }
                new NewUserGetVipDialog(this, awardInfo, i -> {
                    completeLogin();
                }).show();
                // The stored code is blanked once the dialog is shown, so it is not requested
                // again on the next login.
                PrefsUtils.putPref("sp_key_get_member_code", "");
            } else {
                completeLogin();
            }
        } else {
            completeLogin();
        }
    }


    /**
     * On success the screen stays open until the user-info callback completes the login.
     */
    private void onLoginResult(boolean success, Integer httpCode, String httpTips) {
        if (success) {
            // The user-info reply goes to onUserInfoResult, which sets the result and then runs
            // the same code check as the normal path.
            UserRepository.INSTANCE.getUserInfo((log_info) -> onUserInfoResult(log_info));
        } else {
            finish();
        }
    }

    private void onAccountLoginResult(boolean success, Integer httpCode, String httpTips) {
        if (success) {
            fetchUserInfo();
        } else {
            // 40101 is the only failure that offers the forced-login dialog; a null code or any
            // other value closes the screen.
            if (httpCode != null && httpCode == 40101) {
                //需要弹出登录对话框
                showForceLoginDialog();
            } else {
                finish();
            }
        }
    }

    private void onLoginTypeSelected(String loginStatus, String phoneNumber) {
        // Hides the spinner while the SDK login page is up; startAccountLogin shows it again when
        // the SDK returns OK.
        rotateAnimator.cancel();
        loadingTips.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.INVISIBLE);
        startLoginByType(source, loginStatus, phoneNumber);
    }

    /**
     * 根据类型进行账号登录,三个运营商一键登录
     */
    public final void startLoginByType(String source, String loginStatus, String phoneNumber) {
        // Either value empty falls back to the general login page; otherwise the status selects
        // one of three operator one-tap flows, and an unrecognised status starts no login. Each
        // launch uses request code 161, answered in onActivityResult.
        if (TextUtils.isEmpty(loginStatus) || TextUtils.isEmpty(phoneNumber)) {
            AddAccountsUtils.startLogin(this, buildLoginParams().build(), new MainAccountListener(source), 161);
        } else {
            switch (loginStatus) {
                case "cu_login":
                    AddAccountsUtils.startUMCCULogin(this, buildLoginParams().build(), phoneNumber, new MainAccountListener(source), 161);
                    break;
                case "ct_login":
                    AddAccountsUtils.startUMCCTLogin(this, buildLoginParams().build(), phoneNumber, new MainAccountListener(source), 161);
                    break;
                case "cm_login":
                    AddAccountsUtils.startUMCCMLogin(this, buildLoginParams().build(), phoneNumber, new MainAccountListener(source), 161);
                    break;
            }
        }
    }

    private void onUserInfoResult(UserInfo userInfo) {
        setResult(113, null);
        checkMemberCode();
    }

    public final void completeLogin() {
        // The result is set before finish so the caller receives 113; the service is then looked
        // up by route and told of the login, which is skipped when the lookup returns null.
        setResult(113, null);
        finish();
        IIxvaTecService iIxvaTecService = (IIxvaTecService) ARouter.getInstance()
                .build("/IxvaTec/IxvaTecImpl")
                .navigation();
        if (iIxvaTecService != null) {
            iIxvaTecService.onUserLoggedIn();
        }
    }
}
