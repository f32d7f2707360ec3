package com.qihoo.socialize.quick.login;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CmAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;

/**
 * The China Mobile one-tap login way ("cm_login"): its processor runs the carrier's auth with a
 * CmAuthListener around the page's AuthLoginListener.
 */
public class CmLoginShowItem {

    /**
     * A new processor on each call; each auth listener it makes wraps the page's listener with the
     * given context and arguments.
     */
    public IAuthListenerProcessor getProcessor() {
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle argData, AuthLoginListener listener) {
                return new CmAuthListener(context, argData, listener);
            }
        };
    }
}
