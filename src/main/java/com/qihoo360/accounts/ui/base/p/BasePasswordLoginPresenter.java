/*
 * Drives password login for a view that supplies account, password and captcha input. Input is
 * read and validated, then a Login request is sent either with a text captcha or with a slider
 * captcha token. The login listener routes each outcome to a next step: fetching a text captcha,
 * launching the slider captcha activity, a dynamic-password dialog, email activation, or a
 * find-password prompt after repeated wrong passwords. Captcha data, slider token/vd, the pending
 * flags and the wrong-password counter are shared across these callbacks. onCreate must run with a
 * non-null bundle before use, and onResume binds the login button.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.EmailActiveHelper;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.QihooMsecUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IPasswordLoginView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The view type must expose account, password and captcha input, showCaptcha and the login button
 * hook; mView, mActivity, mArgsBundle, mLoginPending and the loading dialog are inherited.
 */
public abstract class BasePasswordLoginPresenter<T extends IPasswordLoginView>
        extends BaseLoginPresenter<T> {

    /**
     * Sent with the slider captcha login and passed to the captcha web activity; the slider branch
     * of doCommandLogin is taken only if it is non-empty.
     */
    public static final String mAppId = "YOUR_APP_ID";

    /**
     * Last captcha returned by the server; nothing in this class clears it, so once set, every
     * later login reads and checks the captcha field and onError fetches a new image.
     */
    private CaptchaData mCaptcha;
    private Dialog mLoginErrorDialog = null;
    /**
     * Set only from a successful slider captcha result and consumed by the next slider login.
     */
    private String mVd;
    private String mToken;
    /**
     * Blocks overlapping captcha requests; each of the three captcha listener callbacks resets it.
     */
    private boolean mCaptchaPending;
    /**
     * Only the two page keys matched in the track methods produce stat events; any other value is
     * silently ignored.
     */
    private String mCurrentPage;
    private AccountCustomDialog mCaptchaDialog;
    /**
     * Only the exact value "pri_email_find_pwd" switches the find-password target to the email
     * page.
     */
    public String mPriFindPwdWay;

    //默认头像类型
    public String mHeadType = "s";
    //默认secType
    public String mSecType = "bool";
    //默认获取用户信息字段
    public String mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";

    //连续输入错误密码次数，登录成功后需要清0
    private int mPasswordErrorCount = 0;
    //是否支持手机号码登录入口
    private boolean mPhoneLoginEnable = true;
    //密码错误提示框中是否进入找回密码入口页
    public boolean mFindPwdEnterEnable = false;

    /**
     * For the three string options, a missing key gives null, which TextUtils.isEmpty treats as
     * empty, so the default is used; an explicit empty string also falls back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用户可以自定义某些参数也可以使用默认参数
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mSecType = savedInstanceState.getString("user_login_sec_type");
        if (TextUtils.isEmpty(mSecType)) {
            mSecType = "bool";
        }
        mUserInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mCurrentPage = savedInstanceState.getString("qihoo_account_current_page");
        mPhoneLoginEnable = savedInstanceState.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        mFindPwdEnterEnable = savedInstanceState.getBoolean("qihoo_account_find_password_enter_enable", false);
        // The two-argument getString returns the default only for a missing or null value, so an
        // explicit empty string stays empty and later routes to the phone find-password page.
        mPriFindPwdWay = savedInstanceState.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebound on every resume so the button always calls doCommandLogin through
        // mLoginCallback.
        mView.setLoginBtnOnClickListener(mLoginCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either dialog may still be showing if the host is destroyed while a request is in
        // flight.
        CloseDialogUtil.closeDialogsOnDestroy(mLoginErrorDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mCaptchaDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 滑动验证码验证返回结果
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mToken = data.getStringExtra("token");
            mVd = data.getStringExtra("vd");
            // Login is retried automatically, reading account and password again from the view.
            doCommandLogin();
        }
    }

    @Override
    public void onError(int type, int resId, String msg, JSONObject detailObj) {
        super.onError(type, resId, msg, detailObj);
        // While a text captcha is in use, any error reported here fetches a fresh captcha image.
        if (mCaptcha != null) {
            doCommandCaptcha();
        }
    }

    /**
     * 账密登录
     */
    public final void doCommandLogin() {
        // The keyboard is hidden before the guards, so even an ignored tap closes it.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        // Ignores taps while a login request is outstanding.
        if (mLoginPending) {
            return;
        }

        //根据接口json 定义非空验证如下
        String account = mView.getAccount();
        String password = mView.getPassword();

        // Either check returning false ends the attempt here with no request sent.
        if (!AccountCheckUtil.isLoginAccountValid(mActivity, account)) {
            return;
        }

        if (!PasswordCheckUtil.isLoginPasswordValid(mActivity, password)) {
            return;
        }

        // Once the slider captcha has returned both a token and a vd, login goes through this
        // branch and skips the text captcha entirely. Both values are cleared after the call,
        // since the token can be used only once.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) &&
                !TextUtils.isEmpty(mAppId)) {
            mLoginPending = true;
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                    1, mDialogTimeoutListener);
            new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener).login(
                    account, password, mVd, mToken, mAppId, mHeadType,
                    mSecType, mUserInfoFields);
            mToken = null;
            mVd = null;
            return;
        }

        //是否需要验证码
        String captcha = "";
        // Before the server has asked for a captcha, both captcha and sc stay "", so the plain
        // login overload sends empty captcha fields.
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }

        //验证码id
        String sc = "";
        // The captcha id is sent only with a typed answer; with a captcha shown but the field
        // empty, sc stays "" and the empty text goes to the validity check below.
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        //服务端不需要验证码的情况下屏蔽本地对验证码格式的校验
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        // Set before the request so a second tap during the call is dropped by the guard above.
        mLoginPending = true;
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                1, mDialogTimeoutListener);
        // Text captcha overload: sc identifies the captcha the typed answer belongs to.
        new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener).login(account, password, sc,
                captcha, mHeadType, mSecType, mUserInfoFields);
    }


    /**
     * 登录事件
     */
    private UserActionCallback mLoginCallback = new UserActionCallback() {
        @Override
        public void call() {
            doCommandLogin();
        }
    };

    /**
     * 获取服务端验证码
     */
    public void doCommandCaptcha() {
        // A second call during a request is dropped, so no second loading dialog appears.
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;

        // Kept in mCaptchaDialog so the listener callbacks and onDestroy can close it.
        mCaptchaDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                9, mDialogTimeoutListener);

        Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        captcha.getCaptcha();
    }

    /**
     * 弹出滑动验证码
     */
    private final void doCommandSliderCaptcha() {
        // Starts the web captcha for result code 10000; Q, T and qid come from mArgsBundle and are
        // null when absent, and the url extra is empty.
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mArgsBundle.getString("qihoo_account_q"));
        intent.putExtra("T", mArgsBundle.getString("qihoo_account_t"));
        intent.putExtra("qid", mArgsBundle.getString("qihoo_account_qid"));
        mActivity.startActivityForView(this, intent, 10000);
    }

    /**
     * 刷新服务端验证码
     */
    private UserActionCallback mCaptchaCallback = new UserActionCallback() {
        @Override
        public void call() {
            doCommandCaptcha();
        }
    };

    /**
     * 服务端验证码
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            // Cleared before handling so a refresh can be requested again from the shown captcha.
            mCaptchaPending = false;
            handleCaptchaSuccess(data);
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mCaptchaDialog);
        }

        @Override
        public void onCaptchaError(int error) {
            mCaptchaPending = false;
            handleCaptchaError(error);
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mCaptchaDialog);
        }

        @Override
        public void onCaptchaError(int type, int resId, String errMsg) {
            mCaptchaPending = false;
            // The three-argument variant passes resId as the error code for the message lookup;
            // type and errMsg are not used.
            handleCaptchaError(resId);
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mCaptchaDialog);
        }
    };

    /**
     * 登录
     */
    private final ILoginListener mLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(final UserTokenInfo userInfo) {
            // Accounts longer than five characters mask the typed value, e.g. an 11-digit phone
            // number entered by the user; shorter input masks the returned name instead.
            if (mView.getAccount() != null && mView.getAccount().length() > 5) {
                //通过接口获取的手机号码会带区号，优先使用输入的手机号展示脱敏
                userInfo.u = MobileMaskUtil.mask(mView.getAccount());
            } else {
                //兼容用户名
                userInfo.u = MobileMaskUtil.mask(userInfo.u);
            }
            //登录成功后清0
            mPasswordErrorCount = 0;
            // The counter is reset before handing off, so the next wrong password starts again at
            // one.
            dealLoginSuccess(userInfo);

            trackLoginSuccess(mCurrentPage);
        }

        @Override
        public void onLoginError(int type, int resId, String errMsg, final JSONObject detailObj) {
            closeLoading();

            // Only resId 5009 is counted, and other errors do not reset the counter, so the
            // sequence 5009, another error, 5009 still reaches 2 and shows the prompt.
            if (resId == 5009) {
                //密码错误计数
                mPasswordErrorCount++;
                // The prompt is shown before handleLoginError runs with the updated count.
                onPasswordErrorCountMoreTwice();
            }

            handleLoginError(type, resId, errMsg, detailObj, mPasswordErrorCount);
            trackLoginFail(mCurrentPage, errMsg);
        }

        //需要验证码
        @Override
        public void onLoginNeedCaptcha() {
            closeLoading();
            // The user must then enter the new captcha and tap login again; the login is not
            // retried here.
            doCommandCaptcha();

            trackLoginFail(mCurrentPage, "needCaptcha");
        }

        //需要滑动验证码
        @Override
        public void onLoginNeedSlideCaptcha() {
            closeLoading();
            // The login resumes through onActivityResult once the slider captcha returns OK.
            doCommandSliderCaptcha();
        }

        //验证码输入错误
        @Override
        public void onLoginWrongCaptcha() {
            closeLoading();
            // A new image replaces the rejected one before the toast tells the user the answer was
            // wrong.
            doCommandCaptcha();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(
                    mActivity, R.string.qihoo_accounts_login_error_captcha)
            );

            trackLoginFail(mCurrentPage, "wrongCaptcha");
        }

        //需要动态密码
        @Override
        public void onLoginNeedDynamicPwd(int s, final String number, final JSONObject obj) {
            closeLoading();
            mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(
                    mActivity,
                    new ErrorDialogManager.ErrorDialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginErrorDialog);
                            // Close and cancel only dismiss; any other button opens the app found
                            // by launchAppQucMsec or, if it cannot be launched, a download page
                            // using downloadUrl from the server object.
                            if (which == R.id.qihoo_accounts_dialog_close || which == R.id.qihoo_accounts_dialog_cancel) {
                            } else {
                                if (!QihooMsecUtil.launchAppQucMsec(mActivity)) {
                                    QihooMsecUtil.toDownloadQucMsecWebView(mActivity, obj.optString("downloadUrl"));
                                }
                            }
                        }
                    },
                    1,
                    10000,
                    155000,
                    number);

            trackLoginFail(mCurrentPage, "needDynamicPwd");
        }

        //需要邮箱激活
        @Override
        public void onLoginNeedEmailActive(final String errMsg, final String emailUrl) {
            closeLoading();
            String url = "";
            if (TextUtils.isEmpty(emailUrl)) {
                String account = mView.getAccount();
                String domainName =
                        account.substring(account.indexOf("@") + 1, account.length());
                url = "http://mail." + domainName;
            } else {
                url = emailUrl;
            }

            // Stored for the email activation view opened from onLoginNeedActiveEmail.
            EmailActiveHelper.setEmailUrl(mActivity, url);
            EmailActiveHelper.setEmailName(mActivity, errMsg);

            mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(
                    mActivity,
                    new ErrorDialogManager.ErrorDialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginErrorDialog);
                            if (which == R.id.qihoo_accounts_dialog_cancel || which == R.id.qihoo_accounts_dialog_close) {
                            } else {
                                // Only the confirm button continues to the activation page.
                                onLoginNeedActiveEmail();
                            }
                        }
                    },
                    1,
                    10002,
                    20109,
                    "");

            trackLoginFail(mCurrentPage, "needEmailActive");
        }
    };

    private final void handleCaptchaError(int error) {
        // Looks up the message text for the error code under category 10002 and shows it as a
        // toast.
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity,
                10002, error, ""));
    }

    private final void handleCaptchaSuccess(CaptchaData data) {
        // Stored before decoding, so captcha mode is on even if the image cannot be shown.
        mCaptcha = data;
        byte[] bytes = data.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at full size in ARGB_8888; the high-density tag lets the bitmap be scaled
            // relative to screen density when drawn.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bmp.setDensity(DisplayMetrics.DENSITY_HIGH);
            // A decode failure, including a null bitmap failing at setDensity, is caught, and the
            // view is not updated.
            mView.showCaptcha(bmp, mCaptchaCallback);
        } catch (Throwable e) {
        }
    }

    private final void onLoginNeedActiveEmail() {
        // Saved before switching views so the activation page can read the typed password.
        EmailActiveHelper.setEmailPwd(mActivity, mView.getPassword());
        showView("qihoo_account_register_email_active", null);
    }

    private void onPasswordErrorCountMoreTwice() {
        // The first wrong password shows nothing; the second and every later one in a row show the
        // prompt.
        if (mPasswordErrorCount >= 2) {
            //连续输错密码时，弹出找回密码提醒框
            PromptDialogManager.getInstance().showPromptDialog(
                    mActivity, ResourceReadUtils.getString(
                            mActivity,
                            R.string.qihoo_accounts_dialog_error_title_forget_pwd
                    ),
                    new OnDialogClickEvent() {
                        @Override
                        public void onClick(Dialog dialog, int whichBtn) {
                            switch (whichBtn) {
                                // Button 0 chooses in priority order: the find-password entry view
                                // if enabled, else the email page if configured, else the phone
                                // page.
                                case 0:
                                    if (mFindPwdEnterEnable) {
                                        // This writes into the shared mArgsBundle, so the flag
                                        // stays set for any later view opened with the same
                                        // bundle.
                                        mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                                        showView("qihoo_account_find_password_enter_view", mArgsBundle);
                                    } else if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {//根据mPriFindPwdWay判定进入邮箱找回密码页
                                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                                    } else {//默认进入手机找回密码页
                                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                                    }
                                    dialog.dismiss();
                                    break;
                                // Button 1 only dismisses; other indexes are ignored.
                                case 1:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_find_pwd),
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_cancel)
            );
        }
    }

    /**
     * 登录失败
     *
     * @param page 登录页
     * @param error 错误原因
     */
    private void trackLoginFail(String page, String error) {
        // Also guards the switch below, because switching on a null String would throw.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("error", error);
        // Any other non-empty page emits no event.
        switch (page) {
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginFail_jk", params);
                break;
            case "qihoo_account_phone_pwd_login_view": //手机号-密码登录页
                QHStatManager.getInstance().onEvent("mobileLogin_loginFail_jk", params);
                break;
        }
    }

    /**
     * 登录成功
     * @param page 登录页
     */
    private void trackLoginSuccess(String page) {
        // The same guard as trackLoginFail; an empty page records nothing.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // Success events carry no parameters, unlike the failure events.
        switch (page) {
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginSuccess_jk");
                break;
            case "qihoo_account_phone_pwd_login_view"://手机号-密码登录页
                QHStatManager.getInstance().onEvent("mobileLogin_loginSuccess_jk");
                break;
        }
    }
}
