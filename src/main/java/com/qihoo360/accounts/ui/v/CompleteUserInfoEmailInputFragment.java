/*
 * Lets the user type an email address to add to the account, with the presenter class named in the
 * annotation tied to this fragment. onCreateView inflates the layout once and runs initView, which
 * sets the title from the bundle's full-page flag, builds the email input and links the Enter key
 * and the button state to the complete button. The remaining interface methods install click
 * callbacks, return the typed email and open the captcha or verification screen by name. Before
 * opening either screen they write the result of isFullScreen into the bundle's full-page flag.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEmailInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(CompleteUserInfoEmailInputPresenter.class)
public class CompleteUserInfoEmailInputFragment extends ViewFragment implements ICompleteUserInfoEmailInputView {

    private View mRootView;

    private QihooAccountInputView mEmailInputView;
    private View mCompleteView;
    private View mJumpView;

    /**
     * The bundle must be non-null, because getBoolean is called on it directly. A full page gets
     * the title with a true flag plus a subtitle from resources; otherwise only the title is set,
     * with a false flag.
     */
    private void initView(Bundle bundle) {
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(CompleteUserInfoEmailInputFragment.this, mRootView, bundle);
        if (isFullPage) {
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_email, true);
            specialTitleBar.updateSpecialSubTitleNew(bundle, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_email, false);
        }

        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_register_email_input_hint));
        // The action reads mCompleteView when a key press runs it, not when it is created, so the
        // lookup a few lines below has filled the field before Enter can trigger a click.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // Only the email input is passed in the array, so the complete button's state follows that
        // single field.
        EditTextUtil.setButtonStateChanged(mCompleteView, new InputLayout[]{mEmailInputView});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initView happen only once per fragment instance. Later calls reuse the
        // cached view and first detach it from its old parent, because an Android View can have
        // only one parent and adding an attached view to the new container would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_email_input, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getEmail() {
        // Reads from the input built in initView, so this works only after onCreateView has run.
        return mEmailInputView.getInputValue();
    }

    @Override
    public void setSendSmsCodeListener(final UserActionCallback callback) {
        // The callback goes on the complete button, not on a separate send control; a later call
        // replaces the earlier listener.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set be_cover to false; only the full-page flag follows isFullScreen. In
        // full screen, for example, the bundle leaves with be_cover=false and is_full_page=true.
        // The caller's bundle is changed in place.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // The caller's bundle is changed in place before it is handed to showView, so is_full_page
        // matches the current screen mode.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_complete_user_email_info", bundle);
    }

    @Override
    public void setJumpClickListener(final UserActionCallback callback) {
        // Each call replaces the jump view's listener; until one is set, a click on it does
        // nothing.
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // The value is passed straight to View.setVisibility, so it should be one of View's
        // visibility constants.
        mJumpView.setVisibility(visibility);
    }
}
