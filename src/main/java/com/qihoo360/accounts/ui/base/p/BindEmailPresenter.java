/*
 * Drives the screen that binds an email address to the signed-in account. It requests a
 * verification code by email, reads that code from the view and submits the binding.
 * doCommandSendEmsCode sends each code request through one lazily built SendEmsCode. That
 * request's listener may detour into an image captcha (doCommandCaptcha, then
 * handleCaptchaSuccess) or a slider captcha activity, whose result returns through
 * onActivityResult and triggers a resend. doBindEmail checks the inputs and hands them to
 * SettingBindEmail, whose listener closes the screen with the new q and t values on success.
 * Pending flags block duplicate code and captcha requests while one is in flight.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.settings.SettingBindEmail;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IBindEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

public class BindEmailPresenter extends AbsBasePresenter<IBindEmailView> {

    private static final String TAG = "FindPwdPresenter";
    public static final String mAppId = "YOUR_APP_ID";
    /**
     * Request code checked in onActivityResult: a result code of 1 under it ends the whole flow
     * after a short delay.
     */
    private final int REQUEST_MODIFY_PWD = 241;
    private IAccountListener mAccountListener;
    /**
     * mQuery and mTicket are read in onCreate and passed with every code request, every bind
     * request and the slider captcha intent.
     */
    private String mQuery;
    private String mTicket;

    private String mQid;
    /**
     * mToken and mVerifyData are filled only from a slider captcha result and are never cleared
     * here. Once both are set, and mAppId is non-empty, every later code request takes the slider
     * branch of doCommandSendEmsCode.
     */
    private String mToken;
    private String mVerifyData;
    private AccountCustomDialog mLoadingDialog;
    /**
     * Address taken from the view by the last code request; the success intent returns this value,
     * not one re-read at bind time.
     */
    private String mEmail;

    /**
     * True from the start of a code request until one of its listener callbacks, or the dialog
     * timeout, clears it.
     */
    private boolean mSendEmsCodePending = false;
    private AccountCustomDialog mSendEmsCodeDialog;
    private SendEmsCode mSendEmsCode;
    /**
     * Latest image captcha data; when it is non-null, the typed captcha text and its sc value go
     * with the next code request.
     */
    private CaptchaData mCaptcha = null;
    private boolean mCaptchaPending = false;
    private String mOldEmail = "";
    private String mVerifyToken = null;
    private String mHeadType;
    private String mUserInfoFields;

    /**
     * Only dismisses the dialog; the bind button stays disabled until bindEmailListener's
     * onSuccess or onError re-enables it.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * 绑定邮箱自定义回调类的实现
     */
    public SettingBindEmail.IBindEmailListener bindEmailListener = new SettingBindEmail.IBindEmailListener() {
        @Override
        public void onStart() {
            // Loading dialog for the bind request; its timeout goes to mLoadingTimeOutListener.
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                17, mLoadingTimeOutListener);
        }

        @Override
        public void onSuccess(String q, String t) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_setting_toast_bind_success));
            mView.setBtnEnable(true);
            // Result for the caller: the new q and t from the server, plus the address used for
            // the last code request.
            Intent intent = new Intent();
            intent.putExtra("qihoo_accounts_setting_q", q);
            intent.putExtra("qihoo_accounts_setting_t", t);
            intent.putExtra("qihoo_account_setting_loginemail", mEmail);
            mActivity.exitForBack(Activity.RESULT_OK, intent);
            QHStatManager.getInstance().onEvent("bindEmail_bindSuccess_jk");
        }

        @Override
        public void onError(int errorType, int errorCode, String msg, RpcResponseInfo rpcResponseInfo) {
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
            ToastManager.getInstance().showToast(mActivity, msg);
            mView.setBtnEnable(true);
            // The failure event packs the error code, error type and message into a single "error"
            // entry.
            HashMap<String,String> statArgs = new HashMap<String,String>();
            statArgs.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + msg);
            QHStatManager.getInstance().onEvent("bindEmail_bindFail_jk",statArgs);
        }
    };

    /**
     * Besides dismissing, clears the pending flag so the user can request a code again even if no
     * callback has arrived.
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };

    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            mView.showSendSmsCountDown120s();
            // Stored vt is sent with later requests for the same address instead of captcha
            // values, until the address changes.
            mVerifyToken = resultInfo.vt;
        }

        @Override
        public void onEmsCodeError(int errorType, int errorCode, String errorMsg) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(
                mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
            closeSendSmsCodeDialog();
        }

        // Closes the send dialog, then fetches an image captcha; doCommandCaptcha ignores the call
        // if a fetch is already running.
        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        // Same path as a missing captcha: a fresh image is fetched, so the rejected one cannot be
        // sent again.
        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

        // Opens the slider captcha activity; when it returns RESULT_OK, onActivityResult stores
        // its token and resends the code.
        @Override
        public void onEmsCodeNeedSlide() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandSliderCaptcha();
        }
    };

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    /**
     * mCaptchaPending is cleared by every callback below, so a new captcha can be requested
     * afterwards.
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captchaData) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captchaData);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMsg) {
            mCaptchaPending = false;
            ToastManager.getInstance().showToast(
                mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 密码修改成功，退出来整个界面流程
        if (requestCode == REQUEST_MODIFY_PWD && resultCode == 1) {
            // 等待200毫秒后退出
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.exitForBack(resultCode, data);
                }
            }, 200);
        }

        // 滑块验证完成后重新发送邮箱验证码
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // 10000 is the request code used by doCommandSliderCaptcha. The token and vd are kept
            // in fields, so this resend and any later one take the slider branch.
            mToken = data.getStringExtra("token");
            mVerifyData = data.getStringExtra("vd");
            doCommandSendEmsCode();
        }
    }

    /**
     * Activity onCreate 生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mAccountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (final Exception e) {
            // 某些情况下，用getSerializable会上抛异常
            mAccountListener = null;
        }
        // Query, ticket and qid come from the same bundle as the listener. The qid is only
        // forwarded to the slider captcha activity.
        mQuery = savedInstanceState.getString("qihoo_account_q");
        mTicket = savedInstanceState.getString("qihoo_account_t");
        mQid = savedInstanceState.getString("qihoo_account_qid");

        // Defaults apply when the value is absent or empty: head icon size "s", and the listed
        // user info fields.
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mUserInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
    }

    /**
     * Activity onDestroy 生命周期
     */
    @Override
    public void onDestroy() {
        // Tears down in order: the send-code dialog, the shared countdown timer, then the bind
        // loading dialog, before the base class.
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        // 关闭倒计时
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
        super.onDestroy();
    }

    /**
     * 在onResume中设置各按钮的监听
     */
    @Override
    public void onResume() {
        super.onResume();

        // Listeners are set again on every resume. The send-code button also records a stat event
        // after starting the request.
        mView.setSendEmailSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendEmsCode();
                QHStatManager.getInstance().onEvent("bindEmail_getSms_button");
            }
        });

        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.backView();
            }
        });

        mView.setBindEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBindEmail();
            }
        });
    }

    /**
     * Checks run in order: captcha, then email code, then email address. The first failure returns
     * with the button still enabled.
     */
    private final void doBindEmail() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }

        // The captcha is checked only when the view shows it and captcha data has loaded. The
        // typed text is only checked here and is not passed to the bind request.
        if (mView.isCaptchaVisiable()) {
            String captcha = mCaptcha != null ? mView.getCaptcha() : "";
            if (null != mCaptcha && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }

        String smsCode = mView.getEmailSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, smsCode)) {
            return;
        }
        String email = mView.getCurrentEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, email)) {
            return;
        }

        // Disabled until bindEmailListener's onSuccess or onError re-enables it, so a second tap
        // cannot start a parallel bind.
        mView.setBtnEnable(false);
        new SettingBindEmail.Builder(mActivity).listener(bindEmailListener).build().bindEmail(mQuery, mTicket, email, smsCode);
    }

    /**
     * Allows one captcha fetch at a time; every mCaptchaListener callback clears the flag.
     */
    private final void doCommandCaptcha() {
        if (mCaptchaPending) {
            return;
        }

        mCaptchaPending = true;
        new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener).getCaptcha();
    }

    private void doCommandSendEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }

        // The address is validated before the pending flag is set, so an invalid entry never locks
        // out later attempts.
        mEmail = mView.getCurrentEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        // sc is sent only when captcha data exists and the user typed something. Example: mCaptcha
        // set but the field empty gives captcha "" and sc "".
        String captcha = mCaptcha != null ? mView.getCaptcha() : "";
        String sc = mCaptcha != null && !TextUtils.isEmpty(captcha) ? mCaptcha.sc : "";

        mSendEmsCodePending = true;
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
            5, mSendEmsCodeTimeOutListener);
        // Built once and reused for every request, so the listener, method name and condition stay
        // fixed for the screen's life.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .listener(mSendEmsCodeListener)
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("2").build();
        }

        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVerifyToken = null;
        }

        // Precedence: slider token and vd with the app id first, then a stored vt with no captcha
        // values, then the image captcha values with no vt.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData)
                && !TextUtils.isEmpty(mAppId)) {
            mSendEmsCode.send(mEmail, mQuery, mTicket, mVerifyData, mToken, mAppId, mVerifyToken);
        } else if (mVerifyToken != null) {
            mSendEmsCode.send(mEmail, mQuery, mTicket, null, null, mVerifyToken);
        } else {
            mSendEmsCode.send(mEmail, mQuery, mTicket, sc, captcha, null);
        }
    }

    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQuery);
        intent.putExtra("T", mTicket);
        intent.putExtra("qid", mQid);
        // The request code 10000 routes the activity's result into the slider branch of
        // onActivityResult.
        mActivity.startActivityForView(BindEmailPresenter.this, intent, 10000);
    }

    /**
     * Stores the captcha before decoding. If decoding throws, the error is swallowed and no image
     * is shown, but mCaptcha still holds the new data.
     */
    private final void handleCaptchaSuccess(CaptchaData captcha) {
        mCaptcha = captcha;
        byte[] bytes = captcha.bytes;

        // 设置图片
        try {
            // Decodes at full size (sample size 1) as ARGB_8888, then marks the bitmap as high
            // density for scaling in the view.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The refresh callback fetches a new captcha through the same pending-guarded path.
            mView.showCaptcha(bitmap, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Builds the toast text from the fetch's error code, a fixed error type of 10002 and an empty
     * message.
     */
    private final void handleCaptchaError(int errorCode) {
        ToastManager.getInstance()
                .showToast(
                        mActivity,
                        ErrorMessageManager.getErrorMessage(mActivity,
                                10002, errorCode, ""));
    }
}
