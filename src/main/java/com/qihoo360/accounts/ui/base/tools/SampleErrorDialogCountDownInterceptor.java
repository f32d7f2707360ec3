/*
 * Makes one chosen button of an error dialog wait six seconds before it can be pressed. When the
 * dialog calls update with that button's index, the button is disabled and its label shows a
 * seconds counter, such as "OK(4s)". When the timer ends, the label and enabled state are
 * restored.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.CountDownTimer;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

public class SampleErrorDialogCountDownInterceptor implements IErrorDialog.OnErrorDialogBtnInterceptor {
    private int mDealIndex = -1;
    private CountDownTimer mBtnTimer;

    /**
     * @param dealIndex 需要倒数计时的button索引
     */
    public SampleErrorDialogCountDownInterceptor(int dealIndex) {
        this.mDealIndex = dealIndex;
    }

    private void showCountdown(final IErrorDialog.ErrorDialogBtnView btn) {
        btn.setEnable(false);

        final String defaultValue = btn.getText();
        final String format = defaultValue + "(%ss)";

        // Each interceptor runs at most one timer; a new countdown cancels the previous one before
        // it finishes.
        if (mBtnTimer != null) {
            mBtnTimer.cancel();
            mBtnTimer = null;
        }
        // 倒数6秒,每秒触发onTick事件
        mBtnTimer = new CountDownTimer(6 * 1000, 1000) {

            // 每次countDown回调这个方法
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 4999 ms left shows 4.
                btn.setText(String.format(format, String.valueOf(millisUntilFinished / 1000)));
            }

            // 当CountDownTimer结束时，调用这个方法
            @Override
            public void onFinish() {
                btn.setEnable(true);
                btn.setText(defaultValue);
            }
        }.start();

    }

    @Override
    public void update(int index, IErrorDialog.ErrorDialogBtnView btn) {
        // Buttons at any other index are left as they are.
        if (index == mDealIndex) {
            showCountdown(btn);
        }
    }
}
