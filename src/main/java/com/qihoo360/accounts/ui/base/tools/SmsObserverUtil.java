/*
 * Supports the SMS code step in two ways. It registers a DxInboxContentObserver on a content URI
 * decoded from SMS_URI, and it runs a countdown on the send-code button. All countdowns share the
 * single static codeTimer, so starting one cancels the previous one, and clearCountDownTimer ends
 * the current one early. The button is disabled during the countdown and re-enabled with againText
 * when it finishes.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.qihoo360.accounts.base.utils.CommonUtils;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class SmsObserverUtil {
    public static final String TAG = SmsObserverUtil.class.getSimpleName();
    /**
     * 120000 ms, two minutes: the length of a full countdown and the window within which a
     * countdown can be resumed.
     */
    private static final int STSRT_TIME_120000                 = 120000;
    public static final  String SMS_URI = "dmRKe0FbcmpjLEZYSEEyeGNvbnRlbnQ6Ly9zbXMvdEU0Xm9LczlBWTNWeXEjaQ==";

    /**
     * Static, so one countdown exists per process whichever button started it. It holds that
     * button through its callbacks until it is cleared.
     */
    private static CountDownTimer codeTimer;

    public static void clearCountDownTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            // cancel alone does not run onFinish, so onFinish is called directly to re-enable the
            // button and restore its text, and for the colored variant its color too.
            codeTimer.onFinish();
            codeTimer = null;
        }
    }

    /**
     * The observer is registered with notifyForDescendants set to true. Any exception during
     * construction or registration is logged and null is returned. The returned observer must
     * later go to unRegisterSmsContent to stop notifications.
     */
    public static DxInboxContentObserver getSmsContent(Context context, DxInboxContentObserver.OnFillSmsCodeListener listener) {
        try {
            DxInboxContentObserver contentObserver = new DxInboxContentObserver(context, listener);

            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(Uri.parse(CommonUtils.decodeKey(SMS_URI)), true, contentObserver);
            return contentObserver;
        } catch (Exception e) {
            Log.d(TAG, "get ContentResolver failed");
        }

        return null;
    }

    /*
     * 发送验证码按钮倒计时，倒计时期间使用指定的文字颜色
     */
    public static void startCodeTimer(final TextView smsCodeBtn, final String countDownFormat, final String againText,String textColorKey) {

        startTimer(smsCodeBtn,STSRT_TIME_120000,countDownFormat,againText,textColorKey);

    }

    /*
     * 验证码按钮倒计时
     */
    public static void startTimer(final TextView smsCodeBtn, long startTimer,
                                  final String countDownFormat, final String againText) {
        smsCodeBtn.setClickable(false);
        smsCodeBtn.setEnabled(false);
        // Cancelling skips the older timer's onFinish. If that timer drove a different button,
        // that button stays disabled showing its last countdown text.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(startTimer, 1000) {
            public void onTick(long millisUntilFinished) {
                // countDownFormat must take one string argument. Remaining milliseconds are
                // truncated to whole seconds, so 59999 shows "59".
                smsCodeBtn.setText(String.format(countDownFormat, String.valueOf(millisUntilFinished / 1000)));
            }

            public void onFinish() {
                smsCodeBtn.setClickable(true);
                smsCodeBtn.setEnabled(true);
                smsCodeBtn.setText(againText);
            }
        }.start();

    }

    /*
     * 从指定的开始时间继续发送验证码按钮的倒计时
     */
    public static void startCodeTimer(final TextView smsCodeBtn, long startTime,
                                      final String countDownFormat, final String againText) {
        // Resumes a countdown that began at startTime, a System.currentTimeMillis value. Example:
        // if it started 30000 ms ago, step is 30000 and the timer runs for the remaining 90000 ms.
        // Past 120000 ms nothing is changed and the button keeps its current state.
        long currentTime = System.currentTimeMillis();
        long step = currentTime - startTime;
        if (step > STSRT_TIME_120000) {
            // 时间已经过了
        } else {
            long start = STSRT_TIME_120000 - step;
            startTimer(smsCodeBtn, start, countDownFormat, againText);
        }
    }

    /*
     * 验证码按钮倒计时，结束时恢复原文字颜色
     */
    public static void startTimer(final TextView smsCodeBtn, long startTimer,
                                  final String countDownFormat, final String againText,String textColorKey) {
        smsCodeBtn.setClickable(false);
        smsCodeBtn.setEnabled(false);

        // The current color is read before the key color is applied, so onFinish can put it back.
        final int color=smsCodeBtn.getCurrentTextColor();
        ResourceReadUtils.setTextColor(smsCodeBtn.getContext(),smsCodeBtn,textColorKey);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(startTimer, 1000) {
            public void onTick(long millisUntilFinished) {
                smsCodeBtn.setText(String.format(countDownFormat, String.valueOf(millisUntilFinished / 1000)));
            }

            public void onFinish() {
                smsCodeBtn.setClickable(true);
                smsCodeBtn.setEnabled(true);
                smsCodeBtn.setText(againText);
                smsCodeBtn.setTextColor(color);
            }
        }.start();

    }

    /**
     * A null observer is ignored, which matches the null that getSmsContent returns on failure.
     */
    public static void unRegisterSmsContent(Context context, DxInboxContentObserver smsContent) {
        if (smsContent != null) {
            context.getContentResolver().unregisterContentObserver(smsContent);
        }
    }
}
