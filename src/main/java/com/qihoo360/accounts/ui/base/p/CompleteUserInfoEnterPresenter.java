/*
 * Runs the screen that completes user info after a third-party login. onCreate reads the access
 * token, open id and platform from the bundle, decides whether the skip button shows, and wires
 * the view callbacks. Skip and set requests both go through doSetUserInfo, which opens a loading
 * dialog, may check a password first, then sends the oauthLoginNew RPC. The mSetUserInfoPending
 * flag blocks a second request while one runs; opening the dialog sets it, and timeout, error,
 * success and closing the dialog clear it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEnterView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserInfoEnterPresenter extends BaseLoginPresenter<ICompleteUserInfoEnterView> {
    /**
     * Bundle keys written by generateArgs and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";
    /**
     * Written as false into the shared bundle before the phone or email input page is shown.
     */
    public static String KEY_IS_SHOW_JUMP = "key_is_show_jump";
    private String mAccessToken;
    private Bundle mBundle;
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    private String mHeadType = "s";
    private Country mCountry;
    private LoginResultInterceptor mLoginResultInterceptor;
    private String mOpenId;
    private String mPlatformName;
    private String mSetUserPhoneNumber;
    private String mSkipFill;
    /**
     * True from showSetUserInfoDialog until a callback or timeout ends the request; doSetUserInfo
     * returns early while it is set.
     */
    private boolean mSetUserInfoPending;
    private AccountCustomDialog mSetUserInfoDialog;


    /**
     * Becomes true when the server answers with an access token, so the next non-skip attempt runs
     * CheckPwd before the RPC.
     */
    private boolean mIsShowPwdLayout = false;

    private final int ERROR_ACCOUNT_EXIST = 1037;

    // 设置用户信息超时时的回调函数
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dlg) {
            // Clearing the flag after dismissing lets the user tap again once the wait runs out.
            dlg.dismiss();
            mSetUserInfoPending = false;
        }
    };

    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo resInfo) {
            // Cleared first so any later tap can send a new request, whichever branch follows.
            mSetUserInfoPending = false;
            // Matches the RpcAuthInfo built by the parser in doRealSetUserInfo.
            RpcAuthInfo info = (RpcAuthInfo) resInfo;
            // 没有返回access token时直接处理登录结果
            if (TextUtils.isEmpty(info.getAccessToken())) {
                UserTokenInfo userInfo = info.getUserInfo();
                // With no phone number set, the display name prefers the nickname and falls back
                // to the username; for example an empty nickname and username "abc" give u =
                // "abc".
                if (TextUtils.isEmpty(mSetUserPhoneNumber)) {
                    userInfo.u = TextUtils.isEmpty(userInfo.mNickname) ? userInfo.mUsername : userInfo.mNickname;
                } else {
                    userInfo.u = "";
                }
                userInfo.mPlatformName = mPlatformName;
                // 保存最后一次登录的平台
                new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                // Created lazily on the first successful login and reused afterwards.
                if (mLoginResultInterceptor == null) {
                    mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoEnterPresenter.this);
                }
                mLoginResultInterceptor.dealLoginResult(userInfo);
            } else {
                // 关闭对话框，后续显示密码登录layout
                mIsShowPwdLayout = true;
                // Closing also clears the pending flag, so the user can submit again, this time
                // through the password check.
                closeSetUserInfoDialog();
            }
        }

        @Override
        public void onRpcError(int category, int rpcCode, String rawMsg, RpcResponseInfo resInfo) {

            // The dialog is closed before the error is handled, so the pending flag is already
            // clear.
            closeSetUserInfoDialog();
            handleLoginError(category, rpcCode, rawMsg, null, 0);
        }
    };

    /**
     * The parser returns null when the raw response cannot be read into an RpcAuthInfo.
     */
    private void doRealSetUserInfo(Map<String, String> params) {
        QucRpc qucRpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        qucRpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String rawRpcData) {
                RpcAuthInfo authInfo = new RpcAuthInfo();
                if (authInfo.from(rawRpcData)) {
                    return authInfo;
                }
                return null;
            }
        });
    }

    /**
     * Builds the arguments onCreate expects; notifySkip true makes onCreate hide the skip button.
     */
    public static Bundle generateArgs(String accessToken, String openId, boolean notifySkip, String platform) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCESS_TOKEN, accessToken);
        args.putString(KEY_OPEN_ID, openId);
        args.putString(KEY_PLATFORM_NAME, platform);
        args.putBoolean(KEY_MUST_SET_INFO, notifySkip);
        return args;
    }

    /**
     * @param skipFill 1是跳过, 0是设置
     */
    private void doSetUserInfo(String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSetUserInfoPending) {
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        params.put("platform", mPlatformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        params.put("head_type", mHeadType);
        params.put("fields", mFields);

        // Sets the pending flag before any network call, so a repeated tap during the password
        // check is ignored.
        showSetUserInfoDialog();
        // 需要密码且不跳过时先校验密码
        if (mIsShowPwdLayout && skipFill.equals("0")) {
            new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
                @Override
                public void onError(int errno, int ext, String errmsg) {
                    // On a failed password check the flag and dialog are reset and the mapped
                    // error message is shown as a toast.
                    mSetUserInfoPending = false;
                    closeSetUserInfoDialog();
                    ToastManager.getInstance().showToast(mActivity,ErrorMessageManager.getErrorMessage(mActivity,
                            errno, ext, errmsg));
                }
                @Override
                public void onSuccess() {
                    // The loading dialog stays open from the password check through the RPC.
                    doRealSetUserInfo(params);
                }
            });
        } else {
            params.put("is_authorize", "1");
            doRealSetUserInfo(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        // Callbacks are wired before mBundle is assigned; they only read it when the user taps,
        // after onCreate has finished.
        initView();
        // savedInstanceState is dereferenced directly, so it must not be null here.
        mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
        mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
        mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s"; // 默认显示小头像
        }

        mSkipFill = savedInstanceState.getString("socialize_login_set_userinfo");

        int visibility = View.VISIBLE;
        // Either a "2" config or the must-set flag hides the button; for example "1" with the flag
        // false leaves it VISIBLE.
        if ("2".equals(mSkipFill)) {
            // 配置为2，表示隐藏跳过按钮
            visibility = View.GONE;
        }

        if(savedInstanceState.getBoolean(KEY_MUST_SET_INFO, false)) {
            visibility = View.GONE;
        }

        mView.setJumpBtnVisibility(visibility);
        // Kept so the phone and email pages receive the same arguments, including the token and
        // platform.
        mBundle = savedInstanceState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog before the parent teardown runs.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        super.onDestroy();
    }

    private void initView() {
        // 用户完善信息-跳过按钮
        mView.setJumpClickListener(new UserActionCallback() {
            @Override
            public void call() {
                // "1" asks the server to skip filling; it still goes through the same RPC and
                // login handling.
                doSetUserInfo("1");
                QHStatManager.getInstance().onEvent("supply_skip_button");
            }
        });

        // 用户显示输入手机号的标签页
        mView.setCompletePhoneListener(new UserActionCallback() {
            @Override
            public void call() {
                // Mutates the shared bundle, so the next page is opened with its jump button
                // turned off.
                mBundle.putBoolean(KEY_IS_SHOW_JUMP, false);
                showView("qihoo_account_complete_user_input", mBundle, Gravity.CENTER);
                QHStatManager.getInstance().onEvent("supply_mobile_button");
            }
        });

        mView.setCompleteEmailListener(new UserActionCallback() {
            @Override
            public void call() {
                mBundle.putBoolean(KEY_IS_SHOW_JUMP, false);
                showView("qihoo_account_complete_user_email_input", mBundle, Gravity.CENTER);
                QHStatManager.getInstance().onEvent("supply_email_button");
            }
        });
    }

    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                9, mSetUserInfoTimeoutListener);
    }

    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        // Clears the flag as well, so every path that closes the dialog also re-enables requests.
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }
}
