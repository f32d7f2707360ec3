package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;

import java.io.Serializable;

/**
 * The caller's hook into the bind / change-bind mobile pages: it travels in the page's arguments
 * (hence Serializable) and is told once the number is bound and the user refreshed.
 */
public interface BindMobileActionCallback extends Serializable {

    /**
     * This is serialized with the page's arguments, so an implementation should hold no activity;
     * it gets one here instead.
     */
    void bindMobileSuccess(AppViewActivity activity, UserTokenInfo userTokenInfo);
}
