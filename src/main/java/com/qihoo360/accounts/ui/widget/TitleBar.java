/*
 * Wires up the title bar inside a fragment's root view. The constructor looks up the back, close,
 * help, loading, switch and title views, attaches click handlers, and sets their visibility from
 * the fragment's isNotShowBack flag and the arguments Bundle. The close handler hides the keyboard
 * and exits the activity. The help handler opens a web view page, and the switch handler forwards
 * to a static callback shared by every instance. Close and help taps each record a statistics
 * event chosen from the page key read from the Bundle. Callers then adjust the bar through
 * showLoading/endLoading, updateTitle and the back and close overrides.
 */
package com.qihoo360.accounts.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;

public class TitleBar {

    /**
     * Ignored when FastClickUtil reports a rapid repeat tap. The soft keyboard is hidden against
     * the root view before exitForBack is asked to leave, and the close event for mCurrentPage is
     * recorded afterwards.
     */
    private final View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FastClickUtil.isFastClick()) {
                return;
            }

            if (mRootView != null) {
                KeyboardUtil.hideSoftInput(mViewFragment.getAppViewActivity(),
                        mRootView);
            }

            mViewFragment.getAppViewActivity().exitForBack();

            trackClose(mCurrentPage);
        }
    };

    /**
     * Opens the web view page titled with the multi-bind web title string. The address is
     * mProblem_url when the Bundle supplied a non-empty one, otherwise the fixed fallback. The
     * bundle also carries qihoo_account_current_page set to the web view key, the same key passed
     * to showView. Unlike close, this handler has no fast-click guard.
     */
    private final View.OnClickListener mRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = WebViewPageHelper.generateBundle(
                    ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_multi_bind_web_title),
                    !TextUtils.isEmpty(mProblem_url) ? mProblem_url : "https://accounts.example/findpwdwap/customerhelper?client=app"
            );
            bundle.putString("qihoo_account_current_page", "qihoo_account_web_view");
            mViewFragment.showView("qihoo_account_web_view", bundle);

            trackHelp(mCurrentPage);
        }
    };

    /**
     * Static, so one callback is shared by every TitleBar and stays set until setSwitchCallback
     * replaces it. The switch handler reads it at tap time, so setting it after construction still
     * takes effect. A null value makes taps do nothing.
     */
    public static ISwitchCallback sSwitchCallback;

    private final View.OnClickListener mSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sSwitchCallback != null) {
                sSwitchCallback.callback();
            }
        }
    };

    private View mRootView;
    private View mBackView;
    private View mCloseView;
    private View mRightView;
    private View mLoading;
    private View mRightTextView;
    private View mSwitchTextView;

    private ViewFragment mViewFragment;
    /**
     * Both this and mCurrentPage stay null unless the Bundle is non-null and the back and close
     * views are not both hidden. A null mCurrentPage makes trackHelp and trackClose record
     * nothing.
     */
    private String mProblem_url;
    private String mCurrentPage;
    /**
     * First written by isHideTitleBarCloseImg, then overwritten in the constructor's else branch,
     * where true means the close view was hidden.
     */
    private boolean mIsHideCloseImg;

    private RelativeLayout mTitleBarLayout;
    private TextView mTitleView;

    public TitleBar(ViewFragment viewFragment, View v, Bundle data) {

        mRootView = v;
        mViewFragment = viewFragment;

        mTitleBarLayout = (RelativeLayout) v.findViewById(R.id.qihoo_accounts_top_title_layout);

        mTitleView = (TextView) mRootView.findViewById(R.id.qihoo_accounts_top_title);
        mBackView = mRootView.findViewById(R.id.qihoo_accounts_top_back);
        mRightView = mRootView.findViewById(R.id.qihoo_accounts_top_right);
        // showRightTextView later removes or restores this listener, depending on the help flag
        // and the loading state.
        mRightView.setOnClickListener(mRightClickListener);

        // Default back behaviour; setOnBackClickListener replaces this listener.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewFragment.backView();
            }
        });
        mLoading = mRootView.findViewById(R.id.qihoo_accounts_top_loading);
        mRightTextView = mRootView.findViewById(R.id.qihoo_accounts_top_right_text);
        mSwitchTextView = mRootView.findViewById(R.id.qihoo_accounts_tv_export);
        mCloseView = mRootView.findViewById(R.id.qihoo_accounts_top_close);
        mCloseView.setOnClickListener(mCloseClickListener);

        // The && short-circuits, so isHideTitleBarCloseImg and its write to mIsHideCloseImg run
        // only when back is already suppressed. When both conditions hold, both buttons are hidden
        // and the Bundle is not read at all.
        if (viewFragment.isNotShowBack() && isHideTitleBarCloseImg(data)) {
            mCloseView.setVisibility(View.GONE);
            mBackView.setVisibility(View.GONE);
        } else {
            // Otherwise exactly one of back and close is shown. If the fragment hides back, close
            // stays visible. If back is shown, close is hidden and its listener cleared.
            if (viewFragment.isNotShowBack()) {
                mBackView.setVisibility(View.GONE);
                mIsHideCloseImg = false;
            } else {
                mBackView.setVisibility(View.VISIBLE);
                mIsHideCloseImg = true;
            }

            if (mIsHideCloseImg) {
                mCloseView.setVisibility(View.GONE);
                mCloseView.setOnClickListener(null);
            }

            if (data != null) {
                mProblem_url = data.getString("qihoo_account_help_url");
                // Help defaults to shown when the key is absent; only an explicit false hides the
                // help text and detaches its listener.
                final boolean showHelp = data.getBoolean("qihoo_account_show_help", true);

                if (!showHelp) {
                    showRightTextView(false);
                }

                // Switch defaults to hidden, and showSwitchTextView further limits it to certain
                // page keys.
                final boolean showSwitch = data.getBoolean("qihoo_account_show_switch", false);

                showSwitchTextView(showSwitch);

                mCurrentPage = data.getString("qihoo_account_current_page");
            }
        }
    }

    /**
     * Returns true only for a non-null Bundle where qihoo_account_is_full_page and
     * qihoo_account_is_hide_close_img are both true and the fragment key is not
     * qihoo_account_bind_mobile. For example, a full-page bind-mobile fragment keeps its close
     * view. The result is also stored in mIsHideCloseImg.
     */
    private boolean isHideTitleBarCloseImg(Bundle data) {

        if (data == null) {
            mIsHideCloseImg = false;
            return false;
        }

        boolean isBindMobile = !mViewFragment.getKey().equals("qihoo_account_bind_mobile");
        boolean isHideCloseImg = data.getBoolean("qihoo_account_is_full_page")
                && data.getBoolean("qihoo_account_is_hide_close_img")
                && isBindMobile;
        mIsHideCloseImg = isHideCloseImg;

        return isHideCloseImg;
    }

    public static void setSwitchCallback(ISwitchCallback callback) {
        sSwitchCallback = callback;
    }

    /**
     * Help is never shown on the web view page itself, whatever show is. The listener is removed
     * together with the text, so a hidden help area ignores taps.
     */
    private void showRightTextView(boolean show) {
        if (show && !mViewFragment.getKey().equals("qihoo_account_web_view")) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightView.setOnClickListener(mRightClickListener);
        } else {
            mRightTextView.setVisibility(View.GONE);
            mRightView.setOnClickListener(null);
        }
    }

    /**
     * The switch view may be absent from the layout, so a null lookup leaves everything unchanged.
     */
    private void showSwitchTextView(boolean show) {
        if (mSwitchTextView == null) {
            return;
        }

        String key = mViewFragment.getKey();
        // Shown only when requested and the fragment is one of these five login or register input
        // pages. For example, show true on qihoo_account_find_pwd still hides it.
        boolean shouldShow = show &&
                (key.equals("qihoo_account_login_view") ||
                        key.equals("qihoo_account_phone_pwd_login_view") ||
                        key.equals("qihoo_account_sms_phone_login_view") ||
                        key.equals("qihoo_account_mobile_register_input") ||
                        key.equals("qihoo_account_email_register_input"));
        if (shouldShow) {
            mSwitchTextView.setVisibility(View.VISIBLE);
            mSwitchTextView.setOnClickListener(mSwitchClickListener);
        } else {
            mSwitchTextView.setVisibility(View.GONE);
            mSwitchTextView.setOnClickListener(null);
        }
    }

    /**
     * Maps the page key to a help statistics event; empty or unlisted keys record nothing.
     */
    private void trackHelp(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_help_button");
                break;
            case "qihoo_account_mobile_register":
                QHStatManager.getInstance().onEvent("mobileSms_help_button");
                break;
            case "qihoo_account_mobile_register_input":
                QHStatManager.getInstance().onEvent("mobileRegister_help_button");
                break;
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_help_button");
                break;
            case "qihoo_account_sms_verify_view":
                QHStatManager.getInstance().onEvent("smsCaptcha_help_button");
                break;
            case "qihoo_account_sms_phone_login_view":
                QHStatManager.getInstance().onEvent("smsLogin_help_button");
                break;
            case "qihoo_account_find_pwd":
                QHStatManager.getInstance().onEvent("mobileRePwdSms_help_button");
                break;
            case "qihoo_account_find_pwd_input":
                QHStatManager.getInstance().onEvent("mobileRePwd_help_button");
                break;
            case "qihoo_account_email_register_input":
                QHStatManager.getInstance().onEvent("emailRegister_help_button");
                break;
            case "qihoo_account_email_register":
                QHStatManager.getInstance().onEvent("emailSms_help_button");
                break;
            case "qihoo_account_find_pwd_other":
                QHStatManager.getInstance().onEvent("emailRePwdSms_help_button");
                break;
            case "qihoo_account_find_pwd_other_input":
                QHStatManager.getInstance().onEvent("emailRePwd_help_button");
                break;
            case "qihoo_account_bind_mobile":
                QHStatManager.getInstance().onEvent("bindMobile_help_button");
                break;
            case "qihoo_account_bind_email_view":
                QHStatManager.getInstance().onEvent("bindEmail_help_button");
                break;
            case "qihoo_account_umc_cu_login_view":
                QHStatManager.getInstance().onEvent("one_cu_help_button");
                break;
            case "qihoo_account_umc_cm_login_view":
                QHStatManager.getInstance().onEvent("one_cm_help_button");
                break;
            case "qihoo_account_umc_ct_login_view":
                QHStatManager.getInstance().onEvent("one_ct_help_button");
                break;
            case "qihoo_account_complete_user_enter_info":
                QHStatManager.getInstance().onEvent("supply_help_button");
                break;
            default:
                break;

        }
    }

    /**
     * Same mapping for close taps. Some pages record a back_button event instead, and
     * qihoo_account_sms_captcha_verify_view appears only here, not in trackHelp.
     */
    private void trackClose(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLoign_close_button");
                break;
            case "qihoo_account_mobile_register":
                QHStatManager.getInstance().onEvent("mobileSms_back_button");
                break;
            case "qihoo_account_mobile_register_input":
                QHStatManager.getInstance().onEvent("mobileRegister_back_button");
                break;
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_close_button");
                break;
            case "qihoo_account_sms_verify_view":
                QHStatManager.getInstance().onEvent("smsCaptcha_close_button");
                break;
            case "qihoo_account_sms_phone_login_view":
                QHStatManager.getInstance().onEvent("smsLogin_close_button");
                break;
            case "qihoo_account_find_pwd":
                QHStatManager.getInstance().onEvent("mobileRePwdSms_back_button");
                break;
            case "qihoo_account_find_pwd_input":
                QHStatManager.getInstance().onEvent("mobileRePwd_back_button");
                break;
            case "qihoo_account_email_register_input":
                QHStatManager.getInstance().onEvent("emailRegister_back_button");
                break;
            case "qihoo_account_email_register":
                QHStatManager.getInstance().onEvent("emailSms_back_button");
                break;
            case "qihoo_account_find_pwd_other":
                QHStatManager.getInstance().onEvent("emailRePwdSms_back_button");
                break;
            case "qihoo_account_find_pwd_other_input":
                QHStatManager.getInstance().onEvent("emailRePwd_back_button");
                break;
            case "qihoo_account_sms_captcha_verify_view":
                QHStatManager.getInstance().onEvent("picCaptcha_close_button");
                break;
            case "qihoo_account_bind_mobile":
                QHStatManager.getInstance().onEvent("bindMobile_back_button");
                break;
            case "qihoo_account_umc_cm_login_view":
                QHStatManager.getInstance().onEvent("one_cm_close_button");
                break;
            case "qihoo_account_umc_cu_login_view":
                QHStatManager.getInstance().onEvent("one_cu_close_button");
                break;
            case "qihoo_account_umc_ct_login_view":
                QHStatManager.getInstance().onEvent("one_ct_close_button");
                break;
            case "qihoo_account_complete_user_enter_info":
                QHStatManager.getInstance().onEvent("supply_back_button");
                break;
            default:
                break;
        }
    }

    /**
     * Hides the spinner and shows help again regardless of the Bundle's qihoo_account_show_help
     * value; showRightTextView still refuses on the web view page.
     */
    public void endLoading() {
        mLoading.setVisibility(View.GONE);
        showRightTextView(true);
    }

    public String getCurrentShowTitle() {
        return mTitleView.getText().toString();
    }

    /**
     * Swaps the back button for the close button and replaces mCloseClickListener with backView,
     * so a close tap goes back instead of exiting and no close event is tracked.
     */
    public void setCloseViewToBack() {
        mBackView.setVisibility(View.GONE);
        mCloseView.setVisibility(View.VISIBLE);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewFragment.backView();
            }
        });
    }

    /**
     * Wraps the listener with the fast-click guard. A null listener leaves back doing nothing
     * rather than calling backView.
     */
    public void setOnBackClickListener(final View.OnClickListener listener) {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }

                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    public void setTitleBold() {
        mTitleView.getPaint().setFakeBoldText(true);
    }

    /**
     * Hides help while loading; endLoading reverses both changes.
     */
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        showRightTextView(false);
    }

    public void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        } else {
            mTitleView.setText("");
        }
    }

    /**
     * Non-positive ids clear the title instead of being looked up.
     */
    public void updateTitle(int resId) {
        if (resId > 0) {
            ResourceReadUtils.setText(mTitleView, resId);
        } else {
            mTitleView.setText("");
        }
    }

    public interface ISwitchCallback {
        public void callback();
    }
}
