/*
 * Phone-number field with an optional country-code prefix. initView adds a delete button, a
 * digits-only key listener and a click on the country-code area that runs the callback from
 * setCountryCodeClickAction. showCountryCode switches between the phone icon and the country-code
 * area, and getCountryCode reports the shown code, or "+86" while the area is hidden.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

public class PhoneInputView extends InputLayout {

    private View mDelView;
    private TextView mCountryCode;
    private ImageView mPhoneLabel;
    private View mCountCodeLayout;
    /**
     * Set through setCountryCodeClickAction; a null value makes taps on the code area do nothing.
     */
    private UserActionCallback mCountryCodeClickAction;

    public PhoneInputView(ViewFragment viewFragment, View rootView) {
        super(viewFragment, rootView);
    }

    /**
     * 国家码不足4位时在末尾补空格
     */
    private String appendCountryCodeWithBlank(String countryCodeValue) {

        // Pads to four characters: "+86" gets one space to become "+86 ", "+1" gets two; codes of
        // four or more characters are unchanged.
        int cityCodeLength = countryCodeValue.length();

        StringBuilder countryCodeSpaceAppend = new StringBuilder(countryCodeValue);

        if (cityCodeLength < 4) {
            for (int i = cityCodeLength; i < 4; i++) {
                countryCodeSpaceAppend.append(" ");
            }
        }
        return countryCodeSpaceAppend.toString();
    }

    public String getCountryCode() {
        if (mCountCodeLayout.getVisibility() == View.VISIBLE) {
            // Trimming strips the padding added by setCountryCode.
            return mCountryCode.getText().toString().trim();
        }
        return "+86";
    }

    /* (non-Javadoc)
     * @see com.qihoo360.accounts.ui.widget.InputLayout#getInputEditTextResId()
     */
    @Override
    public int getInputEditTextResId() {
        return R.id.qihoo_accounts_phone_et;
    }

    /* (non-Javadoc)
     * @see com.qihoo360.accounts.ui.widget.InputLayout#getInputLayoutResId()
     */
    @Override
    public int getInputLayoutResId() {
        return R.id.qihoo_accounts_phone_input_layout;
    }

    /* (non-Javadoc)
     * @see com.qihoo360.accounts.ui.widget.InputLayout#initView()
     */
    @Override
    public void initView() {
        super.initView();
        mDelView = mRootView.findViewById(R.id.qihoo_accounts_phone_del);
        mPhoneLabel = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_phone_label);
        mCountCodeLayout = mRootView.findViewById(R.id.country_code_layout);
        mCountryCode = (TextView) mRootView.findViewById(R.id.qihoo_accounts_country_code);
        mCountCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCountryCodeClickAction != null){
                    mCountryCodeClickAction.call();
                }
            }
        });
        // Wires the delete view to the phone field through EditTextUtil.
        EditTextUtil.setEditTextDelEvent(mViewFragment.getAppViewActivity(), mInputEditText, mDelView);
        // Neither sign nor decimal point is allowed, so only digits 0-9 can be typed.
        getInputEditText().setKeyListener(new DigitsKeyListener(false, false));
    }

    public void setCountryCode(String countryCode) {
        // An empty code falls back to the default string resource; "+" is added when absent and
        // the result padded, e.g. "86" becomes "+86" and then "+86 ".
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_default_country_code);
        }
        if (!countryCode.contains("+")) {
            countryCode = "+" + countryCode;
        }
        countryCode = appendCountryCodeWithBlank(countryCode);
        mCountryCode.setText(countryCode);
    }

    public void setCountryCodeClickAction(UserActionCallback countryCodeClickAction){
        this.mCountryCodeClickAction = countryCodeClickAction;
    }

    public void showCountryCode(boolean show) {
        if (show) {
            mPhoneLabel.setVisibility(View.GONE);
            mCountCodeLayout.setVisibility(View.VISIBLE);
            // Showing the code area always resets it to the default code, discarding any earlier
            // selection.
            setCountryCode("");
        } else {
            mPhoneLabel.setVisibility(View.VISIBLE);
            mCountCodeLayout.setVisibility(View.GONE);
        }
    }
}
