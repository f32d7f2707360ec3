/*
 * Collects an email address for resetting a password by another route, on a screen that is
 * inflated once and reused. The first onCreateView inflates the layout, and initViews builds the
 * title bar, the email field, the reset button and the other-ways link. getEmail reads the field,
 * and the two setters attach click callbacks to views that initViews creates, so they only work
 * after the first onCreateView. showCaptchaView and showVerifyView write display flags into the
 * given bundle, based on isFullScreen, before opening the next view.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.FindPwdOtherInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(FindPwdOtherInputPresenter.class)
public class FindPwdViewOtherInputFragment extends ViewFragment implements IFindPwdOtherInputView {

    /**
     * Cached root view. Once it is set, later onCreateView calls reuse it instead of inflating
     * again, and initViews does not run again.
     */
    private View mRootView;
    private QihooAccountInputView mEmailInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    /**
     * Holds the bundle from the latest onCreateView. The title bar updates read from it, and on
     * first creation it is the same object that initViews receives as args.
     */
    private Bundle mArgsBundle;


    /**
     * Full-page mode shows the reset title plus a subtitle. Otherwise only the title is shown, and
     * the last argument of updateSpecialTitleNew tells the title bar which mode applies.
     */
    private void initViews(Bundle args) {
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, args);
        String str = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_sub_other);
        if (isFullPage) {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", com.qihoo360.accounts.ui.R.string.qihoo_accounts_findpwd_by_mobile_reset, true);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, str);
        } else {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", com.qihoo360.accounts.ui.R.string.qihoo_accounts_findpwd_by_mobile_reset, false);
        }
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(com.qihoo360.accounts.ui.R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.R.string.qihoo_accounts_register_email_input_hint));
        mResetPwdBtn = (Button) mRootView.findViewById(com.qihoo360.accounts.ui.R.id.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(com.qihoo360.accounts.ui.R.id.other_way_btn);
        // Two separate checks hide the other-ways link. The first is the find-password flag, which
        // is shown by default. The second is a first way equal to the mobile value, and because
        // that value is also the default, a bundle without that key hides the link too.
        if (!args.getBoolean("qihoo_account_show_find_pwd", true)) {
            mOtherWaysTV.setVisibility(View.GONE);
        }
        if ("pri_mobile_find_pwd".equals(mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // Pressing enter in the email field simulates a tap on the reset button, so the keyboard
        // and the button share one callback path.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailInputView);
        // The reset button's enabled state follows the email field's content, as EditTextUtil
        // decides.
        EditTextUtil.setButtonStateChanged(mResetPwdBtn, new InputLayout[]{mEmailInputView});
        // A tap on empty space in the root view dismisses the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(com.qihoo360.accounts.ui.R.layout.view_fragment_find_pwd_email_input, container, false);
            initViews(savedInstanceState);
        } else {
            // On reuse, the cached root is first detached from its old parent. A view can have
            // only one parent, so returning it still attached would make the container's addView
            // throw.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Replaces any earlier listener. A null callback leaves the link clickable but doing nothing.
     */
    @Override
    public void setOtherWaysAction(final UserActionCallback callback) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendEmailSmsListener(final UserActionCallback callback) {
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Both branches clear the cover flag, and only the full-page flag follows isFullScreen, so the
     * captcha view matches this screen's mode. The caller's bundle is changed in place.
     */
    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    /**
     * Only the full-page flag is set here, and any cover flag the caller placed in the bundle
     * stays as it was.
     */
    @Override
    public void showVerifyView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_find_pwd_other", args);
    }

}
