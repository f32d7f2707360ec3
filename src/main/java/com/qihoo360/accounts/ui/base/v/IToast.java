package com.qihoo360.accounts.ui.base.v;

import android.content.Context;

/**
 * A caller's own toast; returns false to let ToastManager show its default one.
 */
public interface IToast {
    /**
     * true means the caller showed the toast itself. false falls back to the default.
     */
    boolean showToast(Context context, CharSequence message);
}
