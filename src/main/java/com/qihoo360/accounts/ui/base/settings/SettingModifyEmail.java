package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

/**
 * Replaces the signed-in account's login email with the code sent to it; on success the server hands back the account's new Q and T
 * cookies.
 */
public class SettingModifyEmail {

    private final Context mContext;
    private final IModifyEmailListener mListener;

    /**
     * Built only through Builder. A null listener is passed on as it is.
     */
    private SettingModifyEmail(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
    }

    public void modifyEmail(String q, String t, String email, String emailCode) {
        // Reuses SettingBindEmail's request with this method name and "newemail" as the parameter
        // key, so the listener gets the same callbacks a bind gets.
        SettingBindEmail.request(mContext, mListener, "CommonAccount.modifyEmail", "newemail", q, t, email, emailCode);
    }

    /** The same outcome as a bind's: on success the account's new Q and T. */
    public interface IModifyEmailListener extends SettingBindEmail.IBindEmailListener {
    }

    public static class Builder {
        private final Context mContext;
        private IModifyEmailListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder listener(IModifyEmailListener listener) {
            mListener = listener;
            return this;
        }

        public SettingModifyEmail build() {
            return new SettingModifyEmail(this);
        }
    }
}
