/*
 * Runs the screen that checks the currently bound mobile before it is changed. It sends an SMS or
 * voice code for the session's Q/T credentials, handles the server's demand for an image or slider
 * captcha, and then checks the entered code with the CommonAccount.checkSecWay RPC. onCreate reads
 * the masked number, Q, T and the voice flag from the arguments, onResume wires the view's
 * buttons, and every send goes through doCommandSendSmsCode into sendSmsCode. State carried
 * between steps lives in fields: mCaptcha, mVt and the slider result mToken/mVd decide which
 * sendByQT form is used. The pending flags stop a second send or captcha fetch while one is in
 * flight.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.SettingSendSmsCode;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IChangePhoneView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * Presenter for an IChangePhoneView, used through the inherited mView and mActivity fields.
 */
public class BaseChangeBindPhonePresenter extends AbsBasePresenter<IChangePhoneView> {

    public static final String TAG = "BaseChangeBindPhonePresenter";
    public static final String KEY_ACCOUNT_OBJ = "account_obj";
    /**
     * Bundle key for the masked number; generateArgsBundle writes it and onCreate reads it.
     */
    public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";
    /**
     * Session credentials taken from the arguments; they are passed as Q and T to the verify RPC,
     * the slider intent and every sendByQT call.
     */
    public String mQ, mT;

    public static final String mAppId = "YOUR_APP_ID";
    /**
     * Set only by onActivityResult after a slider captcha succeeds; once both are non-empty,
     * sendSmsCode switches to the form that passes them with mAppId.
     */
    public String mVd, mToken;
    public String mMaskMobile;

    /**
     * Set from a successful send's result; when no slider token is held, later resends pass it
     * instead of the captcha pair.
     */
    public String mVt = null;
    /**
     * Non-null while an image captcha is on screen, so sends read and validate the captcha field;
     * cleared after a successful send.
     */
    public CaptchaData mCaptcha = null;
    private boolean mCaptchaPending = false;

    /**
     * True from doCommandSendSmsCode until an mListener callback or the loading dialog's timeout,
     * so repeated taps do not start parallel sends.
     */
    public boolean mSendSmsCodePending = false;
    public AccountCustomDialog mSendSmsCodeDialog;

    /**
     * From the arguments; when true, each send after the first success opens a chooser between SMS
     * and voice.
     */
    public boolean mVoiceConfig = false;
    public boolean mIsVoiceVerify = false;
    /**
     * Cleared by the first successful send, so the first tap always sends a plain SMS code.
     */
    public boolean firstTime = true;

    /**
     * Replaced on each successful send and unregistered in onDestroy.
     */
    private DxInboxContentObserver mInboxContentObserver;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // args must be non-null; a missing key leaves the matching field null.
        mMaskMobile = args.getString(KEY_DEFAULT_PHONE_NUMBER);
        mQ = args.getString("qihoo_account_q");
        mT = args.getString("qihoo_account_t");
        mView.setMobile(mMaskMobile);
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
    }

    @Override
    public void onResume() {
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // Example: with voice enabled, the first tap sends an SMS directly; after one
                // success, each tap opens the SMS/voice chooser instead.
                if (mVoiceConfig && !firstTime){
                    showTextVoiceChoose();
                }else {
                    doCommandSendSmsCode(false);
                }
            }
        });
        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.backView();
            }
        });

        mView.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsCode = mView.getSmsCode();
                // An invalid code returns here and the button stays enabled; the check also takes
                // the voice flag into account.
                if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) {
                    return;
                }
                // Disabled until the RPC answers; both of its callbacks enable it again.
                mView.setBtnEnable(false);
                reqVerifySmsCode(smsCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The inbox observer's callback captures this presenter and the activity.
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        super.onDestroy();
    }

    /**
     * Builds the arguments onCreate reads, plus a serialized callback under its own key; the voice
     * flag is not written here, so onCreate falls back to false unless a caller adds it.
     */
    public static Bundle generateArgsBundle(BindMobileActionCallback callback, 
            String auth_q, String auth_t, String defaultPhoneNumber) {
        Bundle args = new Bundle();
        args.putSerializable("qihoo_account_bind_mobile_callback", callback);
        args.putString("qihoo_account_q", auth_q);
        args.putString("qihoo_account_t", auth_t);
        args.putString(KEY_DEFAULT_PHONE_NUMBER, defaultPhoneNumber);
        return args;
    }

    /**
     * Shows a toast whose text ErrorMessageManager builds from the fixed type 10002 and the given
     * code.
     */
    private final void handleCaptchaError(int errno) {
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager
                        .getErrorMessage(mActivity, 10002, errno, ""));
    }

    /**
     * Stores the captcha first so later sends include its answer, then decodes the bytes at full
     * size in ARGB_8888 and sets the bitmap density to 240 before handing it to the view, whose
     * refresh action fetches a new captcha. Any exception during decoding or display is caught,
     * leaving mCaptcha set with no image shown.
     */
    private final void handleCaptchaSuccess(CaptchaData captcha) {
        mCaptcha = captcha;
        byte[] bytes = captcha.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                    options);
            b.setDensity(240);
            mView.showCaptcha(b, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaData re) {
            // Clearing the pending flag in every callback lets doCommandCaptcha fetch
            // again.
            mCaptchaPending = false;
            handleCaptchaSuccess(re);
        }

        @Override
        public void onCaptchaError(int ret, int extra, String msg) {
            mCaptchaPending = false;
            // The three-argument form passes extra, not ret, as the code to display.
            handleCaptchaError(extra);
        }

        @Override
        public void onCaptchaError(int ret) {
            mCaptchaPending = false;
            handleCaptchaError(ret);
        }
    };

    /**
     * Checks the entered code against the secure mobile for the modifyMobile operation, with Q and
     * T sent in a separate map. On success the view moves to its next page, and on error the
     * message is toasted; either way the confirm button is enabled again.
     */
    private void reqVerifySmsCode(String smsCode) {
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
                mView.setBtnEnable(true);
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                mView.nextPageAction();
                mView.setBtnEnable(true);
            }
        });
        HashMap<String, String> q = new HashMap<String, String>();
        q.put("Q", mQ);
        q.put("T", mT);
        rpc.request(
                "CommonAccount.checkSecWay",
                new HashMap<String, String>() {
                    {
                        put("vtype", "secMobile");
                        put("vc", smsCode);
                        put("sensop", "modifyMobile");
                    }
                }, q);
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    /**
     * Built on the first sendSmsCode call with condition "1" and scene "7", and reused for every
     * later send.
     */
    private SettingSendSmsCode mSendSmsCodeQT;
    /**
     * Every outcome first clears mSendSmsCodePending and closes the loading dialog, so the user
     * can send again after any reply.
     */
    public final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo ret) {
            firstTime = false;
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            if (mIsVoiceVerify){
                ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_voice_send_success));
            }else {
                ToastManager.getInstance().showToast(
                        mActivity, ResourceReadUtils.getString(
                                mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            // Keeps the returned vt for resends and drops the image captcha so the next send does
            // not ask for it.
            mVt = ret.vt;
            mCaptcha = null;
            startSmsCountDownAndFill();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // Opens the slider page; its result comes back through onActivityResult and starts a
            // new send.
            doCommandSliderCaptcha();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(
                    mActivity, R.string.qihoo_accounts_toast_captcha_prompt));

            // 获取图片验证码图片
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // Requests a new image before telling the user the previous answer was wrong.
            doCommandCaptcha();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeError(int ret, int extra, String message) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance()
                    .showToast(mActivity,
                            ErrorMessageManager
                                    .getErrorMessage(mActivity, ret, extra, message));
        }
    };
    
    /**
     * Clears the pending flag when the loading dialog times out, so a send can be tried again
     * without any reply.
     */
    public final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Ignores calls while a fetch is in flight; mCaptchaListener clears the flag on each outcome.
     */
    private final void doCommandCaptcha() {
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;
        Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        captcha.getCaptcha();
    }

    /**
     * Uses request code 10000, the only code onActivityResult acts on.
     */
    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQ);
        intent.putExtra("T", mT);
        intent.putExtra("qid", "");
        mActivity.startActivityForView(this, intent, 10000);
    }

    public void doCommandSendSmsCode(boolean isVoiceVerify) {
        mIsVoiceVerify = isVoiceVerify;
        KeyboardUtil.hideSoftInput(mActivity);
        // The voice choice above is recorded even when this call is refused as pending.
        if (mSendSmsCodePending) {
            return;
        }
        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        // With an image captcha showing, an invalid answer stops here, before the pending flag or
        // the dialog are set.
        if (mCaptcha != null) {
            if (!CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }
        mSendSmsCodePending = true;
        // The dialog's timeout listener resets the pending flag if no callback arrives.
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendSmsCodeTimeOutListener);
        sendSmsCode();
    }

    /**
     * Picks one of three sendByQT forms: the slider token and vd when both are present, otherwise
     * the saved vt, otherwise the captcha sc and answer, which stay empty when no captcha is
     * shown.
     */
    public void sendSmsCode() {
        String sc = "", captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        // sc is only sent together with a non-empty captcha answer.
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }
        if (mCaptcha != null) {
            if (!CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
        }
        if (mSendSmsCodeQT == null) {
            mSendSmsCodeQT = new SettingSendSmsCode.Builder(mActivity)
                    .condition("1")
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene("7")
                    .listener(mListener).build();
        }
        // Set on every call because the same builder result is reused for SMS and voice sends.
        mSendSmsCodeQT.setVoiceEnable(mIsVoiceVerify);
        // Example: on the very first send, mVt is null and no captcha is shown, so empty sc and
        // captcha are passed. After one success, resends reuse mVt. Once a slider result fills
        // mToken and mVd, the third form is used and also passes mVt.
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mVd) || TextUtils.isEmpty(mAppId)) {
            if (mVt != null) {
                mSendSmsCodeQT.sendByQT(mQ, mT, mVt, null);
            } else {
                mSendSmsCodeQT.sendByQT(mQ, mT, sc, captcha, null);
            }
        } else {
            mSendSmsCodeQT.sendByQT(mQ, mT, mVd, mToken, mAppId, mVt,
                    null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful slider result is handled; it stores token and vd, then retries the
        // send as SMS.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mToken = data.getStringExtra("token");
            mVd = data.getStringExtra("vd");
            doCommandSendSmsCode(false);
        }
    }

    private void startSmsCountDownAndFill(){
        // Drops any earlier observer so that only one inbox observer fills the code field.
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        mInboxContentObserver =
                SmsObserverUtil.getSmsContent(mActivity, new DxInboxContentObserver.OnFillSmsCodeListener() {
                    @Override
                    public void fillSmsCode(String smsCode) {
                        // The null check skips filling if a message arrives after the view is
                        // gone.
                        if (mView != null){
                            mView.fillSmsCodeET(smsCode);
                        }
                    }
                });
        // The countdown starts only after the observer is registered.
        mView.showSendSmsCountDown120s();
    }

    //显示语音和短信验证码选择框
    public void showTextVoiceChoose() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity ,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Button 0 sends an SMS code and button 1 moves on to the voice
                        // confirmation; any other value leaves the dialog open.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                doCommandSendSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceConfirm();
                                break;
                            default:
                                break;
                        }
                    }
                },
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left)
        );
    }

    //显示语音验证码框
    public void showVoiceConfirm() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Button 0 sends a voice code; button 1 only closes the dialog.
                        switch (which){
                            case 0:
                                dialog.dismiss();
                                doCommandSendSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                },
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left)
        );
    }
}
