/*
 * Asks for a phone number to complete the user's account info, with a button that requests an SMS
 * code and a jump view whose visibility and click action are set from outside. onCreateView
 * inflates the layout and runs initView once, then reuses the detached root view on later calls.
 * The interface methods read the country code and number, or attach callbacks, on widgets that
 * initView builds, so they need onCreateView to have run first. Enter in the phone field clicks
 * the send button.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoPhoneView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(CompleteUserInfoPhonePresenter.class)
public class CompleteUserInfoPhoneViewFragment extends ViewFragment implements ICompleteUserInfoPhoneView {

    private View mRootView;

    private PhoneInputView mPhoneInputView;

    private Button mSendSmsView;
    /**
     * Read from the arguments in initView; when true, the send button shows the voice code variant
     * of its label.
     */
    private boolean mVoiceConfig = false;
    private View mJumpView;

    private void initView(Bundle bundle) {
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        SpecialTitleBar sp = new SpecialTitleBar(this, mRootView, bundle);
        sp.updateSpecialTitle(bundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        sp.updateSpecialSubTitle(bundle, "qihoo_account_bind_mobile_top_tips");

        mPhoneInputView = new PhoneInputView(this, mRootView);
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                // mSendSmsView is still null when this action is registered and is assigned a few
                // lines below; the action reads it only when Enter is pressed, after initView has
                // finished.
                mSendSmsView.performClick();
            }
        }, mPhoneInputView);

        EditTextUtil.setViewFocus(mPhoneInputView.getInputEditText());

        mSendSmsView = (Button) mRootView.findViewById(R.id.send_sms_btn);
        if (mVoiceConfig) {
            mSendSmsView.setText(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_bind_phone_sms_code_send_v));
        }
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        EditTextUtil.setKeyBoardVisiable(getAppViewActivity(), mPhoneInputView.getInputEditText());
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_phone, container, false);
            // The bundle is used only on this first call; later calls ignore new arguments.
            initView(bundle);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final UserActionCallback callBack) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a null callBack makes the click throw
                // NullPointerException.
                callBack.call();
            }
        });
    }

    @Override
    public void setSelectCountryListener(final UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setSendSmsCodeListener(final UserActionCallback callBack) {
        mSendSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.call();
                }
            }
        });
    }

    @Override
    public void showCountry(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void showCountrySelectView(boolean flag) {
        mPhoneInputView.showCountryCode(flag);
    }
}
