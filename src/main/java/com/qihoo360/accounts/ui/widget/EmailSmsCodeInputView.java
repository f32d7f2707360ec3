/*
 * Email code input whose countdown, after the base countdown, also stamps
 * SendCodeTime.mLoginEmailSendTime with the current time and starts the shared code timer on the
 * send button.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.tools.SendCodeTime;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

public class EmailSmsCodeInputView extends SmsCodeInputView {
    public EmailSmsCodeInputView(ViewFragment viewFragment, View rootView,
            CaptchaInputView captchaInputView) {
        super(viewFragment, rootView, captchaInputView);
    }

    @Override
    public void showSmsCountdown120s() {
        super.showSmsCountdown120s();
        SendCodeTime.getInstance().mLoginEmailSendTime = System.currentTimeMillis();
        // The color is passed as its resource name, not a resolved color value.
        SmsObserverUtil.startCodeTimer(
                mSendSmsCodeView,
                mCountDownFormatStr,
                mSendAgainText,
                mSendSmsCodeView.getResources().getResourceName(R.color.qihoo_accounts_popup_item_text_color));
    }
}
