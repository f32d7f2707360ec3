package com.qihoo360.accounts.ui.base.v;

/** A page with third-party (authorized) login buttons: it hands each press to its presenter. */
public interface IAuthLoginView {

    void setAuthClickListener(IAuthClickListener listener);

    interface IAuthClickListener {
        /**
         * platform names the button pressed. The processor goes with it to the presenter.
         */
        void call(String platform, IAuthListenerProcessor processor);
    }
}
