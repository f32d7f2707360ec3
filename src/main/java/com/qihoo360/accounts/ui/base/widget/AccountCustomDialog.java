/*
 * Gives a Dialog an optional time-out. setTimeout posts one delayed task on a main-looper handler,
 * and dismiss removes it. The listener is told only if the dialog is still showing when the delay
 * ends.
 */
package com.qihoo360.accounts.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A dialog that tells its listener when it has stayed up for its time-out.
 */
public class AccountCustomDialog extends Dialog {

    public interface ITimeoutListener {
        void onTimeout(Dialog dialog);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITimeoutListener mTimeoutListener;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mTimeoutListener != null && isShowing()) {
                mTimeoutListener.onTimeout(AccountCustomDialog.this);
            }
        }
    };

    public AccountCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /** timeoutMs <= 0: no time-out */
    public void setTimeout(long timeoutMs, ITimeoutListener listener) {
        mTimeoutListener = listener;
        // Drops any pending time-out first, so a second call leaves only the newest delay, and a
        // value of zero or less just cancels the old one.
        mHandler.removeCallbacks(mTimeout);
        if (timeoutMs > 0) {
            mHandler.postDelayed(mTimeout, timeoutMs);
        }
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTimeout);
        super.dismiss();
    }
}
