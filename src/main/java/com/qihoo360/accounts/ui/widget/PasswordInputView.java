/*
 * Password input row that toggles between masked and plain text with an eye icon, and clears the
 * field when a local broadcast arrives. It keeps the window's FLAG_SECURE set while the password
 * is either shown or focused. Two flags, mIsShowPsw and mIsFocusPsw, are shared by the toggle path
 * (onPwdChange) and the focus listener, and each path clears the secure flag only when the other
 * flag is also false. initView must run first, since it finds the icon and installs the click,
 * focus and attach listeners.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.tools.QucOnFocusChangeListener;

public class PasswordInputView extends InputLayout {
    private View mDelView;
    private ImageView mPwdShowView;
    /**
     * Replaced on every attach and unregistered on detach.
     */
    private LocalBroadcastReceiver mLocalReceiver;

    private boolean mIsShowPsw = false;
    private boolean mIsFocusPsw = false;

    public PasswordInputView(ViewFragment viewFragment, View rootView) {
        super(viewFragment, rootView);
    }

    /**
     * Applies mIsShowPsw to the text masking, the icon and the secure flag.
     */
    private void onPwdChange() {
        if (mIsShowPsw) {
            // 显示明文
            mInputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            int showId = ResourceReadUtils.getImageResId(mViewFragment.getAppViewActivity(), R.drawable.qihoo_accounts_password_show);
            mPwdShowView.setImageResource(showId);

            // 防录屏
            mViewFragment.getAppViewActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            mInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            int hideId = ResourceReadUtils.getImageResId(mViewFragment.getAppViewActivity(), R.drawable.qihoo_accounts_password_hide);
            mPwdShowView.setImageResource(hideId);

            // 焦点不在当前输入框,才取消防录屏
            if (!mIsFocusPsw) {
                // Cleared only when the field is also unfocused; otherwise the focus listener
                // still needs the window protected.
                mViewFragment.getAppViewActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        // 编辑光标始终显示在最后
        inputSelectionEnd();
    }

    /**
     * Logs a stat event for the eye toggle only on the two known view keys; any other or empty key
     * logs nothing.
     */
    private void trackPwdChange() {
        if (TextUtils.isEmpty(mViewFragment.getKey())) {
            return;
        }

        switch (mViewFragment.getKey()) {
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobieLogin_showPwd_button");
                break;
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_showPwd_button");
                break;
        }
    }

    @Override
    public int getInputEditTextResId() {
        return R.id.qihoo_accounts_password;
    }

    @Override
    public int getInputLayoutResId() {
        return R.id.qihoo_accounts_layout_password;
    }

    /**
     * Returns the field text as typed, with no processing here.
     */
    @Override
    public String getInputValue() {
        return mInputEditText.getText().toString();
    }

    @Override
    public void initView() {
        super.initView();

        mDelView = mRootView.findViewById(R.id.qihoo_accounts_password_del);
        mPwdShowView = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_password_img);

        // Runs before the listeners exist: with both flags false, it shows the field masked and
        // clears FLAG_SECURE on the window.
        onPwdChange();

        EditTextUtil.setEditTextDelEvent(mViewFragment.getAppViewActivity(), mInputEditText,
                mDelView);

        mPwdShowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the state, applies it, then logs the tap whatever the new state
                // is.
                mIsShowPsw = !mIsShowPsw;
                onPwdChange();

                trackPwdChange();
            }
        });

        // Joins an existing QucOnFocusChangeListener if there is one, so other focus handlers keep
        // working; if a different listener type is already set, no focus handling is added here.
        View.OnFocusChangeListener listener = mInputEditText.getOnFocusChangeListener();
        if (listener == null) {
            listener = new QucOnFocusChangeListener();
            mInputEditText.setOnFocusChangeListener(listener);
        }
        if (listener instanceof QucOnFocusChangeListener) {
            ((QucOnFocusChangeListener) listener).addListener(new QucOnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Recorded first so a later onPwdChange sees the current focus.
                    mIsFocusPsw = hasFocus;

                    // 防录屏
                    if (hasFocus) {
                        mViewFragment.getAppViewActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else if (!mIsShowPsw) {
                        mViewFragment.getAppViewActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            });
        }

        // The receiver exists only while the field is attached to a window, so the pause broadcast
        // acts only on an attached field.
        mInputEditText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // 注册广播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter
                        .addAction("qihoo_account_password_pause");
                mLocalReceiver = new LocalBroadcastReceiver();
                LocalBroadcastManager
                        .getInstance(v.getContext())
                        .registerReceiver(mLocalReceiver,
                                intentFilter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLocalReceiver != null)
                    LocalBroadcastManager.getInstance(v.getContext())
                            .unregisterReceiver(mLocalReceiver);
            }
        });
    }

    /**
     * Lets callers force the shown or masked state, applying the same masking and secure-flag
     * rules as a tap but without logging.
     */
    public void setIsShowPsw(boolean isShow) {
        mIsShowPsw = isShow;
        onPwdChange();
    }

    /**
     * 广播接收器
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the pause broadcast, the typed password is wiped and a short toast built from two
            // joined strings is shown.
            if (null != mInputEditText) {
                mInputEditText.setText("");
            }
            Toast.makeText(context,
                    ResourceReadUtils.getString(context, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_onpause_hint_app_name)
                            + ResourceReadUtils.getString(context, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_onpause_hint_text),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
