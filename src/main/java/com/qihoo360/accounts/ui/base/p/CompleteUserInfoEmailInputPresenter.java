/*
 * Drives the step where a user signing in through a third-party platform either enters an email
 * address or skips it. Sending a verification code goes through doCommandSendAgain and
 * SendEmsCode, and the callbacks then open the code-entry view, the captcha view or the slider
 * captcha activity. The slider activity's result comes back through onActivityResult and triggers
 * the send again. Skipping calls the "CommonAccount.oauthLoginNew" RPC, and its result goes to
 * LoginResultInterceptor. Each of the two requests has its own pending flag and loading dialog,
 * which block a repeat tap until a callback or the dialog timeout clears the flag.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEmailInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

/** 输入email 快速完成Presenter. */
public class CompleteUserInfoEmailInputPresenter
            extends BaseLoginPresenter<ICompleteUserInfoEmailInputView> {
    /**
     * Argument keys written by generateArgs and read back in onCreate from the same bundle.
     */
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";

    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
    /**
     * Set while a send-code request is in flight. doCommandSendAgain ignores taps while it is
     * true, and closeSendDialog or the send dialog's timeout clears it.
     */
    private boolean mSendAgainPending;
    /**
     * Set by showSetUserInfoDialog and cleared by a callback or a timeout, so doSetUserInfo cannot
     * start a second RPC while one is outstanding.
     */
    private boolean mSetUserInfoPending;

    private AccountCustomDialog mSendAgainDialog;
    private AccountCustomDialog mSetUserInfoDialog;
    private Country mCountry;
    /**
     * Last address a code was sent to, compared case-insensitively so that a different address
     * drops the stored verify token.
     */
    private String mOldEmail = "";
    private String mEmail = "";
    private String mAccessToken;
    private String mOpenId;
    private LoginResultInterceptor mLoginResultInterceptor;

    private String mPlatformName;
    private String mSkipFill;
    private String mHeadType = "s";
    /**
     * Default field list for the RPC. onCreate sets it again from the arguments and falls back to
     * this same list when both argument keys are empty.
     */
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    private String mSetUserEmail;
    /**
     * Slider captcha result (token and verify data) from onActivityResult. Each send callback
     * clears both, so one slider pass is used for at most one send.
     */
    private String mToken;
    private String mVerifyData;
    /**
     * Verify token returned by a successful send ("vt"), passed on later sends to the same
     * address.
     */
    private String mVerifyToken;
    private String mQueryQ;
    private String mQueryT;
    private String mQid;

    /**
     * After the loading dialog times out, the pending flag is reset so the user can tap send
     * again.
     */
    private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                    mSendAgainPending = false;
                }
            };
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                    mSetUserInfoPending = false;
                }
            };

    public final static String mAppId = "YOUR_APP_ID";

    private final int ERROR_ACCOUNT_EXIST = 1037;

    /**
     * Handles the set-user-info RPC result. Success with an empty access token counts as a
     * finished login: the user info is filled in, the platform is saved and the info goes to the
     * interceptor. A non-empty access token only closes the dialog.
     */
    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo data) {
            mSetUserInfoPending = false;
            RpcAuthInfo rpcAuthInfo = (RpcAuthInfo) data;
            if (TextUtils.isEmpty(rpcAuthInfo.getAccessToken())) {
                UserTokenInfo info = rpcAuthInfo.getUserInfo();
                // With no email set, the displayed name falls back from nickname to username; when
                // an email was entered the name is that email.
                if (TextUtils.isEmpty(mSetUserEmail)) {
                    if (TextUtils.isEmpty(info.mNickname)) {
                        info.u = info.mUsername;
                    } else {
                        info.u = info.mNickname;
                    }
                } else {
                    info.u = mSetUserEmail;
                }
                info.mLoginEmail = mSetUserEmail;
                info.mPlatformName = mPlatformName;
                // Stores the platform name as the last one used to log in.
                new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                // The interceptor is created on first use and reused for later results.
                if (mLoginResultInterceptor == null) {
                    mLoginResultInterceptor = new LoginResultInterceptor(mActivity,
                            CompleteUserInfoEmailInputPresenter.this);
                }
                mLoginResultInterceptor.dealLoginResult(info);
            } else {
                closeSetUserInfoDialog();
            }
        }

        @Override
        public void onRpcError(int what, int code, String message, RpcResponseInfo data) {
            closeSetUserInfoDialog();
            // Errors are passed to the base presenter's login error handling with no extra data.
            handleLoginError(what, code, message, null, 0);
        }

    };

    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeSuccess(EmsResultInfo result) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            // Keeps the verify token from the response so a later resend to the same address can
            // include it.
            mVerifyToken = result.vt;
            startVerifyFragment(mEmail);
            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            closeSendDialog();
            startCaptchaFragment(mEmail);
            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            closeSendDialog();
            startCaptchaFragment(mEmail);
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onEmsCodeNeedSlide() {
            mVerifyData = "";
            mToken = "";
            closeSendDialog();
            doCommandSliderCaptcha();
        }

        @Override
        public void onEmsCodeError(int what, int code, String message) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, what, code, message));
            mVerifyData = "";
            mToken = "";
        }
    };

    /**
     * Builds the arguments onCreate expects; mustSetInfo true later hides the skip button.
     */
    public static Bundle generateArgs(String accessToken, String openId, boolean mustSetInfo, String platformName) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCESS_TOKEN, accessToken);
        args.putString(KEY_OPEN_ID, openId);
        args.putString(KEY_PLATFORM_NAME, platformName);
        args.putBoolean(KEY_MUST_SET_INFO, mustSetInfo);
        return args;
    }

    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;
        // The dialog timeout listener clears the pending flag if no callback arrives first.
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                9, mSetUserInfoTimeoutListener);
    }

    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }

    private final void closeSendDialog() {
        mSendAgainPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
    }

    /**
     * Reads and validates the email, shows the loading dialog and sends a code, and it is also
     * re-run after the slider captcha succeeds. Returns early with no view, while a send is
     * pending, or when the address is invalid.
     */
    private void doCommandSendAgain() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendAgainPending) {
            return;
        }
        mEmail = mView.getEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }
        mSendAgainPending = true;
        mSendAgainDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendAgainDialogTimeoutListener);
        SendEmsCode sendEmsCode = new SendEmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .method("CommonAccount.sendCodeByEmail")
                .condition("0")
                .listener(mSendEmsCodeListener)
                .build();

        // a changed address invalidates the previous verify token
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVerifyToken = null;
        }

        // Chooses the send call. If a slider token and verify data are both held, they go along
        // with the app id and the verify token. Otherwise the call carries only the stored verify
        // token, or nothing. Example: the first send has no token, so it is plain. A later send to
        // the same address includes the returned token. Changing the address clears it, so the
        // next send is plain again.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {
            sendEmsCode.send(mEmail, null, null,
                    mVerifyData, mToken, mAppId, mVerifyToken);
        } else {
            if (mVerifyToken != null) {
                sendEmsCode.send(mEmail, null, null,
                        null, null, mVerifyToken);
            } else {
                sendEmsCode.send(mEmail, null, null,
                        null, null, null);
            }
        }
    }

    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQueryQ);
        intent.putExtra("T", mQueryT);
        intent.putExtra("qid", mQid);

        // Request code 10000 is the one onActivityResult checks for before reading the slider
        // result.
        mActivity.startActivityForView(this, intent, 10000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        // The view's click callbacks are wired before the arguments are read; this relies on mView
        // already being attached by the base onCreate.
        initView();

        // The bundle passed here is read as the argument bundle built by generateArgs plus extra
        // keys.
        mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
        mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
        mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        // Field list lookup order: "oauth_user_info_fields", then "user_info_fields", then the
        // default list.
        mFields = savedInstanceState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(mFields)) {
            mFields = savedInstanceState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        mSkipFill = savedInstanceState.getString("socialize_login_set_userinfo");

        int jumpVisibility;
        // The skip button is hidden when the skip setting is "2" or the show-jump flag is false
        // (it defaults to true). A true must-set-info flag below also hides it, whatever these
        // say.
        if ("2".equals(mSkipFill) || !savedInstanceState.getBoolean(CompleteUserInfoEnterPresenter.KEY_IS_SHOW_JUMP, true)) {
            jumpVisibility = View.GONE;
        } else {
            jumpVisibility = View.VISIBLE;
        }

        if (savedInstanceState.getBoolean(KEY_MUST_SET_INFO, false)) {
            jumpVisibility = View.GONE;
        }
        mView.setJumpBtnVisibility(jumpVisibility);

        mQid = savedInstanceState.getString("qihoo_account_qid");
        mQueryQ = savedInstanceState.getString("qihoo_account_q");
        mQueryT = savedInstanceState.getString("qihoo_account_t");
    }

    private void initView() {
        // The skip button calls doSetUserInfo with "1", which skips the email; the "0" path in
        // doSetUserInfo adds a validated email instead.
        mView.setJumpClickListener(new UserActionCallback() {
            @Override
            public void call() {
                doSetUserInfo("1");
            }
        });

        mView.setSendSmsCodeListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendAgain();
            }
        });
    }

    /**
     * Builds the RPC parameters from the arguments gathered in onCreate. Only skipFill "0" needs a
     * valid email from the view, and an invalid email returns before any dialog is shown.
     */
    private void doSetUserInfo(String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSetUserInfoPending) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("platform", mPlatformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        params.put("head_type", mHeadType);
        params.put("fields", mFields);
        if (skipFill.equals("0")) {
            String email = mView.getEmail();
            if (!AccountCheckUtil.isEmailValid(mActivity, email)) {
                return;
            }
            params.put("email", email);
        }
        showSetUserInfoDialog();
        doRealSetUserInfo(params);
    }

    private void doRealSetUserInfo(Map<String, String> params) {
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        // The view's email is saved whether or not it was sent. The success callback uses it as
        // the display name and login email, so an empty field falls back to the nickname or
        // username.
        mSetUserEmail = mView.getEmail();
        rpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String raw) {
                RpcAuthInfo info = new RpcAuthInfo();
                // A body that RpcAuthInfo cannot parse yields null instead of a partial object.
                if (info.from(raw)) {
                    return info;
                }
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful slider captcha stores its token and verify data and retries the send.
        // Cancelling leaves both fields as they were.
        if (requestCode == 10000 &&
                resultCode == Activity.RESULT_OK) { // 滑动验证码验证成功
            mToken = intent.getStringExtra("token");
            mVerifyData = intent.getStringExtra("vd");

            doCommandSendAgain();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The captcha arguments are merged into mArgsBundle when there is one, so the captcha view
     * also gets the original arguments. Because the merge changes mArgsBundle itself, these keys
     * also stay for any later view built from it.
     */
    private void startCaptchaFragment(String account) {
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, account);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());
        if (mArgsBundle != null) {
            mArgsBundle.putAll(bundle);
            mView.showCaptchaView(mArgsBundle);
        } else {
            mView.showCaptchaView(bundle);
        }
    }

    private void startVerifyFragment(String account) {
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, account);
        if (mArgsBundle != null) {
            mArgsBundle.putAll(bundle);
            mView.showVerifyView(mArgsBundle);
        } else {
            mView.showVerifyView(bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before the base teardown so none stays attached to a finishing
        // activity.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
        super.onDestroy();
    }
}
